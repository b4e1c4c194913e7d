/*
 * Holds back an activity's setup until it has the runtime permissions a subclass names in
 * getTargetPermissions. onCreate lets the subclass prepare, then either calls onPermissionsReady
 * at once or starts one request. The answer goes to onRequestPermissionsResult. The isInPermission
 * flag is saved across recreation so a pending request is not repeated, and the rationale dialog
 * delays the system request until the user presses Ok.
 */
package com.nk.permissions_module;

import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

abstract public class AbstractPermissionActivity extends FragmentActivity {

    /**
     * Request code checked in onRequestPermissionsResult; results under any other code are
     * ignored.
     */
    private static final int REQUEST_PERMISSION = 29384;


    protected PermissionManager permManager;

    /**
     * True from the start of a request until its result arrives, and restored from saved state
     * after recreation.
     */
    protected boolean isInPermission = false;

    private static final String STATE_IN_PERMISSION =
            AbstractPermissionActivity.class.getSimpleName() +
                    "inPermission";

    /**
     * Kept so the result callback can pass subclasses the same saved state onCreate received; null
     * on a fresh start.
     */
    private Bundle state = null;

    private AlertDialog rationaleDialog;

    public AbstractPermissionActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        state = savedInstanceState;
        permManager = new PermissionManager(this);

        // A request still pending before recreation keeps the flag true, so no second request is
        // made below.
        if(state != null) {
            isInPermission = state.getBoolean(STATE_IN_PERMISSION, false);
        }

        onPrePermissionsRequest(state);

        if (permManager.hasAllPermissions(getTargetPermissions())) {
            onPermissionsReady(state);
        } else {
            if(!isInPermission) {
                requestPermissions();
                // Set after the call, because requestPermissions returns at once when the flag is
                // already true.
                isInPermission = true;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        isInPermission = false;
        switch (requestCode) {
            case REQUEST_PERMISSION:
                // Grants are rechecked here, not read from grantResults, so any permission still
                // ungranted counts as a denial.
                if(permManager.hasAllPermissions(getTargetPermissions())){
                    onPermissionsReady(state);
                    onPermissionGranted();
                }else{
                    onPermissionDenied(state);
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // While the rationale dialog still shows, no system request was made, so the recreated
        // activity must ask again.
        outState.putBoolean(STATE_IN_PERMISSION, isInPermission && (rationaleDialog == null || !rationaleDialog.isShowing()));
    }

    protected abstract String[] getTargetPermissions();

    protected abstract void onPermissionsReady(Bundle savedInstanceState);

    protected abstract void onPermissionDenied(Bundle savedInstanceState);

    protected abstract void onPrePermissionsRequest(Bundle savedInstanceState);


    /**
     * Called only after a request succeeds, not when every permission was already held in
     * onCreate.
     */
    protected void onPermissionGranted() {

    }

    protected void requestPermissions() {
        if (isInPermission) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the first target permission decides whether the rationale is shown; an empty
            // array would throw here.
            if (shouldShowRequestPermissionRationale(getTargetPermissions()[0])) {
                String message = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        ? getString(R.string.permissions_required_rationale)
                        : getString(R.string.permissions_required_rationale_legacy);
                showRationaleDialog(getString(R.string.permissions_required), message,
                        getTargetPermissions(), REQUEST_PERMISSION);
            } else {
                ActivityCompat.requestPermissions(this, getTargetPermissions(), REQUEST_PERMISSION);
            }
        }else{
            requestPermissionsLegacy();
        }
    }

    private void requestPermissionsLegacy() {
            // Passes only the permissions not yet granted, as found by checkRemaining.
            ActivityCompat.requestPermissions(this,
                    permManager.checkRemaining(getTargetPermissions()),
                    REQUEST_PERMISSION);
    }

    private void showRationaleDialog(String title, String message, final String[] targetPermissions , final int requestCode){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed, so the only way out is Ok, which starts the system
        // request with the same code.
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok" , (dialog,id)-> {
                    ActivityCompat.requestPermissions(AbstractPermissionActivity.this, targetPermissions, requestCode);
                });

        AlertDialog dialog = builder.create();
        rationaleDialog = dialog;
        dialog.show();
    }
}
