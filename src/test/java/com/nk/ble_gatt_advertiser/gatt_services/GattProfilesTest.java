/*
 * Exercises the phone-side GATT profiles without a connected device: what device information and
 * battery answer per characteristic UUID, which characteristics each service declares, how
 * subscriptions are kept and reset on server stop, the connection state's text round trip, and the
 * server and advertiser under Robolectric's Bluetooth shadows. The Bluetooth adapter is the
 * process default one, so the two advertiser tests set its enabled state before use.
 */
package com.nk.ble_gatt_advertiser.gatt_services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.nk.ble_gatt_advertiser.Advertiser;
import com.nk.ble_gatt_advertiser.GattServer;
import com.nk.ble_gatt_advertiser.GattServerProfile;
import com.nk.ble_gatt_advertiser.utils.BluetoothUtils;
import com.nk.gateway.core.bluetooth.peripheral.advertise_profiles.NkSpeedCoachProfile;
import com.nk.stubs.rowingdevice.PhoneBluetooth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** What the phone's GATT profiles answer when the rowing device reads them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GattProfilesTest {
    /**
     * A UUID that none of the profiles here serve: device information answers it with an empty
     * array, battery with null, and no subscription is ever found for it.
     */
    private static final UUID UNKNOWN = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void deviceInfoAnswersEachCharacteristicWithin21Bytes() {
        // The 35-character model is cut to its first 21 bytes, "Phone model with a ra", so the
        // answer fits 21 bytes.
        ShadowBuild.setModel("Phone model with a rather long name");
        ShadowBuild.setManufacturer("Maker");
        DeviceInfoServerProfile profile = new DeviceInfoServerProfile();

        assertEquals("Phone model with a ra",
                text(profile.getCharacteristicValue(context, GattServerProfileBase.DEVICE_INFO_MODEL_NUMBER_CHAR)));
        assertEquals("Maker",
                text(profile.getCharacteristicValue(context, GattServerProfileBase.DEVICE_INFO_MANUFACTURER_CHAR)));
        // An app may not read the phone's serial number: it answers an empty value.
        assertArrayEquals(new byte[0],
                profile.getCharacteristicValue(context, GattServerProfileBase.DEVICE_INFO_SERIAL_NUMBER_CHAR));
        // The firmware revision answers a single zero byte, not an empty array.
        assertArrayEquals(new byte[]{0},
                profile.getCharacteristicValue(context, GattServerProfileBase.DEVICE_INFO_FW_REVISION_CHAR));
        assertArrayEquals(new byte[0], profile.getCharacteristicValue(context, UNKNOWN));
    }

    @Test
    public void deviceInfoServesOnlyItsOwnCharacteristics() {
        DeviceInfoServerProfile profile = new DeviceInfoServerProfile();
        // Called with a null context here; each declared characteristic must pass isSupported and
        // carry PROPERTY_READ as its only property bit.
        for (BluetoothGattCharacteristic characteristic : profile.getService(null).getCharacteristics()) {
            assertTrue(DeviceInfoServerProfile.isSupported(characteristic));
            assertEquals(BluetoothGattCharacteristic.PROPERTY_READ, characteristic.getProperties());
        }
        // Adding or removing a characteristic means changing this count.
        assertEquals(7, profile.getService(null).getCharacteristics().size());
        // A characteristic of another service, here the battery level, is rejected.
        assertFalse(DeviceInfoServerProfile.isSupported(new BluetoothGattCharacteristic(
                BatteryInfoServerProfile.BATTERY_LEVEL_CHARACTERISTIC, BluetoothGattCharacteristic.PROPERTY_READ, 0)));
    }

    @Test
    public void batteryAnswersThePhonesLevel() {
        BatteryInfoServerProfile profile = new BatteryInfoServerProfile();
        // The answer follows the sticky battery-changed broadcast: level 85 posted, one byte 85
        // returned.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 85));
        assertArrayEquals(new byte[]{85},
                profile.getCharacteristicValue(context, BatteryInfoServerProfile.BATTERY_LEVEL_CHARACTERISTIC));
        assertNull(profile.getCharacteristicValue(context, UNKNOWN));

        // The level characteristic can be read and notified, so the device may subscribe to it.
        BluetoothGattCharacteristic level = profile.getService(null)
                .getCharacteristic(BatteryInfoServerProfile.BATTERY_LEVEL_CHARACTERISTIC);
        // The notify bit together with the client configuration descriptor lets a device enable
        // notifications on the level.
        assertTrue((level.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0);
        assertTrue(level.getDescriptor(GattServerProfileBase.DESCRIPTOR_CLIENT_CONFIGURATION) != null);
    }

    @Test
    public void subscriptionsAreKeptPerCharacteristicUntilTheServerStops() {
        BatteryInfoServerProfile profile = new BatteryInfoServerProfile();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        UUID level = BatteryInfoServerProfile.BATTERY_LEVEL_CHARACTERISTIC;

        profile.addSubscriber(level, device);
        // Subscribing the same device twice still leaves one subscription, as the single removal
        // below clears it.
        profile.addSubscriber(level, device);
        assertTrue(profile.hasSubscriber(level, device));
        assertFalse(profile.hasSubscriber(UNKNOWN, device));
        // A null characteristic finds no subscriber rather than throwing.
        assertFalse(profile.hasSubscriber(null, device));
        profile.removeSubscriber(level, device);
        assertFalse(profile.hasSubscriber(level, device));

        profile.addSubscriber(level, device);
        // Stopping the server drops every subscription the profile holds.
        profile.onServerStop();
        assertFalse(profile.hasSubscriber(level, device));
    }

    @Test
    public void connectionStateTravelsAsItsTextAndBack() {
        for (GattServer.DeviceConnectionState state : GattServer.DeviceConnectionState.values()) {
            // parse must invert toString for every state, so a state sent as text comes back as
            // the same constant.
            assertEquals(state, GattServer.DeviceConnectionState.parse(state.toString()));
        }
    }

    @Test
    @Config(shadows = PhoneBluetooth.Server.class)
    public void theServersOwnCallbackAddsEveryProfileAlsoAfterAStop() {
        GattServer server = new GattServer(context, (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE), null);
        server.setProfiles(new GattServerProfile[]{new DeviceInfoServerProfile(), new BatteryInfoServerProfile()});
        server.start();
        // Idling the main looper lets the server's callback run and add the profiles; only then is
        // the server expected to be running.
        ShadowLooper.idleMainLooper();
        assertFalse(server.isStopped());

        server.stop();
        // A restart after stop must add every profile again, not leave the server stopped.
        server.start();
        ShadowLooper.idleMainLooper();
        assertFalse(server.isStopped());
    }

    @Test
    public void multipleAdvertisementIsEnoughToAdvertise() throws Exception {
        // Robolectric's adapter has multiple advertisement, but no offloaded scan filtering or batching.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        assertEquals(BluetoothUtils.AdvertiseSupportState.TRUE, BluetoothUtils.isAdvertisingSupported(adapter));
        // An advertiser with no profile and null listeners still reports it can operate when
        // support is TRUE.
        assertTrue(new Advertiser(context, null, null, null).canOperate());
    }

    @Test
    public void anAdvertiserMadeWhileBluetoothWasOffAdvertisesOnceItIsOn() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth off, and BLE scanning not kept available, while the advertiser is constructed.
        shadowOf(adapter).setEnabled(false);
        shadowOf(adapter).setBleScanAlwaysAvailable(false);
        Advertiser advertiser = new Advertiser(context, new NkSpeedCoachProfile(context, true, null), null, null);
        shadowOf(adapter).setEnabled(true);
        // The adapter is turned on only after construction, so start must still send exactly one
        // advertisement request.
        advertiser.start(false, true);
        assertEquals(1, shadowOf(adapter.getBluetoothLeAdvertiser()).getAdvertisementRequestCount());
    }

    private static String text(byte[] value) {
        return new String(value, StandardCharsets.UTF_8);
    }
}
