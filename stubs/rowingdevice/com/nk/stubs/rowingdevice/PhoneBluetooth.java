// Plain stand-in for the phone's Bluetooth stack where Robolectric's shadows leave out what a real stack does: the
// LE capabilities a phone that can advertise reports, the stack's answer to each added GATT service, and the
// delivery of the server's responses and notifications to the connected rowing device (RowingDevice).
package com.nk.stubs.rowingdevice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothGattServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The shadows a test names in {@code @Config(shadows = {PhoneBluetooth.Adapter.class, PhoneBluetooth.Server.class})}.
 */
public final class PhoneBluetooth {

    private PhoneBluetooth() {
    }

    /**
     * The adapter of a phone that can act as an LE peripheral: besides multiple advertisement (Robolectric's default)
     * it reports offloaded scan filtering and batching, as such phones do.
     */
    @Implements(BluetoothAdapter.class)
    public static class Adapter extends ShadowBluetoothAdapter {

        /** Like a phone's adapter, it reports multiple advertisement only while Bluetooth is on. */
        @Implementation
        @Override
        protected boolean isMultipleAdvertisementSupported() {
            return isEnabled() && super.isMultipleAdvertisementSupported();
        }

        @Implementation
        protected boolean isOffloadedFilteringSupported() {
            return isEnabled();
        }

        @Implementation
        protected boolean isOffloadedScanBatchingSupported() {
            return isEnabled();
        }
    }

    /**
     * A GATT server as the stack runs it: each added service is answered with onServiceAdded, responses and
     * notifications go to the linked central, and a connection the server cancels ends with a disconnect.
     */
    @Implements(BluetoothGattServer.class)
    public static class Server extends ShadowBluetoothGattServer {

        private static Server latest;
        private static Context latestOwner;

        private final Map<String, RowingDevice> links = new HashMap<>();

        /** The server the phone opened last in this test, while it is open; null otherwise. */
        static Server current() {
            Server server = latest;
            return server != null && latestOwner == RuntimeEnvironment.getApplication() && !server.isClosed()
                    ? server : null;
        }

        /** Robolectric's BluetoothManager sets the callback when the app opens the server. */
        @Override
        public void setGattServerCallback(BluetoothGattServerCallback callback) {
            super.setGattServerCallback(callback);
            latest = this;
            latestOwner = RuntimeEnvironment.getApplication();
        }

        void link(RowingDevice device) {
            links.put(device.getDevice().getAddress(), device);
            notifyConnection(device.getDevice());
        }

        void unlink(RowingDevice device) {
            if (links.remove(device.getDevice().getAddress()) != null) {
                notifyDisconnection(device.getDevice());
            }
        }

        @Implementation
        @Override
        protected boolean addService(BluetoothGattService service) {
            boolean added = super.addService(service);
            BluetoothGattServerCallback callback = getGattServerCallback();
            new Handler(Looper.getMainLooper()).post(() ->
                    callback.onServiceAdded(added ? BluetoothGatt.GATT_SUCCESS : BluetoothGatt.GATT_FAILURE, service));
            return added;
        }

        @Implementation
        @Override
        protected boolean sendResponse(BluetoothDevice device, int requestId, int status, int offset, byte[] value) {
            RowingDevice central = links.get(device.getAddress());
            if (central != null) {
                central.onResponse(requestId, status, value);
            }
            return super.sendResponse(device, requestId, status, offset, value);
        }

        @Implementation(minSdk = 33)
        protected int notifyCharacteristicChanged(BluetoothDevice device, BluetoothGattCharacteristic characteristic,
                                                  boolean confirm, byte[] value) {
            RowingDevice central = links.get(device.getAddress());
            if (central == null) {
                return BluetoothStatusCodes.ERROR_DEVICE_NOT_CONNECTED;
            }
            central.onNotification(characteristic.getUuid(), value);
            return BluetoothStatusCodes.SUCCESS;
        }

        /** The link drops: the central learns it, and the stack tells the server's callback. */
        @Implementation
        @Override
        protected void cancelConnection(BluetoothDevice device) {
            super.cancelConnection(device);
            RowingDevice central = links.remove(device.getAddress());
            if (central != null) {
                BluetoothGattServerCallback callback = getGattServerCallback();
                new Handler(Looper.getMainLooper()).post(() -> callback.onConnectionStateChange(device,
                        BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED));
            }
        }

        List<BluetoothGattService> services() {
            return getServices();
        }

        boolean isLinked(RowingDevice device) {
            return links.containsKey(device.getDevice().getAddress());
        }
    }
}
