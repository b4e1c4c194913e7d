/*
 * Shared base for the server profiles. It holds the standard Bluetooth UUIDs, all built from one
 * base template, hands out fresh descriptor instances, and keeps per-characteristic subscriber
 * sets through the SubscriberModifier methods. Subclasses read and prune the subscribers map
 * directly when sending notifications.
 */
package com.nk.ble_gatt_advertiser.gatt_services;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattDescriptor;

import com.nk.ble_gatt_advertiser.GattServerProfile;
import com.nk.ble_gatt_advertiser.SubscriberModifier;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public abstract class GattServerProfileBase implements GattServerProfile, SubscriberModifier {

    /**
     * Bluetooth base UUID with a %s slot for a 16-bit code; for example 2902 gives
     * 00002902-0000-1000-8000-00805F9B34FB.
     */
    public static final String GENERIC_UUID_STRING_TEMPLATE = "0000%s-0000-1000-8000-00805F9B34FB";

    public static final UUID GENERIC_UUID                = UUID.fromString(String.format(GENERIC_UUID_STRING_TEMPLATE, "0000"));
    /**
     * UUID.fromString ignores case, so this equals the 180A UUID used by the device information
     * profile.
     */
    public static final UUID DEVICE_INFO_SERVICE_UUID    = UUID.fromString(String.format(GENERIC_UUID_STRING_TEMPLATE, "180a"));
    public static final UUID DESCRIPTOR_PRESENTATION_FORMAT
                                                         = UUID.fromString(String.format(GENERIC_UUID_STRING_TEMPLATE, "2904"));
    public static final UUID DESCRIPTOR_CLIENT_CONFIGURATION
                                                         = UUID.fromString(String.format(GENERIC_UUID_STRING_TEMPLATE, "2902"));

    public static final UUID DEVICE_INFO_MANUFACTURER_CHAR  = UUID.fromString(String.format(GENERIC_UUID_STRING_TEMPLATE, "2a29"));
    public static final UUID DEVICE_INFO_SYSTEM_ID_CHAR     = UUID.fromString(String.format(GENERIC_UUID_STRING_TEMPLATE, "2a23"));
    public static final UUID DEVICE_INFO_MODEL_NUMBER_CHAR  = UUID.fromString(String.format(GENERIC_UUID_STRING_TEMPLATE, "2a24"));
    public static final UUID DEVICE_INFO_SERIAL_NUMBER_CHAR = UUID.fromString(String.format(GENERIC_UUID_STRING_TEMPLATE, "2a25"));
    public static final UUID DEVICE_INFO_HW_REVISION_CHAR   = UUID.fromString(String.format(GENERIC_UUID_STRING_TEMPLATE, "2a27"));
    public static final UUID DEVICE_INFO_FW_REVISION_CHAR   = UUID.fromString(String.format(GENERIC_UUID_STRING_TEMPLATE, "2a26"));
    public static final UUID DEVICE_INFO_SW_REVISION_CHAR   = UUID.fromString(String.format(GENERIC_UUID_STRING_TEMPLATE, "2a28"));


    /**
     * Maps a characteristic UUID to the devices subscribed to it; a set is created on the first
     * add and may be left empty by removals.
     */
    protected Map<UUID, Set<BluetoothDevice>> subscribers = new HashMap<>();

    protected GattServerProfileBase(){

    }

    /**
     * Builds a new object on each call, so every characteristic gets its own descriptor; it is
     * readable and writable so clients can change their subscription.
     */
    protected BluetoothGattDescriptor getClientConfigDescriptor() {
        return new BluetoothGattDescriptor(DESCRIPTOR_CLIENT_CONFIGURATION,
                (BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
    }

    protected BluetoothGattDescriptor getPresentationFormatDescriptor() {
        return new BluetoothGattDescriptor(DESCRIPTOR_PRESENTATION_FORMAT, BluetoothGattDescriptor.PERMISSION_READ);
    }

    @Override
    public boolean hasSubscriber(UUID characteristicUuid, BluetoothDevice device) {
        if(characteristicUuid == null) {
            return false;
        }
        // The key is checked first, so a characteristic with no entry answers false rather than
        // failing on a null set.
        return ((subscribers.containsKey(characteristicUuid))&&(subscribers.get(characteristicUuid).contains(device)));
    }

    @Override
    public void addSubscriber(UUID characteristicUuid, BluetoothDevice device) {

        // Adding the same device twice leaves a single entry.
        if(hasSubscriber(characteristicUuid, device)) {
            return;
        }

        if(!subscribers.containsKey(characteristicUuid)) {
            subscribers.put(characteristicUuid, new HashSet<BluetoothDevice>());
        }

        subscribers.get(characteristicUuid).add(device);
    }

    @Override
    public void removeSubscriber(UUID characteristicUuid, BluetoothDevice device) {
        if(hasSubscriber(characteristicUuid, device)) {
            // The device is removed, but its set stays in the map even when it becomes empty.
            subscribers.get(characteristicUuid).remove(device);
        }
    }

    @Override
    public void removeAllSubscribers() {
        // Drops every characteristic's entry, not just the devices inside each set.
        subscribers.clear();
    }
}
