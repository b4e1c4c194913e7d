/*
 * Provides the base screen for finding nearby Bluetooth LE devices, listing them in a fragment and
 * tracking the one GATT connection made from that list. Scan results come in through
 * onBleDeviceFound and are filtered by the model code in their manufacturer data. They are stored
 * in foundDevices under their advertised name and passed to listSpcFragment as command strings.
 * Scans start and stop only through initBleScan and stopBleScan, which check isScanning and post
 * runnables that subclasses supply onto opHandler, so onCreate must have run first. A Bluetooth
 * state receiver and a network subscription keep the list in step with adapter and internet
 * changes.
 */
package com.nk.gateway.core.linkoperations;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.nk.ble_gatt_advertiser.utils.BluetoothUtils;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.core.GatewayApplication;
import com.nk.gateway.core.adapters.NkDeviceScanRecord;
import com.nk.gateway.core.bluetooth.central.NKLinkBleScanner;
import com.nk.gateway.core.bluetooth.central.NkUuids;
import com.nk.gateway.core.custom.ActivityCommInterface;
import com.nk.gateway.core.custom.InternetConnectionStateSubscriber;
import com.nk.gateway.core.javascript.Constants;
import com.nk.gateway.core.tabbedactivity.ConnectionMessageStateManager;
import com.nk.gateway.core.tabbedactivity.MainTabbedActivity;
import com.nk.gateway.data.sessionimport.ConnectedDeviceInfo;
import com.nk.gateway.data.sessionimport.ImportedSessionsDbHelper;
import com.nk.gateway.network.NetworkConnectionStateMonitor;
import com.nk.gateway.realm.model.Gateway;
import com.nk.gateway.util.SharedPreferencesManager;
import com.nk.gateway.util.ui.AlertDialogFactory;
import com.nk.nkmassdata.ModelCodes;
import com.nk.nkmassdata.NkMassDataTimer;
import com.nk.nkmassdata.NkSportsDevice;
import com.nk.permissions_module.AbstractPermissionActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import static com.nk.gateway.core.linkoperations.CommCommands.CMD_ADD_FOUND_BLE_DEVICE;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_BLE_TURNED_OFF;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_CLEAR_LIST_VIEW_ITEMS;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_FINALIZE;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_REQUEST_PERMISSIONS;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_START_BLE_SCAN;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_STOP_REFRESH;

/**
 * Subclasses must set listSpcFragment before scan results, Bluetooth broadcasts or doScan reach
 * it, because those paths call it with no null check.
 */
public abstract class ListNkDevicesBaseActivity extends AbstractPermissionActivity implements
        NKLinkBleScanner.OnBleDeviceFound,
        InternetConnectionStateSubscriber, AdapterView.OnItemClickListener, ActivityCommInterface {

    private static final String TAG = ListNkDevicesBaseActivity.class.getSimpleName();

    /**
     * Delay in milliseconds before the start-scan runnable runs when CMD_START_BLE_SCAN arrives.
     */
    public static final int INITIAL_START_SCAN_DELAY = 500;

    public static final int SHOW_FIRST_IN_LIST_DELAY = 2000;

    public static final int STOP_BLE_SCAN_DELAY = 7500;

    @Inject
    protected SharedPreferencesManager sharedPreferencesManager;

    @Inject
    protected NetworkConnectionStateMonitor networkMonitor;

    @Inject
    protected ApplicationManager applicationManager;

    protected boolean subscribedToReceiveBuffer;

    protected Gateway gateway;

    /**
     * The single open GATT connection; while it is non-null, clearFoundDevicesSafe keeps its entry
     * and disconnectFromConnectedDevice closes it.
     */
    protected BluetoothGatt connectedDevice;

    protected ConnectedDeviceInfo connectedDeviceInfo;

    /**
     * Reset to false by disconnectFromConnectedDevice once the connection is closed.
     */
    protected boolean connectingToDevice;

    /**
     * Set as soon as a start is posted, not when the scan begins, so a second initBleScan during
     * the delay is ignored; stopBleScan clears it the same way.
     */
    protected boolean isScanning;

    protected NkSportsDevice sportsDevice;

    protected NkMassDataTimer dataTimer;

    /**
     * Cleared by stopNkMassDataTimer.
     */
    protected boolean transferringBytes;

    protected String deviceName;

    protected String deviceSerial;

    /**
     * Keyed by advertised name, or "unknown" when the name is missing, so devices with the same
     * name, including all unnamed ones, share one entry and the latest result replaces the earlier
     * one.
     */
    protected Map<String, ScanResult> foundDevices = new HashMap<>();

    protected ListNkDeviceFragment listSpcFragment;

    /**
     * False while a device screen replaces the list; back presses and internet loss check it to
     * decide whether to return to the list.
     */
    protected boolean onListScreen = true;

    /**
     * Non-null only between onResume and onPause.
     */
    protected SQLiteOpenHelper importedSessionsDbHelper;

    protected FragmentPagerAdapter pagerAdapter;

    protected ConnectionMessageStateManager connectionMessageStateManager;

    /**
     * Created on the thread that runs onCreate and set to null in onDestroy; the scan methods post
     * nothing while it is null.
     */
    protected Handler opHandler;

    protected NKLinkBleScanner scanner;

    /**
     * Reads the adapter's current state rather than the broadcast extra. Turning off or off stops
     * scanning at once and tells the list to stop refreshing and show Bluetooth as off. Turning on
     * or on starts a scan after one second.
     */
    protected BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            final String action = intent.getAction();
            if (bluetoothAdapter == null || action == null) {
                return;
            }
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = bluetoothAdapter.getState();
                if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
                    stopBleScan(0);
                    listSpcFragment.execute(CMD_STOP_REFRESH);
                    listSpcFragment.execute(CMD_BLE_TURNED_OFF);
                } else if ((state == BluetoothAdapter.STATE_TURNING_ON || state == BluetoothAdapter.STATE_ON)) {
                    // If a start is already pending or running, initBleScan ignores this call.
                    initBleScan(1000L);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((GatewayApplication) getApplicationContext()).getBaseComponent().inject(this);
        opHandler = new Handler();
        gateway = Gateway.parse(applicationManager);
        // Registered here and unregistered in onDestroy, so the receiver covers the whole lifetime
        // of the activity, paused states included.
        registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        connectionMessageStateManager = new ConnectionMessageStateManager(this, networkMonitor);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new helper is made on each resume and dropped on pause.
        importedSessionsDbHelper = new ImportedSessionsDbHelper(this);
        networkMonitor.addNetworkStateSubscribers(this);
    }

    @Override
    protected void onPause() {
        importedSessionsDbHelper = null;
        networkMonitor.removeNetworkSubscriber(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate.
        unregisterReceiver(bluetoothStateReceiver);
        this.connectedDeviceInfo = null;
        this.opHandler = null;
        super.onDestroy();
    }

    @Override
    public void onBleDeviceFound(ScanResult result) {
        if (result != null) {
            String deviceName;
            if (result.getDevice().getName() == null) {
                deviceName = "unknown";
            } else {
                deviceName = result.getDevice().getName();
            }
            try {
                int manModelCodeFromAdvData = BluetoothUtils.getModelCodeFromManufacturerBytes(result);
                if (ModelCodes.isCoxBoxModel(manModelCodeFromAdvData)
                        || ModelCodes.isOarlockDevice(manModelCodeFromAdvData)
                        || ModelCodes.isSpeedCoachModel(manModelCodeFromAdvData)) {
                    NkDeviceScanRecord.Type type = ModelCodes.resolveTypeByModelCode(manModelCodeFromAdvData);
                    NkDeviceScanRecord rec = new NkDeviceScanRecord(type);
                    rec.setModelCode(manModelCodeFromAdvData);
                    rec.setSpcName(deviceName);
                    // getFoundDeviceResult looks up by this same name key.
                    foundDevices.put(deviceName, result);
                    this.listSpcFragment.execute(CMD_ADD_FOUND_BLE_DEVICE, rec);
                }
            } catch (Throwable throwable) {
                Log.e(TAG, "Error when handling found device", throwable);
            }
        }
    }

    @Override
    protected String[] getTargetPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[] {
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.BLUETOOTH_CONNECT};
        } else {
            return new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN};
        }
    }

    @Override
    protected void onPermissionsReady(Bundle savedInstanceState) {
        initBleScan(1000L);
    }

    /**
     * Clears the transfer flag and passes false to the timer's update.
     */
    protected void stopNkMassDataTimer() {
        transferringBytes = false;
        if (dataTimer != null) {
            dataTimer.doUpdate(false);
        }
    }

    /**
     * Drops sportsDevice after disconnecting, so a second call returns at once.
     */
    protected void disconnectMassDataJni() {
        if (sportsDevice == null) {
            return;
        }
        sportsDevice.disconnectMassDataJni();
        sportsDevice = null;
    }

    protected abstract void onBleDeviceInfoCollected(BluetoothGatt gatt, ConnectedDeviceInfo info);
    /**
     * initBleScan and stopBleScan post whatever these return, once per accepted call.
     */
    protected abstract Runnable getStartScanRunnable();
    protected abstract Runnable getStopScanRunnable();

    /**
     * Writes the bytes to the transmit-buffer characteristic of the mass transfer service. If the
     * service or characteristic is missing, getService or getCharacteristic returns null. The
     * NullPointerException that follows is caught with any other exception, and the method ends
     * without writing or logging.
     */
    protected void writeToTransmitBuffer(BluetoothGatt gatt, byte[] byteArray) {
        Log.d(TAG + "_writeToTransmitBuffer", "called");
        Log.d("SENDING BYTES TX UUID", "" + Arrays.toString(byteArray));
        try {
            BluetoothGattCharacteristic characteristic = gatt.getService(NkUuids.MASS_TRANSFER_SERVICE_U).
                    getCharacteristic(NkUuids.MASS_TRANSFER_SERVICE_TRANSMIT_BUFFER_U);
            characteristic.setValue(byteArray);
            gatt.writeCharacteristic(characteristic);
        } catch (Exception e) {
            //intentionally empty
        }
    }

    @Override
    public void onBackPressed() {
        if (!onListScreen) {
            backToSpcListScreen(false);
        } else {
            super.onBackPressed();
        }
    }

    public boolean isConnectingToDevice() {
        return connectingToDevice;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Uses the advertised name that onBleDeviceFound used as the key; returns null when nothing
     * was stored under it.
     */
    public BluetoothDevice getFoundDeviceResult(String device) {
        if (!foundDevices.containsKey(device)) {
            return null;
        }
        return foundDevices.get(device).getDevice();
    }

    public void setConnectedDevice(BluetoothGatt connectedDevice) {
        this.connectedDevice = connectedDevice;
    }

    public BluetoothGatt getConnectedDevice() {
        return this.connectedDevice;
    }

    public void setConnectingToDevice(boolean connecting) {
        this.connectingToDevice = connecting;
    }

    /**
     * Unknown commands fall through and are ignored.
     */
    public void execute(String command) {
        switch (command) {
            case CMD_START_BLE_SCAN:
                doScan(INITIAL_START_SCAN_DELAY);
                break;
            case CMD_FINALIZE:
                // When the screen was opened from MoreOverflowFragment, it broadcasts so the
                // tabbed activity makes the workout log tab active before finishing. In every
                // other case it only finishes.
                if (this.getIntent().hasExtra(Constants.EXTRA_IMPORT_PARENT) &&
                        this.getIntent().getStringExtra(Constants.EXTRA_IMPORT_PARENT)
                                .equals("MoreOverflowFragment")) {
                    this.sendBroadcast(new Intent(
                            MainTabbedActivity.ACTION_SET_WORKOUT_LOG_TAB_AS_ACTIVE));
                    finish();
                } else if (this.getIntent().hasExtra(Constants.EXTRA_IMPORT_PARENT) &&
                        this.getIntent().getStringExtra(Constants.EXTRA_IMPORT_PARENT)
                                .equals("WorkoutLogFragment")) {
                    finish();
                } else {
                    finish();
                }
                break;
            case CMD_REQUEST_PERMISSIONS:
                requestPermissions();
                break;
        }
    }

    @Override
    public Object executeForResult(String command) {
        Object returnObj = null;
        switch (command) {
        }
        return returnObj;
    }


    protected void clearListViewItemsSafe() {
        // Sends the current connection, which may be null, along with the clear command.
        this.listSpcFragment.execute(CMD_CLEAR_LIST_VIEW_ITEMS, this.connectedDevice);
    }

    /**
     * With no connection the map is emptied. Otherwise only the entry whose key equals the
     * connected device's name is kept. For example, keys A and B with B connected leave just B,
     * and a connected device with no name leaves the map empty. A new map replaces the old one
     * rather than removing entries while iterating.
     */
    protected void clearFoundDevicesSafe() {
        if (connectedDevice == null) {
            foundDevices.clear();
            return;
        }
        String currentDeviceName;
        Map<String, ScanResult> foundDevicesCopy = new HashMap<>();
        for (String device : foundDevices.keySet()) {
            currentDeviceName = connectedDevice.getDevice().getName();
            if (currentDeviceName != null && currentDeviceName.equals(device)) {
                foundDevicesCopy.put(device, foundDevices.get(device));
            }
        }
        foundDevices = foundDevicesCopy;
    }

    @Override
    public void internetConnectionChanged(String status) {
        if (connectionMessageStateManager != null) {
            connectionMessageStateManager.updateState(status);
        }
        if (!onListScreen && status.equals("disconnect")) {
            try {
                backToSpcListScreen(true);
            } catch (Exception e) {
                Log.e(TAG, "internetConnectionChanged: " + e.getMessage());
            }
            // The main looper makes the dialog show on the main thread, whatever thread this
            // callback arrives on.
            Handler mainHandler = new Handler(getMainLooper());
            mainHandler.postDelayed(
                    () -> AlertDialogFactory.showWarnDialog(
                            ListNkDevicesBaseActivity.this,
                            com.nk.gateway.R.string.import_session_fail_no_internet_conn),
                    100
            );
        }
    }

    protected void doScan(long delay) {
        // When Bluetooth is off, the list is marked as off and the user is asked to turn it on
        // instead of scanning; the state receiver starts the scan once the adapter comes on.
        if (BluetoothUtils.isBtOn()) {
            initBleScan(delay);
        } else {
            this.listSpcFragment.execute(CMD_BLE_TURNED_OFF);
            BluetoothUtils.askBluetoothOn(this);
        }
    }

    protected void initBleScan(long delay) {
        if (!isScanning && opHandler != null) {
            isScanning = true;
            opHandler.postDelayed(getStartScanRunnable(), delay);
        }
    }

    protected void stopBleScan(long delay) {
        if (isScanning && opHandler != null) {
            isScanning = false;
            opHandler.postDelayed(getStopScanRunnable(), delay);
        }
    }

    protected void disconnectFromDevice() {
    }

    /**
     * Disconnects and closes the GATT, clears the stored serial and import info, and resets both
     * connection fields; does nothing when there is no connection.
     */
    protected void disconnectFromConnectedDevice() {
        if (this.connectedDevice != null) {
            this.connectedDevice.disconnect();
            this.connectedDevice.close();
            applicationManager.clearCentralDeviceSerialNumber();
            applicationManager.clearConnectedDeviceInfoForImport();
            this.connectedDevice = null;
            this.connectingToDevice = false;
        }
    }

    /**
     * Pager adapter over a list that grows only by addFragment; fragments must be added before the
     * pager asks for a position. createFragment returns the stored instance for that position
     * rather than making a new one.
     */
    public class FragmentPagerAdapter extends FragmentStateAdapter {

        private final ArrayList<Fragment> fragments = new ArrayList<>();

        public FragmentPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        public void addFragment(Fragment fragment) {
            this.fragments.add(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return this.fragments.size();
        }

    }

    /**
     * The base version only marks the list as current; internetConnectionChanged passes true here
     * after internet loss, and back presses pass false.
     */
    protected void backToSpcListScreen(boolean disconnected) {
        onListScreen = true;
    }


}
