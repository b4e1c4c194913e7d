/*
 * Drives the pairing screen against the PhoneBluetooth shadows and a RowingDevice that can scan,
 * pair, write and disconnect. Most tests go through openPair, which prepares the phone, signs in
 * as a coach, opens the stream tab for a boat and opens PairActivity from there. The device's scan
 * then shows whether the phone is advertising the pairing name, and the screen's heading shows
 * what the user sees. Tests for a guest or a permission prompt build PairActivity directly
 * instead. tearDown closes the device and the socket only when a test created a device, and it
 * releases the phone after every test.
 */
package com.nk.gateway.core.pair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import com.nk.gateway.AppDriver;
import com.nk.gateway.AppGraph;
import com.nk.gateway.R;
import com.nk.gateway.core.service.BleDataProcessorService;
import com.nk.gateway.core.tabbedactivity.MainTabbedActivity;
import com.nk.stubs.rowingdevice.Phone;
import com.nk.stubs.rowingdevice.PhoneBluetooth;
import com.nk.stubs.rowingdevice.RowingDevice;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Pairing a rowing device from the stream tab's Pair button (PairActivity and BleDataProcessorService). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhoneBluetooth.Adapter.class, PhoneBluetooth.Server.class})
public class PairRowingDeviceTest {
    // This is the name a scanning device sees while the phone advertises for pairing; scan returns
    // null when nothing is advertised.
    private static final String PAIR_NAME = "NK LiNKp";

    // Only tests that create a device set this field; tearDown treats null as "no connection and
    // no socket to close".
    private RowingDevice device;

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

    private PairActivity openPair(boolean bluetoothOn) {
        // The first argument decides whether Bluetooth starts on. The live-data test passes 64 as
        // the second argument and then reads 64 back as the battery level.
        Phone.prepare(bluetoothOn, 80);
        MainTabbedActivity main = AppDriver.signInToMain(AppDriver.COACH_TOKEN);
        AppDriver.openStreamTab(main, "Blue Eight");
        device = new RowingDevice("SC40001", "00:11:22:33:44:01");
        return AppDriver.openPair(main);
    }

    private static String heading(Activity pair) {
        return ((TextView) pair.findViewById(R.id.headingText)).getText().toString();
    }

    @Test
    public void screenRecreatedWhileThePermissionRationaleShowsAsksAgain() {
        Phone.prepare(true, 80);
        // With BLUETOOTH_CONNECT denied and a rationale requested, setup shows the rationale
        // dialog instead of asking for the permission straight away.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        ActivityController<PairActivity> pair = Robolectric.buildActivity(PairActivity.class);
        shadowOf(pair.get().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT, true);
        pair.setup();
        // The Ok button of the latest dialog is clicked after the recreate. The assertion then
        // reads the recreated activity from pair.get(), so the request must come from the new
        // instance rather than the destroyed one.
        pair.recreate(); // e.g. the screen turns before the user taps Ok

        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, so that the permission request is recorded before it is
        // checked.
        ShadowLooper.idleMainLooper();
        assertNotNull(shadowOf(pair.get()).getLastRequestedPermission());
    }

    @Test
    public void theDeviceThatConnectsAndWritesIsPairedAndTheScreenCloses() {
        PairActivity pair = openPair(true);
        assertEquals(PAIR_NAME, device.scan());

        device.pair();
        device.write(RowingDevice.ROWING_RT_1, new byte[]{1, 2, 3});
        // 100 ms of main-looper time lets the connection and the write reach the screen.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        assertEquals(pair.getString(R.string.pair_successful), heading(pair));
        // The success heading stays for a while; the screen must be finishing within two more
        // seconds.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(pair.isFinishing());
    }

    @Test
    public void withoutADeviceAdvertisingTimesOutAndRetryStartsItAgain() {
        PairActivity pair = openPair(true);
        assertEquals(PAIR_NAME, device.scan());

        // Twenty seconds of looper time with no device pairing; the null scan result afterwards
        // shows that advertising has stopped.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);

        assertNull(device.scan());
        assertEquals(pair.getString(R.string.pair_not_successful), heading(pair));
        View retry = pair.findViewById(R.id.buttonRetry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // The click alone restarts advertising: scan sees the pairing name again with no looper
        // time run.
        retry.performClick();
        assertEquals(PAIR_NAME, device.scan());
    }

    @Test
    public void aStartCommandWhileAdvertisingLeavesItToBeStoppedWhenTheUserLeaves() {
        PairActivity pair = openPair(true);
        // The array has one element so that the anonymous connection can hand the bound service
        // back to the test.
        BleDataProcessorService[] service = new BleDataProcessorService[1];
        pair.bindService(new Intent(pair, BleDataProcessorService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service[0] = ((BleDataProcessorService.ServiceBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, 0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // onStartCommand is called directly with start id 2, like a second start while advertising
        // is running. The pause that follows must still stop advertising.
        service[0].onStartCommand(new Intent(pair, BleDataProcessorService.class), 0, 2);

        // Only the pause step runs, as when the user leaves the screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(pair);
        assertNull(device.scan());
    }

    @Test
    public void withBluetoothOffItAsksToTurnItOnAndAdvertisesOnceItIs() {
        PairActivity pair = openPair(false);

        // With Bluetooth off, the screen starts the system's enable request, shows the turn-on
        // heading and does not advertise.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertEquals(pair.getString(R.string.turn_on_bluetooth), heading(pair));
        assertNull(device.scan());

        // Advertising has to start in response to the switch itself: scan is called right
        // afterwards with no looper time run.
        Phone.switchBluetoothOn();
        assertEquals(PAIR_NAME, device.scan());
    }

    @Test
    public void aGuestGetsTheRegisterMessageAndThePhoneOffersNoConnection() {
        Phone.prepare(true, 80);
        AppDriver.signInToMain(AppDriver.GUEST_TOKEN);
        device = new RowingDevice("SC40002", "00:11:22:33:44:02");

        // A guest's stream tab has no Pair button; the pairing screen itself turns a guest away.
        PairActivity pair = Robolectric.buildActivity(PairActivity.class).setup().get();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);

        assertEquals(pair.getString(R.string.pair_register_to_use_feature), heading(pair));
        assertNull(device.scan());
        // The test detects that the phone offers no connection by expecting connect to throw
        // IllegalStateException.
        assertThrows(IllegalStateException.class, device::connect);
    }

    @Test
    public void aGuestWhoTurnsBluetoothOnKeepsTheRegisterMessage() {
        Phone.prepare(false, 80);
        AppDriver.signInToMain(AppDriver.GUEST_TOKEN);
        PairActivity pair = Robolectric.buildActivity(PairActivity.class).setup().get();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);

        // Turning Bluetooth on later must not replace the register message with the pairing flow.
        Phone.switchBluetoothOn();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertEquals(pair.getString(R.string.pair_register_to_use_feature), heading(pair));
    }
}
