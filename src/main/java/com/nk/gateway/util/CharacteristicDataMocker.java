/*
 * Replays a fixed table of characteristic writes to a CharacteristicWriteDataHandler on its own
 * HandlerThread, one record every 250 ms, cycling through the table. Before each delivery, the
 * last four bytes of the record's data are overwritten with the milliseconds elapsed since
 * start(). start() must run before stop(), since stop() uses the handler and thread that start()
 * creates.
 */
package com.nk.gateway.util;

import android.os.Handler;
import android.os.HandlerThread;

import com.nk.gateway.core.bluetooth.peripheral.gatt_services.CharacteristicWriteDataHandler;

import java.nio.ByteBuffer;
import java.util.UUID;

import org.joda.time.DateTime;

public class CharacteristicDataMocker {
    /**
     * Shared by every instance. The timestamp is written into these arrays in place, so the
     * listener receives the same array object each time a record comes round.
     */
    private static final Record[] records = new Record[]{
            new Record(
                    UUID.fromString(""),
                    UUID.fromString(""),
                    new byte[]{}),
            new Record(
                    UUID.fromString(""),
                    UUID.fromString(""),
                    new byte[]{}),
            new Record(
                    UUID.fromString(""),
                    UUID.fromString(""),
                    new byte[]{}),
            new Record(
                    UUID.fromString(""),
                    UUID.fromString(""),
                    new byte[]{}),
            new Record(
                    UUID.fromString(""),
                    UUID.fromString(""),
                    new byte[]{})
    };
    private int recordIndex;//current index
    private CharacteristicWriteDataHandler listener;
    private HandlerThread mockerThread;
    private Handler mockerHandler;
    private boolean isStarted;
    private long startTime;
    /**
     * Runs on the mocker thread. The isStarted check lets a run that was already queued end
     * quietly once stop() clears the flag.
     */
    private Runnable mockerRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isStarted)
                return;
            Record current;
            // An index past the end of the table is caught here, and playback restarts at the
            // first record.
            try {
                current = records[recordIndex];
            } catch (IndexOutOfBoundsException e) {
                recordIndex = 0;
                current = records[recordIndex];
            }

            // elapsed milliseconds since start, written little-endian into the last 4 bytes
            byte[] timestamp = ByteBuffer.allocate(4)
                    .putInt((int) (DateTime.now().getMillis() - startTime)).array();
            current.data[current.data.length - 4] = timestamp[3];
            current.data[current.data.length - 3] = timestamp[2];
            current.data[current.data.length - 2] = timestamp[1];
            current.data[current.data.length - 1] = timestamp[0];

            listener.onCharacteristicWriteRequest(
                    current.cUuid, current.sUuid, current.data);
            ++recordIndex;
            // Only an index greater than the length is reset here; an index equal to the length
            // reaches the catch above on the next run.
            if (recordIndex > records.length)
                recordIndex = 0;
            // Reposting itself keeps the cycle going until stop() removes the callback.
            mockerHandler.postDelayed(this, 250);
        }
    };

    public CharacteristicDataMocker(CharacteristicWriteDataHandler listener) {
        this.listener = listener;
        this.recordIndex = 0;
    }

    /**
     * The flag is set before the first post, so the first run does not return early.
     */
    public void start() {
        isStarted = true;
        mockerThread = new HandlerThread("MockerThread");
        mockerThread.start();
        startTime = DateTime.now().getMillis();
        mockerHandler = new Handler(mockerThread.getLooper());
        mockerHandler.post(mockerRunnable);
    }

    /**
     * Removing callbacks drops the next queued run, and quit() ends the looper. The thread cannot
     * be reused, so a restart needs start() again, which builds a new one.
     */
    public void stop() {
        isStarted = false;
        mockerHandler.removeCallbacks(mockerRunnable);
        mockerThread.quit();
    }

    /**
     * The constructor takes cUuid before sUuid, the same order in which they are passed to
     * onCharacteristicWriteRequest.
     */
    public static class Record {
        public byte[] data;
        public UUID sUuid;
        public UUID cUuid;

        Record(UUID cUuid, UUID sUuid, byte[] data) {
            this.data = data;
            this.sUuid = sUuid;
            this.cUuid = cUuid;
        }
    }
}
