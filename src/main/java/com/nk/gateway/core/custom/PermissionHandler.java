package com.nk.gateway.core.custom;

import androidx.annotation.NonNull;

/**
 * Simple interface used to notify when requested permissions have
 * returned results.
 */
public interface PermissionHandler {
    /**
     * Provides the results of the permission request.
     * @param requestCode Identifies this request
     * @param permissions The requested permissions
     * @param grantResults The grant results for the corresponding permissions
     */
    void onHandlePermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
