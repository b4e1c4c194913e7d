package com.nk.nkmassdata;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * Mass-data transport between the phone and an NK device over the mass-transfer BLE service: the
 * phone writes to the transmit buffer characteristic (8592-0200) and the device answers by
 * indications on the receive buffer characteristic (8592-0100). Both directions carry one byte
 * stream; BLE write and indication boundaries mean nothing, a frame may span many of them and one
 * of them may hold the end of a frame and the start of the next.
 *
 * <h3>Frame</h3>
 * <pre>
 * offset  size  field
 * 0       1     start byte 0xA5
 * 1       1     command code (device replies: the request's code with bit 0x80 set)
 * 2       4     payload length N, unsigned 32-bit little-endian (at most 4 MiB)
 * 6       N     payload
 * 6+N     1     checksum: low 8 bits of the sum of bytes 1 .. 5+N (command, length, payload)
 * </pre>
 * The receiver skips bytes until a start byte. A header whose length is over 4 MiB, or a frame
 * whose checksum does not match, is dropped by skipping that start byte and searching again.
 * Multi-byte numbers are little-endian everywhere.
 *
 * <h3>Commands (phone to device) and replies (device to phone)</h3>
 * <pre>
 * 0x01 GET_SERIAL        N=0
 *   0x81 reply           serial number as ASCII text, no terminator
 * 0x02 GET_SESSION_LIST  N=0
 *   0x82 reply           12 bytes per stored session; byte 3 minute, byte 4 hour, byte 5 day of
 *                        month, byte 6 month (1-12); bytes 0-2 and 7-11 are not read by the phone
 *                        (zeros will do). No sessions: N=0.
 * 0x03 GET_SESSION       N=2: session index, uint16, the 0-based position in the session list
 *   0x83 reply           the session's stored bytes, passed on unchanged (8-byte records: time
 *                        stamp 4 bytes, distance marker, stroke rate, speed, session status).
 *                        Unknown index: N=0.
 * 0x10 START_APP_FW      N=7: target uint8 (0x01 SpeedCoach/CoxBox, 0x02 Oarlock),
 *                        image length uint32, chunk size uint16
 *   0x90 reply           N=1: status
 * 0x11 START_BLE_UPDATE  N=6: image length uint32, chunk size uint16 (Bluetooth-profile image)
 *   0x91 reply           N=1: status
 * 0x12 CHUNK             N=4+n: offset uint32, then n image bytes (1 &lt;= n &lt;= chunk size)
 *   0x92 reply           N=5: status, offset uint32 (the offset of the chunk answered)
 * 0x13 END               N=8: image length uint32, CRC-32 of the whole image uint32 (the
 *                        IEEE 802.3 CRC of java.util.zip.CRC32)
 *   0x93 reply           N=1: status (0 = image verified, the device installs it)
 * </pre>
 * Status 0 means success; any other value is a failure.
 *
 * <h3>Image transfer</h3>
 * sendStartAppFwTransfer and startBleUpdate send START, then, once it is answered with status 0,
 * the image in chunks of 128 bytes (the last one shorter) in offset order, one chunk at a time:
 * the next chunk goes out only when the device has answered the current one with status 0 and
 * the same offset. After the last chunk comes END. A device must accept a chunk at an offset it
 * already holds (a resend after a lost reply) and answer it with status 0. A chunk answered with
 * a non-zero status is sent again. A START, CHUNK or END with no reply 10 s after it was queued is
 * sent again, and partial reply bytes received so far are discarded. The transfer fails when
 * START or END is answered with a non-zero status, or when one frame has gone out 3 times
 * without success. Replies that match no frame in flight (another offset, another state) are
 * ignored. Progress is reported through setBootloadProgress: 0 when START is accepted, then
 * 99 * bytes acknowledged / image length after each chunk, and 100 only when END is answered
 * with status 0; completion is reported once, through bootloadComplete(true) or
 * bootloadComplete(false) (the latter at once, on the caller's thread, when there is no image or
 * the transport is not connected).
 *
 * <h3>Driving it</h3>
 * Commands are queued as bytes; whoever sends them drains them with hasBytesToSend and
 * getBytesToSend (NkMassDataTimer signals when bytes are waiting, the activities write them in
 * BLE-sized pieces). Bytes received from the device go to setRxBytes from any thread. updateComs,
 * called periodically, parses the received bytes and hands each whole reply to the update methods
 * (updateDeviceSN, updateRowingSessionList, updateRowingSessionData) or to the image transfer, on
 * the calling thread. A reply is handed on only while nothing is waiting to be sent and the
 * calling thread's last hasBytesToSend call, if any, returned false. The poller thus sees the
 * queue empty before a reply handler queues the next command, so it sees that command arrive.
 * The GET_SERIAL, GET_SESSION_LIST and GET_SESSION frames are 7 to 9 bytes long, so each fits in
 * one 20-byte BLE write. Between connectMd and disconnectMd the transport is connected; while it
 * is not, commands and received bytes are dropped.
 */
public class NkMassData {

    private static final String TAG = "NkMassData";

    private static final byte FRAME_START = (byte) 0xA5;
    private static final int HEADER_SIZE = 6;
    private static final int FRAME_OVERHEAD = HEADER_SIZE + 1;
    private static final long MAX_PAYLOAD = 4L * 1024 * 1024;
    private static final int REPLY_FLAG = 0x80;

    private static final int CMD_GET_SERIAL = 0x01;
    private static final int CMD_GET_SESSION_LIST = 0x02;
    private static final int CMD_GET_SESSION = 0x03;
    private static final int CMD_START_APP_FW = 0x10;
    private static final int CMD_START_BLE_UPDATE = 0x11;
    private static final int CMD_CHUNK = 0x12;
    private static final int CMD_END = 0x13;

    private static final int TARGET_APP_FW = 0x01;
    private static final int TARGET_OARLOCK_FW = 0x02;
    private static final int STATUS_OK = 0;

    private static final int CHUNK_SIZE = 128;
    private static final long REPLY_TIMEOUT_MS = 10000;
    private static final int MAX_ATTEMPTS = 3;

    private enum TransferState {IDLE, WAIT_START, WAIT_CHUNK, WAIT_END}

    private static final class Frame {
        final int command;
        final byte[] payload;

        Frame(int command, byte[] payload) {
            this.command = command;
            this.payload = payload;
        }
    }

    private final Object lock = new Object();

    private boolean connected;

    private byte[] txBytes = new byte[0];
    private int txPos;

    private byte[] rxBytes = new byte[256];
    private int rxLen;
    private final ArrayDeque<Frame> rxFrames = new ArrayDeque<>();

    private byte[] rcvdSerial;
    private byte[] rcvdSessionList;
    private byte[] rcvdSession;

    /**
     * True on a thread whose last hasBytesToSend call saw bytes waiting. updateComs on that thread
     * hands on no reply until that thread has seen the queue empty.
     */
    private final ThreadLocal<Boolean> pollerSawBytes = new ThreadLocal<>();

    private boolean updatingOarlock;
    private TransferState transferState = TransferState.IDLE;
    private byte[] image;
    private int imageLength;
    private int chunkOffset;
    private int chunkLength;
    private byte[] lastTransferFrame;
    private int attempts;
    private long sentAt;

    // ---------------------------------------------------------------- connection

    /** Starts a session: clears all state and accepts commands and received bytes. */
    protected void connectMd() {
        synchronized (lock) {
            clearLocked();
            connected = true;
        }
    }

    /** Ends the session: clears all state; commands and received bytes are dropped from now on. */
    protected void disconnectMd() {
        synchronized (lock) {
            clearLocked();
            connected = false;
        }
    }

    /** Drops queued and received bytes, received replies and any image transfer, without callbacks. */
    public void resetMd() {
        synchronized (lock) {
            clearLocked();
        }
    }

    private void clearLocked() {
        txBytes = new byte[0];
        txPos = 0;
        rxLen = 0;
        rxFrames.clear();
        rcvdSerial = null;
        rcvdSessionList = null;
        rcvdSession = null;
        endTransferLocked();
    }

    // ---------------------------------------------------------------- outgoing bytes

    public boolean hasBytesToSend() {
        boolean hasBytes;
        synchronized (lock) {
            hasBytes = txPos < txBytes.length;
        }
        pollerSawBytes.set(hasBytes);
        return hasBytes;
    }

    /** Removes and returns up to maxBytes of the bytes waiting to be sent; empty when none wait. */
    public byte[] getBytesToSend(int maxBytes) {
        synchronized (lock) {
            int count = Math.max(0, Math.min(maxBytes, txBytes.length - txPos));
            byte[] bytes = Arrays.copyOfRange(txBytes, txPos, txPos + count);
            txPos += count;
            if (txPos == txBytes.length) {
                txBytes = new byte[0];
                txPos = 0;
            }
            return bytes;
        }
    }

    private void queueFrameLocked(byte[] frame) {
        int waiting = txBytes.length - txPos;
        byte[] bytes = new byte[waiting + frame.length];
        System.arraycopy(txBytes, txPos, bytes, 0, waiting);
        System.arraycopy(frame, 0, bytes, waiting, frame.length);
        txBytes = bytes;
        txPos = 0;
    }

    private void queueCommand(int command, byte[] payload) {
        synchronized (lock) {
            if (!connected) {
                Log.w(TAG, "Command 0x" + Integer.toHexString(command) + " dropped: not connected");
                return;
            }
            queueFrameLocked(buildFrame(command, payload));
        }
    }

    private static byte[] buildFrame(int command, byte[] payload) {
        byte[] frame = new byte[payload.length + FRAME_OVERHEAD];
        frame[0] = FRAME_START;
        frame[1] = (byte) command;
        putInt32(frame, 2, payload.length);
        System.arraycopy(payload, 0, frame, HEADER_SIZE, payload.length);
        frame[frame.length - 1] = checksum(frame, 1, HEADER_SIZE - 1 + payload.length);
        return frame;
    }

    private static byte checksum(byte[] bytes, int from, int count) {
        int sum = 0;
        for (int i = from; i < from + count; i++) {
            sum += bytes[i] & 0xFF;
        }
        return (byte) sum;
    }

    private static void putInt32(byte[] bytes, int offset, long value) {
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >> 8);
        bytes[offset + 2] = (byte) (value >> 16);
        bytes[offset + 3] = (byte) (value >> 24);
    }

    private static void putInt16(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >> 8);
    }

    private static long getUInt32(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFFL)
                | (bytes[offset + 1] & 0xFFL) << 8
                | (bytes[offset + 2] & 0xFFL) << 16
                | (bytes[offset + 3] & 0xFFL) << 24;
    }

    // ---------------------------------------------------------------- session commands

    protected void queueGetDeviceSerial() {
        queueCommand(CMD_GET_SERIAL, new byte[0]);
    }

    protected void queueGetSessionList() {
        queueCommand(CMD_GET_SESSION_LIST, new byte[0]);
    }

    protected void queueGetSession(int index) {
        byte[] payload = new byte[2];
        putInt16(payload, 0, index);
        queueCommand(CMD_GET_SESSION, payload);
    }

    /** Payload of the last serial number reply, or null. */
    protected byte[] receivedDeviceSerial() {
        synchronized (lock) {
            return rcvdSerial;
        }
    }

    /** Payload of the last session list reply, or null. */
    protected byte[] receivedSessionList() {
        synchronized (lock) {
            return rcvdSessionList;
        }
    }

    /** Payload of the last session reply, or null. */
    protected byte[] receivedSession() {
        synchronized (lock) {
            return rcvdSession;
        }
    }

    /** Called from updateComs when a serial number reply has arrived. */
    public void updateDeviceSN() {
    }

    /** Called from updateComs when a session list reply has arrived. */
    public void updateRowingSessionList() {
    }

    /** Called from updateComs when a session reply has arrived. */
    public void updateRowingSessionData() {
    }

    // ---------------------------------------------------------------- image transfer

    /** Chooses the Oarlock target for the next application firmware transfer. */
    public void setIsUpdatingOarlock(boolean isUpdatingOarlock) {
        synchronized (lock) {
            updatingOarlock = isUpdatingOarlock;
        }
    }

    /** Starts sending the first length bytes of firmware as application firmware. */
    public void sendStartAppFwTransfer(byte[] firmware, int length) {
        byte[] payload = new byte[7];
        synchronized (lock) {
            payload[0] = (byte) (updatingOarlock ? TARGET_OARLOCK_FW : TARGET_APP_FW);
        }
        startTransfer(CMD_START_APP_FW, payload, 1, firmware, length);
    }

    /** Starts sending a Bluetooth-profile image. */
    public void startBleUpdate(byte[] profileImage) {
        startTransfer(CMD_START_BLE_UPDATE, new byte[6], 0, profileImage,
                profileImage == null ? 0 : profileImage.length);
    }

    private void startTransfer(int command, byte[] payload, int sizeOffset, byte[] bytes, int length) {
        boolean started = false;
        synchronized (lock) {
            if (connected && bytes != null && length > 0 && length <= bytes.length) {
                image = Arrays.copyOf(bytes, length);
                imageLength = length;
                putInt32(payload, sizeOffset, length);
                putInt16(payload, sizeOffset + 4, CHUNK_SIZE);
                transferState = TransferState.WAIT_START;
                sendTransferFrameLocked(buildFrame(command, payload));
                started = true;
            }
        }
        if (!started) {
            Log.w(TAG, "Transfer not started: not connected or no image");
            bootloadComplete(false);
        }
    }

    private void sendTransferFrameLocked(byte[] frame) {
        lastTransferFrame = frame;
        attempts = 1;
        sentAt = SystemClock.elapsedRealtime();
        queueFrameLocked(frame);
    }

    private void resendTransferFrameLocked() {
        attempts++;
        sentAt = SystemClock.elapsedRealtime();
        queueFrameLocked(lastTransferFrame);
    }

    private void sendChunkLocked() {
        chunkLength = Math.min(CHUNK_SIZE, imageLength - chunkOffset);
        byte[] payload = new byte[4 + chunkLength];
        putInt32(payload, 0, chunkOffset);
        System.arraycopy(image, chunkOffset, payload, 4, chunkLength);
        transferState = TransferState.WAIT_CHUNK;
        sendTransferFrameLocked(buildFrame(CMD_CHUNK, payload));
    }

    private void sendEndLocked() {
        CRC32 crc = new CRC32();
        crc.update(image, 0, imageLength);
        byte[] payload = new byte[8];
        putInt32(payload, 0, imageLength);
        putInt32(payload, 4, crc.getValue());
        transferState = TransferState.WAIT_END;
        sendTransferFrameLocked(buildFrame(CMD_END, payload));
    }

    private void endTransferLocked() {
        transferState = TransferState.IDLE;
        image = null;
        imageLength = 0;
        chunkOffset = 0;
        chunkLength = 0;
        lastTransferFrame = null;
        attempts = 0;
    }

    /**
     * Handles a transfer reply. Returns the progress to report, or null; sets transferResult when
     * the transfer has ended.
     */
    private Float onTransferReplyLocked(Frame frame, Boolean[] transferResult) {
        if ((frame.command & REPLY_FLAG) == 0) {
            return null;
        }
        int status = frame.payload.length > 0 ? frame.payload[0] & 0xFF : -1;
        switch (frame.command & ~REPLY_FLAG) {
            case CMD_START_APP_FW:
            case CMD_START_BLE_UPDATE:
                if (transferState != TransferState.WAIT_START) {
                    return null;
                }
                if (status != STATUS_OK) {
                    transferResult[0] = false;
                    return null;
                }
                chunkOffset = 0;
                sendChunkLocked();
                return 0f;
            case CMD_CHUNK:
                if (transferState != TransferState.WAIT_CHUNK || frame.payload.length < 5
                        || getUInt32(frame.payload, 1) != chunkOffset) {
                    return null;
                }
                if (status != STATUS_OK) {
                    if (attempts >= MAX_ATTEMPTS) {
                        transferResult[0] = false;
                    } else {
                        resendTransferFrameLocked();
                    }
                    return null;
                }
                chunkOffset += chunkLength;
                float progress = 99f * chunkOffset / imageLength;
                if (chunkOffset < imageLength) {
                    sendChunkLocked();
                } else {
                    sendEndLocked();
                }
                return progress;
            case CMD_END:
                if (transferState != TransferState.WAIT_END) {
                    return null;
                }
                transferResult[0] = status == STATUS_OK;
                return status == STATUS_OK ? 100f : null;
            default:
                return null;
        }
    }

    /** Called from updateComs with the image transfer's progress, 0 to 100. */
    public void setBootloadProgress(float progress) {
    }

    /** Called from updateComs once an image transfer has ended. */
    public void bootloadComplete(boolean success) {
    }

    // ---------------------------------------------------------------- incoming bytes

    /** Adds bytes received from the device. */
    public void setRxBytes(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return;
        }
        synchronized (lock) {
            if (!connected) {
                return;
            }
            if (rxLen + bytes.length > rxBytes.length) {
                rxBytes = Arrays.copyOf(rxBytes, Math.max(rxBytes.length * 2, rxLen + bytes.length));
            }
            System.arraycopy(bytes, 0, rxBytes, rxLen, bytes.length);
            rxLen += bytes.length;
        }
    }

    /** Moves every whole frame from the received bytes to rxFrames. */
    private void parseRxLocked() {
        int pos = 0;
        while (true) {
            while (pos < rxLen && rxBytes[pos] != FRAME_START) {
                pos++;
            }
            if (rxLen - pos < HEADER_SIZE) {
                break;
            }
            long length = getUInt32(rxBytes, pos + 2);
            if (length > MAX_PAYLOAD) {
                pos++;
                continue;
            }
            if (rxLen - pos < FRAME_OVERHEAD + length) {
                break;
            }
            int payloadLength = (int) length;
            if (checksum(rxBytes, pos + 1, HEADER_SIZE - 1 + payloadLength)
                    != rxBytes[pos + HEADER_SIZE + payloadLength]) {
                Log.w(TAG, "Frame with a wrong checksum dropped");
                pos++;
                continue;
            }
            int command = rxBytes[pos + 1] & 0xFF;
            byte[] payload = Arrays.copyOfRange(rxBytes, pos + HEADER_SIZE, pos + HEADER_SIZE + payloadLength);
            rxFrames.add(new Frame(command, payload));
            pos += FRAME_OVERHEAD + payloadLength;
        }
        if (pos > 0) {
            System.arraycopy(rxBytes, pos, rxBytes, 0, rxLen - pos);
            rxLen -= pos;
        }
    }

    /**
     * Parses received bytes and hands whole replies on, on the calling thread; also resends or
     * fails an image transfer frame whose reply is overdue.
     */
    public void updateComs() {
        if (Boolean.TRUE.equals(pollerSawBytes.get())) {
            return;
        }
        while (true) {
            Frame frame;
            Float progress = null;
            Boolean[] transferResult = new Boolean[1];
            synchronized (lock) {
                if (!connected || txPos < txBytes.length) {
                    return;
                }
                parseRxLocked();
                frame = rxFrames.poll();
                if (frame == null) {
                    if (transferState == TransferState.IDLE
                            || SystemClock.elapsedRealtime() - sentAt < REPLY_TIMEOUT_MS) {
                        return;
                    }
                    if (attempts >= MAX_ATTEMPTS) {
                        Log.w(TAG, "Image transfer failed: no reply");
                        endTransferLocked();
                        transferResult[0] = false;
                    } else {
                        rxLen = 0;
                        resendTransferFrameLocked();
                        return;
                    }
                } else {
                    switch (frame.command) {
                        case CMD_GET_SERIAL | REPLY_FLAG:
                            rcvdSerial = frame.payload;
                            break;
                        case CMD_GET_SESSION_LIST | REPLY_FLAG:
                            rcvdSessionList = frame.payload;
                            break;
                        case CMD_GET_SESSION | REPLY_FLAG:
                            rcvdSession = frame.payload;
                            break;
                        default:
                            progress = onTransferReplyLocked(frame, transferResult);
                            if (transferResult[0] != null) {
                                endTransferLocked();
                            }
                            break;
                    }
                }
            }
            if (frame != null) {
                switch (frame.command) {
                    case CMD_GET_SERIAL | REPLY_FLAG:
                        updateDeviceSN();
                        break;
                    case CMD_GET_SESSION_LIST | REPLY_FLAG:
                        updateRowingSessionList();
                        break;
                    case CMD_GET_SESSION | REPLY_FLAG:
                        updateRowingSessionData();
                        break;
                }
            }
            if (progress != null) {
                setBootloadProgress(progress);
            }
            if (transferResult[0] != null) {
                bootloadComplete(transferResult[0]);
            }
        }
    }
}
