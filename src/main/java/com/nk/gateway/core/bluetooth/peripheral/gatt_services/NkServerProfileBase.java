/*
 * Base class for this gateway's GATT profiles, holding the UUID template whose %s slot subclasses
 * fill through String.format.
 */
package com.nk.gateway.core.bluetooth.peripheral.gatt_services;

import com.nk.ble_gatt_advertiser.gatt_services.GattServerProfileBase;

@SuppressWarnings("WeakerAccess")
public abstract class NkServerProfileBase extends GattServerProfileBase {
  static final String TAG = NkServerProfileBase.class.getSimpleName();
  public static final String NK_GENERIC_UUID_STRING = "3291DDEE-0889-409C-B993-24EC%s9970";
}
