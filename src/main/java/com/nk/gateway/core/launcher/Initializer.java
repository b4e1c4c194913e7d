package com.nk.gateway.core.launcher;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.nk.ble_gatt_advertiser.Advertiser;
import com.nk.ble_gatt_advertiser.utils.BluetoothUtils;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.core.GatewayApplication;
import com.nk.gateway.core.service.BleDataProcessorService;
import com.nk.gateway.core.service.GenericServiceConnection;
import com.nk.gateway.core.service.ServiceConnectionReceiver;
import com.nk.gateway.crashlytics.AnalyticsOps;
import com.nk.gateway.network.socketio.SocketIoClient;
import com.nk.gateway.network.socketio.emitter.IoEmitter;
import com.nk.gateway.realm.DbManager;
import com.nk.gateway.util.StringUtils;

import io.socket.client.SocketIOException;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Starts what the main screen runs on: the BLE data service (started, so it outlives the binding,
 * and bound, so the screen can drive it) and the socket.io connection to the back end. The
 * screen's calls are mapped onto the bound service; calls made before the binding completes are
 * skipped, and once it completes the screen is subscribed to advertising events and low-power
 * advertising starts for a known device, as the screen's onResume does.
 */
public class Initializer implements ServiceConnectionReceiver {

    private static final String TAG = Initializer.class.getSimpleName();

    /**
     * The service and the socket client outlive the main screen, which is re-created on
     * configuration changes. This holds the client that was started and connected here and not
     * cleaned up since, so that a re-created screen binds again without starting or connecting
     * them a second time.
     */
    private static SocketIoClient runningSocket;

    @Inject
    AnalyticsOps analyticsOps;

    private final Activity activity;
    private final Advertiser.AdvertiseEventListener advertiseListener;
    private final ApplicationManager applicationManager;
    private final SocketIoClient socket;
    private final GenericServiceConnection serviceConnection;
    private BleDataProcessorService bleDataProcessorService;
    private boolean bound;

    private <A extends Activity & Advertiser.AdvertiseEventListener> Initializer(A activity,
                                                                                ApplicationManager applicationManager,
                                                                                SocketIoClient socket) {
        this.activity = activity;
        this.advertiseListener = activity;
        this.applicationManager = applicationManager;
        this.socket = socket;
        this.serviceConnection = new GenericServiceConnection(this);
    }

    /**
     * Starts and binds BleDataProcessorService and connects the socket.
     *
     * @param activity           the main screen; it receives the service's advertising events
     * @param applicationManager {@link ApplicationManager}
     * @param socket             the app's socket client
     * @param dbManager          not needed here: the service and the socket client get theirs
     *                           from the graph
     * @param emitter            set on the socket client before it connects, since its
     *                           acknowledgements capture it then
     * @throws SocketIOException when the socket cannot be built
     */
    public static <A extends Activity & Advertiser.AdvertiseEventListener> Initializer bootUp(A activity,
                                                                                              ApplicationManager applicationManager,
                                                                                              SocketIoClient socket,
                                                                                              DbManager dbManager,
                                                                                              IoEmitter emitter) throws SocketIOException {
        Initializer initializer = new Initializer(activity, applicationManager, socket);
        ((GatewayApplication) activity.getApplicationContext()).getBaseComponent().inject(initializer);

        if (runningSocket != socket) {
            activity.startService(new Intent(activity, BleDataProcessorService.class));
            socket.setIoEmitter(emitter);
            socket.connect();
            runningSocket = socket;
            initializer.reportPeripheralAvailability();
        }
        initializer.bound = activity.bindService(new Intent(activity, BleDataProcessorService.class),
                initializer.serviceConnection, Context.BIND_AUTO_CREATE);
        return initializer;
    }

    /**
     * May be null on a device without Bluetooth.
     */
    public BluetoothAdapter getBtAdapter() {
        BluetoothManager btManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        return btManager != null ? btManager.getAdapter() : null;
    }

    public boolean isBleDataServiceInitialized() {
        return bleDataProcessorService != null;
    }

    public void bleDataServiceStartAdLow() {
        if (isBleDataServiceInitialized()) {
            bleDataProcessorService.startLowPowerAdvertising();
        } else {
            Timber.tag(TAG).d("Service not bound yet, low-power advertising not started");
        }
    }

    public void bleDataServiceAdStop() {
        if (isBleDataServiceInitialized()) {
            bleDataProcessorService.stopAdvertising();
        }
    }

    public void bleServiceSubscribeCBAndStartAd() {
        if (isBleDataServiceInitialized()) {
            bleDataProcessorService.addAdvertiseSubscriber(advertiseListener);
            bleDataProcessorService.startLowPowerAdvertising();
        }
    }

    public void unsubscribeBleDataProcessorServiceCB(Advertiser.AdvertiseEventListener listener) {
        if (isBleDataServiceInitialized()) {
            bleDataProcessorService.removeAdvertisingSubscriber(listener);
        }
    }

    /**
     * Unbinds the service. Unless the screen is only being re-created for a configuration change,
     * the service is stopped and the socket disconnected as well.
     */
    public void cleanUp() {
        if (bound) {
            activity.unbindService(serviceConnection);
            bound = false;
        }
        bleDataProcessorService = null;

        if (runningSocket == socket && !activity.isChangingConfigurations()) {
            activity.stopService(new Intent(activity, BleDataProcessorService.class));
            socket.disconnect();
            runningSocket = null;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (!(service instanceof BleDataProcessorService.ServiceBinder)) {
            return;
        }
        bleDataProcessorService = ((BleDataProcessorService.ServiceBinder) service).getService();
        Timber.tag(TAG).d("BleDataProcessorService bound");

        // The same condition as the screen's onResume, which could not act while unbound.
        if (applicationManager.getConnectedDeviceSerial() != null
                && StringUtils.hasText(applicationManager.getBoatName())) {
            bleServiceSubscribeCBAndStartAd();
        } else {
            bleDataProcessorService.addAdvertiseSubscriber(advertiseListener);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        bleDataProcessorService = null;
    }

    /**
     * Reports whether this phone can act as a BLE peripheral. Nothing is reported while Bluetooth
     * is off, when support cannot be told, or without a signed-in user.
     */
    private void reportPeripheralAvailability() {
        BluetoothUtils.AdvertiseSupportState state = BluetoothUtils.isAdvertisingSupported(getBtAdapter());
        if (state != BluetoothUtils.AdvertiseSupportState.FALSE_BT_OFF
                && applicationManager.getLoggedUserId() != null) {
            analyticsOps.peripheralAvailability(applicationManager,
                    state == BluetoothUtils.AdvertiseSupportState.TRUE);
        }
    }
}
