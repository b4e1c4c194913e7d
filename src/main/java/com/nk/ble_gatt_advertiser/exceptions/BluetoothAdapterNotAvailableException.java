/*
 * Checked exception with no message, signalling that no Bluetooth adapter could be used.
 */
package com.nk.ble_gatt_advertiser.exceptions;

public class BluetoothAdapterNotAvailableException extends Exception {


    public BluetoothAdapterNotAvailableException() {
        super();
    }
}
