// Plain stand-in for a rowing device (a device: it can't be had here). It plays the device's side of the NK protocol
// as a BLE central against the phone's GATT server, through Robolectric's Bluetooth shadows and PhoneBluetooth.
package com.nk.stubs.rowingdevice;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.os.ParcelUuid;

import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * The device finds the phone by its advertisement, connects, reads the phone's device information, boat name and
 * gateway status, subscribes to the battery level, writes its serial number and then its rowing data. It can fall
 * silent (it just stops writing) or disconnect. GATT calls reach the server's callback as the stack delivers them;
 * the answer to each request is what the server sent back for it.
 */
public final class RowingDevice {

    private static final String NK_UUID = "3291DDEE-0889-409C-B993-24EC%s9970";
    private static final String SIG_UUID = "0000%s-0000-1000-8000-00805F9B34FB";

    /** The NK rowing service, advertised by the phone and hosted by its GATT server. */
    public static final UUID NK_SERVICE = nk("0000");
    public static final UUID BOAT_NAME = nk("0005");
    public static final UUID SERIAL_NUMBER = nk("1005");
    public static final UUID GATEWAY_STATUS = nk("2005");
    public static final UUID ROWING_RT_1 = nk("0103");
    public static final UUID ROWING_RT_2 = nk("0203");

    public static final UUID DEVICE_INFORMATION = sig("180A");
    public static final UUID MODEL_NUMBER = sig("2A24");
    public static final UUID MANUFACTURER = sig("2A29");
    public static final UUID PHONE_SERIAL_NUMBER = sig("2A25");
    public static final UUID BATTERY = sig("180F");
    public static final UUID BATTERY_LEVEL = sig("2A19");
    private static final UUID CLIENT_CONFIGURATION = sig("2902");

    private static final long SCAN_MS = 100;
    private static final long CONNECT_TIMEOUT_MS = 1000;

    private final String serial;
    private final BluetoothDevice device;
    private final Map<Integer, byte[]> answers = new HashMap<>();
    private final Map<Integer, Integer> statuses = new HashMap<>();
    private final Map<UUID, List<byte[]>> notifications = new HashMap<>();
    private PhoneBluetooth.Server server;
    private int nextRequestId = 1;

    /**
     * @param serial  the serial number the device writes to the phone (at most 8 characters, so that the phone's
     *                advertisement named by it fits)
     * @param address the device's Bluetooth address
     */
    public RowingDevice(String serial, String address) {
        this.serial = serial;
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(serial);
    }

    public String getSerial() {
        return serial;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * What a scan shows: the name the phone advertises with the NK service (empty when it includes no name), or null
     * while the phone advertises no NK service. The scan lasts {@value #SCAN_MS} ms (of the main looper's clock).
     */
    public String scan() {
        ShadowLooper.idleMainLooper(SCAN_MS, TimeUnit.MILLISECONDS);
        BluetoothAdapter phone = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeAdvertiser advertiser = phone.getBluetoothLeAdvertiser();
        if (!phone.isEnabled() || advertiser == null || shadowOf(advertiser).getAdvertisementRequestCount() == 0) {
            return null;
        }
        AdvertiseData data = shadowOf(advertiser).getLastAdvertisingData();
        if (data == null || !data.getServiceUuids().contains(new ParcelUuid(NK_SERVICE))) {
            return null;
        }
        return data.getIncludeDeviceName() ? phone.getName() : "";
    }

    /**
     * Connects to the phone's GATT server, which must be open and host the NK, battery and device information services
     * within {@value #CONNECT_TIMEOUT_MS} ms.
     */
    public void connect() {
        PhoneBluetooth.Server phone = PhoneBluetooth.Server.current();
        for (long waited = 0; !offersNkServer(phone) && waited < CONNECT_TIMEOUT_MS; waited += SCAN_MS) {
            ShadowLooper.idleMainLooper(SCAN_MS, TimeUnit.MILLISECONDS);
            phone = PhoneBluetooth.Server.current();
        }
        if (!offersNkServer(phone)) {
            throw new IllegalStateException("the phone offers no NK GATT server to connect to");
        }
        server = phone;
        server.link(this);
    }

    private static boolean offersNkServer(PhoneBluetooth.Server phone) {
        return phone != null && service(phone, NK_SERVICE) != null && service(phone, BATTERY) != null
                && service(phone, DEVICE_INFORMATION) != null;
    }

    /** The device's first steps once connected: it reads what it shows, subscribes to the battery, writes its serial. */
    public void pair() {
        connect();
        read(DEVICE_INFORMATION, MODEL_NUMBER);
        read(DEVICE_INFORMATION, MANUFACTURER);
        read(DEVICE_INFORMATION, PHONE_SERIAL_NUMBER);
        read(NK_SERVICE, BOAT_NAME);
        read(NK_SERVICE, GATEWAY_STATUS);
        subscribe(BATTERY, BATTERY_LEVEL);
        writeSerial();
    }

    public boolean isConnected() {
        return server != null && server.isLinked(this);
    }

    /** Reads a characteristic; returns the value the phone answered, or null when it answered with a failure. */
    public byte[] read(UUID serviceUuid, UUID characteristicUuid) {
        int requestId = nextRequestId++;
        callback().onCharacteristicReadRequest(device, requestId, 0, characteristic(serviceUuid, characteristicUuid));
        return answer(requestId);
    }

    /** Turns on notifications of the characteristic (its client configuration descriptor). */
    public void subscribe(UUID serviceUuid, UUID characteristicUuid) {
        BluetoothGattDescriptor descriptor =
                characteristic(serviceUuid, characteristicUuid).getDescriptor(CLIENT_CONFIGURATION);
        int requestId = nextRequestId++;
        callback().onDescriptorWriteRequest(device, requestId, descriptor, false, true, 0,
                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        answer(requestId);
    }

    /** The values the phone notified for the characteristic so far. */
    public List<byte[]> notifications(UUID characteristicUuid) {
        synchronized (notifications) {
            return new ArrayList<>(notifications.getOrDefault(characteristicUuid, new ArrayList<>()));
        }
    }

    public void writeSerial() {
        write(SERIAL_NUMBER, serial.getBytes(StandardCharsets.US_ASCII));
    }

    /** Writes rowing data to an NK characteristic, with a response, as the device does. */
    public void write(UUID characteristicUuid, byte[] data) {
        BluetoothGattCharacteristic characteristic = characteristic(NK_SERVICE, characteristicUuid);
        int requestId = nextRequestId++;
        if (!server.notifyOnCharacteristicWriteRequest(device, requestId, characteristic, false, true, 0, data)) {
            throw new IllegalStateException("characteristic not writable: " + characteristicUuid);
        }
        answer(requestId);
    }

    /** The device ends the connection. */
    public void disconnect() {
        if (server != null) {
            server.unlink(this);
        }
    }

    void onResponse(int requestId, int status, byte[] value) {
        synchronized (answers) {
            statuses.put(requestId, status);
            answers.put(requestId, value);
        }
    }

    void onNotification(UUID characteristicUuid, byte[] value) {
        synchronized (notifications) {
            notifications.computeIfAbsent(characteristicUuid, k -> new ArrayList<>()).add(value.clone());
        }
    }

    private byte[] answer(int requestId) {
        synchronized (answers) {
            Integer status = statuses.get(requestId);
            if (status == null) {
                throw new IllegalStateException("the phone sent no response to request " + requestId);
            }
            return status == BluetoothGatt.GATT_SUCCESS ? answers.get(requestId) : null;
        }
    }

    private BluetoothGattServerCallback callback() {
        if (!isConnected()) {
            throw new IllegalStateException("not connected");
        }
        return server.getGattServerCallback();
    }

    private BluetoothGattCharacteristic characteristic(UUID serviceUuid, UUID characteristicUuid) {
        BluetoothGattService service = service(server, serviceUuid);
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(characteristicUuid);
        if (characteristic == null) {
            throw new IllegalStateException("the phone has no characteristic " + characteristicUuid);
        }
        return characteristic;
    }

    private static BluetoothGattService service(PhoneBluetooth.Server server, UUID uuid) {
        for (BluetoothGattService service : server.services()) {
            if (service.getUuid().equals(uuid)) {
                return service;
            }
        }
        return null;
    }

    private static UUID nk(String id) {
        return UUID.fromString(String.format(NK_UUID, id));
    }

    private static UUID sig(String id) {
        return UUID.fromString(String.format(SIG_UUID, id));
    }
}
