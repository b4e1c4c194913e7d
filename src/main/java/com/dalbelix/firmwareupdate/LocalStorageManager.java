/*
 * Reads a raw Android resource by id into bytes or a String, and returns null when reading fails.
 */
package com.dalbelix.firmwareupdate;

import android.content.Context;

import java.io.InputStream;

import timber.log.Timber;

public class LocalStorageManager {

    public static byte[] readFileFromResourcesRaw(Context context, int resourceId) {
        byte[] buffer;
        try {
            InputStream iS = context.getResources().openRawResource(resourceId);
            // The buffer is sized from available() and filled by one read call.
            buffer = new byte[iS.available()];
            iS.read(buffer);
        } catch (Exception e) {
            Timber.e(e, "Error reading file.");
            return null;
        }
        return buffer;
    }

    public static String readFileFromResources(Context context, int resourceId) {
        byte[] buffer = readFileFromResourcesRaw(context, resourceId);
        if(buffer != null){
            // Decodes with the platform default charset.
            return new String(buffer);
        }
        else{return null;}
    }
}
