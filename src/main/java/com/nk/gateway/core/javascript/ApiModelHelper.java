/*
 * Thin static wrappers around Android platform calls: creating a notification channel, moving the
 * BLE data processor service to the foreground with an explicit service type, and asking whether a
 * permission rationale should be shown. Each method passes its arguments through unchanged and
 * returns the platform result.
 */
package com.nk.gateway.core.javascript;

import android.app.Notification;
import android.app.NotificationChannel;

import com.nk.gateway.core.service.BleDataProcessorService;
import com.nk.permissions_module.AbstractPermissionActivity;

/**
 * Wrappers around platform API calls.
 */
public final class ApiModelHelper {

    public static void noOp() {
    }

    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    /**
     * Uses the three-argument startForeground overload, added in API 29, which also takes the
     * foreground service type flags.
     */
    public static void startForegroundCompat(BleDataProcessorService service, int id, Notification notification, int foregroundServiceType) {
        service.startForeground(id, notification, foregroundServiceType);
    }

    public static boolean shouldShowRationale(AbstractPermissionActivity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
