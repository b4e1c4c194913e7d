/*
 * Drives an Android screen that scans for BLE devices able to hold rowing sessions, lets the user
 * pick one and the teams to import into, then connects over GATT, pulls each session log off the
 * device and forwards it through the socket emitter. A three-page pager holds the device list, the
 * team list and the transfer progress, and the fragments call back through execute to move between
 * pages. Once notifications on the receive buffer are enabled, the exchange runs in a fixed order:
 * a serial number request, then a session list request, then one session at a time. Each next
 * session is requested from onSessionReceived when a log is empty, or from the emitter's result
 * callback onSessionImport. Successful imports are recorded per team in a local store so later
 * lists skip them, and a firmware check runs alongside whose dialog waits until the transfer is
 * over.
 */
package com.nk.gateway.core.linkoperations.sessionimport;

import android.app.AlertDialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import androidx.databinding.DataBindingUtil;

import com.google.android.material.snackbar.Snackbar;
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
import com.nk.gateway.core.linkoperations.firmupdate.FirmwareUpdateActivity;
import com.nk.gateway.data.sessionimport.ConnectedDeviceInfo;
import com.nk.gateway.data.sessionimport.ImportedSessionOperations;
import com.nk.gateway.databinding.ActivityLinkoperationsSessionImportBinding;
import com.nk.gateway.network.socketio.emitter.IoEmitter;
import com.nk.gateway.network.socketio.packets.GatewayPacket;
import com.nk.gateway.network.socketio.packets.SessionLogDataPacket;
import com.nk.gateway.realm.DbManager;
import com.nk.gateway.realm.model.Team;
import com.nk.gateway.util.ui.AlertDialogFactory;
import com.nk.gateway.util.ui.SnackBarUtils;
import com.nk.gateway.util.ui.StatusBarUtils;
import com.nk.gateway.util.ui.ToastUtil;
import com.nk.nkmassdata.ModelCodes;
import com.nk.nkmassdata.NkMassDataTimer;
import com.nk.nkmassdata.NkMassDataTimerListener;
import com.nk.nkmassdata.NkSportsDevice;
import com.nk.nkmassdata.NkSportsDeviceListener;
import com.nk.nkmassdata.UrlResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import javax.inject.Inject;

import timber.log.Timber;

import static com.nk.gateway.core.linkoperations.CommCommands.CMD_ADAPTER_DATA_SET_CHANGE;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_ADD_FOUND_BLE_DEVICE;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_CHECK_LOCATION_PERMISSIONS;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_GET_SCAN_PRE_LIST_IMAGES;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_GO_TO_PREVIOUS_FRAGMENT;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_GO_TO_SESSION_TRANSFER_FRAGMENT;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_GO_TO_SPC_LIST_FRAGMENT;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_NO_DEVICE_FOUND_IMAGE;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_NO_SESSIONS_TO_IMPORT;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_RESET_STATE;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_SESSIONS_IMPORT_SUCCESS;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_SESSION_IMPORTED;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_SESSION_IMPORT_START;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_SET_DEVICE_NAME;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_SET_DEVICE_TYPE;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_SET_SELECTED_TEAM;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_SET_SPC_SERIAL;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_SET_TOTAL_SESSIONS_COUNT;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_SHOW_MISSING_LOCATION_PERMISSIONS;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_START_REFRESH;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_STOP_REFRESH;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_STOP_SCAN_NO_PERMISSIONS;

/**
 * Ties scan results, fragment commands, GATT events, mass-data device callbacks, server import
 * results and the firmware check together through shared fields; most callbacks read state that an
 * earlier step in the sequence set.
 */
public class SessionImportActivity extends ListNkDevicesBaseActivity implements
        NkMassDataTimerListener, NkSportsDeviceListener, FwUpdateManager.FwUpdateCheckResponse,
        ListNkDeviceFragment.OnCompleteListener, OnSessionImportResult {

    public static final String TAG = SessionImportActivity.class.getSimpleName();

    @Inject protected DbManager dbManager;

    @Inject protected IoEmitter emitter;

    public static final String MY_WORKOUT_LOG = "My Workout Log";

    private ActivityLinkoperationsSessionImportBinding binding;

    private NkDeviceGattCallback gattCallback;

    private ImportedSessionOperations importedSessionOperations;

    private FwUpdateManager fwUpdateManager;

    private ListTeamsFragment listTeamsFragment;

    private SessionTransferFragment sessionTransferFragment;

    /**
     * Set from fwUpdateCheckFinished and reset to false on each new device pick, so a failed or
     * pending check leaves it false.
     */
    private boolean hasUpdate = false;
    private int selectedDeviceModelCode;
    /**
     * Stays null until the first session list arrives; isSessionTransferOver treats null as not
     * finished, and backToSpcListScreen subtracts the successes from it.
     */
    private Integer allSessionsCount = null;
    /**
     * Counts sessions the server reported as imported, while allPassedSessionsCount counts every
     * log received from the device, empty ones included.
     */
    private int successPassedSessionsCount;
    private int allPassedSessionsCount;
    /**
     * Holds indices into the device's session list, in list order, each needed by at least one
     * selected team; polled one at a time as each transfer starts.
     */
    private Queue<Integer> sessionsToImport = new LinkedList<>();
    // teamId, sessionIndex
    private HashMap<Long, List<Integer>> alreadyImportedToTeam = new HashMap<>();
    private List<Team> importTeams = new ArrayList<>();
    /**
     * Maps a queued index to its string from the session list, which is the key stored in the
     * local import record after a successful import.
     */
    private SparseArray<String> sessionsToImportIndexToStamp = new SparseArray<>();
    private List<String> sessionNamesList = new ArrayList<>();
    /**
     * Index of the session currently being transferred, or null between transfers; onSessionImport
     * uses it to know which record to write.
     */
    private Integer transferredSessionId;

    /**
     * WAIT_FOR_SESSIONS_LIST is set right after notifications are enabled, and
     * onSessionListReceived starts the first transfer only in that state, then moves to
     * WAIT_FOR_SESSION_LOG.
     */
    private static enum TransferState {
        WAIT_FOR_SESSIONS_LIST,
        WAIT_FOR_SESSION_LOG;
    }

    private TransferState transferState;

    /**
     * Clears the scanning flag and tells the device list to show its no-permission state, since no
     * scan can run.
     */
    @Override
    protected void onPermissionDenied(Bundle extras) {
        isScanning = false;
        listSpcFragment.execute(CMD_STOP_SCAN_NO_PERMISSIONS);
    }

    /**
     * Sets the layout before permissions are requested so that binding exists for any snackbar or
     * pager call that follows.
     */
    @Override
    protected void onPrePermissionsRequest(Bundle extras) {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_linkoperations_session_import);
    }

    /**
     * Injects dbManager and emitter, builds the GATT callback and the three pages, and registers
     * this activity as the receiver of session import results.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.changeStatusBarColor(this, R.color.blueStatusBar);

        ((GatewayApplication) getApplicationContext()).getBaseComponent().inject(this);

        initGattCallback();

        listSpcFragment = ListNkDeviceFragment.newInstance(this);
        listTeamsFragment = ListTeamsFragment.newInstance(this);
        sessionTransferFragment = SessionTransferFragment.newInstance(this);

        // Page order matters: index 0 is the device list, 1 the team list, 2 the transfer screen,
        // and setCurrentItem calls below rely on these positions.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), getLifecycle());
        pagerAdapter.addFragment(listSpcFragment);
        pagerAdapter.addFragment(listTeamsFragment);
        pagerAdapter.addFragment(sessionTransferFragment);

        // Swiping is turned off, so pages change only through the code paths in this class.
        binding.pagerFragmentHolder.setUserInputEnabled(false);
        binding.pagerFragmentHolder.setAdapter(pagerAdapter);

        emitter.setOnSessionImportResultDelegate(this);
    }

    /**
     * Creates the import record helper on first resume only; onDestroy closes it and sets it to
     * null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (importedSessionOperations == null) {
            importedSessionOperations = new ImportedSessionOperations(importedSessionsDbHelper);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Tears down in order: result delegate, mass-data timer and native link, GATT connection,
     * scan, firmware check and its pending runnable, then the record helper and GATT callback. The
     * try block lets super.onDestroy run even if one step throws.
     */
    @Override
    protected void onDestroy() {
        try {
            emitter.removeOnSessionImportResultDelegate();
            stopNkMassDataTimer();
            disconnectMassDataJni();
            disconnectFromConnectedDevice();
            stopBleScan(0);
            cancelUpdateCheck();
            opHandler.removeCallbacks(fwCheckRunnable);
            importedSessionOperations.close();
            importedSessionOperations = null;
            gattCallback.clear();
            gattCallback = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Picking a device needs Bluetooth on and a network connection, and is ignored while a
     * connection is in progress; it records the name and model code, then moves to the team page.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!BluetoothUtils.isBtOn()) {
            BluetoothUtils.askBluetoothOn(this);
            return;
        }
        if (!networkMonitor.isConnected()) {
            AlertDialogFactory.showInfoDialog(this, R.string.operation_network_conn_requirement);
        } else if (!connectingToDevice) {
            // The name read from the row view is later the key into foundDevices when connecting,
            // so it must match the key stored in onBleDeviceFound.
            deviceName = ((NkDeviceScanArrayAdapter.ViewHolder) view.getTag()).deviceName.getText().toString();
            selectedDeviceModelCode = ((NkDeviceScanRecord) parent.getAdapter().getItem(position)).getModelCode();
            hasUpdate = false;
            goToSessionImportTeamsAdapter();
        }
    }

    /**
     * Moves to the team page and stops scanning so the radio is free for the coming connection.
     */
    private void goToSessionImportTeamsAdapter() {
        binding.pagerFragmentHolder.setCurrentItem(1, true);
        stopBleScan(0);
        onListScreen = false;
    }

    /**
     * Called when teams are chosen; teams are added to importTeams, which only backToSpcListScreen
     * clears. It fills the transfer page header, jumps to page 2 and opens a GATT connection
     * without auto-connect, whose events go to gattCallback.
     */
    public void goToSessionTransferFragment(List<Team> teams) {
        importTeams.addAll(teams);
        sessionTransferFragment.execute(CMD_SET_DEVICE_TYPE, ModelCodes.resolveTypeByModelCode(selectedDeviceModelCode));
        sessionTransferFragment.execute(CMD_SET_DEVICE_NAME, deviceName);
        connectingToDevice = true;
        transferringBytes = false;
        binding.pagerFragmentHolder.setCurrentItem(2, true);
        foundDevices.get(deviceName).getDevice().connectGatt(SessionImportActivity.this, false, gattCallback);
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation only when a session list is known, not all of its sessions have
        // passed and bytes are flowing; confirming runs backToSpcListScreen with retain set,
        // otherwise it disconnects and leaves normally.
        if (allSessionsCount != null && allPassedSessionsCount < allSessionsCount && transferringBytes) {
            AlertDialog.Builder builder = AlertDialogFactory.createInfoDialog(this, AlertDialogFactory.NO_TITLE, getString(R.string.import_session_interrupt_warn));
            builder.setNegativeButton(R.string.btn_label_no, (dialog, which) -> {
                dialog.dismiss();
            });
            builder.setPositiveButton(R.string.btn_label_yes, (dialog, which) -> {
                backToSpcListScreen(true);
            });
            builder.create().show();
        } else {
            disconnectFromDevice();
            sessionTransferFragment.execute(CMD_RESET_STATE, false);
            connectingToDevice = false;
            super.onBackPressed();
        }
    }

    /**
     * Returns to the device list and resets transfer state. The remaining count is reduced by the
     * successes, so with 5 sessions and 2 imported, allSessionsCount becomes 3 while both pass
     * counters go back to zero.
     */
    @Override
    protected void backToSpcListScreen(boolean retain) {
        super.backToSpcListScreen(retain);
        binding.pagerFragmentHolder.setCurrentItem(0, true);
        disconnectFromDevice();
        cancelUpdateCheck();
        sessionTransferFragment.execute(CMD_RESET_STATE, retain);
        connectingToDevice = false;
        sessionsToImport.clear();
        importTeams.clear();
        if (allSessionsCount != null) {
            allSessionsCount -= successPassedSessionsCount;
        }
        successPassedSessionsCount = 0;
        allPassedSessionsCount = 0;
    }

    private void cancelUpdateCheck() {
        if (fwUpdateManager != null) {
            fwUpdateManager.cancel(true);
        }
    }

    /**
     * Handles page commands sent by the fragments; both back commands go through
     * backToSpcListScreen without retaining state, and unknown commands fall to the base class.
     */
    @Override
    public void execute(String command, Object arg) {
        switch(command) {
            case CMD_GO_TO_SESSION_TRANSFER_FRAGMENT:
                goToSessionTransferFragment((List<Team>) arg);
                break;
            case CMD_GO_TO_PREVIOUS_FRAGMENT:
                backToSpcListScreen(false);
                break;
            case CMD_SHOW_MISSING_LOCATION_PERMISSIONS:
                SnackBarUtils.showSnack(binding.scanContainer, R.string.permissions_location_not_granted_ble_scan, Snackbar.LENGTH_INDEFINITE);
                break;
            case CMD_GO_TO_SPC_LIST_FRAGMENT:
                backToSpcListScreen(false);
                break;
            default:
                super.execute(command);
        }
    }

    /**
     * Answers fragment queries for the empty-list image, the permission state and the scan preview
     * images; any other command goes to the base class.
     */
    @Override
    public Object executeForResult(String command) {
        switch (command) {
            case CMD_NO_DEVICE_FOUND_IMAGE:
                return getDrawable(R.mipmap.no_device_found);
            case CMD_CHECK_LOCATION_PERMISSIONS:
                return permManager.hasAllPermissions(getTargetPermissions());
            case CMD_GET_SCAN_PRE_LIST_IMAGES:
                return getResources().obtainTypedArray(R.array.all_nkdevices_scan_images);
        }
        return super.executeForResult(command);
    }

    /**
     * Keeps only devices whose manufacturer-data model code can import sessions, storing the scan
     * result by name and adding a row to the list. Devices without a name share the key "unknown",
     * so a later one replaces an earlier one in foundDevices.
     */
    @Override
    public void onBleDeviceFound(ScanResult result) {
        if (result != null) {
            String deviceName = (result.getDevice().getName() == null) ? "unknown" : result.getDevice().getName();
            try {
                int deviceModelCode = BluetoothUtils.getModelCodeFromManufacturerBytes(result);
                if (ModelCodes.canDeviceImportSessions(deviceModelCode)) {
                    NkDeviceScanRecord nkDeviceScanRecord = new NkDeviceScanRecord(deviceModelCode);
                    nkDeviceScanRecord.setDeviceType(ModelCodes.resolveTypeByModelCode(deviceModelCode));
                    nkDeviceScanRecord.setSpcName(deviceName);
                    foundDevices.put(deviceName, result);
                    listSpcFragment.execute(CMD_ADD_FOUND_BLE_DEVICE, nkDeviceScanRecord);
                }
            } catch (Throwable e) {
                Log.e(TAG, "Error when handling found device", e);
            }
        }
    }

    @Override
    protected Runnable getStartScanRunnable() {
        return startScanRunnable;
    }

    @Override
    protected Runnable getStopScanRunnable() {
        return stopScanRunnable;
    }

    /**
     * Called when the mass-data layer has outbound bytes; marks the transfer active, which lets
     * incoming notifications reach the device, and writes the next packet of at most 20 bytes.
     */
    @Override
    public void onDataAdded() {
        try {
            transferringBytes = true;
            byte[] sendPacket = sportsDevice.getBytesToSend(20);
            writeToTransmitBuffer(connectedDevice, sendPacket);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Second step of the exchange: stores the serial, which keys the import records and the server
     * packet, then after a 50 ms pause asks for the session list.
     */
    @Override
    public void onSerialNumReceived(String serialNum) {
        if (sportsDevice != null) {
            Log.d("SERIAL NUM", "onSerialNumReceived: " + serialNum);
            deviceSerial = serialNum;
            sessionTransferFragment.execute(CMD_SET_SPC_SERIAL, serialNum);
            applicationManager.setCentralDeviceSerialNumber(serialNum);
            if (sportsDevice != null) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.d("SessionImport", "sendGetRowingSessionList()");
                sportsDevice.sendGetRowingSessionList();
            }
        }
    }

    /**
     * Builds the import queue from the device's list. For each team, sessions not yet recorded as
     * imported are queued once, and recorded ones go into that team's already-imported list. With
     * sessions a, b, c, team 1 having a and team 2 having a and b, the queue is 1, 2 and the count
     * is 2; session 1 will later be recorded only for team 1.
     */
    @Override
    public void onSessionListReceived(String[] sessionList, int size) {
        Log.d("SESSION LIST", Arrays.toString(sessionList));
        sessionNamesList.addAll(Arrays.asList(sessionList));
        sessionsToImport.clear();
        for (int k = 0; k < importTeams.size(); k++) {
            Team team = importTeams.get(k);
            Set<String> impSessions = importedSessionOperations.getAlreadyImportedByUserToTeam(applicationManager.getLoggedUserId(), team.getTeamId(), deviceSerial, Arrays.asList(sessionList));
            alreadyImportedToTeam.put(team.getTeamId(), new ArrayList<>());
            for (int j = 0; j < sessionList.length; j++) {
                if (!impSessions.contains(sessionList[j])) {
                    if (!sessionsToImport.contains(j)) {
                        sessionsToImport.add(j);
                        sessionsToImportIndexToStamp.put(j, sessionList[j]);
                    }
                } else {
                    alreadyImportedToTeam.get(team.getTeamId()).add(j);
                }
            }
        }
        // The total is fixed here and counts each queued session once, however many teams need it.
        allSessionsCount = sessionsToImport.size();
        // Starts the first transfer only while waiting for the list; with nothing to import it
        // reports that and may show the pending firmware dialog at once.
        if (transferState == TransferState.WAIT_FOR_SESSIONS_LIST) {
            if (isSessionTransferOver()) {
                sessionTransferFragment.execute(CMD_NO_SESSIONS_TO_IMPORT);
                if (hasUpdate) {
                    showUpdateDialog();
                }
            } else {
                sessionTransferFragment.execute(CMD_SET_SELECTED_TEAM, importTeams);
                sessionTransferFragment.execute(CMD_SET_TOTAL_SESSIONS_COUNT, allSessionsCount);
                // Polls the first queued index, pauses 50 ms, requests that session and moves the
                // state on so a later list does not start a second transfer.
                transferredSessionId = sessionsToImport.poll();
                if (transferredSessionId != null) {
                    if (sportsDevice != null) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        sportsDevice.sendGetRowingSession(transferredSessionId);
                        sessionTransferFragment.execute(CMD_SESSION_IMPORT_START);
                        runOnUiThread(() -> ToastUtil.longToast(getApplicationContext(), "Starting transfer"));
                        transferState = TransferState.WAIT_FOR_SESSION_LOG;
                    }
                }
            }
        }
    }

    /**
     * Called with the server's answer for the last emitted log. On success, the session is
     * recorded for each selected team except those whose already-imported list contains it or has
     * no entry, then the success counter goes up. Either way, the next session is requested until
     * the received count reaches the total.
     */
    @Override
    public void onSessionImport(Exception error, boolean result) {
        Timber.tag(TAG).d("Session imported: " + result);
        if (result) {
            for (Team team : importTeams) {
                if (transferredSessionId != null) {
                    List<Integer> sessionIdsAlreadyImported = alreadyImportedToTeam.get(team.getTeamId());
                    if (sessionIdsAlreadyImported == null || sessionIdsAlreadyImported.contains(transferredSessionId)) {
                        Timber.tag(TAG).d("Session with ID " + transferredSessionId  + " is alredy imported to team " + team.getTeamName());
                    } else {
                        long resultDb = importedSessionOperations.insert(applicationManager.getLoggedUserId(), team.getTeamId(), deviceSerial, sessionsToImportIndexToStamp.get(transferredSessionId));
                        Timber.tag(TAG).d("Inserting session with ID " + transferredSessionId  + " to team " + team.getTeamName() + ". Result: " + resultDb);
                    }
                }
            }
            sessionTransferFragment.execute(CMD_SESSION_IMPORTED);
            successPassedSessionsCount++;
        }
        // With 3 sessions to import, the third received log brings allPassedSessionsCount to 3, so
        // this answer ends the run through onAllSessionProcessed instead of polling.
        if (allPassedSessionsCount < allSessionsCount) {
            transferredSessionId = sessionsToImport.poll();
            if (transferredSessionId != null) {
                sportsDevice.sendGetRowingSession(transferredSessionId);
                sessionTransferFragment.execute(CMD_SESSION_IMPORT_START);
            }
        } else {
            onAllSessionProcessed();
        }
    }

    /**
     * Reports completion, empties the queue and index map, clears the current session and stops
     * byte forwarding; the firmware dialog shows here only if every session succeeded.
     */
    private void onAllSessionProcessed() {
        sessionTransferFragment.execute(CMD_SESSIONS_IMPORT_SUCCESS);
        sessionsToImport.clear();
        sessionsToImportIndexToStamp.clear();
        transferredSessionId = null;
        transferringBytes = false;
        if (isSessionTransferOver() && hasUpdate) {
            showUpdateDialog();
        }
    }

    /**
     * True once the list is known and either nothing needed importing or every queued session
     * succeeded; with 3 queued and 2 successes it stays false, which also holds back the firmware
     * dialog.
     */
    private boolean isSessionTransferOver() {
        if (allSessionsCount == null) {
            return false;
        }
        return (allSessionsCount == 0 || successPassedSessionsCount == allSessionsCount);
    }

    /**
     * Counts each received log, then builds a packet with boat name, serial, gateway, the log
     * bytes and all selected team ids and sends it to the server.
     */
    @Override
    public void onSessionReceived(byte[] sessionData) {
        Log.d("SESSION RECEIVED", "onSessionReceived: " + sessionData.length + " bytes received");
        allPassedSessionsCount++;
        SessionLogDataPacket sessionLogDataPacket = new SessionLogDataPacket();
        sessionLogDataPacket.setBoatName(applicationManager.getBoatName());
        sessionLogDataPacket.setDeviceSerial(applicationManager.getCentralDeviceSerialNumber());
        GatewayPacket gatewayPacket = GatewayPacket.fromGateway(gateway);
        sessionLogDataPacket.setGateway(gatewayPacket);
        sessionLogDataPacket.setSession(sessionData);
        List<Long> teamIdLists = new ArrayList<>();
        for (Team team : importTeams) {
            teamIdLists.add(team.getTeamId());
        }
        sessionLogDataPacket.setTeams(teamIdLists);
        // Falls back to the logged-in user when the gateway record carries no user id.
        if (sessionLogDataPacket.getGateway().getUserId() == null) {
            sessionLogDataPacket.getGateway().setUserId(applicationManager.getLoggedUserId());
        }
        // An empty log is not sent, so no server answer will come for it; the next session is
        // requested here directly, or the run ends when the queue is empty.
        if (sessionData.length > 0) {
            emitter.emitSessionLogData(sessionLogDataPacket);
        } else {
            transferredSessionId = sessionsToImport.poll();
            if (transferredSessionId != null) {
                sportsDevice.sendGetRowingSession(transferredSessionId);
            } else {
                onAllSessionProcessed();
            }
        }
    }

    /**
     * Bootload callbacks only log here, since this screen does not flash firmware.
     */
    @Override
    public void onBootloadProgress(float progress) {
        Log.d(TAG, "FW update progress: " + progress);
    }

    @Override
    public void onBootloadComplete(boolean success) {
        Log.d(TAG, "Bootload complete: " + success);
    }

    /**
     * Runs once device info is read: stores it for later import use, starts the firmware check and
     * enables notifications on the mass-transfer receive buffer, whose descriptor write leads to
     * onDescriptorWrite below.
     */
    @Override
    protected void onBleDeviceInfoCollected(BluetoothGatt gatt, ConnectedDeviceInfo connectedDeviceInfo) {
        this.connectedDeviceInfo = connectedDeviceInfo;
        applicationManager.setConnectedDeviceInfoForImport(this.connectedDeviceInfo);
        opHandler.post(fwCheckRunnable);
        BluetoothUtils.toggleNotificationsForCharacteristic(gatt, NkUuids.MASS_TRANSFER_SERVICE_U, NkUuids.MASS_TRANSFER_SERVICE_RECEIVE_BUFFER_U, true);
    }

    /**
     * The timer is bound to the current sportsDevice, so it is created right after a new device
     * object.
     */
    private void initiateNkMassDataTimer() {
        dataTimer = NkMassDataTimer.initInstance(sportsDevice, this);
    }

    /**
     * Extends the shared GATT callback to feed incoming bytes to the mass-data layer and to start
     * the exchange once notifications are on.
     */
    private void initGattCallback() {
        gattCallback = new NkDeviceGattCallback(this) {
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                // Incoming bytes are passed on only after onDataAdded has begun a transfer; the
                // base handling runs in every case.
                if (transferringBytes) {
                    Log.d(characteristic.getUuid().toString(), Arrays.toString(characteristic.getValue()));
                    sportsDevice.setRxBytes(characteristic.getValue());
                }
                super.onCharacteristicChanged(gatt, characteristic);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                // A successful descriptor write with no transfer running creates a fresh
                // sportsDevice, opens its native link and timer, sets the waiting state and after
                // 50 ms asks for the serial number; during a transfer a repeated write leaves the
                // device object alone.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if (!transferringBytes) {
                        sportsDevice = new NkSportsDevice(SessionImportActivity.this);
                        sportsDevice.connectMassDataJni();
                        initiateNkMassDataTimer();
                        transferState = TransferState.WAIT_FOR_SESSIONS_LIST;
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Log.d("SessionImport", "sendGetDeviceSerialNum()");
                        sportsDevice.sendGetDeviceSerialNum();
                    }
                }
                super.onDescriptorWrite(gatt, descriptor, status);
            }
        };
    }

    /**
     * Drops the GATT link, then the mass-data timer and native link, and clears the subscription
     * flag so a later connection subscribes again.
     */
    @Override
    protected void disconnectFromDevice() {
        super.disconnectFromConnectedDevice();
        stopNkMassDataTimer();
        disconnectMassDataJni();
        subscribedToReceiveBuffer = false;
    }

    /**
     * Called when the device list fragment is ready; starts the first scan after the initial delay
     * if none is running and permissions are granted.
     */
    @Override
    public void loadCompleted() {
        if (!isScanning && permManager.hasAllPermissions(getTargetPermissions())) {
            doScan(INITIAL_START_SCAN_DELAY);
        }
    }

    /**
     * Shows the permission prompt when permissions are missing and no request is in progress, or
     * asks for Bluetooth when it is off. Otherwise it makes a new scanner, clears the old results,
     * starts scanning and schedules the stop after STOP_BLE_SCAN_DELAY.
     */
    private final Runnable startScanRunnable = new Runnable() {
        @Override
        public void run() {
            if (!permManager.hasAllPermissions(getTargetPermissions()) && !isInPermission) {
                SnackBarUtils.showSnack(binding.scanContainer, R.string.permissions_location_not_granted_ble_scan, Snackbar.LENGTH_INDEFINITE);
                listSpcFragment.execute(CMD_STOP_SCAN_NO_PERMISSIONS);
            } else if (!BluetoothUtils.isBtOn()) {
                BluetoothUtils.askBluetoothOn(SessionImportActivity.this);
            } else {
                scanner = new NKLinkBleScanner(SessionImportActivity.this);
                clearListViewItemsSafe();
                clearFoundDevicesSafe();
                listSpcFragment.execute(CMD_ADAPTER_DATA_SET_CHANGE);
                scanner.startImmediateScan();
                listSpcFragment.execute(CMD_START_REFRESH);
                stopBleScan(STOP_BLE_SCAN_DELAY);
            }
        }
    };

    /**
     * Ends the refresh indicator and the scan, and removes any pending start or stop so a queued
     * restart cannot fire after this stop.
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
     * Chooses the firmware source by model family; models that are neither SpeedCoach nor CoxBox
     * get no check, so hasUpdate stays false. The model name is passed with underscores turned
     * into spaces, along with hardware, firmware and profile versions.
     */
    private Runnable fwCheckRunnable = () -> {
        UrlResolver.UrlResult urlResult = null;
        if (ModelCodes.isSpeedCoachModel(selectedDeviceModelCode)) {
            urlResult = UrlResolver.getSpcUrlResult(SessionImportActivity.this);
        } else if (ModelCodes.isCoxBoxModel(selectedDeviceModelCode)) {
            urlResult = UrlResolver.getCoxBoxUrlResult(SessionImportActivity.this);
        }
        if (urlResult != null) {
            fwUpdateManager = new FwUpdateManager(SessionImportActivity.this, getApplication());
            fwUpdateManager.execute(
                    urlResult.baseAddress,
                    urlResult.fileName,
                    connectedDeviceInfo.getModel().replace("_", " "),
                    connectedDeviceInfo.getHwVersion(),
                    connectedDeviceInfo.getFwVersion(),
                    connectedDeviceInfo.getProfileVersion()
            );
        }
    };

    /**
     * An update counts if either the device firmware or the BLE firmware is newer. The dialog
     * shows now only when the transfer is already over; otherwise the end of the transfer shows
     * it.
     */
    @Override
    public void fwUpdateCheckFinished(FwUpdateCheck fwUpdateCheck) {
        hasUpdate = fwUpdateCheck.isFwIsAvail() || fwUpdateCheck.isBleFwIsAvail();
        if (isSessionTransferOver() && hasUpdate) {
            showUpdateDialog();
        }
    }

    /**
     * Posts to the UI thread because callers include device and network callbacks. Continue
     * disconnects, opens the firmware update screen and closes this one; Close only dismisses.
     */
    private void showUpdateDialog() {
        runOnUiThread(() -> {
            AlertDialog.Builder builder = AlertDialogFactory.createDialog(SessionImportActivity.this, null, String.format(getString(R.string.firmware_update_available_desc), deviceName), R.string.firmware_update_available, null);
            builder.setNegativeButton(R.string.btn_label_close, (dialog, which) -> {
                dialog.cancel();
            });
            builder.setPositiveButton(R.string.btn_label_continue, (dialog, which) -> {
                disconnectFromDevice();
                dialog.cancel();
                startActivity(new Intent(SessionImportActivity.this, FirmwareUpdateActivity.class));
                finish();
            });
            builder.create().show();
        });
    }

    /**
     * A failed check changes nothing, so hasUpdate keeps the false value set when the device was
     * picked.
     */
    @Override
    public void fwUpdateCheckFailed(FwUpdateCheck fwUpdateCheck) {
    }
}
