/*
 * Describes a BLE peripheral advertisement: a fixed service UUID, connectable low-latency
 * advertising at high transmit power, no manufacturer data, and a device name that depends on pair
 * mode. In pair mode the name is a fixed string. Otherwise it is the serial the application
 * manager reports at call time. The callback it builds turns start success or failure into
 * broadcast intents sent through the base class's context.
 */
package com.nk.gateway.core.bluetooth.peripheral.advertise_profiles;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.content.Context;

import com.nk.ble_gatt_advertiser.ManufacturerDataPair;
import com.nk.gateway.core.ApplicationManager;

import java.util.UUID;

import timber.log.Timber;

/**
 * NK SpeedCoach profile
 */
public class NkSpeedCoachProfile extends NKAdvertiseProfile {

    public static final String TAG = "SpeedCoachProfile";
    private static final String NK_SPEED_COACH_SERVICE_UUID_STRING_16_BIT = "0000";
    /**
     * Fills the generic template with 0000, giving 3291DDEE-0889-409C-B993-24EC00009970.
     */
    private static final UUID SERVICE_UUID = UUID.fromString(String.format(NK_GENERIC_UUID_STRING, NK_SPEED_COACH_SERVICE_UUID_STRING_16_BIT));
    public static final String NK_SERVICE_DATA_PAIR = "NK LiNKp";
    public static final String NK_SERVICE_DATA = "NK LiNK ";
    /**
     * Set only in the constructor; it decides which device name getDeviceName returns.
     */
    private boolean isInPairMode;

    private final ApplicationManager applicationManager;

    public NkSpeedCoachProfile(Context context, boolean pairMode, ApplicationManager applicationManager) {
        super();
        this.isInPairMode = pairMode;
        this.context = context;
        this.applicationManager = applicationManager;
    }

    public UUID getServiceUUID() {
        return SERVICE_UUID;
    }

    @Override
    public Integer getAdvertiseMode() {
        return AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY;
    }

    @Override
    public Integer getSignalStrength() {
        return AdvertiseSettings.ADVERTISE_TX_POWER_HIGH;
    }

    @Override
    public boolean isConnectible() {
        return true;
    }

    @Override
    @SuppressWarnings("SpellCheckingInspection")
    public String getDeviceName() {
        if (isInPairMode) {
            return NK_SERVICE_DATA_PAIR;
        } else {
            // Read on every call, so the name follows whatever serial the manager reports at that
            // moment. A null manager makes this throw outside pair mode.
            return applicationManager.getConnectedDeviceSerial();
        }
    }

    @Override
    public ManufacturerDataPair getManufacturerData() {
        return null;
    }

    @Override
    public boolean isInPairMode() {
        return this.isInPairMode;
    }

    public AdvertiseCallback getAdvertiseCallback() {
        // A new callback is built on each call. Its handlers call back into this profile, so the
        // logged name is computed when advertising starts, and both broadcasts are skipped if
        // context is null.
        return new AdvertiseCallback() {
            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);
                Timber.d("Advertise success with name" + getDeviceName());
                sendBroadcast(INTENT_BROADCAST_SUCCESS);
            }

            @Override
            public void onStartFailure(int errorCode) {
                super.onStartFailure(errorCode);
                Timber.d("Advertise not successful");
                sendBroadcast(INTENT_BROADCAST_NO_SUCCESS);
            }
        };
    }

}
