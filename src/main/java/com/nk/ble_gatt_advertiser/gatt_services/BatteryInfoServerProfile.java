/*
 * Exposes the battery level as a readable, notifiable GATT characteristic and pushes it to
 * subscribed devices every two seconds while the server runs. getService builds the service once
 * and records the server, onServerStart starts a Handler loop, and onServerStop cancels it and
 * drops all subscribers. Each tick of notifyRunnable either reposts itself, when the server is
 * absent or stopped, or hands the handler, itself and the interval to a background task that
 * notifies and then reposts it. The value sent is read fresh from the sticky battery broadcast on
 * each tick.
 */
package com.nk.ble_gatt_advertiser.gatt_services;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Handler;
import android.util.Log;

import com.nk.ble_gatt_advertiser.GattServer;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class BatteryInfoServerProfile extends GattServerProfileBase {

    public static final String TAG = BatteryInfoServerProfile.class.getSimpleName();

    // 16 bit UUIDs for battery service and characteristic offered by this device (Battery Service and
    // Battery Level Characteristic respectively).
    public static final String BATTERY_INFO_SERVICE_UUID_STRING_16_BIT = "180F";
    /**
     * Fills the 16-bit code into the base template, giving 0000180F-0000-1000-8000-00805F9B34FB.
     */
    public static final UUID BATTERY_INFO_SERVICE =
            UUID.fromString(String.format(GENERIC_UUID_STRING_TEMPLATE, BATTERY_INFO_SERVICE_UUID_STRING_16_BIT));
    public static final UUID BATTERY_LEVEL_CHARACTERISTIC =
            UUID.fromString(String.format(GENERIC_UUID_STRING_TEMPLATE, "2A19"));
    /**
     * Two seconds, that is 2000 ms; used both as the first delay after start and as the gap
     * between ticks.
     */
    public static final Long BATTERY_NOTIFICATION_INTERVAL =  TimeUnit.SECONDS.toMillis(2);

    /**
     * Set by getService; while it is null each tick only reposts itself and sends nothing.
     */
    private GattServer server = null;
    private BluetoothGattService service;
    private Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {

            // When the server is stopped no notification is tried, but the loop is kept alive so
            // that notifications resume once the server runs again.
            if((server != null)&&(!server.isStopped())) {
                // Only the else branch reposts directly, because the background task reposts this
                // runnable itself after notifying.
                new NotifyAboutBatteryTask().execute(handler, this, BATTERY_NOTIFICATION_INTERVAL);
            } else {
                handler.postDelayed(this, BATTERY_NOTIFICATION_INTERVAL);
            }
        }
    };
    /**
     * Created without a Looper argument, so it binds to the constructing thread's Looper; the
     * profile must be built on a thread that has one, and the runnable runs there.
     */
    private Handler handler = new Handler();


    public BatteryInfoServerProfile() {
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public BluetoothGattService getService(GattServer server) {

        // The server reference is updated on every call, even when the cached service is returned.
        this.server = server;
        if(service != null) {
            return service;
        }

        initService();
        return service;
    }

    @Override
    public void onServerStart() {
        // The first tick comes after one interval, not at once.
        handler.postDelayed(notifyRunnable, BATTERY_NOTIFICATION_INTERVAL);
    }

    @Override
    public void onServerStop() {
        handler.removeCallbacks(notifyRunnable);
        // Clears all subscriptions, so a later start begins with none.
        subscribers.clear();
    }

    @Override
    public Set<UUID> getCharacteristics() {
        Set<UUID> supportedCharacteristicSet = new HashSet<>();
        supportedCharacteristicSet.add(BATTERY_LEVEL_CHARACTERISTIC);
        return supportedCharacteristicSet;
    }

    @Override
    public byte[] getCharacteristicValue(Context appContext, UUID characteristicUuid) {

        if(characteristicUuid.equals(BATTERY_LEVEL_CHARACTERISTIC)) {
            int level = -1;
            // A null receiver registers nothing and just returns the last sticky
            // ACTION_BATTERY_CHANGED intent.
            Intent batteryIntent = appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            // If the extra is missing, 100 is used; the level is then sent as one byte, so a level
            // of 87 becomes 0x57.
            level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);

            byte[] data = new byte[1];
            data[0] = (byte)level;

            return data;
        }

        // Any other UUID yields null.
        return null;
    }

    private void initService() {
        service =
                new BluetoothGattService(BATTERY_INFO_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);

        //Battery Level Characteristic
        BluetoothGattCharacteristic batteryCharacteristic =
                new BluetoothGattCharacteristic(
                        BATTERY_LEVEL_CHARACTERISTIC,
                        BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                        BluetoothGattCharacteristic.PERMISSION_READ);

        // Presentation Format descriptor (0x2904), read-only.
        BluetoothGattDescriptor presentationFormatDescriptor =
                new BluetoothGattDescriptor(DESCRIPTOR_PRESENTATION_FORMAT, BluetoothGattDescriptor.PERMISSION_READ);

        batteryCharacteristic.addDescriptor(presentationFormatDescriptor);
        // Client Configuration descriptor, which clients write to turn notifications on or off.
        batteryCharacteristic.addDescriptor(getClientConfigDescriptor());

        service.addCharacteristic(batteryCharacteristic);
    }

    private void notifyAll(BluetoothGattCharacteristic characteristic) {

        UUID uuid = characteristic.getUuid();
        // A missing or empty device set ends the call; removing the key also drops an empty set
        // left behind by removeSubscriber.
        if((subscribers.get(uuid) == null)||(subscribers.get(uuid).isEmpty())) {
            subscribers.remove(uuid);
            return;
        }

        // Read once per call, so every subscriber gets the same value.
        byte[] value = getCharacteristicValue(server.getContext(), uuid);
        Log.i(TAG, "Sending update to " + subscribers.size() + " subscribers");

        for(BluetoothDevice device: subscribers.get(uuid)) {
            if(server != null) {
                characteristic.setValue(value);
                // confirm is false, so these are notifications without acknowledgement rather than
                // indications.
                server.get().notifyCharacteristicChanged(device, characteristic, false);
            }
        }
    }

    /**
     * Raw AsyncTask whose params are the handler, the runnable and the interval, in that order.
     */
    private class NotifyAboutBatteryTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {

            try {
                // If notifying throws, the error is logged and the runnable is reposted, so the
                // periodic loop goes on.
                BatteryInfoServerProfile.this.notifyAll(
                        server.getCharacteristic(BATTERY_INFO_SERVICE, BATTERY_LEVEL_CHARACTERISTIC));
            } catch (Exception e) {
                handler.postDelayed(notifyRunnable, BATTERY_NOTIFICATION_INTERVAL);
                Log.e(TAG, e.toString());
                return null;
            }

            Handler checkHandler    = (Handler)objects[0];
            Runnable checkRunnable  = (Runnable)objects[1];
            Long    checkInterval   = (Long)objects[2];

            // Without a handler or a runnable the loop stops here, since nothing reposts it.
            if((checkHandler == null)||(checkRunnable == null)) {
                //Error
                return null;
            }

            // A null interval falls back to 1000 * 10 = 10000 ms.
            checkHandler.postDelayed(checkRunnable, (checkInterval != null)? checkInterval : 1000 * 10 );
            return null;
        }
    }
}
