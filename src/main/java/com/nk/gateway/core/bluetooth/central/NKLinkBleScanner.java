package com.nk.gateway.core.bluetooth.central;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/*
* Scans for nearby Bluetooth LE devices
*/
public class NKLinkBleScanner {

    private BluetoothLeScanner leScanner;
    private OnBleDeviceFound onBleDeviceFoundListener;

    public NKLinkBleScanner(OnBleDeviceFound listener) {
        this.onBleDeviceFoundListener = listener;
        // getBluetoothLeScanner() returns null while Bluetooth is off, so start and stop check
        // leScanner before use.
        this.leScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
    }

    /**
     * Starts scanning immediately for devices matching the NK service filters
     */
    public void startImmediateScan() {
        // A report delay of 0 delivers each match through onScanResult. Batched results from a
        // nonzero delay arrive in onBatchScanResults, which does not pass them to the listener.
        start(ScanSettings.SCAN_MODE_LOW_LATENCY, 0);
    }

    /**
     * Starts a scan of a given mode and delay
     * @param mode Scan mode
     * @param reportDelay Scan report delay
     */
    private void start(int mode, int reportDelay) {
        Timber.d("Starting BLE scan");
        ScanSettings.Builder scanSettingsBuilder = new ScanSettings.Builder()
            .setReportDelay(reportDelay)
            .setScanMode(mode);
        // setMatchMode exists only from API 23. Sticky mode reports a device only once it has been
        // seen strongly enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scanSettingsBuilder.setMatchMode(ScanSettings.MATCH_MODE_STICKY);
        }
        if (leScanner != null) {
            leScanner.startScan(getScanFilters(), scanSettingsBuilder.build(), scanCallback);
        }
    }

    public interface OnBleDeviceFound {

        /**
         * Triggered after a peripheral device is found during a bluetooth scan
         * @param result BluetoothLE device scan result
         */
        void onBleDeviceFound(ScanResult result);

    }

    /**
     * stopScan must pass the same callback instance that startScan used, so it is held in one
     * final field.
     */
    private final ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onBleDeviceFoundListener.onBleDeviceFound(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            Timber.e("BLE scan failed: Error code " + errorCode);
        }
    };

    /**
     * Stops the BLE scanner
     */
    public void stopScan() {
        Timber.d("Stopping BLE scan");
        try {
            if (leScanner != null) {
                leScanner.stopScan(scanCallback);
            }
        } catch (IllegalStateException e) {
            Timber.e("Can not stop scan - BT adapter is missing or not turned on");
        }
    }

    /**
     * Apply filters for the scanner
     * @return scanFilters
     */
    private List<ScanFilter> getScanFilters() {
        // A device matches if it advertises either service UUID. The filters are alternatives, not
        // a combined condition.
        List<ScanFilter> scanFilters = new ArrayList<>();
        scanFilters.add(new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(NkUuids.SPEED_COACH_SERVICE_S)).build());
        scanFilters.add(new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(NkUuids.OARLOCK_SERVICE_S)).build());
        return scanFilters;
    }
}
