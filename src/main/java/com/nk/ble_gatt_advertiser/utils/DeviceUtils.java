package com.nk.ble_gatt_advertiser.utils;

import android.annotation.SuppressLint;
import android.os.Build;

/**
 * Facts about this phone.
 */
public abstract class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The phone's hardware serial number. Since Android 10 only privileged apps may read it, and
     * since Android 8 it needs the phone state permission, so ordinary installs get null.
     *
     * @return the serial number, or null when it is not available to this app
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getSerialNumber() {
        String serial;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                serial = Build.getSerial();
            } catch (SecurityException e) {
                return null;
            }
        } else {
            serial = Build.SERIAL;
        }
        if (serial == null || serial.isEmpty() || Build.UNKNOWN.equals(serial)) {
            return null;
        }
        return serial;
    }
}
