/*
 * Serves a Device Information service whose read-only characteristics report model, manufacturer,
 * serial number, software, firmware and hardware revision and a system ID. getService builds the
 * service once, caching it and recording the server. Values are not stored in the characteristics
 * but produced on demand by getCharacteristicValue from Build fields and helper classes. No
 * characteristic has the notify property or a client configuration descriptor, so the start and
 * stop hooks have nothing to schedule.
 */
package com.nk.ble_gatt_advertiser.gatt_services;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;

import com.nk.ble_gatt_advertiser.GattServer;
import com.nk.ble_gatt_advertiser.utils.DeviceUtils;
import com.nk.ble_gatt_advertiser.utils.StringUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class DeviceInfoServerProfile extends GattServerProfileBase {

    public static final String TAG = DeviceInfoServerProfile.class.getSimpleName();

    public static final String DEVICE_INFO_SERVICE_UUID_STRING_16_BIT = "180A";
    public static final UUID DEVICE_INFO_SERVICE =
            UUID.fromString(String.format(GENERIC_UUID_STRING_TEMPLATE, DEVICE_INFO_SERVICE_UUID_STRING_16_BIT));

    private BluetoothGattService service;
    private GattServer server;

    /**
     * Static, so it is shared by every instance and filled once when the class loads; it lists the
     * same seven UUIDs that initService adds.
     */
    private static Set<UUID> supportedCharacteristicSet = new HashSet<>();
    static {

        supportedCharacteristicSet.add(DEVICE_INFO_MODEL_NUMBER_CHAR);
        supportedCharacteristicSet.add(DEVICE_INFO_MANUFACTURER_CHAR);
        supportedCharacteristicSet.add(DEVICE_INFO_SERIAL_NUMBER_CHAR);
        supportedCharacteristicSet.add(DEVICE_INFO_SW_REVISION_CHAR);
        supportedCharacteristicSet.add(DEVICE_INFO_FW_REVISION_CHAR);
        supportedCharacteristicSet.add(DEVICE_INFO_HW_REVISION_CHAR);
        supportedCharacteristicSet.add(DEVICE_INFO_SYSTEM_ID_CHAR);
    }
    
    /**
     * Matches on UUID alone, so any characteristic object with one of the seven UUIDs counts,
     * whatever service it belongs to.
     */
    public static boolean isSupported(BluetoothGattCharacteristic characteristic) {
        return supportedCharacteristicSet.contains(characteristic.getUuid());
    }
    
    /**
     * Left empty because nothing from this service is pushed to clients.
     */
    @Override
    public void onServerStart() {
        
    }

    @Override
    public void onServerStop() {
        
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public BluetoothGattService getService(GattServer server) {

        // The server reference is refreshed on every call, even when the cached service is
        // returned.
        this.server = server;
        if(service != null) {
            return service;
        }

        initService();
        return service;
    }

    /**
     * All seven characteristics share the same read property and read permission and carry no
     * descriptors; they are added in the order they are created.
     */
    private void initService() {

        service = new BluetoothGattService(DEVICE_INFO_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);

        BluetoothGattCharacteristic modelNumber = new BluetoothGattCharacteristic(
                DEVICE_INFO_MODEL_NUMBER_CHAR, BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);

        BluetoothGattCharacteristic manufacturer = new BluetoothGattCharacteristic(
                DEVICE_INFO_MANUFACTURER_CHAR, BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        
        BluetoothGattCharacteristic serialNumber = new BluetoothGattCharacteristic(
                DEVICE_INFO_SERIAL_NUMBER_CHAR, BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        
        BluetoothGattCharacteristic swRevision = new BluetoothGattCharacteristic(
                DEVICE_INFO_SW_REVISION_CHAR, BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);

        BluetoothGattCharacteristic fwRevision = new BluetoothGattCharacteristic(
                DEVICE_INFO_FW_REVISION_CHAR, BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);

        BluetoothGattCharacteristic hwRevision = new BluetoothGattCharacteristic(
                DEVICE_INFO_HW_REVISION_CHAR, BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);

        BluetoothGattCharacteristic systemId = new BluetoothGattCharacteristic(
                DEVICE_INFO_SYSTEM_ID_CHAR, BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);

        service.addCharacteristic(modelNumber);
        service.addCharacteristic(manufacturer);
        service.addCharacteristic(serialNumber);
        service.addCharacteristic(swRevision);
        service.addCharacteristic(fwRevision);
        service.addCharacteristic(hwRevision);
        service.addCharacteristic(systemId);
    }

    @Override
    public Set<UUID> getCharacteristics() {
        // Returns the shared static set itself, not a copy, so a caller that changes it changes it
        // for every instance and for isSupported.
        return supportedCharacteristicSet;
    }

    @Override
    public byte[] getCharacteristicValue(Context appContext, UUID characteristicUuid) {
        // Every branch below assigns a byte array, so this method does not return null.
        byte[] value = null;

        if (characteristicUuid.equals(DEVICE_INFO_MODEL_NUMBER_CHAR)) {
            // Text values pass through StringUtils.getSubstringSafe with the range 0 to 21 and are
            // encoded with the platform default charset, which is UTF-8 on Android.
            value = StringUtils.getSubstringSafe(android.os.Build.MODEL, 0, 21).getBytes();
        } else if (characteristicUuid.equals(DEVICE_INFO_MANUFACTURER_CHAR)) {
            value = StringUtils.getSubstringSafe(android.os.Build.MANUFACTURER, 0, 21).getBytes();
        } else if (characteristicUuid.equals(DEVICE_INFO_SERIAL_NUMBER_CHAR)) {
            String serialNumber = DeviceUtils.getSerialNumber();
            // A null serial number gives an empty array instead of failing on getBytes.
            value = (serialNumber != null)? StringUtils.getSubstringSafe(serialNumber, 0, 21).getBytes() : new byte[0];
        } else if (characteristicUuid.equals(DEVICE_INFO_SW_REVISION_CHAR)) {
            // The concatenation is the fixed nine-character text null.null, which lies within the
            // 21-character range.
            value = StringUtils.getSubstringSafe("null." + "null", 0, 21).getBytes();
        } else if (characteristicUuid.equals(DEVICE_INFO_HW_REVISION_CHAR)) {
            value = StringUtils.getSubstringSafe(android.os.Build.HARDWARE, 0, 21).getBytes();
        } else if (characteristicUuid.equals(DEVICE_INFO_FW_REVISION_CHAR)) {
            // Firmware revision and system ID both answer with a single zero byte.
            byte[] data = new byte[1];
            data[0] = 0;
            value = data;
        } else if (characteristicUuid.equals(DEVICE_INFO_SYSTEM_ID_CHAR)) {
            byte[] data = new byte[1];
            data[0] = 0;
            value = data;
        } else {
            // An unrecognised UUID gets an empty array rather than null.
            value = "".getBytes();
        }
        
        return value;
    }
}
