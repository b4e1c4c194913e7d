/*
 * Describes one service hosted by GattServer: getService builds it when its turn to be added
 * comes, onServerStart and onServerStop bracket the server's life, and getCharacteristics drives
 * lookups and subscriber routing.
 */
package com.nk.ble_gatt_advertiser;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import java.util.Set;
import java.util.UUID;

public interface GattServerProfile
{
    BluetoothGattService getService(GattServer owner);
    void onServerStart();
    void onServerStop();
    byte[] getCharacteristicValue(Context context, UUID charUid);
    String getTag();
    Set<UUID> getCharacteristics();
    boolean hasSubscriber(UUID characteristicUUID, BluetoothDevice device);
}
