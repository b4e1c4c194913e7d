/*
 * Runs a Bluetooth LE firmware update as a four-page flow: scan and pick a device, connect and
 * check online for newer versions, choose what to update, then stream the update file to the
 * device. A tapped scan result is connected over GATT. Once notifications on the mass-transfer
 * receive buffer are enabled, the descriptor-write callback sets up the device object, its
 * outgoing byte queue and timer, and starts the web check. The check result becomes a list of
 * update options, and the pages send commands back through execute to choose firmware or
 * Bluetooth-profile mode and to load the file. Outgoing bytes leave the queue one packet per write
 * callback, incoming receive-buffer bytes go to the device object, and progress and completion go
 * to the transfer page. Backing out from any later page disconnects, cancels the check and resets
 * every page.
 */
package com.nk.gateway.core.linkoperations.firmupdate;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.databinding.DataBindingUtil;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.dalbelix.firmwareupdate.FwFilesManager;
import com.dalbelix.firmwareupdate.FwUpdateCheck;
import com.dalbelix.firmwareupdate.FwUpdateManager;
import com.nk.ble_gatt_advertiser.utils.BluetoothUtils;
import com.nk.gateway.R;
import com.nk.gateway.core.GatewayApplication;
import com.nk.gateway.core.adapters.NkDeviceScanArrayAdapter;
import com.nk.gateway.core.adapters.NkDeviceScanRecord;
import com.nk.gateway.core.bluetooth.central.NKLinkBleScanner;
import com.nk.gateway.core.bluetooth.central.NkUuids;
import com.nk.gateway.core.linkoperations.ListNkDeviceFragment;
import com.nk.gateway.core.linkoperations.ListNkDevicesBaseActivity;
import com.nk.gateway.core.linkoperations.NkDeviceGattCallback;
import com.nk.gateway.data.sessionimport.ConnectedDeviceInfo;
import com.nk.gateway.databinding.ActivityLinkoperationsFirmwareUpdateBinding;
import com.nk.gateway.util.ui.AlertDialogFactory;
import com.nk.gateway.util.ui.SnackBarUtils;
import com.nk.gateway.util.ui.StatusBarUtils;
import com.nk.gateway.util.ui.ToastUtil;
import com.nk.nkmassdata.ByteCommandQueue;
import com.nk.nkmassdata.Global;
import com.nk.nkmassdata.ModelCodes;
import com.nk.nkmassdata.NkMassDataTimer;
import com.nk.nkmassdata.NkMassDataTimerListener;
import com.nk.nkmassdata.NkSportsDevice;
import com.nk.nkmassdata.NkSportsDeviceListener;
import com.nk.nkmassdata.UrlResolver;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

import static com.nk.gateway.core.linkoperations.CommCommands.CMD_ADAPTER_DATA_SET_CHANGE;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_BOOTLOAD_COMPLETE;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_BOOTLOAD_PROGRESS;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_CALL_BT_UPDATE;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_CALL_FW_UPDATE;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_CHECK_LOCATION_PERMISSIONS;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_FIRMWARE_UPDATE_DONE;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_GET_SCAN_PRE_LIST_IMAGES;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_GO_TO_FIRMWARE_TRANSFER;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_GO_TO_PREVIOUS_FRAGMENT;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_GO_TO_UPDATE_OPTIONS_LIST;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_INIT_ALL_OPS;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_NO_DEVICE_FOUND_IMAGE;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_RESET_STATE;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_SET_BT_PROFILE_UPDATE_PARAMS;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_SET_DEVICE_NAME;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_SET_DEVICE_TYPE;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_SET_FIRMWARE_UPDATE_PARAMS;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_SHOW_MISSING_LOCATION_PERMISSIONS;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_START_FIRM_UPDATE;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_START_REFRESH;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_STOP_REFRESH;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_STOP_SCAN_NO_PERMISSIONS;

/**
 * Hosts the four pages in a swipe-disabled pager: device list at index 0, update check at 1,
 * update options at 2 and transfer at 3. The fragments reach the activity through execute and
 * executeForResult, and the device library reports back through the listener methods.
 */
public class FirmwareUpdateActivity extends ListNkDevicesBaseActivity implements NkMassDataTimerListener,
        NkSportsDeviceListener, FwUpdateManager.FwUpdateCheckResponse,
        FwFilesManager.FwFilesResponse, ListNkDeviceFragment.OnCompleteListener {


    private static final String TAG = FirmwareUpdateActivity.class.getSimpleName();

    private ActivityLinkoperationsFirmwareUpdateBinding binding;
    private NkDeviceGattCallback gattCallback;
    /**
     * Device type from the tapped scan record; fwFileReadFinished compares it with the OARLOCK
     * type to set the transfer mode.
     */
    private NkDeviceScanRecord.Type selectedDeviceType;
    /**
     * Model code of the tapped device, which chooses the update server in performWebFirmCheck and
     * the options built in fwUpdateCheckFinished; zero after backToSpcListScreen.
     */
    private int selectedDeviceModelCode;
    private FirmwareUpdateCheckFragment firmwareUpdateCheckFragment;
    private FirmwareUpdateListOptionsFragment firmwareUpdateListOptionsFragment;
    private FirmwareUpdateTransferFragment firmwareUpdateTransferFragment;

    /**
     * Set together with isBtProfileUpdate by the two SET_*_PARAMS commands so that only one of the
     * two is true. FwFilesManager is built with this flag, and fwFileReadFinished reads it again
     * to pick the transfer call.
     */
    boolean isFwUpdate;
    boolean isBtProfileUpdate;

    private FwUpdateManager fwUpdateManager;
    /**
     * Set by back navigation and reset on each device tap; when set, fwUpdateCheckFinished drops a
     * result that still arrives after the user left the check page.
     */
    private boolean firmwareUpdateCheckCancelled;
    /**
     * Last success value from onBootloadComplete, reported again if the link drops while the
     * transfer page is showing.
     */
    private boolean hasSuccessfulFwTransfer;

    @Override
    protected void onPermissionDenied(Bundle savedInstanceState){
        // Marks scanning as stopped so loadCompleted may start a scan again, then tells the list
        // page to show its no-permission state.
        isScanning = false;
        listSpcFragment.execute(CMD_STOP_SCAN_NO_PERMISSIONS);
    }

    @Override
    protected void onPrePermissionsRequest(Bundle savedInstanceState){
        // Sets the layout here, ahead of the permission request, so binding already exists when
        // the scan and permission snackbars need binding.scanContainer.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_linkoperations_firmware_update);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((GatewayApplication) getApplicationContext()).getBaseComponent().inject(this);
        StatusBarUtils.changeStatusBarColor(this, R.color.blueStatusBar);
        // Built before any page exists; goToFirmwareCheckFragment passes this callback to
        // connectGatt.
        initGattCallback();

        listSpcFragment = ListNkDeviceFragment.newInstance(this);
        firmwareUpdateCheckFragment = FirmwareUpdateCheckFragment.newInstance(this);
        firmwareUpdateListOptionsFragment = FirmwareUpdateListOptionsFragment.newInstance(this);
        firmwareUpdateTransferFragment = FirmwareUpdateTransferFragment.newInstance(this);
        // The order of addFragment calls fixes the page indexes that the isOn*Fragment and
        // set*Fragment helpers test against.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), getLifecycle());
        pagerAdapter.addFragment(listSpcFragment);
        pagerAdapter.addFragment(firmwareUpdateCheckFragment);
        pagerAdapter.addFragment(firmwareUpdateListOptionsFragment);
        pagerAdapter.addFragment(firmwareUpdateTransferFragment);
        // Swiping is off, so pages change only through setCurrentItem calls in this class.
        binding.pagerFragmentHolder.setUserInputEnabled(false);
        // Every page is kept created: commands reach the pages before the pager shows them.
        binding.pagerFragmentHolder.setOffscreenPageLimit(3);
        binding.pagerFragmentHolder.setAdapter(pagerAdapter);
    }

    /**
     * Holds 20. onDataAdded and onCharacteristicWrite take BLE_TRANSFER_SIZE - 2, which is 18 bytes
     * per packet.
     */
    private final int BLE_TRANSFER_SIZE = 18 + 2;  //Actual usable BLE payload is 18.
    /**
     * Queue of bytes waiting to go to the device; built in onDescriptorWrite around the new device
     * object and drained by onDataAdded and onCharacteristicWrite.
     */
    private ByteCommandQueue byteCommandQueue;

    @Override
    protected Runnable getStartScanRunnable() {
        return startScanRunnable;
    }

    @Override
    protected Runnable getStopScanRunnable() {
        return stopScanRunnable;
    }

    /**
     * Ends a scan: the list page stops its refresh indicator, the scanner stops, and any pending
     * start or stop run is removed so a queued restart cannot fire after this stop.
     */
    private final Runnable stopScanRunnable = new Runnable() {
        @Override
        public void run() {
            listSpcFragment.execute(CMD_STOP_REFRESH);
            if (scanner != null) {
                scanner.stopScan();
            }

            try {
                opHandler.removeCallbacks(stopScanRunnable);
                opHandler.removeCallbacks(startScanRunnable);
            } catch (NullPointerException e) {
            }
        }
    };
    /**
     * Starts a scan only when permissions are granted (or a permission request is under way) and
     * Bluetooth is on; otherwise it shows the matching prompt and returns. Each run makes a new
     * scanner, empties the shown list and the found-device map, starts scanning at once and
     * schedules the stop after STOP_BLE_SCAN_DELAY.
     */
    private final Runnable startScanRunnable = new Runnable() {
        @Override
        public void run() {
            if (!permManager.hasAllPermissions(getTargetPermissions()) && !isInPermission) {
                SnackBarUtils.showSnack(binding.scanContainer, R.string.permissions_location_not_granted_ble_scan, BaseTransientBottomBar.LENGTH_INDEFINITE);
                listSpcFragment.execute(CMD_STOP_SCAN_NO_PERMISSIONS);
            } else {
                if (!BluetoothUtils.isBtOn()) {
                    BluetoothUtils.askBluetoothOn(FirmwareUpdateActivity.this);
                } else {
                    scanner = new NKLinkBleScanner(FirmwareUpdateActivity.this);
                    clearListViewItemsSafe();
                    clearFoundDevicesSafe();
                    listSpcFragment.execute(CMD_ADAPTER_DATA_SET_CHANGE);
                    scanner.startImmediateScan();
                    listSpcFragment.execute(CMD_START_REFRESH);

                    // Without this scheduled stop the scan would keep running until the user picks
                    // a device.
                    stopBleScan(STOP_BLE_SCAN_DELAY);
                }
            }
        }
    };

    /**
     * Returns to the device list and tears the session down. The page is switched first, then the
     * link and mass-data layer are closed. connectingToDevice is cleared so onItemClick accepts
     * taps again. screenRotated goes to the check and transfer pages so they can reset differently
     * after a rotation; a failing reset is ignored.
     */
    @Override
    protected void backToSpcListScreen(boolean screenRotated) {
        super.backToSpcListScreen(screenRotated);

        setListDeviceFragment();
        disconnectFromDevice();
        connectingToDevice = false;
        selectedDeviceModelCode = 0;

        // Stops a web check still running for the device just left.
        cancelUpdateCheck();

        try {
            firmwareUpdateCheckFragment.execute(CMD_RESET_STATE, screenRotated);
            firmwareUpdateListOptionsFragment.execute(CMD_RESET_STATE);
            firmwareUpdateTransferFragment.execute(CMD_RESET_STATE, screenRotated);
        } catch (Exception ignored) {}
    }

    @Override
    protected void disconnectFromDevice() {
        Log.d(TAG + "_disconnectFromDevice", "called");
        super.disconnectFromConnectedDevice();
        stopNkMassDataTimer();
        disconnectMassDataJni();
        subscribedToReceiveBuffer = false;
    }

    /**
     * Preconditions, in order: Bluetooth on, network available for the web check, and no
     * connection already under way; a tap that fails any of them does nothing more.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!BluetoothUtils.isBtOn()) {
            BluetoothUtils.askBluetoothOn(FirmwareUpdateActivity.this);
            return;
        }

        if (!networkMonitor.isConnected()) {
            AlertDialogFactory.showInfoDialog(this, R.string.operation_network_conn_requirement);
            return;
        }

        if (connectingToDevice) return;
        firmwareUpdateCheckCancelled = false;

        // The name is read from the row's view holder and later serves as the key into
        // foundDevices in goToFirmwareCheckFragment.
        deviceName = ((NkDeviceScanArrayAdapter.ViewHolder) view.getTag()).deviceName.getText().toString();
        sendDeviceNameToFragments();

        NkDeviceScanRecord nkDeviceScanRecord = (NkDeviceScanRecord) parent.getAdapter().getItem(position);

        selectedDeviceModelCode = nkDeviceScanRecord.getModelCode();
        selectedDeviceType = nkDeviceScanRecord.getDeviceType();
        // The transfer page receives the device type resolved from the model code, not the scan
        // record's own type.
        firmwareUpdateTransferFragment.execute(CMD_SET_DEVICE_TYPE, ModelCodes.resolveTypeByModelCode(selectedDeviceModelCode));

        goToFirmwareCheckFragment();
    }

    /**
     * Every page gets the chosen name; a page that fails to take it is skipped without error.
     */
    private void sendDeviceNameToFragments() {
        try {
            firmwareUpdateCheckFragment.execute(CMD_SET_DEVICE_NAME, deviceName);
            firmwareUpdateListOptionsFragment.execute(CMD_SET_DEVICE_NAME, deviceName);
            firmwareUpdateTransferFragment.execute(CMD_SET_DEVICE_NAME, deviceName);
        } catch (Exception ignored) {}
    }

    @Override
    public void loadCompleted() {
        if (!isScanning && permManager.hasAllPermissions(getTargetPermissions())) {
            doScan(INITIAL_START_SCAN_DELAY);
        }
    }

    @Override
    public void onSessionReceived(byte[] sessionBytes) {

    }

    @Override
    public void onSessionListReceived(String[] sessionList, int newSessionCount) {

    }

    @Override
    public void onSerialNumReceived(String sn) {

    }

    /**
     * Called when the device object has queued outgoing bytes. Sends the first packet of
     * BLE_TRANSFER_SIZE - 2 = 18 bytes; onCharacteristicWrite then sends each following packet
     * after the previous write is reported. transferringBytes is set here, which stops
     * onDescriptorWrite from setting the device up again.
     */
    @Override
    public void onDataAdded() {
        Log.d(TAG + "_onDataAdded", "called");
        try {
            transferringBytes = true;
            byte[] sendPacket = byteCommandQueue.getBytes(BLE_TRANSFER_SIZE - 2);
            writeToTransmitBuffer(connectedDevice, sendPacket);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public void onBootloadProgress(final float progress) {
        Log.d(TAG, "FW update progress: "+progress);
        firmwareUpdateTransferFragment.execute(CMD_BOOTLOAD_PROGRESS, progress);
    }

    @Override
    public void onBootloadComplete(boolean success) {
        // Stored before the page is told, so a later disconnect on the transfer page reports the
        // same result.
        this.hasSuccessfulFwTransfer = success;
        Log.d(TAG, "Bootload complete: "+success);
        firmwareUpdateTransferFragment.execute(CMD_BOOTLOAD_COMPLETE, success);

    }


    /**
     * A dropped link while the transfer page is showing is reported as transfer completion with
     * the last stored result; on any other page it returns to the device list.
     */
    public void onDeviceDisconnect() {
        if(isOnFwTransferFragment()){
            firmwareUpdateTransferFragment.execute(CMD_BOOTLOAD_COMPLETE, hasSuccessfulFwTransfer());
        }else{
            backToSpcListScreen(false);
        }
    }

    @Override
    public void execute(String command, Object param) {
        switch (command) {
            case CMD_GO_TO_FIRMWARE_TRANSFER:
                FirmwareUpdateOption.UpdateTargetType updateTargetType = (FirmwareUpdateOption.UpdateTargetType) param;
                setFirmwareTransferFragment();
                break;
            case CMD_FIRMWARE_UPDATE_DONE:
                finish();
                break;
            case CMD_SHOW_MISSING_LOCATION_PERMISSIONS:
                SnackBarUtils.showSnack(binding.scanContainer, R.string.permissions_location_not_granted_ble_scan, BaseTransientBottomBar.LENGTH_INDEFINITE);
                break;
            case CMD_CALL_FW_UPDATE:
                // The file manager is given isFwUpdate, so the mode set by an earlier SET_*_PARAMS
                // command decides what file is loaded; its result arrives in fwFileReadFinished.
                new FwFilesManager(this, this.getApplication(), isFwUpdate).execute();
                break;
            case CMD_CALL_BT_UPDATE:
                new FwFilesManager(this, this.getApplication(), isFwUpdate).execute();
                break;
            case CMD_SET_FIRMWARE_UPDATE_PARAMS:
                // Firmware mode: the flags are set first, then the transfer page gets the mode and
                // is initialised.
                isFwUpdate = true;
                isBtProfileUpdate = false;
                firmwareUpdateTransferFragment.execute(CMD_SET_FIRMWARE_UPDATE_PARAMS);
                firmwareUpdateTransferFragment.execute(CMD_INIT_ALL_OPS);
                break;
            case CMD_SET_BT_PROFILE_UPDATE_PARAMS:
                isBtProfileUpdate = true;
                isFwUpdate = false;
                firmwareUpdateTransferFragment.execute(CMD_SET_BT_PROFILE_UPDATE_PARAMS);
                firmwareUpdateTransferFragment.execute(CMD_INIT_ALL_OPS);
                break;
            case CMD_GO_TO_PREVIOUS_FRAGMENT:
                // Flagged before going back so a check result that still arrives afterwards is
                // ignored by fwUpdateCheckFinished.
                firmwareUpdateCheckCancelled = true;
                backToSpcListScreen(false);
                break;
            case CMD_GO_TO_UPDATE_OPTIONS_LIST:
                setListUpdateOptionsFragment();
                // Important for resetting the UI
                firmwareUpdateCheckFragment.execute(CMD_RESET_STATE, false);
                break;
            default:
                super.execute(command);
        }
    }

    @Override
    public void fwFileReadFinished(byte[] firmwareBytes) {
        if (firmwareBytes.length > 0 && sportsDevice != null) {
            if (isFwUpdate){
                Log.d(TAG, "This is the length of the fw: "+firmwareBytes.length);
                sportsDevice.setIsUpdatingOarlock(selectedDeviceType == NkDeviceScanRecord.Type.OARLOCK);
                sportsDevice.sendStartAppFwTransfer(firmwareBytes, firmwareBytes.length);
            }
            else
            {
                Log.d(TAG, "This is the length of the bt profile: "+firmwareBytes.length);
                sportsDevice.startBleUpdate(firmwareBytes);
            }
        }
    }

    @Override
    public Object executeForResult(String command) {
        switch (command) {
            case CMD_NO_DEVICE_FOUND_IMAGE:
                return getDrawable(R.mipmap.no_device_found);
            case CMD_GET_SCAN_PRE_LIST_IMAGES:
                return getResources().obtainTypedArray(R.array.all_nkdevices_scan_images);
            case CMD_CHECK_LOCATION_PERMISSIONS:
                return permManager.hasAllPermissions(getTargetPermissions());
            default:
                return super.executeForResult(command);
        }
    }

    @Override
    public void onBackPressed() {
        if (isOnFwCheckFragment() || isOnUpdateOptionsFragment() || isOnFwTransferFragment()) {
            firmwareUpdateCheckCancelled = true;
            backToSpcListScreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            stopNkMassDataTimer();
            disconnectMassDataJni();

            disconnectFromConnectedDevice();
            stopBleScan(0);
            cancelUpdateCheck();
            gattCallback.clear();
            gattCallback = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Shows the check page and initialises it, stops scanning at once, and marks
     * connectingToDevice before starting the connection so further taps are ignored. autoConnect
     * is false, so Android tries a direct connection to the device.
     */
    private void goToFirmwareCheckFragment() {
        setFirmwareCheckFragment();
        firmwareUpdateCheckFragment.execute(CMD_INIT_ALL_OPS);
        stopBleScan(0);
        connectingToDevice = true;
        BluetoothDevice device = foundDevices.get(deviceName).getDevice();
        device.connectGatt(this, false, gattCallback);
    }

    /**
     * Keeps the device information that performWebFirmCheck and fwUpdateCheckFinished read, and
     * hands it to the application manager. Enabling notifications on the receive buffer writes a
     * descriptor, and that write's callback sets up the device object and starts the web check.
     */
    @Override
    protected void onBleDeviceInfoCollected(BluetoothGatt gatt, ConnectedDeviceInfo connectedDeviceInfo) {
        Log.d(TAG + "_onBleDeviceInfoCollected", "called");
        this.connectedDeviceInfo = connectedDeviceInfo;
        applicationManager.setConnectedDeviceInfoForImport(connectedDeviceInfo);
        // The toast is posted to the UI thread so that it is shown even when this method is called
        // on another thread.
        runOnUiThread(() -> ToastUtil.longToast(this, "Got device information. Proceed with update check"));
        BluetoothUtils.toggleNotificationsForCharacteristic(gatt, NkUuids.MASS_TRANSFER_SERVICE_U, NkUuids.MASS_TRANSFER_SERVICE_RECEIVE_BUFFER_U, true);
    }

    public boolean hasSuccessfulFwTransfer() {
        return hasSuccessfulFwTransfer;
    }

    /**
     * Picks the update server by model family; a model in none of the three families gets no
     * check, so the check page stays as it is. The model name has underscores turned into spaces
     * before sending, so "A_B" is sent as "A B". fwUpdateCheckFailed calls this again on retry.
     */
    private void performWebFirmCheck() {
        UrlResolver.UrlResult urlResult = null;
        if(ModelCodes.isSpeedCoachModel(selectedDeviceModelCode)){urlResult = UrlResolver.getSpcUrlResult(this);}
        else if(ModelCodes.isCoxBoxModel(selectedDeviceModelCode)) {urlResult = UrlResolver.getCoxBoxUrlResult(this);}
        else if(ModelCodes.isOarlockDevice(selectedDeviceModelCode)) {urlResult = UrlResolver.getOarlockUrlResult(this);}

        if(urlResult != null){
            fwUpdateManager = new FwUpdateManager(this, getApplication());
                    fwUpdateManager.execute(urlResult.baseAddress, urlResult.fileName,
                    connectedDeviceInfo.getModel().replace("_", " "), connectedDeviceInfo.getHwVersion(),
                    connectedDeviceInfo.getFwVersion(), connectedDeviceInfo.getProfileVersion() );
        }
    }

    private void cancelUpdateCheck() {
        // Nothing to cancel before the first check; afterwards the last manager is asked to cancel
        // with interruption allowed.
        if (fwUpdateManager != null) {
            fwUpdateManager.cancel(true);
        }
    }

    private void initGattCallback() {
        gattCallback = new NkDeviceGattCallback(this) {
            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                Log.d(TAG + "_onDescriptorWrite", "called");
                if (!transferringBytes) {
                    //Do only once
                    sportsDevice = new NkSportsDevice(FirmwareUpdateActivity.this);
                    sportsDevice.connectMassDataJni();
                    byteCommandQueue = new ByteCommandQueue(sportsDevice);
                    initiateNkMassDataTimer();
                    performWebFirmCheck();
                }
                // The base callback still runs for every descriptor write, set-up or not.
                super.onDescriptorWrite(gatt, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                Log.d(TAG + "_onCharacteristicWrite", "called");
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.d(TAG, "BTLE SUCCESS");
                } else {
                    Log.d(TAG, "BTLE Write Error");
                }
                if (byteCommandQueue.hasBytes()) {

                    byte[] sendPacket = byteCommandQueue.getBytes(BLE_TRANSFER_SIZE - 2);
                    writeToTransmitBuffer(gatt, sendPacket);

                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                Log.d(TAG + "_onCharacteristicRead", "called");
                // Only successful reads of the receive buffer reach the device object; every read
                // is passed on to the base callback.
                if (status == BluetoothGatt.GATT_SUCCESS && characteristic.getUuid().equals(NkUuids.MASS_TRANSFER_SERVICE_RECEIVE_BUFFER_U)) {
                    sportsDevice.setRxBytes(characteristic.getValue());
                }
                super.onCharacteristicRead(gatt, characteristic, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                Log.d(TAG + "_onCharacteristicChanged", "called");
                // Notifications from the receive buffer, enabled in onBleDeviceInfoCollected, hand
                // their bytes to the device object.
                if (characteristic.getUuid().equals(NkUuids.MASS_TRANSFER_SERVICE_RECEIVE_BUFFER_U)) {
                    sportsDevice.setRxBytes(characteristic.getValue());
                }
            }
        };
    }


    /**
     * Lets the pages read the model code of the tapped device; zero when none is selected.
     */
    public int getSelectedDeviceModelCode() {
        return selectedDeviceModelCode;
    }

    //To do when connectMassDataJni has been called
    private void initiateNkMassDataTimer() {
        // Bound to the current device object with this activity as listener; it runs right after
        // connectMassDataJni in onDescriptorWrite.
        dataTimer = NkMassDataTimer.initInstance(sportsDevice, this);
    }

    @Override
    public void fwUpdateCheckFinished(FwUpdateCheck fwUpdateCheck) {
        if(firmwareUpdateCheckCancelled)return;

        Global.firmwareFileName = fwUpdateCheck.getUpgFileName();
        Global.newFirmwareVersion = fwUpdateCheck.getNewFwVersion();
        Global.firmwareReleaseNotes = fwUpdateCheck.getReleaseNotes();

        Global.newBleVersion = fwUpdateCheck.getNewBleVersion();
        Global.bleReleaseNotes = fwUpdateCheck.getReleaseNotes();

        List<FirmwareUpdateOption> options = new ArrayList<>();
        FirmwareUpdateOption firmwareUpdateOption = new FirmwareUpdateOption(FirmwareUpdateOption.UpdateTargetType.MODEL,
                !ModelCodes.isUpgradableModel(selectedDeviceModelCode), false);
        // The model option shows the model name where the other options show a version.
        firmwareUpdateOption.setUpdateTargetCurrentVersion(connectedDeviceInfo.getModel());
        firmwareUpdateOption.setFirstDescriptionLine(getString(R.string.firmware_update_model_available_options));
        options.add(firmwareUpdateOption);

        firmwareUpdateOption = new FirmwareUpdateOption(FirmwareUpdateOption.UpdateTargetType.FIRMWARE,
                !fwUpdateCheck.isFwIsAvail(), false);
        firmwareUpdateOption.setUpdateTargetCurrentVersion(this.connectedDeviceInfo.getFwVersion());
        firmwareUpdateOption.setFirstDescriptionLine(String.format(getString(R.string.firmware_update_new_fw_version_available), Global.newFirmwareVersion));
        firmwareUpdateOption.setWhatsNewText(Global.firmwareReleaseNotes);
        options.add(firmwareUpdateOption);

        firmwareUpdateOption = new FirmwareUpdateOption(FirmwareUpdateOption.UpdateTargetType.BLUETOOTH_PROFILE,
                !fwUpdateCheck.isBleFwIsAvail(), false);
        firmwareUpdateOption.setUpdateTargetCurrentVersion(this.connectedDeviceInfo.getProfileVersion());
        firmwareUpdateOption.setFirstDescriptionLine(String.format(getString(R.string.firmware_update_new_fw_version_available), Global.newBleVersion));
        firmwareUpdateOption.setWhatsNewText(Global.bleReleaseNotes);
        options.add(firmwareUpdateOption);

        firmwareUpdateListOptionsFragment.setFirmwareCheckListResult(options);
        firmwareUpdateListOptionsFragment.setDeviceModelCode(this.selectedDeviceModelCode);
        // Going through execute also resets the check page while moving to the options page.
        execute(CMD_GO_TO_UPDATE_OPTIONS_LIST, null);
    }

    @Override
    public void fwUpdateCheckFailed(FwUpdateCheck fwUpdateCheck) {
        SnackBarUtils.showSnack(binding.scanContainer, R.string.firmware_update_check_fail, BaseTransientBottomBar.LENGTH_INDEFINITE,
                R.string.btn_label_retry, 2,
                view -> performWebFirmCheck(), true);
    }

    private boolean isOnDeviceListFragment() {
        // Index 0 is the device list, as added first in onCreate.
        return binding.pagerFragmentHolder.getCurrentItem() == 0;
    }

    private boolean isOnFwCheckFragment() {
        return binding.pagerFragmentHolder.getCurrentItem() == 1;
    }

    private boolean isOnUpdateOptionsFragment() {
        return binding.pagerFragmentHolder.getCurrentItem() == 2;
    }

    private boolean isOnFwTransferFragment() {
        return binding.pagerFragmentHolder.getCurrentItem() == 3;
    }

    private void setListDeviceFragment() {
        binding.pagerFragmentHolder.setCurrentItem(0, true);
    }

    private void setFirmwareCheckFragment() {
        binding.pagerFragmentHolder.setCurrentItem(1, true);
    }

    private void setListUpdateOptionsFragment() {
        // Posted to the UI thread because fwUpdateCheckFinished reaches this through execute, so
        // it may be running off the UI thread.
        runOnUiThread(() -> binding.pagerFragmentHolder.setCurrentItem(2, true));
    }

    private void setFirmwareTransferFragment() {
        // The page switch is posted, but the start command below runs at once, so the transfer
        // page may start before it is shown.
        runOnUiThread(() -> binding.pagerFragmentHolder.setCurrentItem(3, true));
        firmwareUpdateTransferFragment.execute(CMD_START_FIRM_UPDATE, selectedDeviceModelCode);
    }
}
