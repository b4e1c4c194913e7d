/*
 * Wraps the platform LE advertiser around an AdvertiseProfile. The constructor captures the
 * default adapter and its current name, configure turns the profile's mode, power and
 * connectability into settings, and start checks the profile, renames the adapter, builds the
 * advertise data and begins advertising. stop, or an optional auto-stop timer posted on a Handler,
 * stops advertising with the same callback instance start used and writes the captured adapter
 * name back. The optional listener hears start, stop, timeout, or a failure just before its
 * exception is thrown. Settings are built lazily on the first start and then kept until configure
 * is called again.
 */
package com.nk.ble_gatt_advertiser;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.Handler;
import android.os.ParcelUuid;
import android.util.Log;

import com.nk.ble_gatt_advertiser.exceptions.BluetoothAdapterNotAvailableException;

import java.security.InvalidParameterException;
import java.util.concurrent.TimeUnit;

public class Advertiser
{
    private static final String TAG = Advertiser.class.getSimpleName();
    /**
     * One minute in milliseconds (60000); used when the constructor gets a null, zero or negative
     * timeout.
     */
    public static final Long DEFAULT_AUTO_STOP_INTERVAL = TimeUnit.MINUTES.toMillis(1);

    /**
     * onTimeout is reported in place of onAdvertiserStop when the auto-stop timer ends
     * advertising, so a listener gets one of the two per stop.
     */
    public interface AdvertiseEventListener
    {
        String getTag();
        void onAdvertiseStart();
        void onAdvertiserStop();
        void onAdvertiseFail(Throwable ex);
        void onTimeout();
    }

    public static final String ADVERTISE_NOT_SUPPORTED_BY_DEVICE_MESSAGE = "Advertising is not supported by device";
    /**
     * One %s, filled with the name of the null parameter, e.g. "profile#serviceUUID".
     */
    private static final String MSG_EX_NULL_ARGUMENT = "Parameter/s \"%s\" should not be null";

    private BluetoothAdapter btAdapter;
    private BluetoothLeAdvertiser advertiser;
    private AdvertiseSettings settings;
    /**
     * The callback given to startAdvertising; kept so stopAdvertising receives that same instance,
     * which is how the platform identifies the advertising to stop.
     */
    private AdvertiseCallback callback;
    /**
     * Owns the pending auto-stop post; null when no timer is pending.
     */
    private Handler localHandler;
    private Context context;
    private AdvertiseProfile profile;
    private AdvertiseEventListener listener;
    private Long timeout;
    /**
     * Adapter name at construction; start overwrites the adapter's name and internalStop writes
     * this value back.
     */
    private String originalBtDeviceName;


    /**
     * Throws BluetoothAdapterNotAvailableException when the device has no adapter. The timeout is
     * normalised: 0 or null becomes 60000 ms, 5000 stays 5000.
     */
    public Advertiser(Context context, AdvertiseProfile profile, AdvertiseEventListener listener, Long timeout) throws BluetoothAdapterNotAvailableException
    {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter == null)
        {
            throw new BluetoothAdapterNotAvailableException();
        }
        this.timeout = timeout != null && timeout > 0 ? timeout : DEFAULT_AUTO_STOP_INTERVAL;
        this.context = context;
        this.btAdapter = btAdapter;
        this.listener = listener;
        this.profile = profile;
        this.originalBtDeviceName = this.btAdapter.getName();
        init();
    }

    /**
     * Settings are not rebuilt here; once start has run, call configure after this or the next
     * start keeps the previous profile's mode, power and connectability.
     */
    public void setAdvertiseProfile(AdvertiseProfile profile)
    {
        this.profile = profile;
    }

    public void setEventListener(AdvertiseEventListener listener)
    {
        this.listener = listener;
    }

    /**
     * A null mode falls back to low latency and a null strength to high TX power; the profile must
     * be non-null, since its getters are called directly.
     */
    public void configure()
    {
        this.settings = (new AdvertiseSettings.Builder())
                .setAdvertiseMode(profile.getAdvertiseMode() == null ? AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY : profile.getAdvertiseMode())
                .setTxPowerLevel(profile.getSignalStrength() == null ? AdvertiseSettings.ADVERTISE_TX_POWER_HIGH : profile.getSignalStrength())
                .setConnectable(profile.isConnectible())
                .build();
    }

    /**
     * All three checks run before any state changes: missing multi-advertisement support, a null
     * profile or a null service UUID each call onAdvertiseFail and then throw. includeDeviceName
     * puts the adapter name, just set from the profile, into the packet.
     */
    public void start(boolean autoStop, boolean includeDeviceName) throws UnsupportedOperationException, InvalidParameterException
    {
        if (!canOperate())
        {
            UnsupportedOperationException ex = new UnsupportedOperationException(ADVERTISE_NOT_SUPPORTED_BY_DEVICE_MESSAGE);
            notifyForError(ex);
            throw ex;
        }

        if (profile == null)
        {
            InvalidParameterException ex = new InvalidParameterException(String.format(MSG_EX_NULL_ARGUMENT, "advertise profile"));
            notifyForError(ex);
            throw ex;
        }

        if (settings == null)
        {
            configure();
        }

        if (profile.getServiceUUID() == null)
        {
            InvalidParameterException ex = new InvalidParameterException(String.format(MSG_EX_NULL_ARGUMENT, "profile#serviceUUID"));
            notifyForError(ex);
            throw ex;
        }

        ParcelUuid pUUID = new ParcelUuid(profile.getServiceUUID());
        // Renames the adapter itself, so the new name is visible outside this class until
        // internalStop restores the captured one; a null profile name keeps the current name.
        String devName = profile.getDeviceName() == null ? btAdapter.getName() : profile.getDeviceName();
        btAdapter.setName(devName);

        AdvertiseData.Builder dataBuilder = (new AdvertiseData.Builder())
                .setIncludeDeviceName(includeDeviceName)
                .addServiceUuid(pUUID)
                .setIncludeTxPowerLevel(false);
        if (profile.getManufacturerData() != null)
        {
            dataBuilder.addManufacturerData(profile.getManufacturerData().getManufacturer(), profile.getManufacturerData().getData());
        }

        // A profile callback replaces the logging default entirely.
        callback = profile.getAdvertiseCallback() != null ? profile.getAdvertiseCallback() : defaultCallback;

        // The adapter gives no LE advertiser while Bluetooth is off, so one made then has none yet.
        if (advertiser == null)
        {
            init();
        }
        // The start result arrives later on the callback; notifyForStart below runs right after
        // this call, before the platform has reported success or failure.
        advertiser.startAdvertising(settings, dataBuilder.build(), callback);
        if (autoStop)
        {
            // setAutoStop drops any earlier pending post, so after repeated starts the timeout
            // counts from the latest one.
            setAutoStop(this.timeout);
        }
        notifyForStart();
    }

    public void stop()
    {
        internalStop(false);
    }

    /**
     * Shared by stop and the timer: cancels the pending post first so it cannot fire after a
     * manual stop, stops advertising only if start set a callback, restores the adapter name, then
     * reports onAdvertiserStop or onTimeout. It also runs when start never did, still restoring
     * the name and notifying.
     */
    private void internalStop(boolean fromTimeout)
    {
        if (localHandler != null)
        {
            localHandler.removeCallbacks(autoStopRunnable);
            localHandler = null;
        }

        if (advertiser != null && callback != null)
        {
            advertiser.stopAdvertising(callback);
        }

        if (btAdapter != null)
        {
            btAdapter.setName(originalBtDeviceName);
        }

        if (!fromTimeout)
        {
            notifyForStop();
        }
        else
        {
            notifyForTimeout();
        }
    }

    private void setAutoStop(Long interval)
    {
        if (localHandler != null)
        {
            localHandler.removeCallbacks(autoStopRunnable);
        }
        // The no-argument Handler binds to the calling thread's Looper, so start with autoStop
        // needs a thread that has one, and the timed stop runs on that thread.
        localHandler = new Handler();
        localHandler.postDelayed(autoStopRunnable, interval);
    }

    private void init()
    {
        advertiser = btAdapter.getBluetoothLeAdvertiser();
    }

    // public method that checks if current device have all needed features for LE advertising
    public boolean canOperate()
    {
        // Multiple advertisement support must be present; otherwise start notifies the listener and
        // throws UnsupportedOperationException.
        return btAdapter.isMultipleAdvertisementSupported();
    }

    private void notifyForStart()
    {
        if (listener != null)
        {
            listener.onAdvertiseStart();
        }
    }

    private void notifyForStop()
    {
        if (listener != null)
        {
            listener.onAdvertiserStop();
        }
    }

    private void notifyForError(Exception ex)
    {
        if (listener != null)
        {
            listener.onAdvertiseFail(ex);
        }
    }

    private void notifyForTimeout()
    {
        if (listener != null)
        {
            listener.onTimeout();
        }
    }

    /**
     * Only logs a string resource; it does not call the listener, so a failure reported through
     * errorCode never reaches onAdvertiseFail.
     */
    private AdvertiseCallback defaultCallback = new AdvertiseCallback()
    {
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect)
        {
            super.onStartSuccess(settingsInEffect);
            Log.d(TAG, context.getString(R.string.advertise_successful));
        }

        @Override
        public void onStartFailure(int errorCode)
        {
            super.onStartFailure(errorCode);
            Log.d(TAG, context.getString(R.string.advertise_not_successful));
        }
    };

    /**
     * Passing true makes internalStop report onTimeout instead of onAdvertiserStop.
     */
    private Runnable autoStopRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            internalStop(true);
        }
    };
}
