/*
 * Runs the phone as a Bluetooth Low Energy peripheral: a foreground service that owns one
 * Advertiser and one GattServer serving device-info, battery and rowing profiles, and passes
 * characteristic writes on to the IoEmitter. onCreate injects dependencies, shows the ongoing
 * notification, reads the system Bluetooth manager and adapter, subscribes to preference changes
 * and registers two broadcast receivers. Bound clients reach the instance through ServiceBinder
 * and call startAdvertising, which builds the GATT server when none exists and then starts the
 * advertiser. Advertiser events fan out to subscribers keyed by tag. Bluetooth turning off, a
 * cleared device serial or destroy tear both components down.
 */
package com.nk.gateway.core.service;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.google.gson.Gson;
import com.nk.ble_gatt_advertiser.AdvertiseProfile;
import com.nk.ble_gatt_advertiser.Advertiser;
import com.nk.ble_gatt_advertiser.GattServer;
import com.nk.ble_gatt_advertiser.GattServerProfile;
import com.nk.ble_gatt_advertiser.exceptions.BluetoothAdapterNotAvailableException;
import com.nk.ble_gatt_advertiser.gatt_services.BatteryInfoServerProfile;
import com.nk.ble_gatt_advertiser.gatt_services.DeviceInfoServerProfile;
import com.nk.gateway.BuildConfig;
import com.nk.gateway.R;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.core.GatewayApplication;
import com.nk.gateway.core.SharedPreferencesChangeManager;
import com.nk.gateway.core.bluetooth.peripheral.advertise_profiles.AdvertiseProfileFactory;
import com.nk.gateway.core.bluetooth.peripheral.advertise_profiles.NKAdvertiseProfile;
import com.nk.gateway.core.bluetooth.peripheral.advertise_profiles.NkSpeedCoachProfileLowPower;
import com.nk.gateway.core.bluetooth.peripheral.gatt_services.CharacteristicWriteDataHandler;
import com.nk.gateway.core.bluetooth.peripheral.gatt_services.GattServerCallback;
import com.nk.gateway.core.bluetooth.peripheral.gatt_services.NkRtRowingServerProfile;
import com.nk.gateway.global.PreferencesConstants;
import com.nk.gateway.network.NetworkConnectionStateMonitor;
import com.nk.gateway.network.socketio.SocketIoClient;
import com.nk.gateway.network.socketio.emitter.IoEmitter;
import com.nk.gateway.realm.DbManager;
import com.nk.gateway.util.CharacteristicDataMocker;
import com.nk.gateway.util.SharedPreferencesManager;
import com.nk.permissions_module.PermissionManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

/**
 * This service is to:
 * - manage the BLE Peripheral role - advertising and the GATT server.
 * - handle the connection to the device which has subscribed to the GATT services.
 * - relay characteristic data written by the device through the socket.io emitter
 */

public class BleDataProcessorService extends Service implements Advertiser.AdvertiseEventListener, CharacteristicWriteDataHandler, SharedPreferencesChangeManager.SharedPreferenceChangeListener {
    /**
     * Built in onCreate from the application context; checked before an advertiser is built,
     * before the foreground start and before a live connection is cancelled.
     */
    protected PermissionManager permManager;
    @Inject
    ApplicationManager applicationManager;
    @Inject
    SocketIoClient socket;
    @Inject
    NetworkConnectionStateMonitor networkMonitor;
    @Inject
    Gson gson;
    @Inject
    SharedPreferencesManager sharedPreferencesManager;
    @Inject
    DbManager dbManager;
    @Inject
    IoEmitter emitter;
    private CharacteristicDataMocker dataMocker;
    private NotificationManagerService nms;
    /**
     * Profile that the private startAdvertising hands to the advertiser; while it is null, that
     * call returns false and nothing starts.
     */
    private NKAdvertiseProfile selectedAdvertiseProfile;
    /**
     * Set true when a start is attempted and false by initAdvertiser and stopAdvertising; while it
     * is true, the public startAdvertising does nothing unless pair mode is requested.
     */
    private boolean isAdvertising;
    /**
     * Stored by the public startAdvertising and reused when the private one builds or restarts the
     * advertiser.
     */
    private boolean autoStopEnabled;
    private boolean pairModeEnabled;
    public static final String TAG = BleDataProcessorService.class.getSimpleName();
    private BluetoothManager btManager;
    private BluetoothAdapter btAdapter;
    private GattServer gattServer;
    private GattServerProfile[] serviceProfiles;
    private GattServerCallback gattServerCallback;
    /**
     * The same id is used for the foreground start, the active-notification lookup and every
     * update, so an update replaces the shown notification in place.
     */
    private static final int NOTIFICATION_ID = 12897;
    private static final String NOTIFICATION_CHANNEL_ID = TAG + "_NOTIFICATION_CHANNEL";
    private static final String NOTIFICATION_CHANNEL_NAME = TAG + "_BOAT2COACH_MAIN_CHANNEL";
    public static final int MAX_BLE_PACKET_SIZE = 18;

    /**
     * Broadcast when a start fails; the extra carries the text to show, either the exception
     * message or the advertiser_not_available string.
     */
    public static final String ACTION_ADVERTISING_NOTIFICATION_ERR = TAG + "_ACTION_ADVERTISING_NOTIFICATION_ERR";
    public static final String EXTRA_ADVERTISING_NOTIFICATION_MESSAGE = TAG + "_EXTRA_ADVERTISING_NOTIFICATION_MESSAGE";


    /**
     * Advertise listeners keyed by their own tag, so each tag holds at most one listener.
     */
    private final Map<String, Advertiser.AdvertiseEventListener> subscribers = new HashMap<>();

    private IBinder binder;

    private Advertiser advertiser;

    /**
     * The binder is created once, so every bind returns the same object.
     */
    public BleDataProcessorService() {
        this.binder = new ServiceBinder();
    }

    /**
     * Hands bound clients in the same process the running service instance itself.
     */
    public class ServiceBinder extends Binder {
        public BleDataProcessorService getService() {
            return BleDataProcessorService.this;
        }
    }

    /**
     * this method will allow clients to get a reference to the api
     *
     * @param intent The Intent that was used to bind to this service,
     *               as given to Context.bindService. Note that any extras that were included with
     *               the Intent at that point will not be seen here.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((GatewayApplication) getApplicationContext()).getBaseComponent().inject(this);
        permManager = new PermissionManager(getApplicationContext());
        nms = new NotificationManagerService(this, applicationManager);
        showAppNotification();
        initMainBluetoothComponents();
        // Both receivers registered here are unregistered only in stop(), which onDestroy calls.
        SharedPreferencesChangeManager.getInstance().subscribe(this);
        registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        registerReceiver(onTurnOffDevice, new IntentFilter(Intent.ACTION_SHUTDOWN));
        // The profiles are built after injection because the rowing profile takes the injected
        // applicationManager; initBluetoothComponents gives this same array to each server it
        // creates.
        initializeServiceProfiles();
    }

    private void initializeServiceProfiles() {
        serviceProfiles = new GattServerProfile[]{
                new DeviceInfoServerProfile(),
                new BatteryInfoServerProfile(),
                new NkRtRowingServerProfile(applicationManager)
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Builds an advertiser without a profile and without starting it (the second argument is
        // false), unless one exists: a running one must stay reachable to be stopped. START_STICKY
        // asks the system to recreate the service after it is killed.
        if (advertiser == null) {
            initAdvertiser(null, false, false, false);
        }
        Timber.tag(TAG).i(TAG + " SERVICE STARTED");
        return START_STICKY;
    }

    /**
     * Replaces the advertiser reference with a new one for the given profile, with the advertising
     * window from BuildConfig.BLE_ADVERTIZE_TIMEOUT; the second flag decides whether it starts at
     * once. It returns false when the Bluetooth permission is missing, leaving the old reference
     * in place, or when there is no adapter, and true once the advertiser is built, started or
     * not. Example: onStartCommand passes (null, false, ...) so only the object exists, while the
     * private startAdvertising passes true and starts it.
     */
    public boolean initAdvertiser(AdvertiseProfile advertiseProfile, boolean isMultiAdvertisingSupported, boolean autoStopEnabled, boolean pairModeEnabled) {
        try {
            isAdvertising = false;
            if (!permManager.hasAllPermissions(getTargetPermissions())) {
                return false;
            }
            advertiser = new Advertiser(getApplicationContext(), advertiseProfile, this, BuildConfig.BLE_ADVERTIZE_TIMEOUT);
            if (isMultiAdvertisingSupported) {
                advertiser.start(autoStopEnabled, pairModeEnabled);
                isAdvertising = true;
            }
            return true;
        } catch (BluetoothAdapterNotAvailableException e) {
            Log.e(TAG, "initAdvertiser: Advertiser can not be initialized - device does not have a bluetooth adapter");
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataMocker != null) {
            dataMocker.stop();
        }
        stop();
        SharedPreferencesChangeManager.getInstance().unsubscribe(this);
        Timber.tag(TAG).i(TAG + " SERVICE STOPPED");
    }

    @Override
    public String getListenerTag() {
        return TAG;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onAdvertiserStop() {
        // The event is only passed on; this service changes none of its own state for it, so
        // isAdvertising keeps its value.
        for (Map.Entry<String, Advertiser.AdvertiseEventListener> subscriber : subscribers.entrySet()) {
            subscriber.getValue().onAdvertiserStop();
        }
    }

    @Override
    public void onAdvertiseStart() {
        // ensure the gatt Server starts
        if (gattServer != null && gattServer.isStopped()) {
            gattServer.start();
        }
        // Subscribers are told only after the restart, so the GATT server is already running when
        // they hear of it.
        for (Map.Entry<String, Advertiser.AdvertiseEventListener> subscriber : subscribers.entrySet()) {
            subscriber.getValue().onAdvertiseStart();
        }
    }

    /**
     * Notifies all the subscribers that advertising failed.
     */
    @Override
    public void onAdvertiseFail(Throwable throwable) {
        for (Map.Entry<String, Advertiser.AdvertiseEventListener> subscriber : subscribers.entrySet()) {
            subscriber.getValue().onAdvertiseFail(throwable);
        }
    }

    @Override
    public void onTimeout() {
        // Advertising is stopped and the advertiser dropped before subscribers hear of the
        // timeout, so canAdvertise returns false to them and the next start builds a new
        // advertiser.
        stopAdvertising();
        for (Map.Entry<String, Advertiser.AdvertiseEventListener> subscriber : subscribers.entrySet()) {
            subscriber.getValue().onTimeout();
        }
    }

    /**
     * Takes both UUIDs from the characteristic and its parent service and emits the raw bytes; the
     * overload below emits ids that are passed in directly.
     */
    @Override
    public void onCharacteristicWriteRequest(BluetoothDevice device, BluetoothGattCharacteristic characteristic, byte[] value) {
        emitter.emitCharacteristicData(characteristic.getUuid(), characteristic.getService().getUuid(), value);
    }

    @Override
    public void onCharacteristicWriteRequest(UUID charId, UUID serviceId, byte[] data) {
        emitter.emitCharacteristicData(charId, serviceId, data);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String changedKey) {
        // A serial change that leaves no connected serial cancels the live link, when one exists
        // and permission allows. It then tears down both components and builds a fresh GATT server
        // in the NOT_CONNECTED state; advertising stays off until it is started again.
        if (changedKey.equals(PreferencesConstants.DEVICE_CONNECT_SERIAL) && applicationManager.getConnectedDeviceSerial() == null) {
            BluetoothDevice target = gattServerCallback != null ? gattServerCallback.getConnectedDevice() : null;
            if (target != null && gattServer != null && permManager.hasAllPermissions(getTargetPermissions())) {
                gattServer.get().cancelConnection(target);
            }
            stopAdvertising();
            stopGattServer();
            initBluetoothComponents();
        } else if (changedKey.equals(PreferencesConstants.DEVICE_CONNECT)) {
            if (applicationManager.hasConnectedDevice()) {
                updateNotification(applicationManager.getConnectedDeviceSerial());
            } else {
                updateNotification(null);
            }
        }
    }

    /**
     * Steps run in order: advertiser, GATT server, then the receivers. An exception at any step,
     * such as unregistering a receiver that is not registered, skips the remaining steps and is
     * only logged.
     */
    public void stop() {
        try {
            stopAdvertising();
            stopGattServer();
            unregisterReceiver(bluetoothStateReceiver);
            unregisterReceiver(onTurnOffDevice);
        } catch (Exception exception) {
            Timber.tag(TAG).d(exception, "An error occurred while stopping GATT components");
        }
    }

    /**
     * Does nothing while advertising unless pair mode is requested; in that case the current
     * advertiser is stopped and rebuilt. Guests and failed starts raise
     * UnsupportedOperationException, whose message is broadcast; any other exception broadcasts
     * advertiser_not_available. Both error paths stop advertising and the GATT server. The
     * settings are stored before the guest check, so they stay set after it fails.
     */
    public void startAdvertising(NKAdvertiseProfile advertiseProfile, boolean autoStopEnabled, boolean pairModeEnabled) {
        try {
            if (!isAdvertising || pairModeEnabled) {
                stopAdvertising();
                this.autoStopEnabled = autoStopEnabled;
                this.pairModeEnabled = pairModeEnabled;
                this.selectedAdvertiseProfile = advertiseProfile;
                if (ApplicationManager.Auth.isGuest()) {
                    throw new UnsupportedOperationException("Register to pair with devices");
                }
                if (!startAdvertising()) {
                    throw new UnsupportedOperationException("Bluetooth configuration does not support pairing");

                }
            }
        } catch (UnsupportedOperationException unsupportedOperationException) {
            Intent intent = new Intent(ACTION_ADVERTISING_NOTIFICATION_ERR);
            intent.putExtra(EXTRA_ADVERTISING_NOTIFICATION_MESSAGE, unsupportedOperationException.getMessage());
            sendBroadcast(intent);
            stopAdvertising();
            stopGattServer();
        } catch (Exception exception) {
            Timber.e(exception);
            Intent intent = new Intent(ACTION_ADVERTISING_NOTIFICATION_ERR);
            intent.putExtra(EXTRA_ADVERTISING_NOTIFICATION_MESSAGE, getString(R.string.advertiser_not_available));
            sendBroadcast(intent);
            stopAdvertising();
            stopGattServer();
        }
    }

    /**
     * The advertiser is nulled, so a second call only clears the flag again, and the next start
     * must build a new advertiser.
     */
    public void stopAdvertising() {
        isAdvertising = false;
        if (advertiser != null) {
            Timber.tag(TAG).d("ADVERTISING STOPPED");
            advertiser.stop();
            advertiser = null;
        }
    }

    /**
     * gattServerCallback is finished but kept, so the receivers can still call
     * stopAndEmitTotalStream on it after the server is gone.
     */
    public void stopGattServer() {
        if (gattServer != null) {
            Timber.tag(TAG).d("GATT STOPPED");
            gattServerCallback.finish();
            gattServer.stop();
            gattServer = null;
        }
    }

    /**
     * Starts the low-power profile with auto-stop and pair mode off. It is skipped when there is
     * no adapter, when Bluetooth is off or when a device is connected; because pair mode is false,
     * it also does nothing while isAdvertising is true.
     */
    public void startLowPowerAdvertising() {
        if (btAdapter != null && btAdapter.isEnabled() && !applicationManager.hasConnectedDevice()) {
            selectedAdvertiseProfile = AdvertiseProfileFactory.getProfile(getApplicationContext(), NkSpeedCoachProfileLowPower.TAG, false, applicationManager);
            startAdvertising(selectedAdvertiseProfile, false, false);
        }
    }



    /**
     * Empty tags are ignored and the first listener for a tag wins; for example, a second listener
     * tagged "A" is dropped.
     */
    public void addAdvertiseSubscriber(Advertiser.AdvertiseEventListener subscriber) {
        String targetTag = subscriber.getTag();
        if (!StringUtils.isEmpty(targetTag) && !subscribers.containsKey(targetTag)) {
            subscribers.put(targetTag, subscriber);
        }
    }

    /**
     * Removal is by tag alone, so any listener with the same tag removes the stored one.
     */
    public void removeAdvertisingSubscriber(Advertiser.AdvertiseEventListener subscriber) {
        String targetTag = subscriber.getTag();
        if (!StringUtils.isEmpty(targetTag)) {
            subscribers.remove(targetTag);
        }
    }



    /**
     * Returns false when there is no advertiser, which is the case after any stop, and also when
     * canOperate throws.
     */
    public boolean canAdvertise() {
        try {
            if (advertiser == null) {
                return false;
            }
            return advertiser.canOperate();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The GATT server is built first when absent, so it exists before advertising begins. Without
     * an advertiser, initAdvertiser builds and starts one; otherwise the profile is swapped and
     * the existing advertiser restarted, and any exception returns false. With no profile selected
     * it returns false, which the caller turns into the pairing-not-supported error.
     */
    private boolean startAdvertising() {
        initBluetoothComponents();
        isAdvertising = true;
        if (selectedAdvertiseProfile != null) {
            if (advertiser == null) {
                return initAdvertiser(selectedAdvertiseProfile, true, autoStopEnabled, true);
            }

            try {
                this.advertiser.setAdvertiseProfile(selectedAdvertiseProfile);
                advertiser.start(autoStopEnabled, true);
                return true;
            } catch (Exception exception) {
                return false;
            }
        }
        return false;
    }

    /**
     * Gets the system bluetooth manager and the default bluetooth adapter.
     */
    private void initMainBluetoothComponents() {
        btManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // This is null on hardware without Bluetooth; the state receiver and
        // startLowPowerAdvertising check for that.
        btAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Puts the service in the foreground with its notification, unless that notification is already shown.
     */

    public void showAppNotification() {
        // Before Android O there is no check for a shown notification, so it is always posted;
        // from O on, it is skipped when a notification with this id is already active.
        boolean canShowFS = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canShowFS = !checkNotificationRunning();
        }

        if (canShowFS) {
            Notification notification = nms.buildNoConnectionNotification().build();
            notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
            // Without the connect permission the notification is built but startForeground is not
            // called.
            if (permManager.hasAllPermissions(getTargetPermissions())) {
                // Up to API 33 the two-argument form is used; newer levels also pass the
                // connected-device foreground type.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
                    startForeground(NOTIFICATION_ID, notification);
                } else {
                    startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
                }
            }
        }
    }

    private boolean checkNotificationRunning() {
        StatusBarNotification[] activeNotifs = nms.getNotificationManager().getActiveNotifications();
        for (StatusBarNotification notif : activeNotifs) {
            if (notif.getId() == NOTIFICATION_ID) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posting with the foreground id replaces the notification already shown rather than adding a
     * second one.
     */
    private void updateNotification(String serial) {
        Notification.Builder updatedNotification;
        if (serial != null) {
            updatedNotification = nms.buildConnectedNotification(serial);
            nms.getNotificationManager().notify(NOTIFICATION_ID, updatedNotification.build());
        } else {
            updatedNotification = nms.buildNoConnectionNotification();
            nms.getNotificationManager().notify(NOTIFICATION_ID, updatedNotification.build());
        }
    }

    /**
     * Create the various bluetooth components (GattServer, GattServerCallback etc). Does nothing
     * while a GattServer already exists.
     */
    private void initBluetoothComponents() {
        try {
            if (gattServer == null) {
                gattServer = new GattServer(getApplicationContext(), btManager, null);
                gattServerCallback = new GattServerCallback(getApplicationContext(), gattServer, this, applicationManager, dbManager, emitter);
                gattServer.setCallback(gattServerCallback);
                gattServer.setProfiles(serviceProfiles);
                // Each new server resets the shared connection state to NOT_CONNECTED.
                applicationManager.setConnectedToDeviceState(GattServer.DeviceConnectionState.NOT_CONNECTED);
            }
        } catch (
                NullPointerException exception) {
            // A NullPointerException during setup is only logged; fields assigned before it stay
            // set.
            Timber.d(exception.getMessage());
        }
    }

    /**
     * From Android 12 (S) only BLUETOOTH_CONNECT is checked; on earlier versions the checks
     * receive an empty list.
     */
    protected String[] getTargetPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.BLUETOOTH_CONNECT};
        }
        return new String[0];
    }

    /**
     * This listens for the state changes of Bluetooth on the device. When bluetooth is turning off,
     * the service will automatically stop advertising and close the GattServer.
     */
    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ((btAdapter != null && action != null) &&
                    action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Only the TURNING_OFF state acts, read from the adapter rather than from the
                // intent extra; the stream total is emitted through the callback that
                // stopGattServer keeps.
                if (btAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
                    applicationManager.setConnectedToDeviceState(GattServer.DeviceConnectionState.NOT_CONNECTED);
                    stopAdvertising();
                    stopGattServer();
                    if (gattServerCallback != null) {
                        gattServerCallback.stopAndEmitTotalStream();
                    }
                }
            }
        }
    };

    /**
     * This listens for a signal that shows the phone is being turned OFF.
     */
    private BroadcastReceiver onTurnOffDevice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On shutdown only the stream total is emitted; advertising and the GATT server are
            // not stopped here.
            if (action != null && action.equals(Intent.ACTION_SHUTDOWN)) {
                if (gattServerCallback != null) {
                    gattServerCallback.stopAndEmitTotalStream();
                }
            }
        }
    };
}
