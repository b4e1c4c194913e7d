package com.nk.ble_gatt_advertiser.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.nk.ble_gatt_advertiser.gatt_services.GattServerProfileBase;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.UUID;

/**
 * BluetoothUtils used for simplifying use of Bluetooth functions.
 */
public abstract class BluetoothUtils {

    /**
     * Request code for the enable-Bluetooth dialog. onActivityResult must compare against this
     * value to recognise the user's reply.
     */
    public static final int REQUEST_ENABLE_BT = 1;

    /**
     * Asks to turn on Bluetooth when required.
     *
     * @param activity context
     * @return boolean value whether Bluetooth is on or not
     */
    public static boolean askBluetoothOn(Activity activity) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            // If there is no Bluetooth Hardware
            return true;
        }
        try {
            if (bluetoothAdapter.isEnabled()) {
                return true;
            } else {
                // Returns false straight away. The user's answer only arrives later, through
                // onActivityResult with REQUEST_ENABLE_BT.
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        } catch (NullPointerException e) {
            return false;
        }
        return false;
    }

    /**
     * Unlike askBluetoothOn, a device without an adapter reports false here, and nothing is shown
     * to the user.
     */
    public static boolean isBtOn() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            // If there is no Bluetooth Hardware
            return false;
        }
        return bluetoothAdapter.isEnabled();
    }

    /**
     * @param context The {@link Context}
     * @return True if BLE is supported.
     */
    public static boolean isBLESupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * @param bluetoothAdapter {@link BluetoothAdapter}
     * @return Whether bluetooth advertising is supported by the hardware, or that Bluetooth is off.
     */
    public static AdvertiseSupportState isAdvertisingSupported(BluetoothAdapter bluetoothAdapter) {
        if (bluetoothAdapter == null) {
            return AdvertiseSupportState.FALSE_NOT_SUPPORTED;
        }
        // TURNING_OFF counts as off, but TURNING_ON falls through to the capability checks.
        if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF
                || bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
            return AdvertiseSupportState.FALSE_BT_OFF;
        }
        // Advertising needs only multiple advertisement support; without it the result is
        // FALSE_NOT_SUPPORTED.
        if (bluetoothAdapter.isMultipleAdvertisementSupported()) {
            return AdvertiseSupportState.TRUE;
        }
        return AdvertiseSupportState.FALSE_NOT_SUPPORTED;
    }

    public enum AdvertiseSupportState {
        FALSE_BT_OFF, FALSE_NOT_SUPPORTED, TRUE
    }

    /**
     * Enables or disables indications for a {@link BluetoothGattCharacteristic} on device attached to a
     * {@link BluetoothGatt} connection.
     *
     * @param gatt               {@link BluetoothGatt} connected to peripheral.
     * @param serviceUUID        {@link UUID} of the custom service containing required characteristic.
     * @param characteristicUUID {@link UUID} of required characteristic.
     * @param enable             true to enable, false to disable.
     */
    public static void toggleNotificationsForCharacteristic(BluetoothGatt gatt, UUID serviceUUID, UUID characteristicUUID, boolean enable) {
        Log.d("BleUtils", "_toggleNotificationsForCharacteristic called");
        BluetoothGattService service = gatt.getService(serviceUUID);
        if (service != null) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUUID);
            if (characteristic != null) {
                List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
                // Only the client configuration descriptor receives the value.
                for (BluetoothGattDescriptor descriptor : descriptors) {
                    if (!GattServerProfileBase.DESCRIPTOR_CLIENT_CONFIGURATION.equals(descriptor.getUuid())) {
                        continue;
                    }
                    if (enable) {
                        // Enabling requests indications, not notifications.
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    } else {
                        descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    }
                    gatt.writeDescriptor(descriptor);
                }
                // This only switches local delivery of change callbacks. The descriptor writes
                // above are what inform the remote side.
                gatt.setCharacteristicNotification(characteristic, enable);
                gatt.writeCharacteristic(characteristic);
            }
        }
    }

    /**
     * Read from a {@link BluetoothGattCharacteristic}
     *
     * @param gatt               {@link android.bluetooth.BluetoothGatt} instance that connects to the remote device.
     * @param serviceUUID        {@link java.util.UUID} of the service to read from on remote device.
     * @param characteristicUUID {@link java.util.UUID} of the characteristic to read from on
     *                           remote device.
     */
    public static void readFromCharacteristic(BluetoothGatt gatt, UUID serviceUUID, UUID characteristicUUID) {
        BluetoothGattService service = gatt.getService(serviceUUID);
        if (service != null) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUUID);
            if (characteristic != null) {
                // The value arrives asynchronously through the gatt callback. Nothing is returned
                // here.
                gatt.readCharacteristic(characteristic);
            }
        }
    }

    /**
     * Only the first manufacturer entry is read, and only when its id is 0xEA. Any other id gives
     * -1.
     */
    public static int getModelCodeFromManufacturerBytes(ScanResult scanResult) {
        if (scanResult.getScanRecord().getManufacturerSpecificData() != null && scanResult.getScanRecord().getManufacturerSpecificData().size() > 0 && scanResult.getScanRecord().getManufacturerSpecificData().keyAt(0) == 0xEA) {
            try {
                ByteBuffer modelCodeBuffer = ByteBuffer.wrap(scanResult.getScanRecord().getManufacturerSpecificData().valueAt(0));
                modelCodeBuffer.order(ByteOrder.LITTLE_ENDIAN);
                // The first two bytes are read as a little-endian signed short. Bytes 0x34 0x12
                // give 0x1234 = 4660, while 0xFF 0xFF gives -1, the same as the no-data result.
                return modelCodeBuffer.getShort();
            } catch (NullPointerException npx) {
                // No manufacturer data available
            }
        }
        return -1;
    }
}
