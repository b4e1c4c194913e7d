/*
 * Adds and removes devices subscribed to a characteristic; GattServer forwards these calls to each
 * of its profiles by casting them to this type.
 */
package com.nk.ble_gatt_advertiser;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

public interface SubscriberModifier
{
    void addSubscriber(UUID characteristicUUID, BluetoothDevice device);
    void removeSubscriber(UUID characteristicUUID, BluetoothDevice device);
    void removeAllSubscribers();
}
