// Plain stand-in for an NK device (a SpeedCoach, CoxBox or Oarlock: a device, it can't be had here). It plays the
// device's side as a BLE peripheral through Robolectric's Bluetooth shadows: it advertises to the phone's scans,
// serves its GATT services to the phone's GATT client and answers the mass-data framing written down in the class
// comment of com.nk.nkmassdata.NkMassData.
package com.nk.stubs.nkdevice;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * One NK device. It is found by a scan that filters on its service (the SpeedCoach service, or the Oarlock service
 * for the Oarlock models), with its name and, in manufacturer data of company 0xEA, its model code. Connected, it
 * serves Device Information (manufacturer, model number, serial number, hardware, firmware and software revisions),
 * the profile-version characteristic and the mass-transfer service. Over mass transfer it gives its serial number,
 * its session list and each session's bytes, and takes an application-firmware or Bluetooth-profile image, which it
 * keeps as installed once the image's length and CRC check out.
 * <p>
 * Like a Bluetooth stack, it delivers every GATT callback later, on the main looper, in the order the events
 * happened: the completion of a write comes before any indication that answers it. Callbacks of a connection the
 * phone has closed are not delivered.
 */
public final class NkDevice {

    private static final String SIG = "0000%s-0000-1000-8000-00805F9B34FB";
    private static final UUID DEVICE_INFORMATION = sig("180A");
    private static final UUID MANUFACTURER_NAME = sig("2A29");
    private static final UUID MODEL_NUMBER = sig("2A24");
    private static final UUID SERIAL_NUMBER = sig("2A25");
    private static final UUID HARDWARE_REVISION = sig("2A27");
    private static final UUID FIRMWARE_REVISION = sig("2A26");
    private static final UUID SOFTWARE_REVISION = sig("2A28");
    private static final UUID CLIENT_CONFIGURATION = sig("2902");

    private static final UUID SPEED_COACH_SERVICE = UUID.fromString("440e0000-ba99-4d39-be68-c9ab3ebb1900");
    private static final UUID SPEED_COACH_PROFILE_VERSION = UUID.fromString("440e0200-ba99-4d39-be68-c9ab3ebb1900");
    private static final UUID OARLOCK_SERVICE = UUID.fromString("12630000-dd25-497D-9854-9b6c02c77054");
    private static final UUID OARLOCK_PROFILE_VERSION = UUID.fromString("12630200-dd25-497D-9854-9b6c02c77054");

    private static final UUID MASS_TRANSFER = UUID.fromString("85920000-0338-4b83-ae4a-ac1d217adb03");
    /** Device to phone, by indication. */
    private static final UUID RECEIVE_BUFFER = UUID.fromString("85920100-0338-4b83-ae4a-ac1d217adb03");
    /** Phone to device, by write. */
    private static final UUID TRANSMIT_BUFFER = UUID.fromString("85920200-0338-4b83-ae4a-ac1d217adb03");

    private static final int COMPANY_ID = 0xEA;
    private static final int SWEEP = 138;
    private static final int SCULL = 139;
    /** ATT payload of one indication at the default MTU. */
    private static final int INDICATION_SIZE = 20;

    private static final byte FRAME_START = (byte) 0xA5;
    private static final int REPLY = 0x80;
    private static final int GET_SERIAL = 0x01;
    private static final int GET_SESSION_LIST = 0x02;
    private static final int GET_SESSION = 0x03;
    private static final int START_APP_FW = 0x10;
    private static final int START_BLE_UPDATE = 0x11;
    private static final int CHUNK = 0x12;
    private static final int END = 0x13;
    private static final int TARGET_APP_FW = 0x01;
    private static final int TARGET_OARLOCK_FW = 0x02;
    private static final int OK = 0;
    private static final int REFUSED = 1;
    private static final int IMAGE_BAD = 2;

    /** An image the device has taken and installed. */
    public static final class Installed {
        public final boolean bluetoothProfile;
        public final byte[] image;

        Installed(boolean bluetoothProfile, byte[] image) {
            this.bluetoothProfile = bluetoothProfile;
            this.image = image;
        }
    }

    private static final class Session {
        final int month;
        final int day;
        final int hour;
        final int minute;
        final byte[] bytes;

        Session(int month, int day, int hour, int minute, byte[] bytes) {
            this.month = month;
            this.day = day;
            this.hour = hour;
            this.minute = minute;
            this.bytes = bytes;
        }
    }

    private final String name;
    private final int modelCode;
    private final String modelNumber;
    private final String serial;
    private final String address;
    private String hardwareRevision = "A";
    private String firmwareRevision = "1.00";
    private String softwareRevision = "1.00";
    private String profileVersion = "1.0";
    private final List<Session> sessions = new ArrayList<>();
    private final List<Installed> installed = new ArrayList<>();
    private final Handler radio = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;

    private Link link;

    /**
     * A device advertising as name, of that model code (ModelCodes) and model number (the Device Information model
     * number string), with that serial number. Addresses are made from the serial number.
     */
    public NkDevice(String name, int modelCode, String modelNumber, String serial) {
        this.name = name;
        this.modelCode = modelCode;
        this.modelNumber = modelNumber;
        this.serial = serial;
        int hash = serial.hashCode();
        this.address = String.format("E4:4B:%02X:%02X:%02X:%02X",
                (hash >> 24) & 0xFF, (hash >> 16) & 0xFF, (hash >> 8) & 0xFF, hash & 0xFF);
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onNewConnection);
    }

    /** Its hardware revision, firmware revision and Bluetooth profile version. */
    public NkDevice versions(String hardware, String firmware, String profile) {
        this.hardwareRevision = hardware;
        this.firmwareRevision = firmware;
        this.profileVersion = profile;
        return this;
    }

    /** Stores a session that started on that date and time, of that many 8-byte records. */
    public NkDevice session(int month, int day, int hour, int minute, int records) {
        byte[] bytes = new byte[records * 8];
        for (int i = 0; i < records; i++) {
            int at = i * 8;
            int seconds = i * 10;
            bytes[at] = (byte) seconds;
            bytes[at + 1] = (byte) (seconds >> 8);
            bytes[at + 4] = (byte) (i % 5 == 0 ? 1 : 0);          // distance marker
            bytes[at + 5] = (byte) (20 + (i + day) % 12);          // stroke rate
            bytes[at + 6] = (byte) (40 + (i * 7 + minute) % 30);   // speed
            bytes[at + 7] = (byte) (i == records - 1 ? 2 : 1);     // session status
        }
        sessions.add(new Session(month, day, hour, minute, bytes));
        return this;
    }

    public String getName() {
        return name;
    }

    public String getSerial() {
        return serial;
    }

    /** The stored bytes of the session at that position of its session list. */
    public byte[] sessionBytes(int index) {
        return sessions.get(index).bytes.clone();
    }

    /** The images it has installed, oldest first. */
    public List<Installed> installed() {
        return Collections.unmodifiableList(installed);
    }

    private boolean isOarlock() {
        return modelCode == SWEEP || modelCode == SCULL;
    }

    // ------------------------------------------------------------------------------------ advertising

    /**
     * Advertises once: each running scan whose filters let it through gets the result on the main looper, as
     * BluetoothLeScanner delivers it. Returns how many scans it went to.
     */
    public int advertise() {
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -55,
                SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        int reached = 0;
        for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
            if (scan.scanCallback() != null && passes(scan.scanFilters(), result)) {
                reached++;
                radio.post(() -> scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result));
            }
        }
        return reached;
    }

    private static boolean passes(List<ScanFilter> filters, ScanResult result) {
        if (filters == null || filters.isEmpty()) {
            return true;
        }
        for (ScanFilter filter : filters) {
            if (filter.matches(result)) {
                return true;
            }
        }
        return false;
    }

    /** Flags, the complete 128-bit service list, the complete local name, manufacturer data (model code). */
    private byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        UUID service = isOarlock() ? OARLOCK_SERVICE : SPEED_COACH_SERVICE;
        ByteBuffer uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        uuid.putLong(service.getLeastSignificantBits()).putLong(service.getMostSignificantBits());
        out.write(17);
        out.write(0x07);
        out.write(uuid.array(), 0, 16);
        byte[] localName = name.getBytes(StandardCharsets.UTF_8);
        out.write(localName.length + 1);
        out.write(0x09);
        out.write(localName, 0, localName.length);
        out.write(new byte[]{5, (byte) 0xFF, (byte) COMPANY_ID, (byte) (COMPANY_ID >> 8),
                (byte) modelCode, (byte) (modelCode >> 8)}, 0, 6);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------------------------ GATT server side

    /** The phone called connectGatt on this device: serve it, and report the link up as the stack would. */
    private void onNewConnection(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        Link newLink = new Link(gatt, shadow.getGattCallback());
        shadow.setGattCallback(newLink);
        for (BluetoothGattService service : newLink.services) {
            shadow.addDiscoverableService(service);
        }
        shadow.allowCharacteristicNotification(newLink.receiveBuffer);
        radio.post(() -> {
            if (!shadow.isClosed()) {
                link = newLink;
                shadow.notifyConnection(address);
            }
        });
    }

    /** One connection: the GATT callback the shadow calls, handing each event to the phone's callback later. */
    private final class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback phone;
        final List<BluetoothGattService> services = new ArrayList<>();
        final BluetoothGattCharacteristic receiveBuffer;
        final ByteArrayOutputStream input = new ByteArrayOutputStream();
        boolean indicating;
        // Image transfer in progress (0 when none)
        int imageCommand;
        int imageLength;
        int chunkSize;
        final ByteArrayOutputStream image = new ByteArrayOutputStream();

        Link(BluetoothGatt gatt, BluetoothGattCallback phone) {
            this.gatt = gatt;
            this.phone = phone;
            BluetoothGattService info = new BluetoothGattService(DEVICE_INFORMATION,
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            info.addCharacteristic(readable(MANUFACTURER_NAME, "NK"));
            info.addCharacteristic(readable(MODEL_NUMBER, modelNumber));
            info.addCharacteristic(readable(SERIAL_NUMBER, serial));
            info.addCharacteristic(readable(HARDWARE_REVISION, hardwareRevision));
            info.addCharacteristic(readable(FIRMWARE_REVISION, firmwareRevision));
            info.addCharacteristic(readable(SOFTWARE_REVISION, softwareRevision));
            services.add(info);
            BluetoothGattService profile = new BluetoothGattService(
                    isOarlock() ? OARLOCK_SERVICE : SPEED_COACH_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            profile.addCharacteristic(readable(isOarlock() ? OARLOCK_PROFILE_VERSION : SPEED_COACH_PROFILE_VERSION,
                    profileVersion));
            services.add(profile);
            BluetoothGattService massTransfer = new BluetoothGattService(MASS_TRANSFER,
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            receiveBuffer = new BluetoothGattCharacteristic(RECEIVE_BUFFER,
                    BluetoothGattCharacteristic.PROPERTY_INDICATE, 0);
            receiveBuffer.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIGURATION,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            massTransfer.addCharacteristic(receiveBuffer);
            massTransfer.addCharacteristic(new BluetoothGattCharacteristic(TRANSMIT_BUFFER,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            services.add(massTransfer);
        }

        private BluetoothGattCharacteristic readable(UUID uuid, String value) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
            characteristic.setValue(value.getBytes(StandardCharsets.UTF_8));
            return characteristic;
        }

        /** Runs the event on the main looper unless the phone has closed this connection by then. */
        private void deliver(Runnable event) {
            radio.post(() -> {
                if (!shadowOf(gatt).isClosed()) {
                    event.run();
                }
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && link == this) {
                link = null;
            }
            deliver(() -> phone.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            deliver(() -> phone.onServicesDiscovered(g, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value,
                                         int status) {
            deliver(() -> phone.onCharacteristicRead(g, characteristic, value, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            byte[] value = descriptor.getValue() == null ? new byte[0] : descriptor.getValue().clone();
            deliver(() -> {
                if (descriptor.getCharacteristic() == receiveBuffer
                        && descriptor.getUuid().equals(CLIENT_CONFIGURATION)) {
                    indicating = Arrays.equals(value, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)
                            || Arrays.equals(value, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
                phone.onDescriptorWrite(g, descriptor, status);
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
            deliver(() -> {
                phone.onCharacteristicWrite(g, characteristic, status);
                if (characteristic.getUuid().equals(TRANSMIT_BUFFER)) {
                    received(value);
                }
            });
        }

        private void indicate(byte[] frame) {
            for (int at = 0; at < frame.length; at += INDICATION_SIZE) {
                byte[] piece = Arrays.copyOfRange(frame, at, Math.min(frame.length, at + INDICATION_SIZE));
                deliver(() -> {
                    if (indicating && link == this) {
                        receiveBuffer.setValue(piece);
                        phone.onCharacteristicChanged(gatt, receiveBuffer, piece);
                    }
                });
            }
        }

        // -------------------------------------------------------------------------------- mass transfer

        /** Bytes written to the transmit buffer: answers each whole frame among the bytes so far. */
        private void received(byte[] bytes) {
            input.write(bytes, 0, bytes.length);
            byte[] buffer = input.toByteArray();
            int at = 0;
            while (true) {
                while (at < buffer.length && buffer[at] != FRAME_START) {
                    at++;
                }
                if (buffer.length - at < 6) {
                    break;
                }
                long length = uint32(buffer, at + 2);
                if (length > 4 * 1024 * 1024) {
                    at++;
                    continue;
                }
                if (buffer.length - at < 7 + length) {
                    break;
                }
                int n = (int) length;
                if (checksum(buffer, at + 1, 5 + n) != buffer[at + 6 + n]) {
                    at++;
                    continue;
                }
                answer(buffer[at + 1] & 0xFF, Arrays.copyOfRange(buffer, at + 6, at + 6 + n));
                at += 7 + n;
            }
            input.reset();
            input.write(buffer, at, buffer.length - at);
        }

        private void answer(int command, byte[] payload) {
            switch (command) {
                case GET_SERIAL:
                    reply(GET_SERIAL, serial.getBytes(StandardCharsets.US_ASCII));
                    break;
                case GET_SESSION_LIST:
                    byte[] list = new byte[12 * sessions.size()];
                    for (int i = 0; i < sessions.size(); i++) {
                        Session session = sessions.get(i);
                        list[i * 12 + 3] = (byte) session.minute;
                        list[i * 12 + 4] = (byte) session.hour;
                        list[i * 12 + 5] = (byte) session.day;
                        list[i * 12 + 6] = (byte) session.month;
                    }
                    reply(GET_SESSION_LIST, list);
                    break;
                case GET_SESSION:
                    int index = payload.length >= 2 ? (payload[0] & 0xFF) | (payload[1] & 0xFF) << 8 : -1;
                    reply(GET_SESSION, index >= 0 && index < sessions.size() ? sessions.get(index).bytes : new byte[0]);
                    break;
                case START_APP_FW:
                case START_BLE_UPDATE:
                    reply(command, new byte[]{(byte) startImage(command, payload)});
                    break;
                case CHUNK:
                    byte[] chunkReply = new byte[5];
                    if (payload.length >= 4) {
                        System.arraycopy(payload, 0, chunkReply, 1, 4);
                    }
                    chunkReply[0] = (byte) takeChunk(payload);
                    reply(CHUNK, chunkReply);
                    break;
                case END:
                    reply(END, new byte[]{(byte) endImage(payload)});
                    break;
                default:
                    // Not a command of this device: no answer.
                    break;
            }
        }

        private int startImage(int command, byte[] payload) {
            imageCommand = 0;
            image.reset();
            int sizeAt = command == START_APP_FW ? 1 : 0;
            if (payload.length < sizeAt + 6) {
                return REFUSED;
            }
            if (command == START_APP_FW
                    && (payload[0] & 0xFF) != (isOarlock() ? TARGET_OARLOCK_FW : TARGET_APP_FW)) {
                return REFUSED;
            }
            long length = uint32(payload, sizeAt);
            int chunk = (payload[sizeAt + 4] & 0xFF) | (payload[sizeAt + 5] & 0xFF) << 8;
            if (length == 0 || length > 4 * 1024 * 1024 || chunk == 0) {
                return REFUSED;
            }
            imageCommand = command;
            imageLength = (int) length;
            chunkSize = chunk;
            return OK;
        }

        private int takeChunk(byte[] payload) {
            if (imageCommand == 0 || payload.length < 5 || payload.length - 4 > chunkSize) {
                return REFUSED;
            }
            long offset = uint32(payload, 0);
            int count = payload.length - 4;
            if (offset + count > imageLength) {
                return REFUSED;
            }
            if (offset == image.size()) {
                image.write(payload, 4, count);
                return OK;
            }
            // A chunk it already holds (its answer was lost) is answered again; a gap is refused.
            return offset + count <= image.size() ? OK : REFUSED;
        }

        private int endImage(byte[] payload) {
            if (imageCommand == 0 || payload.length < 8) {
                return REFUSED;
            }
            boolean profile = imageCommand == START_BLE_UPDATE;
            imageCommand = 0;
            byte[] bytes = image.toByteArray();
            image.reset();
            CRC32 crc = new CRC32();
            crc.update(bytes);
            if (uint32(payload, 0) != imageLength || bytes.length != imageLength
                    || uint32(payload, 4) != crc.getValue()) {
                return IMAGE_BAD;
            }
            installed.add(new Installed(profile, bytes));
            return OK;
        }

        private void reply(int command, byte[] payload) {
            byte[] frame = new byte[payload.length + 7];
            frame[0] = FRAME_START;
            frame[1] = (byte) (command | REPLY);
            frame[2] = (byte) payload.length;
            frame[3] = (byte) (payload.length >> 8);
            frame[4] = (byte) (payload.length >> 16);
            frame[5] = (byte) (payload.length >> 24);
            System.arraycopy(payload, 0, frame, 6, payload.length);
            frame[frame.length - 1] = checksum(frame, 1, 5 + payload.length);
            indicate(frame);
        }
    }

    private static byte checksum(byte[] bytes, int from, int count) {
        int sum = 0;
        for (int i = from; i < from + count; i++) {
            sum += bytes[i] & 0xFF;
        }
        return (byte) sum;
    }

    private static long uint32(byte[] bytes, int at) {
        return (bytes[at] & 0xFFL) | (bytes[at + 1] & 0xFFL) << 8 | (bytes[at + 2] & 0xFFL) << 16
                | (bytes[at + 3] & 0xFFL) << 24;
    }

    private static UUID sig(String shortUuid) {
        return UUID.fromString(String.format(SIG, shortUuid));
    }
}
