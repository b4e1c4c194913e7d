package com.nk.gateway.core.bluetooth.peripheral.gatt_services;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

/**
 * Two entry points for incoming writes: one with the device and characteristic objects, one with
 * only the service and characteristic UUIDs.
 */
public interface CharacteristicWriteDataHandler {

    /**
     * Handles incoming characteristic data
     * @param device Bluetooth device for characteristic
     * @param characteristic Bluetooth characteristic
     * @param data Incoming data
     */
    void onCharacteristicWriteRequest(BluetoothDevice device, BluetoothGattCharacteristic characteristic, byte[] data);

    /**
     * Handles incoming characteristic data
     * @param charUUID Bluetooth characteristic UUID
     * @param serviceUUID Bluetooth service UUID
     * @param data Incoming data
     */
    void onCharacteristicWriteRequest(UUID charUUID, UUID serviceUUID, byte[] data);

}
