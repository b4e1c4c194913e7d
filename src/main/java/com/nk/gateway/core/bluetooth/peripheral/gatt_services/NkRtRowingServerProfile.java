/*
 * Describes the rowing GATT service. Its UUIDs are built from the shared template in
 * NkServerProfileBase. The BluetoothGattService is built lazily, only once, with every
 * characteristic readable, writable and notifiable, and each carries the base class's two
 * descriptors. Reads of the external device name and the gateway status are answered from
 * ApplicationManager, and every other characteristic reads as 20 zero bytes. Stopping the server
 * clears the inherited subscriber lists.
 */
package com.nk.gateway.core.bluetooth.peripheral.gatt_services;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.nk.ble_gatt_advertiser.GattServer;
import com.nk.gateway.core.ApplicationManager;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidParameterException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

@SuppressWarnings("WeakerAccess")
public class NkRtRowingServerProfile extends NkServerProfileBase {
  public static final String TAG = NkRtRowingServerProfile.class.getSimpleName();

  /**
   * Each UUID is the template with its four-character slot filled in. GattServerCallback compares
   * write requests against CHAR_NK_DEVICE_SERIAL_NUMBER to detect the serial write.
   */
  public static final UUID SERVICE_UUID =                    UUID.fromString(String.format(NK_GENERIC_UUID_STRING, "0000"));
  public static final UUID CHAR_SESSION_INFO =               UUID.fromString(String.format(NK_GENERIC_UUID_STRING, "0100"));
  public static final UUID CHAR_OARLOCK_1_INFO =             UUID.fromString(String.format(NK_GENERIC_UUID_STRING, "0101"));
  public static final UUID CHAR_OARLOCK_2_INFO =             UUID.fromString(String.format(NK_GENERIC_UUID_STRING, "0201"));
  public static final UUID CHAR_ACCESSORY_INFO =             UUID.fromString(String.format(NK_GENERIC_UUID_STRING, "0301"));

  public static final UUID CHAR_OARLOCK_1_RT_1 =             UUID.fromString(String.format(NK_GENERIC_UUID_STRING, "0102"));
  public static final UUID CHAR_OARLOCK_2_RT_1 =             UUID.fromString(String.format(NK_GENERIC_UUID_STRING, "0202"));
  public static final UUID CHAR_OARLOCK_1_RT_2 =             UUID.fromString(String.format(NK_GENERIC_UUID_STRING, "0302"));
  public static final UUID CHAR_OARLOCK_2_RT_2 =             UUID.fromString(String.format(NK_GENERIC_UUID_STRING, "0402"));
  public static final UUID CHAR_ACCESSORY_RT =               UUID.fromString(String.format(NK_GENERIC_UUID_STRING, "0502"));

  public static final UUID CHAR_ROWING_RT_1 =                UUID.fromString(String.format(NK_GENERIC_UUID_STRING, "0103"));
  public static final UUID CHAR_ROWING_RT_2 =                UUID.fromString(String.format(NK_GENERIC_UUID_STRING, "0203"));
  public static final UUID CHAR_ROWING_RT_3 =                UUID.fromString(String.format(NK_GENERIC_UUID_STRING, "0303"));
  public static final UUID CHAR_ROWING_RT_4 =                UUID.fromString(String.format(NK_GENERIC_UUID_STRING, "0403"));
  public static final UUID CHAR_ROWING_SETTINGS =            UUID.fromString(String.format(NK_GENERIC_UUID_STRING, "0104"));

  public static final UUID CHAR_EXTERNAL_DEVICE_NAME =       UUID.fromString(String.format(NK_GENERIC_UUID_STRING, "0005"));
  public static final UUID CHAR_NK_DEVICE_SERIAL_NUMBER =    UUID.fromString(String.format(NK_GENERIC_UUID_STRING, "1005"));
  public static final UUID CHAR_BLE_PROFILE_VER =            UUID.fromString(String.format(NK_GENERIC_UUID_STRING, "0002"));
  public static final UUID CHAR_BLE_GATEWAY_STATUS =         UUID.fromString(String.format(NK_GENERIC_UUID_STRING, "2005"));

  private final ApplicationManager applicationManager;

  private BluetoothGattService service;


  @SuppressWarnings("ConstantConditions")
  public NkRtRowingServerProfile(ApplicationManager applicationManager) {
    // The profile reads values from ApplicationManager, so a null manager is rejected up front
    // instead of failing on the first read.
    if (applicationManager == null) {
      throw new InvalidParameterException();
    }
    this.applicationManager = applicationManager;
  }


  @Override
  public String getTag() {
    return TAG;
  }


  @Override
  public void onServerStart() {}


  @Override
  public BluetoothGattService getService(GattServer gattServer) {
    // Built on the first call and cached; later calls return the same instance whatever gattServer
    // is passed.
    if (service != null) {
      return service;
    }
    initService();
    return service;
  }


  @Override
  public Set<UUID> getCharacteristics() {
    // Builds a new set on each call, so callers may modify it. It holds all 18 characteristic
    // UUIDs, which is every constant except SERVICE_UUID. HashSet order is unspecified, so the
    // order in which characteristics are added to the service is not fixed.
    Set<UUID> chars = new HashSet<>();
    chars.add(CHAR_ACCESSORY_INFO);
    chars.add(CHAR_ACCESSORY_RT);
    chars.add(CHAR_BLE_PROFILE_VER);
    chars.add(CHAR_OARLOCK_1_INFO);
    chars.add(CHAR_OARLOCK_1_RT_1);
    chars.add(CHAR_OARLOCK_1_RT_2);
    chars.add(CHAR_OARLOCK_2_RT_1);
    chars.add(CHAR_OARLOCK_2_RT_2);
    chars.add(CHAR_ROWING_RT_1);
    chars.add(CHAR_ROWING_RT_2);
    chars.add(CHAR_ROWING_RT_3);
    chars.add(CHAR_ROWING_RT_4);
    chars.add(CHAR_ROWING_SETTINGS);
    chars.add(CHAR_SESSION_INFO);
    chars.add(CHAR_EXTERNAL_DEVICE_NAME);
    chars.add(CHAR_NK_DEVICE_SERIAL_NUMBER);
    chars.add(CHAR_OARLOCK_2_INFO);
    chars.add(CHAR_BLE_GATEWAY_STATUS);
    return chars;
  }


  @Override
  public void onServerStop() {
    subscribers.clear();
  }


  @SuppressWarnings("ConstantConditions")
  @Override
  public byte[] getCharacteristicValue(Context context, UUID charUuId) {
    // Only these two characteristics carry data; any other UUID, including ones outside this
    // profile, returns 20 zero bytes.
    if (charUuId.equals(CHAR_EXTERNAL_DEVICE_NAME)) {
      return handleExternalDeviceNameRequest();

    } else if (charUuId.equals(CHAR_BLE_GATEWAY_STATUS)) {
      return handleBleGatewayStatusRequest();
    }

    return ByteBuffer.allocate(20).array();
  }


  private byte[] handleExternalDeviceNameRequest() {
    // Characters outside US-ASCII become '?' bytes. For example, a five-character name gives 5
    // bytes, and then 6 bytes with the trailing zero.
    byte[] nameAscii = applicationManager.getBoatName().getBytes(StandardCharsets.US_ASCII);

    // A name of exactly 20 bytes is sent as is, shorter or longer ones get a trailing null byte
    if (nameAscii.length == 20) {
      return nameAscii;
    }

    return ByteBuffer.allocate(nameAscii.length + 1)
        .put(nameAscii)
        .put((byte) 0)
        .array();
  }


  private byte[] handleBleGatewayStatusRequest() {
    // The status flag is byte 0 (1 when connected to the back end, 0 otherwise), and the other 19
    // bytes stay zero.
    ByteBuffer byteBuffer = ByteBuffer.allocate(20);
    byteBuffer.put((byte) (applicationManager.getConnectedToBackEndState() ? 1 : 0));
    return byteBuffer.array();
  }


  private void initService() {
    // Every characteristic gets the same properties, permissions and pair of descriptors; which of
    // them actually carry data is decided in getCharacteristicValue.
    service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);

    for (UUID characteristicId : getCharacteristics()) {
      BluetoothGattCharacteristic characteristic =
          new BluetoothGattCharacteristic(
              characteristicId,
              BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
              BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE
          );
      characteristic.addDescriptor(getClientConfigDescriptor());
      characteristic.addDescriptor(getPresentationFormatDescriptor());
      service.addCharacteristic(characteristic);
    }
  }
}
