/*
 * Handles the GATT server callbacks for one connected rowing device. Reads are answered from the
 * service profile that owns the characteristic. Writes are handed to writeDataHandler, and
 * client-configuration descriptor writes subscribe or unsubscribe the device. The first data write
 * starts a session: it broadcasts CONNECTED, stores and emits a StreamMaster, and starts a
 * watchdog on a background HandlerThread. Each data write refreshes lastMessageTime, so a silent
 * device is cut off by the watchdog through the same onDeviceDisconnect path as a stack
 * disconnect. That path emits the newest TotalStream and then erases the stored stream tables.
 * finish() stops the watchdog thread.
 */
package com.nk.gateway.core.bluetooth.peripheral.gatt_services;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.nk.ble_gatt_advertiser.GattServer;
import com.nk.ble_gatt_advertiser.SubscriberModifier;
import com.nk.ble_gatt_advertiser.gatt_services.BatteryInfoServerProfile;
import com.nk.ble_gatt_advertiser.gatt_services.DeviceInfoServerProfile;
import com.nk.ble_gatt_advertiser.gatt_services.GattServerProfileBase;
import com.nk.gateway.BuildConfig;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.core.GatewayApplication;
import com.nk.gateway.crashlytics.AnalyticsOps;
import com.nk.gateway.network.socketio.emitter.IoEmitter;
import com.nk.gateway.realm.DbManager;
import com.nk.gateway.realm.dao.ValueTypeResolver;
import com.nk.gateway.realm.dao.ValueTypeResolverFactory;
import com.nk.gateway.realm.model.MasterDataRecord;
import com.nk.gateway.realm.model.OarlockRecord;
import com.nk.gateway.realm.model.StreamMaster;
import com.nk.gateway.realm.model.TotalStream;

import io.realm.Realm;
import io.realm.Sort;

import java.util.Arrays;
import java.util.UUID;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import timber.log.Timber;

public class GattServerCallback extends BluetoothGattServerCallback {
  private static final String TAG = GattServerCallback.class.getSimpleName();

  /**
   * Assigned by the injection call at the top of the constructor, so it is set before any callback
   * can log connect or disconnect events.
   */
  @Inject AnalyticsOps analyticsOps;
  private CharacteristicWriteDataHandler writeDataHandler;
  private final ApplicationManager applicationManager;
  /**
   * Tracked device: set on a connected report or on the first data write. The watchdog clears it
   * after a timeout so that the stack's later disconnect report does not run onDeviceDisconnect a
   * second time.
   */
  private BluetoothDevice device;
  private GattServer server;
  /**
   * True from the first data write until onDeviceDisconnect, so the one-time session start runs
   * once per connection.
   */
  private boolean deviceHasConnected;
  private DbManager dbManager;
  private IoEmitter emitter;

  /**
   * The watchdog runs on its own looper thread, so its checks do not wait on the callback thread;
   * device and lastMessageTime are shared between the two.
   */
  private HandlerThread messageWatchThread;
  private Handler messageWatchHandler;
  private ValueTypeResolver resolver;
  /**
   * Epoch millis of the latest data write, read by the watchdog; stays 0 until the first write.
   */
  private long lastMessageTime = 0;


  public GattServerCallback(
      Context context,
      GattServer server,
      CharacteristicWriteDataHandler writeDataHandler,
      ApplicationManager applicationManager,
      DbManager dbManager,
      IoEmitter emitter)
  {
    ((GatewayApplication) context.getApplicationContext()).getBaseComponent().inject(this);
    this.writeDataHandler = writeDataHandler;
    this.applicationManager = applicationManager;
    this.server = server;
    this.dbManager = dbManager;
    this.emitter = emitter;
    // The thread must be started before getLooper() can return its looper for the Handler below.
    messageWatchThread = new HandlerThread(TAG + "_messageWatchThread");
    messageWatchThread.start();
    messageWatchHandler = new Handler(messageWatchThread.getLooper());
    resolver = ValueTypeResolverFactory.getDefault();
  }


  @SuppressLint("MissingPermission")
  @Override
  public void onServiceAdded(int status, BluetoothGattService service) {
    server.onServiceAdded(status, service);
  }


  @SuppressLint("MissingPermission")
  @Override
  public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
    // A connected report only records the device; the session itself starts on the first data
    // write.
    if (newState == BluetoothProfile.STATE_CONNECTED) {
      Timber.i("BluetoothDevice CONNECTED: %s, state: %d, newState: %d", device, status, newState);
      this.device = device;
    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
      // Cleanup runs only when the report is for the tracked device. After a watchdog timeout
      // this.device is null, so the report that follows is only logged.
      if (this.device != null && device.getAddress().equals(this.device.getAddress())) {
        onDeviceDisconnect();
      }
      Timber.i("BluetoothDevice DISCONNECTED: %s, state: %d, newState: %d", device, status, newState);
    }
  }


  @SuppressLint("MissingPermission")
  @Override
  public void onCharacteristicReadRequest(
      BluetoothDevice device,
      int requestId,
      int offset,
      BluetoothGattCharacteristic characteristic)
  {
    UUID characteristicUuid = characteristic.getUuid();

    // Battery level, device-info and rowing characteristics are all answered with the owning
    // profile's value at offset 0. Any other characteristic always gets a GATT_FAILURE response.
    if (BatteryInfoServerProfile.BATTERY_LEVEL_CHARACTERISTIC.equals(characteristicUuid) ||
        DeviceInfoServerProfile.isSupported(characteristic))
    {
      Timber.tag(TAG).d("Reading characteristic " + characteristicUuid.toString());
      server.get().sendResponse(
          device, requestId, BluetoothGatt.GATT_SUCCESS, 0,
          server.getServiceProfileByCharacteristic(characteristicUuid)
              .getCharacteristicValue(server.getContext(), characteristicUuid));

    }
    else if (isRowingRTServiceChar(characteristic.getUuid()))
    {
      server.get().sendResponse(
          device, requestId, BluetoothGatt.GATT_SUCCESS, 0,
          server.getServiceProfileByCharacteristic(characteristicUuid)
              .getCharacteristicValue(server.getContext(), characteristicUuid));
    }
    else {
      Timber.tag(TAG).w("Invalid Characteristic Read: %s", characteristic.getUuid());
      sendFail(device, requestId, true);
    }
  }


  @SuppressLint("MissingPermission")
  @Override
  public void onCharacteristicWriteRequest(
      BluetoothDevice device,
      int requestId,
      BluetoothGattCharacteristic characteristic,
      boolean preparedWrite,
      boolean responseNeeded,
      int offset,
      byte[] value)
  {
    // The serial-number write is handled before the session logic: the bytes are decoded with the
    // platform default charset, stored and logged, and the same bytes are echoed in the response.
    // It returns early, so it neither starts a session nor refreshes lastMessageTime.
    if (characteristic.getUuid().equals(NkRtRowingServerProfile.CHAR_NK_DEVICE_SERIAL_NUMBER)) {
      String serial = new String(value);
      applicationManager.setConnectedDeviceSerial(serial);

      analyticsOps.connectToSPC(serial);

      sendSuccess(device, requestId, responseNeeded, value);
      return;
    }

    // This is the first data write since connection or since the last disconnect, so the session
    // starts here.
    if (!deviceHasConnected) {
      deviceHasConnected = true;
      this.device = device;
      server.getContext().sendBroadcast(new Intent(GattServer.ACTION_ON_DEVICE_CONNECT_STATE_CHANGE)
          .putExtra(GattServer.EXTRA_DEVICE_CONNECTION_STATE,
              GattServer.DeviceConnectionState.CONNECTED.toString()));

      // The first watchdog check runs one full timeout after the session starts.
      messageWatchHandler.postDelayed(messageWatchRunnable, BuildConfig.NO_BLE_DATA_TIMEOUT);

      try (Realm realm = Realm.getDefaultInstance()) {
        realm.executeTransaction(tempRealm -> {
          StreamMaster master = new StreamMaster();
          // Uses the serial stored by an earlier serial-number write, so the serial is recorded
          // only if the device wrote it before its first data write.
          master.setSerialNumber(applicationManager.getConnectedDeviceSerial());
          realm.copyToRealm(master);

          Timber.tag(TAG).d("Stream master created on characteristic write.");
          emitter.emitStreamMasterData(master);

          Timber.tag(TAG).d("Stream master sent to server.");
        });
      }
    }


    // Refreshing the timestamp here keeps the watchdog from cutting off a device that is still
    // sending data.
    lastMessageTime = DateTime.now().getMillis();

    if (writeDataHandler != null) {
      writeDataHandler.onCharacteristicWriteRequest(device, characteristic, value);
    }

    // Data writes are acknowledged with no payload, and only when the client asked for a response.
    sendSuccess(device, requestId, responseNeeded, null);
  }


  @SuppressLint("MissingPermission")
  @Override
  public void onDescriptorReadRequest(
      BluetoothDevice device,
      int requestId,
      int offset,
      BluetoothGattDescriptor descriptor)
  {
    UUID characteristicUuid = descriptor.getCharacteristic().getUuid();
    UUID descriptorUuid = descriptor.getUuid();

    // Only characteristics of the battery or rowing profiles have readable descriptors; every
    // other descriptor read gets GATT_FAILURE.
    if (server.getServiceProfileByTag(BatteryInfoServerProfile.TAG).getCharacteristics().contains(characteristicUuid)
        || isRowingRTServiceChar(descriptor.getCharacteristic().getUuid()))
    {
      if (BatteryInfoServerProfile.DESCRIPTOR_CLIENT_CONFIGURATION.equals(descriptorUuid)) {
        Timber.tag(TAG).d("Battery config descriptor read");
        // Reports whether this device is subscribed: ENABLE_NOTIFICATION_VALUE if it is in the
        // profile's subscriber list, otherwise DISABLE_NOTIFICATION_VALUE. A response is always
        // sent.
        sendSuccess(device, requestId, true,
            server.getServiceProfileByCharacteristic(characteristicUuid).hasSubscriber(characteristicUuid, device)
                ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
      } else {
        sendFail(device, requestId, true);
      }
    } else {
      sendFail(device, requestId, true);
    }
  }


  @SuppressLint("MissingPermission")
  @Override
  public void onDescriptorWriteRequest(
      BluetoothDevice device,
      int requestId,
      BluetoothGattDescriptor descriptor,
      boolean preparedWrite,
      boolean responseNeeded,
      int offset,
      byte[] value)
  {
    UUID characteristicUuid = descriptor.getCharacteristic().getUuid();
    UUID descriptorUuid = descriptor.getUuid();

    if (server.getServiceProfileByTag(BatteryInfoServerProfile.TAG).getCharacteristics().contains(characteristicUuid)
        || isRowingRTServiceChar(descriptor.getCharacteristic().getUuid()))
    {
      if (GattServerProfileBase.DESCRIPTOR_CLIENT_CONFIGURATION.equals(descriptorUuid)) {
        // The owning profile must implement SubscriberModifier, or this cast throws.
        SubscriberModifier serviceProfile = (SubscriberModifier) server.getServiceProfileByCharacteristic(characteristicUuid);

        // A value that matches neither constant leaves subscriptions unchanged but is still
        // acknowledged with success.
        if (Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, value)) {
          Timber.tag(TAG).d("Subscribe device to notifications: %s", device);
          serviceProfile.addSubscriber(characteristicUuid, device);

        } else if (Arrays.equals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, value)) {
          Timber.tag(TAG).d("Un-subscribe device from notifications: %s", device);
          serviceProfile.removeSubscriber(characteristicUuid, device);
        }
        sendSuccess(device, requestId, responseNeeded, null);

      } else {
        sendFail(device, requestId, responseNeeded);
      }
    } else {
      sendFail(device, requestId, responseNeeded);
    }
  }


  /**
   * Stops the watchdog looper and drops any pending check; call it when this callback is no longer
   * used.
   */
  public void finish() {
    if (messageWatchThread != null) {
      messageWatchThread.quit();
    }

    if (messageWatchHandler != null) {
      messageWatchHandler.removeCallbacks(messageWatchRunnable);
    }
  }


  public BluetoothDevice getConnectedDevice() {
    return device;
  }


  /**
   * Checks membership against the characteristic set of the profile registered under the rowing
   * tag.
   */
  private boolean isRowingRTServiceChar(UUID characteristicUuid) {
    return server.getServiceProfileByTag(NkRtRowingServerProfile.TAG)
        .getCharacteristics()
        .contains(characteristicUuid);
  }


  @SuppressLint("MissingPermission")
  private void sendSuccess(BluetoothDevice device, int requestId, boolean responseNeeded, byte[] responseBytes) {
    try {
      if (responseNeeded) {
        server.get().sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, responseBytes);
      }
    } catch (Exception e) {
      Timber.tag(TAG).e(e, "Unable to respond with GATT response");
    }
  }


  @SuppressLint("MissingPermission")
  private void sendFail(BluetoothDevice device, int requestId, boolean responseNeeded) {
    try {
      if (responseNeeded) {
        server.get().sendResponse(device, requestId, BluetoothGatt.GATT_FAILURE, 0, null);
      }
    } catch (Exception e) {
      Timber.tag(TAG).e(e, "Unknown descriptor write request");
    }
  }


  @SuppressLint("MissingPermission")
  private void onDeviceDisconnect() {
    deviceHasConnected = false;

    server.getContext().sendBroadcast(new Intent(GattServer.ACTION_ON_DEVICE_CONNECT_STATE_CHANGE)
        .putExtra(GattServer.EXTRA_DEVICE_CONNECTION_STATE,
            GattServer.DeviceConnectionState.NOT_CONNECTED.toString()));

    if (messageWatchHandler != null) {
      messageWatchHandler.removeCallbacks(messageWatchRunnable);
    }

    stopAndEmitTotalStream();
  }


  public void stopAndEmitTotalStream() {
    // Logs the disconnect with whatever serial is stored at this moment.
    analyticsOps.disconnectFromSPC(applicationManager.getConnectedDeviceSerial());

    try (Realm realm = Realm.getDefaultInstance()) {
      realm.executeTransaction(tempRealm -> {
        // Picks the TotalStream with the highest id. If no row exists, the transaction ends at
        // once and no stored data is deleted.
        TotalStream totalStream = realm.where(TotalStream.class)
            .sort("id", Sort.DESCENDING)
            .findFirst();

        if (totalStream == null) {
          return;
        }

        totalStream.setEndTime(DateTime.now(DateTimeZone.UTC).getMillis());

        // The resolver copies the managed row into a new TotalStream, and the emitter is given
        // that copy.
        TotalStream stream = new TotalStream();
        resolver.resolve(TotalStream.class, totalStream, stream);
        emitter.emitTotalStreamData(stream);


        // Then erase the stored stream data
        realm.delete(TotalStream.class);
        // Every row of all four stream tables is removed, so the next session starts with empty
        // tables.
        realm.delete(StreamMaster.class);
        realm.delete(MasterDataRecord.class);
        realm.delete(OarlockRecord.class);
      });


    }
  }


  /**
   * Checks whether the last data write is at least one timeout old. If the timeout were 10 s and
   * the last write came 4 s before a check, 4 s < 10 s, so the check is posted again 10 s later.
   * As a result, a silent device is cut off between one and two timeouts after its last write.
   */
  private final Runnable messageWatchRunnable = new Runnable() {
    @Override
    public void run() {
      long currentTime = DateTime.now().getMillis();
      if (currentTime - lastMessageTime >= BuildConfig.NO_BLE_DATA_TIMEOUT) {
        // The link is cancelled first, and then cleanup runs directly on the watchdog thread.
        server.get().cancelConnection(device);
        // Handled here, so the stack's later disconnect report matches no device.
        device = null;
        onDeviceDisconnect();
      } else {
        messageWatchHandler.postDelayed(this, BuildConfig.NO_BLE_DATA_TIMEOUT);
      }
    }
  };
}
