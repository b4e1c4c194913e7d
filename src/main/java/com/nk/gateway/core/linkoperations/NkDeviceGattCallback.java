/*
 * Drives one BLE link for a device-list screen. On connect it shows a toast, starts service
 * discovery and records the link on the screen; on disconnect it either retries while still
 * connecting, or tears down and navigates back. After discovery it reads device-information
 * characteristics one at a time, each read's callback starting the next, and fills a
 * ConnectedDeviceInfo that goes to the screen once the profile version arrives. The screen
 * reference is shared by every callback and is nulled by clear(), so each path checks it before
 * use.
 */
package com.nk.gateway.core.linkoperations;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.nk.ble_gatt_advertiser.gatt_services.GattServerProfileBase;
import com.nk.ble_gatt_advertiser.utils.BluetoothUtils;
import com.nk.gateway.BuildConfig;
import com.nk.gateway.R;
import com.nk.gateway.core.bluetooth.central.NkUuids;
import com.nk.gateway.core.linkoperations.firmupdate.FirmwareUpdateActivity;
import com.nk.gateway.data.sessionimport.ConnectedDeviceInfo;
import com.nk.gateway.util.ui.ToastUtil;
import com.nk.nkmassdata.ModelCodes;

public class NkDeviceGattCallback extends BluetoothGattCallback
{

    public static final String TAG = "NkDeviceGattCallback";

    /**
     * Set to null by clear(); UI-thread lambdas check it again when they run, because it can be
     * cleared after they are posted but before they execute.
     */
    private ListNkDevicesBaseActivity activity;
    /**
     * Counts reconnect attempts across every disconnect seen through this instance. With a maximum
     * of 3 it goes 0→1, 1→2, 2→3 on three failed attempts, and the fourth disconnect while
     * connecting gives up.
     */
    private int connectToBleRetryCount = 0;
    private final int connectToBleRetryCountMax = 3;

    /**
     * Created when the manufacturer read completes; the later branches assume it exists, so the
     * manufacturer characteristic must be read first in the chain.
     */
    private ConnectedDeviceInfo connectedDeviceInfo;

    public NkDeviceGattCallback(final ListNkDevicesBaseActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Detaches the screen so later callbacks skip all screen work; characteristic reads already in
     * progress still chain but deliver nothing.
     */
    public void clear()
    {
        activity = null;
    }

    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState)
    {
        // Any NullPointerException raised while dispatching the state change is swallowed, so the
        // callback then returns without acting.
        try
        {

            if (activity != null)
            {
                final String deviceName = gatt.getDevice().getName();
                final String deviceAddress = gatt.getDevice().getAddress();
                // Called for every state change on the callback's thread, before any work is
                // posted to the UI thread.
                activity.setDeviceName(deviceName);

                switch (newState)
                {
                    case BluetoothProfile.STATE_CONNECTED: // connected
                        if (activity != null)
                        {
                            activity.runOnUiThread(() -> {
                                if (activity == null)
                                {
                                    return;
                                }
                                ToastUtil.longToast(activity, "Connected to " + (deviceName == null ? "SpeedCoach" : deviceName));
                                // Discovery completes in onServicesDiscovered, which starts the
                                // chain of device-information reads.
                                gatt.discoverServices();
                                activity.setConnectedDevice(gatt);
                                // Clearing the connecting flag sends a later disconnect to the
                                // teardown branch instead of the retry branch.
                                activity.setConnectingToDevice(false);
                            });
                        }
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        if (activity != null)
                        {
                            activity.runOnUiThread(() -> {

                                if (activity != null)
                                {
                                    // A disconnect while still connecting counts as a failed
                                    // attempt rather than the loss of an established link.
                                    if (activity.isConnectingToDevice())
                                    {
                                        if (connectToBleRetryCount == connectToBleRetryCountMax)
                                        {
                                            activity.disconnectFromDevice();
                                            processBackRedirectFromDisconnect();
                                            ToastUtil.longToast(activity, activity.getString(R.string.import_session_ble_connect_timeout, deviceName));
                                        } else
                                        {
                                            connectToBleRetryCount++;

                                            ToastUtil.longToast(activity, "Attempting to connect to " + deviceName);
                                            try
                                            {
                                                // The device is looked up again by name; any
                                                // exception from the lookup or the connect is
                                                // logged, and no further retry starts from here.
                                                BluetoothDevice deviceResult = activity.getFoundDeviceResult(deviceName);
                                                // Passing this callback reuses this instance, so the
                                                // retry counter carries over to the next attempt.
                                                deviceResult.connectGatt(activity, false, this);
                                            } catch (Exception e)
                                            {
                                                Log.e(TAG, "Error while trying to connect to BLE device", e);
                                            }
                                        }
                                    }
                                    // Not connecting: handle a disconnect of the current device
                                    else
                                    {
                                        BluetoothGatt connectedDevice = activity.getConnectedDevice();
                                        // Only a disconnect whose address matches the current
                                        // connection is handled, so a disconnect from any other
                                        // link is ignored.
                                        if (connectedDevice != null && deviceAddress.equals(connectedDevice.getDevice().getAddress()))
                                        {
                                            ToastUtil.longToast(activity, "Disconnected from " + (deviceName == null ? "SpeedCoach" : deviceName));
                                            processBackRedirectFromDisconnect();
                                            activity.disconnectFromDevice();
                                        }
                                    }
                                }
                            });
                        }
                        break;
                }
            }
        } catch (NullPointerException ignored)
        {
        }
    }

    /**
     * The firmware-update screen handles the disconnect itself; every other screen returns to the
     * list screen.
     */
    private void processBackRedirectFromDisconnect()
    {
        if (activity instanceof FirmwareUpdateActivity)
        {
            ((FirmwareUpdateActivity) activity).onDeviceDisconnect();
        } else
        {
            activity.backToSpcListScreen(true);
        }
    }

    /**
     * Begins the read chain with the manufacturer characteristic; each later read starts from
     * onCharacteristicRead.
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status)
    {
        // Start the chained read of the device info characteristics
        BluetoothUtils.readFromCharacteristic(gatt, GattServerProfileBase.DEVICE_INFO_SERVICE_UUID, GattServerProfileBase.DEVICE_INFO_MANUFACTURER_CHAR);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
    {
        super.onCharacteristicRead(gatt, characteristic, status);

        // Reads run in a fixed order (manufacturer, model, serial, hardware, firmware, software,
        // then profile version), and each branch starts the next read, so only one read is
        // outstanding at a time.
        if (characteristic.getUuid().equals(GattServerProfileBase.DEVICE_INFO_MANUFACTURER_CHAR))
        {
            // A fresh object per manufacturer read discards values collected on any earlier
            // connection.
            connectedDeviceInfo = new ConnectedDeviceInfo();
            // Each value is decoded as a string from offset 0 and trimmed of surrounding
            // whitespace.
            connectedDeviceInfo.setManufacturer(characteristic.getStringValue(0).trim());
            connectedDeviceInfo.setName(gatt.getDevice().getName());

            // The app's own build version is stored alongside the device values.
            connectedDeviceInfo.setLogbookVersion(BuildConfig.VER_NAME);

            // Only the firmware-update screen supplies a model code here; on other screens it is
            // not set by this class, and it decides which profile-version service is read at the
            // software-revision step.
            if (activity != null && activity instanceof FirmwareUpdateActivity)
            {
                connectedDeviceInfo.setModelCode(((FirmwareUpdateActivity) activity).getSelectedDeviceModelCode());
            }

            BluetoothUtils.readFromCharacteristic(gatt, GattServerProfileBase.DEVICE_INFO_SERVICE_UUID, GattServerProfileBase.DEVICE_INFO_MODEL_NUMBER_CHAR);
        } else if (characteristic.getUuid().equals(GattServerProfileBase.DEVICE_INFO_MODEL_NUMBER_CHAR))
        {
            connectedDeviceInfo.setModel(characteristic.getStringValue(0).trim());
            BluetoothUtils.readFromCharacteristic(gatt, GattServerProfileBase.DEVICE_INFO_SERVICE_UUID, GattServerProfileBase.DEVICE_INFO_SERIAL_NUMBER_CHAR);
        } else if (characteristic.getUuid().equals(GattServerProfileBase.DEVICE_INFO_SERIAL_NUMBER_CHAR))
        {
            connectedDeviceInfo.setSerial(characteristic.getStringValue(0).trim());
            BluetoothUtils.readFromCharacteristic(gatt, GattServerProfileBase.DEVICE_INFO_SERVICE_UUID, GattServerProfileBase.DEVICE_INFO_HW_REVISION_CHAR);
        } else if (characteristic.getUuid().equals(GattServerProfileBase.DEVICE_INFO_HW_REVISION_CHAR))
        {
            connectedDeviceInfo.setHwVersion(characteristic.getStringValue(0).trim());
            BluetoothUtils.readFromCharacteristic(gatt, GattServerProfileBase.DEVICE_INFO_SERVICE_UUID, GattServerProfileBase.DEVICE_INFO_FW_REVISION_CHAR);
        } else if (characteristic.getUuid().equals(GattServerProfileBase.DEVICE_INFO_FW_REVISION_CHAR))
        {
            connectedDeviceInfo.setFwVersion(characteristic.getStringValue(0).trim());
            BluetoothUtils.readFromCharacteristic(gatt, GattServerProfileBase.DEVICE_INFO_SERVICE_UUID, GattServerProfileBase.DEVICE_INFO_SW_REVISION_CHAR);
        } else if (characteristic.getUuid().equals(GattServerProfileBase.DEVICE_INFO_SW_REVISION_CHAR))
        {
            connectedDeviceInfo.setSwVersion(characteristic.getStringValue(0).trim());
            // The model code picks the service that holds the profile version; both possible reads
            // end the chain in one of the last two branches.
            if (ModelCodes.isOarlockDevice(connectedDeviceInfo.getModelCode()))
            {
                BluetoothUtils.readFromCharacteristic(gatt, NkUuids.OARLOCK_PROFILE_VERSION_SERVICE_U, NkUuids.OARLOCK_PROFILE_VERSION_SERVICE_CHAR);
            } else
            {
                BluetoothUtils.readFromCharacteristic(gatt, NkUuids.SPC_PROFILE_VERSION_SERVICE_U, NkUuids.SPC_PROFILE_VERSION_SERVICE_CHAR);
            }
        } else if (characteristic.getUuid().equals(NkUuids.SPC_PROFILE_VERSION_SERVICE_CHAR))
        {
            // End of the chain: the finished info is delivered together with the gatt handle, if a
            // screen is still attached.
            connectedDeviceInfo.setProfileVersion(characteristic.getStringValue(0).trim());

            if (activity != null)
            {
                activity.onBleDeviceInfoCollected(gatt, connectedDeviceInfo);
            }
        } else if (characteristic.getUuid().equals(NkUuids.OARLOCK_PROFILE_VERSION_SERVICE_CHAR))
        {
            // Same end of chain as the other profile-version branch, for devices read from the
            // oarlock service.
            connectedDeviceInfo.setProfileVersion(characteristic.getStringValue(0).trim());

            if (activity != null)
            {
                activity.onBleDeviceInfoCollected(gatt, connectedDeviceInfo);
            }
        }
    }
}
