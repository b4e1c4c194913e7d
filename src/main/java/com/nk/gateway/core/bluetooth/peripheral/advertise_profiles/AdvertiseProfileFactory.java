/*
 * Maps a profile tag to a new SpeedCoach advertise profile, either standard or low-power, and
 * forwards the context, pair mode and application manager unchanged.
 */
package com.nk.gateway.core.bluetooth.peripheral.advertise_profiles;

import android.content.Context;

import com.nk.gateway.core.ApplicationManager;

/**
 * Creates an advertise profile given a context, device type and advertise mode
 */
public class AdvertiseProfileFactory {

    public static NKAdvertiseProfile getProfile(Context context, String type, boolean pairMode, ApplicationManager applicationManager) throws UnsupportedOperationException {
        NKAdvertiseProfile profile = null;
        // An unrecognised tag matches no case and returns null. A null type makes the String
        // switch throw NullPointerException.
        switch (type) {
            case NkSpeedCoachProfile.TAG:
                profile = new NkSpeedCoachProfile(context, pairMode, applicationManager);
                break;
            case NkSpeedCoachProfileLowPower.TAG:
                profile = new NkSpeedCoachProfileLowPower(context, pairMode, applicationManager);
                break;
        }
        return profile;
    }
}
