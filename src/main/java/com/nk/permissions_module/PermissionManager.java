/*
 * Checks runtime permission grants for a required Context. hasAllPermissions and checkRemaining
 * both build on hasPermission, and checkStoragePermissions uses them to ask an Activity for the
 * two external storage permissions.
 */
package com.nk.permissions_module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    public static int STORAGE_PERMISSIONS_REQ_ID = 29874;

    private Context context;

    public PermissionManager(Context context) {
        if(context == null){
            throw new InvalidParameterException("Context is required");
        }

        this.context = context;
    }

    /**
     * Stops at the first missing permission; an empty array returns true.
     */
    public boolean hasAllPermissions(String[] perms){

        for(String perm : perms){
            if(!hasPermission(perm)){
                return false;
            }
        }
        return true;
    }

    public boolean hasPermission(String perm){
        return ContextCompat.checkSelfPermission(context,perm)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Keeps input order, so {A, B, C} with only B granted yields {A, C}; if all are granted it
     * returns an empty array.
     */
    public String[] checkRemaining(String[] perms){
        List<String> perArray = new ArrayList<>();
        for(String perm : perms){
            if(!hasPermission(perm)){
                perArray.add(perm);
            }
        }
        return perArray.toArray(new String[perArray.size()]);
    }

    /**
     * Returns false right after starting a request, whose answer arrives in the activity's
     * onRequestPermissionsResult under STORAGE_PERMISSIONS_REQ_ID; a non-Activity context throws
     * even when the permissions are held.
     */
    public boolean checkStoragePermissions(){
        if(context instanceof Activity){
            String perms[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            if(!hasAllPermissions(perms)){
                ActivityCompat.requestPermissions((Activity)context,
                        perms, STORAGE_PERMISSIONS_REQ_ID );
                return false;
            }
        }else{
            throw new UnsupportedOperationException("Provided context is not an activity context");
        }
        return true;
    }
}
