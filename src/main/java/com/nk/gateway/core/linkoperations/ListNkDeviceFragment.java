/*
 * Shows a Bluetooth LE scan screen: while a scan runs it cycles images in a searching panel, and
 * as devices are reported it collects them into a list backed by an adapter, then swaps the panel
 * for the list. The host drives it through the FragmentCommInterface execute methods with command
 * keys for start, stop, found device, clear items and Bluetooth off. The fragment in turn asks the
 * host, through ActivityCommInterface, for the permission state and images, and asks it to request
 * permissions or start a scan. The view, list and adapter exist only after onCreateView and
 * onViewCreated, and onViewCreated signals loadCompleted to the host. Both executeForResult
 * methods return null.
 */
package com.nk.gateway.core.linkoperations;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.nk.gateway.R;
import com.nk.gateway.core.adapters.NkDeviceScanArrayAdapter;
import com.nk.gateway.core.adapters.NkDeviceScanRecord;
import com.nk.gateway.core.custom.ActivityCommInterface;
import com.nk.gateway.core.custom.FragmentCommInterface;
import com.nk.gateway.databinding.FragmentScanNkDevicesBinding;
import com.nk.gateway.util.ui.AlertDialogFactory;
import com.nk.gateway.util.ui.ImageCarousel;
import com.nk.gateway.util.ui.SnackBarUtils;
import com.nk.gateway.util.ui.ViewRotate;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

import static com.nk.gateway.core.linkoperations.CommCommands.CMD_ADAPTER_DATA_SET_CHANGE;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_ADD_FOUND_BLE_DEVICE;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_BLE_TURNED_OFF;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_CHECK_LOCATION_PERMISSIONS;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_CLEAR_LIST_VIEW_ITEMS;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_GET_SCAN_PRE_LIST_IMAGES;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_NO_DEVICE_FOUND_IMAGE;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_REQUEST_PERMISSIONS;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_START_BLE_SCAN;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_START_REFRESH;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_STOP_REFRESH;
import static com.nk.gateway.core.linkoperations.CommCommands.CMD_STOP_SCAN_NO_PERMISSIONS;

public class ListNkDeviceFragment extends Fragment implements FragmentCommInterface {
    /**
     * Set in onCreateView. Most command handlers dereference it unchecked, so a command that
     * arrives before the view exists throws NullPointerException; the one-argument execute catches
     * and logs it.
     */
    private FragmentScanNkDevicesBinding binding;
    private ActivityCommInterface commInterface;
    private ImageCarousel spcScanImageCarousel;
    private List<NkDeviceScanRecord> spcList;
    private NkDeviceScanArrayAdapter arrayAdapter;
    /**
     * True from a start-refresh command until a stop command. While it is true, the retry button
     * does nothing.
     */
    private boolean isRefreshing = false;
    private ViewRotate refreshImageBtnRotate;
    /**
     * Reset by each start-refresh. The first found device of a scan sets it and schedules the
     * reveal. At stop it decides between revealing the list and showing the no-devices image.
     */
    private boolean firstDeviceFound;
    private Handler revealDevicesHandler;
    /**
     * Wall-clock milliseconds at start-refresh, used to delay the list reveal until the minimum
     * scan time has passed.
     */
    private long scanStartTime;
    private OnCompleteListener loadListener;

    /**
     * The host context must implement this, or onAttach throws ClassCastException. loadCompleted
     * fires at the end of onViewCreated, after the adapter is attached to the list view.
     */
    public interface OnCompleteListener {
        void loadCompleted();
    }

    /**
     * Swaps the searching panel for the device list. It is posted when the first device of a scan
     * is found, and run at once when the scan stops before it.
     */
    private Runnable revealFoundDevicesRunnable = () -> {
        binding.searchContainer.container.setVisibility(View.GONE);
        binding.listContainer.setVisibility(View.VISIBLE);
    };

    private void setActivityCommInterface(ActivityCommInterface aci) {
        commInterface = aci;
    }

    /**
     * commInterface is not stored in the arguments bundle. A fragment the system re-creates takes
     * its host activity instead, in onAttach.
     */
    public static ListNkDeviceFragment newInstance(ActivityCommInterface aci) {
        ListNkDeviceFragment scanFrag = new ListNkDeviceFragment();
        scanFrag.setActivityCommInterface(aci);
        Bundle args = new Bundle();
        scanFrag.setArguments(args);
        return scanFrag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            loadListener = (OnCompleteListener) context;
        } catch (ClassCastException castException) {
            throw new ClassCastException(context + " must implement OnCompleteListener");
        }
        // A value set through newInstance takes precedence. The context is used only when none was
        // set, and this cast throws ClassCastException if the context does not implement
        // ActivityCommInterface.
        if (commInterface == null) {
            commInterface = (ActivityCommInterface) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_scan_nk_devices, container, false);

        // The no-argument Handler binds to the looper of the thread running onCreateView, so the
        // posted reveal runs on that same UI thread. A fresh spcList is created each time the view
        // is built, so devices listed before do not carry over.
        revealDevicesHandler = new Handler();
        spcList = new ArrayList<>();

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        binding.buttonInstructions.setOnClickListener(containerView -> AlertDialogFactory.showDialog(getActivity(), R.string.dialog_instructions_title, R.string.dialog_instructions_spc_list));
        binding.buttonRetry.setOnClickListener(containerView -> executeRefresh());
        binding.scanDeviceListHeader.setText(getString(R.string.spc_scan_waiting));

        binding.searchContainer.centerImageOverlay.setImageDrawable((Drawable) commInterface.executeForResult(CMD_NO_DEVICE_FOUND_IMAGE));
        // The host interface is cast to an item click listener, so it must also implement
        // AdapterView.OnItemClickListener.
        binding.listView.setOnItemClickListener((AdapterView.OnItemClickListener) commInterface);
        // The adapter receives spcList itself. Later handlers change that list in place and then
        // call notifyDataSetChanged.
        arrayAdapter = new NkDeviceScanArrayAdapter(view.getContext(), 0, spcList);
        binding.listView.setAdapter(arrayAdapter);
        loadListener.loadCompleted();
    }


    /**
     * Ignored while a scan is in progress. The permission result is unboxed to boolean, so the
     * host must return a Boolean for this command; a null would throw NullPointerException.
     */
    private void executeRefresh() {
        // refresh devices
        if (!isRefreshing) {
            boolean locationPermissionsGranted = (boolean) commInterface.executeForResult(CMD_CHECK_LOCATION_PERMISSIONS);
            if (!locationPermissionsGranted) {
                // Request missing location permissions.
                commInterface.execute(CMD_REQUEST_PERMISSIONS, null);
            } else {
                commInterface.execute(CMD_START_BLE_SCAN, null);
            }
        }
    }

    @Override
    public void execute(String cmd) {
        try {
            // A null cmd makes the string switch throw NullPointerException, which is caught and
            // logged like the other null failures. Unknown commands fall through and do nothing.
            switch (cmd) {
                case CMD_START_REFRESH:
                    handleStartRefreshCmd();
                    break;
                case CMD_STOP_REFRESH:
                    handleStopRefreshCmd(true);
                    break;
                case CMD_STOP_SCAN_NO_PERMISSIONS:
                    // Shares the stop path with a normal stop. The false flag adds the permission
                    // snackbar and heading.
                    handleStopRefreshCmd(false);
                    break;
                // bluetooth is turned off
                case CMD_BLE_TURNED_OFF:
                    handleTurningBluetoothOffSafe();
                    break;
                case CMD_ADAPTER_DATA_SET_CHANGE:
                    arrayAdapter.notifyDataSetChanged();
                    break;
            }
        } catch (NullPointerException e) {
            Timber.e("Activity context is null", e);
        }
    }

    /**
     * Resets firstDeviceFound so the next found device schedules a fresh reveal. It shows the
     * searching panel, hides the list and records the start time. spcList is left as it is;
     * clearing goes through CMD_CLEAR_LIST_VIEW_ITEMS.
     */
    private void handleStartRefreshCmd() {
        isRefreshing = true;
        firstDeviceFound = false;
        initializeAndStartImageCarousel();
        binding.searchContainer.headingText.setText(R.string.spc_scan_waiting);
        binding.buttonInstructions.setVisibility(View.VISIBLE);
        binding.buttonRetry.setVisibility(View.GONE);
        binding.searchContainer.container.setVisibility(View.VISIBLE);
        binding.listContainer.setVisibility(View.GONE);
        if (getContext() != null) {
            binding.scanDeviceListHeader.setText(getContext().getString(R.string.spc_scan_waiting));
        }
        scanStartTime = System.currentTimeMillis();
    }

    @Override
    public void execute(String cmd, Object data) {
        // Unlike the one-argument execute, this has no catch, so a wrong data type
        // (ClassCastException) or a null failure reaches the caller.
        switch (cmd) {
            case CMD_ADD_FOUND_BLE_DEVICE:
                handleFoundBleDeviceCmd((NkDeviceScanRecord) data);
                break;
            case CMD_CLEAR_LIST_VIEW_ITEMS:
                // keep only the scan results matching the connected device, or clear all without one
                clearListViewItemsSafe((BluetoothGatt) data);
                break;
        }
    }

    private void handleStopRefreshCmd(boolean withPermissions) {
        isRefreshing = false;
        stopImageRotation();
        stopImageCarousel();
        binding.searchContainer.bigCenterOverlay.setVisibility(View.VISIBLE);
        binding.buttonInstructions.setVisibility(View.GONE);
        binding.scanDeviceListHeader.setText(R.string.available_devices);
        binding.buttonRetry.setVisibility(View.VISIBLE);
        // stop handler; devices already found are revealed now
        revealDevicesHandler.removeCallbacks(revealFoundDevicesRunnable);
        if (firstDeviceFound) {
            revealFoundDevicesRunnable.run();
        }
        handleNoDeviceFound();
        // This runs after handleNoDeviceFound, so the permission heading replaces the no-devices
        // heading when permissions were missing.
        if (!withPermissions) {
            SnackBarUtils.showSnack(binding.searchContainer.getRoot(), R.string.permissions_location_not_granted_ble_scan, Snackbar.LENGTH_INDEFINITE);
            binding.searchContainer.headingText.setText(R.string.permissions_not_granted_heading);
        }
    }

    private void handleTurningBluetoothOffSafe() {
        // Checks binding so a Bluetooth-off notice that arrives before the view exists does
        // nothing instead of throwing.
        if (binding != null) {
            binding.searchContainer.headingText.setText(R.string.turn_on_bluetooth);
            binding.buttonRetry.setVisibility(View.VISIBLE);
            binding.buttonInstructions.setVisibility(View.GONE);
        }
    }
    private void handleNoDeviceFound() {
        if (!firstDeviceFound) {
            binding.searchContainer.centerImageOverlay.setImageDrawable((Drawable) commInterface.executeForResult(CMD_NO_DEVICE_FOUND_IMAGE));
            binding.searchContainer.headingText.setText(R.string.spc_scan_no_devices);
        }
    }

    /**
     * If the first device arrives 500 ms after start, scanTime is 500 and the delay is 2000 - 500
     * = 1500, so the list appears 2000 ms after the scan began. At 3000 ms the delay is 0, and the
     * reveal is still posted rather than run directly. A null record still schedules the reveal,
     * because the null check comes afterwards.
     */
    private void handleFoundBleDeviceCmd(NkDeviceScanRecord nkDeviceScanRecord) {
        if (!firstDeviceFound) {
            firstDeviceFound = true;
            long currentTime = System.currentTimeMillis();
            long scanTime = currentTime - scanStartTime;
            long delay = 0;
            long impatientUserScanTime = 2000; // msec
            // reveal the list no sooner than the minimum scan time after the scan started
            if (scanTime < impatientUserScanTime) {
                delay = Math.abs(impatientUserScanTime - scanTime);
            }
            revealDevicesHandler.postDelayed(revealFoundDevicesRunnable, delay);
        }
        // Duplicate detection relies on contains, which uses the record's equals.
        if (nkDeviceScanRecord != null && !spcList.contains(nkDeviceScanRecord)) {
            spcList.add(nkDeviceScanRecord);
            arrayAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With no connection, every item is removed. With a connection, only items whose getSpcName
     * equals the connected device's name are kept; if that name is null, nothing is kept. The
     * adapter is not notified here, since CMD_ADAPTER_DATA_SET_CHANGE does that separately.
     */
    private void clearListViewItemsSafe(BluetoothGatt bluetoothGatt) {
        if (spcList == null) {
            return;
        }
        if (bluetoothGatt == null) {
            spcList.clear();
        } else {
            final List<NkDeviceScanRecord> itemsToKeep = new ArrayList<>();
            for (NkDeviceScanRecord item : spcList) {
                String btDevName = bluetoothGatt.getDevice().getName();
                if (btDevName != null) {
                    if (btDevName.equals(item.getSpcName())) {
                        itemsToKeep.add(item);
                    }
                }
            }
            spcList.clear();
            spcList.addAll(itemsToKeep);
        }
    }

    private void startImageRotation(View view) {
        // Get starting from right to left
        refreshImageBtnRotate = new ViewRotate(view, new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        refreshImageBtnRotate.start(Animation.INFINITE, 500);
    }

    private void stopImageRotation() {
        if (refreshImageBtnRotate != null) {
            refreshImageBtnRotate.stop();
        }
    }

    private void initializeAndStartImageCarousel() {
        // A new carousel is built on every start-refresh from the TypedArray the host returns.
        // stopImageCarousel stops only the most recent one.
        spcScanImageCarousel = new ImageCarousel(getActivity(), (TypedArray) commInterface.executeForResult(CMD_GET_SCAN_PRE_LIST_IMAGES));
        spcScanImageCarousel.start(binding.searchContainer.centerImageOverlay, 0, 90);
    }

    private void stopImageCarousel() {
        if (spcScanImageCarousel != null) {
            spcScanImageCarousel.stop();
        }
    }

    @Override
    public Object executeForResult(String cmd) {
        return null;
    }

    @Override
    public Object executeForResult(String cmd, Object data) {
        return null;
    }
}
