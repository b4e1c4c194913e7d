/*
 * SpeedCoach profile that keeps its parent's UUID, naming and callbacks but advertises in balanced
 * mode at medium transmit power. Its own TAG gives the factory a separate case to select it.
 */
package com.nk.gateway.core.bluetooth.peripheral.advertise_profiles;

import android.bluetooth.le.AdvertiseSettings;
import android.content.Context;

import com.nk.gateway.core.ApplicationManager;

/**
 * Specialized version of the SpeedCoach profile that uses a low-power advertising mode.
 */
public class NkSpeedCoachProfileLowPower extends NkSpeedCoachProfile {

    /**
     * Hides the parent's TAG. The factory's switch requires the two values to differ.
     */
    public static final String TAG = "SpeedCoachProfileLowPower";

    public NkSpeedCoachProfileLowPower(Context context, boolean pairMode, ApplicationManager applicationManager) {
        super(context, pairMode, applicationManager);
    }

    @Override
    public Integer getAdvertiseMode() {
        return AdvertiseSettings.ADVERTISE_MODE_BALANCED;
    }

    @Override
    public Integer getSignalStrength() {
        return AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM;
    }
}
