/*
 * Abstract base for advertise profiles that supplies broadcast action names built from TAG, a UUID
 * template, and a context used to send them.
 */
package com.nk.gateway.core.bluetooth.peripheral.advertise_profiles;

import android.content.Context;
import android.content.Intent;

import com.nk.ble_gatt_advertiser.AdvertiseProfile;

/**
 * Holds constants for advertising
 */
public abstract class NKAdvertiseProfile implements AdvertiseProfile {
    public static final String TAG = "NKAdvertiseProfile";
    public static final String INTENT_BROADCAST_SUCCESS = TAG + ".BROADCAST_SUCCESS";
    public static final String INTENT_BROADCAST_NO_SUCCESS = TAG + ".BROADCAST_NO_SUCCESS";
    /**
     * The %s takes four hex digits and completes the last group to twelve, e.g. "0000" gives
     * ...-24EC00009970.
     */
    public static final String NK_GENERIC_UUID_STRING = "3291DDEE-0889-409C-B993-24EC%s9970";
    protected Context context;

    protected void sendBroadcast(String intentString) {
        // Does nothing when the subclass never set a context.
        if(context != null) {
            Intent intent = new Intent(intentString);
            context.sendBroadcast(intent);
        }
    }
}
