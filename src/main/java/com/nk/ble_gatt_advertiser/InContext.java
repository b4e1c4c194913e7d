/*
 * Exposes the Context an object works in; GattServer returns the one given to its constructor.
 */
package com.nk.ble_gatt_advertiser;

import android.content.Context;

public interface InContext {
    Context getContext();
}
