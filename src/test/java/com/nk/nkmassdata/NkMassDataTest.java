/*
 * Runs NkSportsDevice's mass-data transport with the device side scripted in the test. Before each
 * test a new device is connected, with listener callbacks recorded as strings in heard and
 * bootload progress in progress. sent drains what the transport queued, 20 bytes at a time, and
 * answer feeds in a reply frame and then calls updateComs so the transport processes it. Frames
 * are 0xA5, a command, a 4-byte little-endian payload length, the payload, and a checksum that is
 * the low byte of the sum of all bytes after 0xA5.
 */
package com.nk.nkmassdata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormatSymbols;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.zip.CRC32;

/**
 * The mass-data transport as NkSportsDevice runs it (NkMassData's framing), against device replies scripted here:
 * commands out as frames, replies in, in pieces, whole to the listener; an image transfer's chunks, progress and end.
 */
@RunWith(RobolectricTestRunner.class)
public class NkMassDataTest {

    private final List<String> heard = new ArrayList<>();
    private final List<Float> progress = new ArrayList<>();
    private NkSportsDevice device;

    @Before
    public void connect() {
        device = new NkSportsDevice(new NkSportsDeviceListener() {
            public void onSerialNumReceived(String serialNum) { heard.add("serial " + serialNum); }
            public void onSessionListReceived(String[] list, int size) { heard.add("list " + size + " " + Arrays.toString(list)); }
            public void onSessionReceived(byte[] session) { heard.add("session " + Arrays.toString(session)); }
            public void onBootloadProgress(float newProgress) { progress.add(newProgress); }
            public void onBootloadComplete(boolean result) { heard.add("complete " + result); }
        });
        device.connectMassDataJni();
    }

    @Test
    public void commandsGoOutAsFramesAndRepliesFedInPiecesReachTheListenerWhole() {
        device.sendGetDeviceSerialNum();
        // Serial request: command 1, zero length, and checksum 1, the sum of the bytes after the
        // start byte.
        assertArrayEquals(bytes(0xA5, 0x01, 0, 0, 0, 0, 0x01), sent());
        device.sendGetRowingSessionList();
        assertArrayEquals(bytes(0xA5, 0x02, 0, 0, 0, 0, 0x02), sent());
        device.sendGetRowingSession(258);
        // Session index 258 goes out as little-endian 2, 1; length 2, so the checksum is 3 + 2 + 2
        // + 1 = 8.
        assertArrayEquals(bytes(0xA5, 0x03, 2, 0, 0, 0, 2, 1, 0x08), sent());

        // Two 12-byte list entries with minute, hour, day and month at offsets 3 to 6: 14:05 on
        // day 3 of month 7, and 18:45 on day 1 of month 8.
        byte[] list = new byte[24];
        list[3] = 5; list[4] = 14; list[5] = 3; list[6] = 7;
        list[15] = 45; list[16] = 18; list[17] = 1; list[18] = 8;
        byte[] session = bytes(0, 0, 0, 0, 1, 22, 47, 1, 10, 0, 0, 0, 0, 23, 49, 2);
        // A list reply whose checksum is off by one; the transport must drop it without calling
        // the listener.
        byte[] damaged = frame(0x82, new byte[12]);
        damaged[damaged.length - 1]++;
        ByteArrayOutputStream replies = new ByteArrayOutputStream();
        // Two leading bytes that are not 0xA5 check that the transport skips ahead to a start
        // byte.
        replies.writeBytes(bytes(0x00, 0x7F));
        replies.writeBytes(frame(0x81, "SC4711".getBytes(StandardCharsets.US_ASCII)));
        replies.writeBytes(damaged);
        replies.writeBytes(frame(0x82, list));
        replies.writeBytes(frame(0x83, session));
        byte[] stream = replies.toByteArray();
        // The fixed seed cuts the stream into pieces of 1 to 7 bytes, splitting frames at varying
        // points while keeping the run repeatable.
        Random pieces = new Random(12);
        for (int at = 0; at < stream.length; ) {
            int end = Math.min(stream.length, at + 1 + pieces.nextInt(7));
            device.setRxBytes(Arrays.copyOfRange(stream, at, end));
            device.updateComs();
            at = end;
        }

        // List months are 1-based and getMonths is 0-based, so month 7 is months[6]; each entry
        // reads month name, day, hour:minute, then 0 or 1 in list order.
        String[] months = new DateFormatSymbols().getMonths();
        assertEquals(Arrays.asList("serial SC4711",
                "list 2 [" + months[6] + " 3 14:05 0, " + months[7] + " 1 18:45 1]",
                "session " + Arrays.toString(session)), heard);
    }

    @Test
    public void anImageGoesOutInAnsweredChunksWithProgressThenCompletes() {
        // 300 bytes at a chunk size of 128 take three chunks: 128, 128 and 44.
        byte[] image = new byte[300];
        new Random(3).nextBytes(image);
        device.startBleUpdate(image);

        // Profile-image start: length 300 as 44, 1, 0, 0 (256 + 44) and chunk size 128 as 128, 0.
        assertArrayEquals(frame(0x11, bytes(44, 1, 0, 0, 128, 0)), sent());
        answer(0x91, 0);
        ByteArrayOutputStream taken = new ByteArrayOutputStream();
        // The second chunk, at 128, is refused once, so offset 128 is expected twice before 256.
        int[] offsets = {0, 128, 128, 256};
        for (int i = 0; i < offsets.length; i++) {
            byte[] chunk = sent();
            assertEquals(offsets[i], uint32(chunk, 6));
            // The device refuses the second chunk once: it must come again.
            if (i != 1) {
                // The chunk's data starts after the 6-byte header and the 4-byte offset, and
                // excludes the checksum byte.
                taken.write(chunk, 10, chunk.length - 11);
            }
            // The reply is a status byte followed by the chunk's offset bytes; status 1 on the
            // second chunk makes the transport send it again.
            answer(0x92, i == 1 ? 1 : 0, chunk[6], chunk[7], chunk[8], chunk[9]);
        }
        byte[] end = sent();
        CRC32 crc = new CRC32();
        crc.update(image);
        assertEquals(0x13, end[1]);
        // The end frame carries the image length at byte 6 and its CRC32 at byte 10.
        assertEquals(300, uint32(end, 6));
        assertEquals(crc.getValue(), uint32(end, 10));
        answer(0x93, 0);

        assertArrayEquals(image, taken.toByteArray());
        // Progress scales to 99 over the bytes accepted: 0 at the start, 99 × 128 / 300 ≈ 42.24,
        // then 99 × 256 / 300 = 84.48, 99 once all 300 are in, and 100 on completion; the refused
        // chunk adds no entry.
        assertEquals(Arrays.asList(0f, 99f * 128 / 300, 99f * 256 / 300, 99f, 100f), progress);
        assertEquals(List.of("complete true"), heard);
    }

    @Test
    public void aTransferFailsWhenTheImageIsRefusedOrTheDeviceStopsAnswering() {
        device.setIsUpdatingOarlock(true);
        // The length argument, 3, is what gets announced and sent: only image bytes 1, 2, 3 go
        // out, with target 2 as the first start byte.
        device.sendStartAppFwTransfer(new byte[]{1, 2, 3, 4, 5}, 3);
        assertArrayEquals(frame(0x10, bytes(2, 3, 0, 0, 0, 128, 0)), sent());
        answer(0x90, 0);
        assertArrayEquals(frame(0x12, bytes(0, 0, 0, 0, 1, 2, 3)), sent());
        answer(0x92, 0, 0, 0, 0, 0);
        assertEquals(0x13, sent()[1]);
        // Status 2 on the end reply fails the transfer, so progress stops at 99 and never reaches
        // 100.
        answer(0x93, 2);
        assertEquals(List.of("complete false"), heard);
        assertEquals(Arrays.asList(0f, 99f), progress);

        // Nothing answers this start: the transport must resend the same frame after each 10 s of
        // silence, twice, then give up on the third timeout with nothing sent and a second failed
        // completion.
        device.startBleUpdate(new byte[]{9, 9});
        byte[] start = sent();
        for (int attempt = 2; attempt <= 3; attempt++) {
            // Time moves only through the shadow clock, so each updateComs sees exactly 10 s more.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
            device.updateComs();
            assertArrayEquals(start, sent());
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        device.updateComs();
        assertEquals(0, sent().length);
        assertEquals(Arrays.asList("complete false", "complete false"), heard);
    }

    /** What the transport has waiting to go out, drained as the activities drain it. */
    private byte[] sent() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Drained 20 bytes per call until the transport reports nothing left.
        while (device.hasBytesToSend()) {
            out.writeBytes(device.getBytesToSend(20));
        }
        return out.toByteArray();
    }

    /** The device's reply, in one indication, then the transport's poll. */
    private void answer(int command, int... payload) {
        byte[] bytes = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            bytes[i] = (byte) payload[i];
        }
        device.setRxBytes(frame(command, bytes));
        device.updateComs();
    }

    private static byte[] frame(int command, byte[] payload) {
        // Seven bytes besides the payload: start, command, four length bytes and checksum; length
        // bytes 4 and 5 stay 0 as test payloads are under 64 KiB.
        byte[] frame = new byte[payload.length + 7];
        frame[0] = (byte) 0xA5;
        frame[1] = (byte) command;
        frame[2] = (byte) payload.length;
        frame[3] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, frame, 6, payload.length);
        int sum = 0;
        // Sums from the command byte to the last payload byte; the cast below keeps the low 8
        // bits.
        for (int i = 1; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        frame[frame.length - 1] = (byte) sum;
        return frame;
    }

    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    private static long uint32(byte[] bytes, int at) {
        // Little-endian; masking with 0xFFL keeps bytes above 127 from sign-extending.
        return (bytes[at] & 0xFFL) | (bytes[at + 1] & 0xFFL) << 8 | (bytes[at + 2] & 0xFFL) << 16
                | (bytes[at + 3] & 0xFFL) << 24;
    }
}
