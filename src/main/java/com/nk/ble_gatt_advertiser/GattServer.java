/*
 * Opens a GATT server and registers each profile's service one at a time: start opens the server
 * and adds the first pending profile, and each successful onServiceAdded adds the next until none
 * remain. Then it broadcasts ACTION_SERVICES_ADDED_SUCCESS, calls onServerStart on every profile
 * and clears stopped; a failed add broadcasts ACTION_SERVICE_ADD_NO_SUCCESS and the chain halts.
 * stop calls onServerStop on every profile and closes the server. setProfiles must run before
 * start and before the lookup and subscription methods, which iterate the profile list;
 * subscription calls are forwarded to profiles that must also implement SubscriberModifier.
 */
package com.nk.ble_gatt_advertiser;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class GattServer implements InContext, SubscriberModifier
{
    private static final String TAG = GattServer.class.getSimpleName();

    public static final String ACTION_SERVICE_ADD_NO_SUCCESS = TAG + ".action.SERVICE_NOT_ADDED";

    public static final String ACTION_SERVICES_ADDED_SUCCESS = TAG + ".action.SERVICES_ADDED";

    public static final String ACTION_ON_CHARACTERISTIC_WRITE = TAG + ".action.CHARACTERISTIC_WRITE";
    public static final String ACTION_ON_DEVICE_CONNECT_STATE_CHANGE = TAG + ".action.DEVICE_CONNECT_STATE_CHANGE";
    public static final String EXTRA_CHARACTERISTIC_WRITE_REQUEST = TAG + ".extra.CHARACTERISTIC_WRITE";
    public static final String EXTRA_DEVICE_CONNECTION_STATE = TAG + ".extra.DEVICE_CONN_STATE";



    private BluetoothGattServer server;
    private BluetoothManager manager;
    /**
     * All profiles in setProfiles order; lookups, start and stop notifications and subscriber
     * forwarding iterate this list.
     */
    private List<GattServerProfile> serviceProfiles;
    /**
     * Profiles still to add, taken from the front.
     */
    private List<GattServerProfile> remainProfiles;
    private Context context;
    private BluetoothGattServerCallback callback;
    /**
     * True from construction, during service adding and after stop; false only once every
     * profile's service was added.
     */
    private boolean stopped;

    /**
     * parse matches the display alias, not the constant name: "Connected" gives CONNECTED, while
     * "CONNECTED" throws InvalidParameterException and a null string throws NullPointerException.
     */
    public enum DeviceConnectionState
    {
        CONNECTED("Connected"), NOT_CONNECTED("Not connected");

        private String alias;

        DeviceConnectionState(String alias)
        {
            this.alias = alias;
        }

        @Override
        public String toString()
        {
            return alias;
        }

        public  static DeviceConnectionState parse(String str)
        {
            if (str.equals(CONNECTED.toString()))
            {
                return CONNECTED;
            }
            else if (str.equals(NOT_CONNECTED.toString()))
            {
                return NOT_CONNECTED;
            }
            throw new InvalidParameterException();
        }
    }

    public GattServer(Context context, BluetoothManager manager, BluetoothGattServerCallback callback)
    {
        this.manager = manager;
        this.context = context;
        this.callback = callback;
        this.stopped = true;
    }

    public BluetoothGattServer get()
    {
        return server;
    }

    public List<GattServerProfile> getServiceProfiles()
    {
        return serviceProfiles;
    }

    /**
     * Returns the first profile whose tag equals the argument, or null; a profile returning a null
     * tag throws NullPointerException here.
     */
    public GattServerProfile getServiceProfileByTag(String tag)
    {
        for (GattServerProfile service : serviceProfiles)
        {
            if (service.getTag().equals(tag))
            {
                return service;
            }
        }
        return null;
    }

    /**
     * Returns the first profile whose characteristic set contains the UUID, or null when none
     * does.
     */
    public GattServerProfile getServiceProfileByCharacteristic(UUID charUid)
    {
        for(GattServerProfile service : serviceProfiles)
        {
            if (service.getCharacteristics().contains(charUid))
            {
                return service;
            }
        }
        return null;
    }

    public boolean isStopped() { return stopped; }


    /**
     * Read only by start, so a server already open keeps the callback it was opened with.
     */
    public void setCallback(BluetoothGattServerCallback callback)
    {
        this.callback = callback;
    }

    /**
     * Both lists copy the array's order without keeping the array; calling this between starts
     * changes which services the next start registers.
     */
    public void setProfiles(GattServerProfile[] profiles)
    {
        serviceProfiles = new LinkedList<>(Arrays.asList(profiles));
        remainProfiles = new LinkedList<>(Arrays.asList(profiles));
    }

    /**
     * The built-in serverCallback forwards onServiceAdded; a supplied callback must forward it too,
     * or only the first profile is added and stopped stays true.
     */
    public void start()
    {

        // A new server needs every profile, also when an earlier start already added them.
        if (serviceProfiles != null)
        {
            remainProfiles = new LinkedList<>(serviceProfiles);
        }
        // A supplied callback replaces serverCallback entirely, connection logging included.
        BluetoothGattServerCallback cb = callback == null ? serverCallback : callback;
        server = manager.openGattServer(context, cb);
        // On failure nothing is added and stopped keeps its previous value.
        if (server == null)
        {
            Log.w(TAG, "Unable to create GATT server");
            return;
        }
        addProfilesToServer();
    }

    public void stop()
    {
        // Set first, so it reads true even when no server was ever opened; profiles hear
        // onServerStop before the server closes.
        this.stopped = true;

        if (server == null)
            return;

        notifyProfilesAboutStop();
        server.close();
    }

    // adds one pending profile per call; the next one follows once onServiceAdded reports success
    private void addProfilesToServer() throws NullPointerException
    {
        // Null until setProfiles; start refills it, and completion clears it again.
        if (remainProfiles == null)
        {
            return;
        }

        // The profile is removed before getService runs, so one whose getService throws is dropped
        // from the queue and the exception reaches the caller, start or onServiceAdded.
        if (remainProfiles.size() > 0)
        {
            GattServerProfile profile = null;
            try
            {
                profile = remainProfiles.remove(0);
                BluetoothGattService service = profile.getService(this);
                // addService returns before the service is registered; the result comes back
                // through onServiceAdded, which calls this method again. With profiles A and B:
                // start adds A, success adds B, success finds the queue empty and completes.
                server.addService(service);
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
                ex.printStackTrace();
                throw  ex;
            }
        }
        else {
            // Clearing the queue marks completion; the broadcast and onServerStart run before
            // stopped becomes false.
            remainProfiles = null;
            Intent intent = new Intent(ACTION_SERVICES_ADDED_SUCCESS);
            context.sendBroadcast(intent);
            notifyProfilesAboutStart();
            stopped = false;
        }


    }

    private void notifyProfilesAboutStart()
    {
        for (GattServerProfile profile : serviceProfiles)
        {
            profile.onServerStart();
        }
    }

    private void notifyProfilesAboutStop()
    {
        for (GattServerProfile profile : serviceProfiles)
        {
            profile.onServerStop();
        }
    }

    /**
     * Throws NullPointerException when no server is open or it has no service with ownerUUID;
     * returns null when that service lacks the characteristic.
     */
    public BluetoothGattCharacteristic getCharacteristic(UUID ownerUUID, UUID characteristicUUID)
    {
        return server.getService(ownerUUID).getCharacteristic(characteristicUUID);
    }

    // region ServiceCreation


    public void onServiceAdded(int status, BluetoothGattService service)
    {
        // Public so a supplied callback can forward to it; only GATT_SUCCESS continues the chain,
        // and any other status leaves the remaining profiles unadded and stopped true.
        if (status == BluetoothGatt.GATT_SUCCESS)
        {
            addProfilesToServer();
        }
        else
        {
            Intent intent = new Intent(ACTION_SERVICE_ADD_NO_SUCCESS);
            context.sendBroadcast(intent);
        }
    }
    // endregion

    // region SubscriptionMethods
    @Override
    public void addSubscriber(UUID characteristicUUID, BluetoothDevice device)
    {
        // Unlike removeSubscriber, this asks every profile, including ones without the
        // characteristic; a profile that is not a SubscriberModifier makes the cast throw
        // ClassCastException.
        for(GattServerProfile profile : serviceProfiles)
        {
            ((SubscriberModifier) profile).addSubscriber(characteristicUUID, device);
        }
    }

    @Override
    public void removeSubscriber(UUID characteristicUUID, BluetoothDevice device)
    {
        // Only profiles listing the characteristic are asked to remove the device.
        for(GattServerProfile profile : serviceProfiles)
        {
            if (profile.getCharacteristics().contains(characteristicUUID))
            {
                ((SubscriberModifier) profile).removeSubscriber(characteristicUUID, device);
            }
        }
    }

    @Override
    public void removeAllSubscribers()
    {
        // Clears subscribers in every profile, whatever its characteristics.
        for(GattServerProfile profile : serviceProfiles)
        {
            ((SubscriberModifier) profile).removeAllSubscribers();
        }
    }

    // endregion

    @Override
    public Context getContext()
    {
        return context;
    }

    // region Callbacks
    private BluetoothGattServerCallback serverCallback = new BluetoothGattServerCallback()
    {
        // Besides chaining the services, the default callback only logs; it answers no request.
        @Override
        public void onServiceAdded(int status, BluetoothGattService service)
        {
            GattServer.this.onServiceAdded(status, service);
        }

        @Override
        public void onConnectionStateChange(BluetoothDevice device, final int status, int newState)
        {
            if (newState == BluetoothGatt.STATE_CONNECTED)
            {
                Log.i(TAG, "BluetoothDevice CONNECTED: " + device);
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                Log.i(TAG, "BluetoothDevice DISCONNECTED: " + device);
            }
        }

        @Override
        public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic)
        {
            Log.i(TAG, "A characteristic read request was received from device " + device.toString());
        }

        @Override
        public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattDescriptor descriptor)
        {
            Log.i(TAG, "A descriptor read request was received from " + device.toString());
        }

        @Override
        public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value)
        {
            Log.i(TAG, "A descriptor write request was received from " + device.toString());
        }
    };
    // endregion
}
