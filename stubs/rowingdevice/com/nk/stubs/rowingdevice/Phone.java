// Plain stand-in for the phone's own state that a rowing device meets: Bluetooth permissions granted, Bluetooth on or
// off, a battery level, one clock, and services bound as Android binds them (Robolectric's real bound services).
package com.nk.stubs.rowingdevice;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;

import org.joda.time.DateTimeUtils;
import org.robolectric.RuntimeEnvironment;

public final class Phone {

    private static final String BIND_REAL_SERVICES = "robolectric.bindRealServices";

    private Phone() {
    }

    /**
     * Call at a test's start, before the app starts. The app's bindService then creates and binds the service itself
     * (until {@link #release()}).
     */
    public static void prepare(boolean bluetoothOn, int batteryLevel) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, batteryLevel)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        System.setProperty(BIND_REAL_SERVICES, "true");
        // The phone's wall clock (Joda-Time's, which the app reads) runs with Robolectric's clock, as Android's does.
        long wall = System.currentTimeMillis();
        long uptime = SystemClock.uptimeMillis();
        DateTimeUtils.setCurrentMillisProvider(() -> wall + SystemClock.uptimeMillis() - uptime);
    }

    /** Call after the test, so that other tests keep Robolectric's default binding and clock. */
    public static void release() {
        System.clearProperty(BIND_REAL_SERVICES);
        DateTimeUtils.setCurrentMillisSystem();
    }

    /** The user switches Bluetooth on; the system announces the new state. */
    public static void switchBluetoothOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
    }
}
