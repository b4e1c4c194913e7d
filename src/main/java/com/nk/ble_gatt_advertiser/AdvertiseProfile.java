/*
 * Supplies the values Advertiser reads to build its settings and advertise data; a null mode,
 * strength, name, callback or manufacturer data makes Advertiser use its own default or skip that
 * part.
 */
package com.nk.ble_gatt_advertiser;

import android.bluetooth.le.AdvertiseCallback;

import java.util.UUID;

public interface AdvertiseProfile
{
    String getDeviceName();
    UUID getServiceUUID();
    AdvertiseCallback getAdvertiseCallback();
    Integer getAdvertiseMode();
    Integer getSignalStrength();
    boolean isConnectible();
    ManufacturerDataPair getManufacturerData();
    boolean isInPairMode();
}
