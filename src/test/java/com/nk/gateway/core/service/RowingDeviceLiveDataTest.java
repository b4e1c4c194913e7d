/*
 * Checks what a paired device's traffic does. It covers the reads the phone answers on the NK,
 * device-information and battery services, the rowing writes it forwards to the back end as
 * bledata entries, and the streaming switch that decides whether writes are forwarded. pair
 * prepares the phone with 64, which the battery characteristic later reports. It then signs in as
 * a coach, opens the stream tab for the boat and pairs a new device. Each wait for an entry starts
 * after a sequence number read from AppDriver.received, so entries received earlier are ignored.
 */
package com.nk.gateway.core.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;
import android.view.View;

import com.nk.gateway.AppDriver;
import com.nk.gateway.AppGraph;
import com.nk.gateway.R;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.core.bluetooth.peripheral.gatt_services.NkRtRowingServerProfile;
import com.nk.gateway.core.tabbedactivity.MainTabbedActivity;
import com.nk.stubs.rowingdevice.Phone;
import com.nk.stubs.rowingdevice.PhoneBluetooth;
import com.nk.stubs.rowingdevice.RowingDevice;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** A paired rowing device's writes relayed to the back end as "bledata", and its reads answered by the phone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhoneBluetooth.Adapter.class, PhoneBluetooth.Server.class})
public class RowingDeviceLiveDataTest {
    private RowingDevice device;
    private MainTabbedActivity main;

    @Before
    public void freshProcess() {
        AppDriver.freshProcess();
    }

    @After
    public void tearDown() {
        if (device != null) {
            device.disconnect();
            AppGraph.get().socket.disconnect();
        }
        Phone.release();
    }

    private void pair(String serial) {
        Phone.prepare(true, 64);
        main = AppDriver.signInToMain(AppDriver.COACH_TOKEN);
        AppDriver.openStreamTab(main, "Blue Eight");
        AppDriver.openPair(main);
        device = new RowingDevice(serial, "00:11:22:33:45:01");
        device.pair();
    }

    /** The next "bledata" entry from this device that the back-end stand-in received after seq. */
    private JSONObject nextEntry(long seq) {
        // Entries are matched on the device serial inside the packet, so entries from any other
        // device are skipped.
        return AppDriver.awaitReceived(seq, "bledata",
                entry -> device.getSerial().equals(entry.optJSONObject("packet").optString("deviceSerial")));
    }

    private byte gatewayStatus() {
        // This is the first byte of the gateway status characteristic. The tests expect 1 with
        // streaming on and 0 after switching it off.
        return device.read(RowingDevice.NK_SERVICE, RowingDevice.GATEWAY_STATUS)[0];
    }

    @Test
    public void withStreamingOnEachWriteReachesTheBackEndAndThePhoneAnswersReads() throws Exception {
        pair("SC45001");
        ApplicationManager app = AppGraph.get().applicationManager;

        // The boat name reads as ASCII bytes ending in one zero byte.
        assertArrayEquals("Blue Eight\0".getBytes(StandardCharsets.US_ASCII),
                device.read(RowingDevice.NK_SERVICE, RowingDevice.BOAT_NAME));
        AppDriver.awaitMain(() -> gatewayStatus() == 1);
        assertArrayEquals(Build.MODEL.getBytes(), device.read(RowingDevice.DEVICE_INFORMATION, RowingDevice.MODEL_NUMBER));
        assertArrayEquals(new byte[]{64}, device.read(RowingDevice.BATTERY, RowingDevice.BATTERY_LEVEL));
        // The battery level also arrives as a notification on its own schedule, so awaitMain polls
        // until the first one is there.
        AppDriver.awaitMain(() -> !device.notifications(RowingDevice.BATTERY_LEVEL).isEmpty());
        assertArrayEquals(new byte[]{64}, device.notifications(RowingDevice.BATTERY_LEVEL).get(0));

        // Waiting on the back end runs the main looper's clock on, past the phone's ten seconds without data: the
        // device writes first.
        long seq = AppDriver.received().getLong("lastSeq");
        // Signed bytes pass through as they are: {1, 2, -3} is expected back as the JSON array
        // [1,2,-3].
        device.write(RowingDevice.ROWING_RT_1, new byte[]{1, 2, -3});
        device.write(RowingDevice.ROWING_RT_2, new byte[]{7});
        JSONObject entry = nextEntry(seq);
        JSONObject packet = entry.getJSONObject("packet");
        assertEquals(RowingDevice.ROWING_RT_1, UUID.fromString(packet.getString("cUuid")));
        assertEquals(RowingDevice.NK_SERVICE, UUID.fromString(packet.getString("sUuid")));
        assertEquals("[1,2,-3]", packet.getJSONArray("data").toString());
        assertEquals(app.getApplicationId(), packet.getString("deviceId"));
        assertEquals("Blue Eight", packet.getString("deviceBoatName"));
        assertEquals((long) app.getLoggedUserId(), packet.getLong("userId"));
        // The second write is the next entry after the first one's seq, so the entries keep the
        // order of the writes.
        assertEquals(RowingDevice.ROWING_RT_2,
                UUID.fromString(nextEntry(entry.getLong("seq")).getJSONObject("packet").getString("cUuid")));
    }

    @Test
    public void theRowingCharacteristicsCanBeSubscribedTo() {
        // getService(null) builds the service with no device involved. The rowing characteristic
        // must carry the notify bit so that a client can subscribe to it.
        BluetoothGattCharacteristic rowing = new NkRtRowingServerProfile(AppGraph.get().applicationManager)
                .getService(null).getCharacteristic(RowingDevice.ROWING_RT_1);
        assertTrue((rowing.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0);
    }

    @Test
    public void withStreamingOffWritesAreDropped() throws Exception {
        pair("SC45002");
        View streaming = main.findViewById(R.id.switchStreamingStatus);
        // One click turns streaming off, and the gateway status then reads 0.
        streaming.performClick();
        assertEquals(0, gatewayStatus());

        long seq = AppDriver.received().getLong("lastSeq");
        device.write(RowingDevice.ROWING_RT_1, new byte[]{9});
        streaming.performClick();
        // The value 9 is written while streaming is off and 10 after it is turned back on. The
        // first entry after seq must hold [10], so 9 was dropped, not queued.
        device.write(RowingDevice.ROWING_RT_1, new byte[]{10});

        assertEquals("[10]", nextEntry(seq).getJSONObject("packet").getJSONArray("data").toString());
    }
}
