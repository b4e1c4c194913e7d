/*
 * Follows a rowing device through connecting, disconnecting and going silent. It checks each place
 * that reflects the connection state: the stream tab's subtitle and Pair button, the data
 * service's notification and its tap target, whether the phone advertises, and the StreamMaster
 * and TotalStream records. connect clears both record types, signs in as a coach and opens the
 * stream tab and the pairing screen. It then pairs the device and writes one rowing value, after
 * which the phone treats the device as connected. tearDown closes the device and the socket only
 * when a test created a device.
 */
package com.nk.gateway.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nk.gateway.AppDriver;
import com.nk.gateway.AppGraph;
import com.nk.ble_gatt_advertiser.GattServer;
import com.nk.gateway.R;
import com.nk.gateway.core.tabbedactivity.MainTabbedActivity;
import com.nk.gateway.realm.model.StreamMaster;
import com.nk.gateway.realm.model.TotalStream;
import com.nk.stubs.rowingdevice.Phone;
import com.nk.stubs.rowingdevice.PhoneBluetooth;
import com.nk.stubs.rowingdevice.RowingDevice;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The connection state a rowing device's first write, its disconnect or its silence leave: the stream tab, the data
 * service's notification, advertising, and the stream records (GattServerCallback).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhoneBluetooth.Adapter.class, PhoneBluetooth.Server.class})
public class RowingDeviceConnectionTest {
    private RowingDevice device;
    // Only connect sets this field, so streamTabState and notificationText are valid only after
    // connect has run.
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

    /** The device pairs and writes its first rowing data. */
    private void connect(String serial) {
        Phone.prepare(true, 80);
        try (Realm realm = Realm.getDefaultInstance()) {
            // Deleting both record types first means the later stored(...) checks see only what
            // this connection wrote.
            realm.executeTransaction(r -> {
                r.delete(StreamMaster.class);
                r.delete(TotalStream.class);
            });
        }
        main = AppDriver.signInToMain(AppDriver.COACH_TOKEN);
        AppDriver.openStreamTab(main, "Blue Eight");
        AppDriver.openPair(main);
        device = new RowingDevice(serial, "00:11:22:33:46:01");
        device.pair();
        device.write(RowingDevice.ROWING_RT_1, new byte[]{1});
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private String streamTabState() {
        return ((TextView) main.findViewById(R.id.textViewBtSubtitle)).getText().toString();
    }

    private String notificationText() {
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted under this id. Reading its extras throws if nothing was
        // posted, so call this only once the service has posted.
        Notification notification = Shadows.shadowOf(manager).getNotification(12897);
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static <T extends io.realm.RealmModel> T stored(Class<T> type) {
        try (Realm realm = Realm.getDefaultInstance()) {
            // findFirst returns null when no record of the type is stored, which the tests use to
            // check that records were deleted.
            return realm.where(type).findFirst();
        }
    }

    @Test
    public void theFirstWriteConnectsAndADisconnectReturnsToLowPowerAdvertising() {
        connect("SC46001");

        // The subtitle carries the serial the device paired with.
        assertEquals("Connected to NK, SN: SC46001", streamTabState());
        assertEquals(View.GONE, main.findViewById(R.id.buttonPair).getVisibility());
        assertEquals(main.getString(R.string.app_notification_content_text_connected) + " SC46001", notificationText());
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSavedIntent unwraps the notification's PendingIntent; a tap on the notification must
        // open the main screen.
        Intent tap = Shadows.shadowOf(Shadows.shadowOf(manager).getNotification(12897).contentIntent).getSavedIntent();
        assertEquals(MainTabbedActivity.class.getName(), tap.getComponent().getClassName());
        // Once connected, the device no longer sees any advertisement.
        assertNull(device.scan());
        assertEquals("SC46001", stored(StreamMaster.class).getSerialNumber());

        // Total streams as the back end's acknowledgements store them; the disconnect ends the newest one.
        TotalStream[] streams = new TotalStream[2];
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                for (int i = 0; i < 2; i++) {
                    TotalStream stream = new TotalStream();
                    stream.setId(7L + i);
                    stream.start();
                    streams[i] = r.copyToRealm(stream);
                }
            });
        }
        device.disconnect();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        assertEquals("Not connected", streamTabState());
        assertEquals(View.VISIBLE, main.findViewById(R.id.buttonPair).getVisibility());
        assertEquals(main.getString(R.string.app_notification_content_text), notificationText());
        // After the disconnect the phone advertises again, and what the device scans is its own
        // serial rather than the pairing name.
        assertEquals("SC46001", device.scan());
        assertNull(streams[0].getEndTime());
        assertNotNull(streams[1].getEndTime());
        assertNull(stored(TotalStream.class));
        assertNull(stored(StreamMaster.class));
    }

    @Test
    public void aDestroyedServiceNoLongerFollowsTheConnectionState() {
        // The service is created and destroyed at once. Setting CONNECTED afterwards must post
        // nothing under the service's notification id.
        Robolectric.buildService(BleDataProcessorService.class).create().destroy();
        AppGraph.get().applicationManager.setConnectedToDeviceState(GattServer.DeviceConnectionState.CONNECTED);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(Shadows.shadowOf(manager).getNotification(12897));
    }

    @Test
    public void tenSecondsOfSilenceEndTheConnection() {
        connect("SC46002");

        // Nine seconds after the first write is still short of the ten seconds in the test's name,
        // so the device must still be connected.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertTrue(device.isConnected());
        // The phone's watchdog runs on its own thread: the stream tab shows what it decided.
        AppDriver.awaitMain(() -> "Not connected".equals(streamTabState()));

        assertFalse(device.isConnected());
        // After the silence ends the connection, the phone advertises for this serial again.
        assertEquals("SC46002", device.scan());
    }
}
