/*
 * Runs the pairing screen, which binds BleDataProcessorService and, once it connects, subscribes
 * to advertise events and starts advertising a pair-mode profile, unless the user is a guest or
 * has no boat name. Results come back through the Advertiser listener callbacks and through four
 * broadcast receivers registered in onStart. Each result ends in connectStart, connectFail or
 * connectSuccess, which redraw the same views and keep the advertising flag that gates analytics.
 * Pausing outside a permission or Bluetooth-enable prompt stops advertising, unbinds, unregisters
 * and finishes the activity. A successful pairing closes the screen after two seconds.
 */
package com.nk.gateway.core.pair;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.snackbar.Snackbar;
import com.nk.ble_gatt_advertiser.Advertiser;
import com.nk.ble_gatt_advertiser.GattServer;
import com.nk.ble_gatt_advertiser.utils.BluetoothUtils;
import com.nk.gateway.R;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.core.GatewayApplication;
import com.nk.gateway.core.bluetooth.peripheral.advertise_profiles.AdvertiseProfileFactory;
import com.nk.gateway.core.bluetooth.peripheral.advertise_profiles.NKAdvertiseProfile;
import com.nk.gateway.core.bluetooth.peripheral.advertise_profiles.NkSpeedCoachProfile;
import com.nk.gateway.core.service.BleDataProcessorService;
import com.nk.gateway.core.service.GenericServiceConnection;
import com.nk.gateway.core.service.ServiceConnectionReceiver;
import com.nk.gateway.crashlytics.AnalyticsOps;
import com.nk.gateway.databinding.ActivityPairBinding;
import com.nk.gateway.util.SharedPreferencesManager;
import com.nk.gateway.util.StringUtils;
import com.nk.gateway.util.ui.AlertDialogFactory;
import com.nk.gateway.util.ui.SnackBarUtils;
import com.nk.gateway.util.ui.ToastUtil;
import com.nk.permissions_module.AbstractPermissionActivity;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Pairing Activity which advertises over bluetooth using the selected
 * {@link NKAdvertiseProfile} and waits for a device to connect.
 */
public class PairActivity extends AbstractPermissionActivity implements Advertiser.AdvertiseEventListener, ServiceConnectionReceiver {

	private static final String TAG = PairActivity.class.getSimpleName();
	/**
	 * True only between onAdvertiseStart and the next connectFail or connectSuccess, so an
	 * analytics result is sent only for an attempt that really started advertising.
	 */
	private boolean advertising;
	/**
	 * Set on the first advertise start and never cleared. After that, onAdvertiseFail keeps the
	 * retry button instead of switching to the error message and the go-back button.
	 */
	private boolean onceSuccessAdvertise;
	/**
	 * Stays null until onServiceConnected delivers the service.
	 */
	private BleDataProcessorService bleDataProcessorService;
	private ActivityPairBinding binding;

	private GenericServiceConnection serviceConnection;

	@Inject
    protected SharedPreferencesManager sharedPreferencesManager;

	@Inject
  protected AnalyticsOps analyticsOps;

	private ApplicationManager applicationManager;

	/**
	 * Both flags are fixed to true in onCreate and passed to the profile factory and to
	 * startAdvertising.
	 */
	private boolean pairModeEnabled;
	private boolean autoStopEnabled;

	private NKAdvertiseProfile selectedAdvertiseProfile;

	/**
	 * True while the system Bluetooth-enable prompt is pending. The prompt pauses this activity,
	 * and the flag stops onPause from tearing it down. It is cleared in onActivityResult.
	 */
	private boolean isAskingBtEnable;

	/**
	 * Registered for both the success and the no-success broadcasts, but it acts only on
	 * no-success: it cancels any showing toast, then marks pairing as failed.
	 */
	private BroadcastReceiver advertiseStateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals(NKAdvertiseProfile.INTENT_BROADCAST_NO_SUCCESS)) {
					ToastUtil.cancel();
					connectFail();
				}
			}
		}
	};

	/**
	 * Listens to system Bluetooth adapter state changes, so turning Bluetooth on again while on
	 * this screen restarts advertising without pressing retry.
	 */
	private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null && action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

				// TURNING_OFF counts as a failed pairing. ON or TURNING_ON restarts advertising
				// only when the adapter reports advertising as supported and the checks of
				// onCreate pass.
				if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
					connectFail();
				} else if ((bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON || bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON)
						&& (BluetoothUtils.isAdvertisingSupported(bluetoothAdapter) == BluetoothUtils.AdvertiseSupportState.TRUE)
						&& !ApplicationManager.Auth.isGuest() && StringUtils.hasText(applicationManager.getBoatName())) {

					internalStartAdvertising();
					// The buttons are switched here already, before onAdvertiseStart arrives and
					// connectStart redraws the rest of the screen.
					binding.buttonInstructions.setVisibility(View.VISIBLE);

					binding.buttonRetry.setVisibility(View.GONE);
					binding.buttonGoBack.setVisibility(View.GONE);
				}
			}

		}
	};

	/**
	 * Handles an advertising error reported by the service. connectFail runs first and shows retry
	 * with the generic heading; the lines after it then replace the heading where possible and
	 * offer only the go-back button.
	 */
	private BroadcastReceiver fatalAdvertiseErrorReceiver =  new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals(BleDataProcessorService.ACTION_ADVERTISING_NOTIFICATION_ERR)) {
					connectFail();
					resolveAdvertiseErrorMessage(intent.getStringExtra(BleDataProcessorService.EXTRA_ADVERTISING_NOTIFICATION_MESSAGE));
					binding.buttonRetry.setVisibility(View.GONE);
					binding.buttonGoBack.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Any state string other than CONNECTED counts as a failed pairing, including a missing extra.
	 */
	private BroadcastReceiver deviceConnectedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action != null) {
				if (action.equals(GattServer.ACTION_ON_DEVICE_CONNECT_STATE_CHANGE)) {
					String stateStr = intent.getStringExtra(GattServer.EXTRA_DEVICE_CONNECTION_STATE);
					if (GattServer.DeviceConnectionState.CONNECTED.toString().equals(stateStr)) {
						connectSuccess();
					} else {
						connectFail();
					}
				}
			}
		}
	};

	@Override
	protected String[] getTargetPermissions() {
		//runtime bluetooth permissions are only requested on Android 12+
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			return new String[]{
					Manifest.permission.BLUETOOTH_CONNECT,
					Manifest.permission.BLUETOOTH_ADVERTISE
			};
		} else {
			return new String[0];
		}
	}

	@Override
	protected void onPermissionDenied(Bundle additionalData) {
		//stop advertising in case it was accidently initiated even though permissions were not granted
		unbindServices();
		unregisterReceivers();
		// The flag is reset here without going through connectFail, so no analytics result is
		// recorded for a denial.
		advertising = false;
		binding.pulsatorLayout.stop();
		binding.centerImageOverlay.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.not_paired));
		binding.bigCenterOverlay.setVisibility(View.VISIBLE);
		binding.buttonInstructions.setVisibility(View.GONE);
		binding.buttonGoBack.setVisibility(View.VISIBLE);
		binding.buttonRetry.setVisibility(View.GONE);
		binding.headingText.setText(R.string.permissions_not_granted_heading);
		SnackBarUtils.showSnack(binding.mainCoordinator, R.string.permissions_not_granted_ble_pair, Snackbar.LENGTH_INDEFINITE);
	}

	@Override
	protected void onPrePermissionsRequest(Bundle additionalData) {

	}

	@Override
	protected void onPermissionsReady(Bundle additionalData) {
		// A false result from askBluetoothOn marks a Bluetooth-enable prompt as pending, so the
		// pause it causes does not finish the screen.
		if(!BluetoothUtils.askBluetoothOn(this)){
      		isAskingBtEnable = true;
		}
	}

	@Override
	protected void onPermissionGranted() {
		//start advertising
		internalStartAdvertising();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case BluetoothUtils.REQUEST_ENABLE_BT: // bluetooth enable request
				// The flag is cleared whatever the result code. If the user turned Bluetooth on,
				// advertising restarts through bluetoothStateReceiver, not here.
				isAskingBtEnable=false;
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((GatewayApplication) getApplicationContext()).getBaseComponent().inject(this);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_pair);
		serviceConnection = new GenericServiceConnection(this);
        applicationManager = ApplicationManager.get(getApplication(), sharedPreferencesManager);

		Intent serviceIntent = new Intent(this, BleDataProcessorService.class);
		// Advertising cannot start here. It starts in onServiceConnected, once
		// bleDataProcessorService is set.
		bindService(serviceIntent, serviceConnection, BIND_IMPORTANT);

		this.pairModeEnabled = true;
		this.autoStopEnabled = true;
		this.selectedAdvertiseProfile = AdvertiseProfileFactory.getProfile(getApplicationContext(),
				NkSpeedCoachProfile.TAG, this.pairModeEnabled, applicationManager);


		//Checking if we have an access token
		if (ApplicationManager.Auth.isGuest()) {
			failPairStartWithReason(R.string.pair_register_to_use_feature);
		} else if (!StringUtils.hasText(applicationManager.getBoatName())) {
			failPairStartWithReason(R.string.dialog_no_boat_identifier_on_pair);
		} else {
			binding.buttonRetry.setOnClickListener((v) -> {
				//use if (BluetoothUtils#askBluetoothOn) before internalStartAdvertising(); to prevent starting
				// Advertising when isn't checked the Bluetooth support
				if(BluetoothUtils.askBluetoothOn(this)){
					internalStartAdvertising();
				} else {
					isAskingBtEnable = true;
				}
			});
		}

		binding.buttonInstructions.setOnClickListener((v) ->
				AlertDialogFactory.createInfoDialog(this, R.string.dialog_instructions_title,
						R.string.dialog_instructions).create().show());

		binding.buttonGoBack.setOnClickListener((v) -> onBackPressed());
		binding.textViewPairOkInfo.setText(Html.fromHtml(getString(R.string.pair_ok_info)));
	}

	/**
	 * Shows why pairing cannot begin: the reason becomes the heading, the not-paired icon is
	 * shown, instructions are hidden and go-back is offered.
	 */
	private void failPairStartWithReason(int reasonID) {
		binding.headingText.setText(reasonID);
		binding.buttonGoBack.setVisibility(View.VISIBLE);
		binding.buttonInstructions.setVisibility(View.GONE);
		binding.buttonGoBack.setOnClickListener((v) -> this.finish());
		binding.centerImageOverlay.setImageDrawable(getDrawable(R.drawable.not_paired));
	}

	@Override
    protected void onStart() {
        super.onStart();
		// The receivers are removed again in onPause or onPermissionDenied.
		registerReceivers();
    }

    @Override
    protected void onPause() {
		super.onPause();
        // isInPermission comes from the base class. While it or isAskingBtEnable is set, the pause
        // comes from a system prompt and the state is kept. Otherwise the screen is torn down and
        // finished, so it never resumes half-bound.
        if(!isInPermission && !isAskingBtEnable) {
			binding.pulsatorLayout.stop();
			binding.bigCenterOverlay.setVisibility(View.VISIBLE);

			unbindServices();
			unregisterReceivers();
			this.finish();
		}
    }

	private void unbindServices() {
		try {
			// Advertising is stopped and this subscriber removed before unbinding, while the
			// service reference is still usable; before the service connected there is neither.
			if (bleDataProcessorService != null) {
				bleDataProcessorService.stopAdvertising();
				bleDataProcessorService.removeAdvertisingSubscriber(this);
			}
			unbindService(serviceConnection);

		} catch (NullPointerException e) {
			//gracefully ignore as we can still work trough the advertise receiver no matter
			// of the service connection result
		} catch (IllegalArgumentException e) {
			//due to onPause may happen before the service actually
			// is bound, we may attempt to unbind it before it's ready
			Timber.e(e);
		}
	}

	/**
	 * All four calls share one try block. An IllegalArgumentException from any of them is logged,
	 * and the calls after it are skipped.
	 */
	private void unregisterReceivers() {
		try {
			unregisterReceiver(advertiseStateReceiver);
			unregisterReceiver(bluetoothStateReceiver);
			unregisterReceiver(deviceConnectedReceiver);
			unregisterReceiver(fatalAdvertiseErrorReceiver);
		} catch (IllegalArgumentException e) {
			Timber.e(e);
		}
	}

	private void registerReceivers() {
		// The same advertiseStateReceiver is registered twice, once per action, so one
		// unregisterReceiver call later removes both filters.
		IntentFilter advertiseSuccessFilter = new IntentFilter(NKAdvertiseProfile.INTENT_BROADCAST_SUCCESS);
		ContextCompat.registerReceiver(this, advertiseStateReceiver,
				advertiseSuccessFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

		IntentFilter advertiseFailFilter = new IntentFilter(NKAdvertiseProfile.INTENT_BROADCAST_NO_SUCCESS);
		ContextCompat.registerReceiver(this, advertiseStateReceiver,
				advertiseFailFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

		IntentFilter bluetoothStateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		// This is the system adapter broadcast, so it is registered without the not-exported flag
		// that the app-internal broadcasts use.
		registerReceiver(bluetoothStateReceiver, bluetoothStateFilter);

		IntentFilter deviceConnectFilter = new IntentFilter(GattServer.ACTION_ON_DEVICE_CONNECT_STATE_CHANGE);
		ContextCompat.registerReceiver(this, deviceConnectedReceiver,
				deviceConnectFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

		IntentFilter fatalAdvertiseErrorFilter = new IntentFilter(BleDataProcessorService.ACTION_ADVERTISING_NOTIFICATION_ERR);
		ContextCompat.registerReceiver(this, fatalAdvertiseErrorReceiver,
				fatalAdvertiseErrorFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public String getTag() {
		return TAG;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onAdvertiserStop() {
		// The adapter name is restored through ApplicationManager whenever the advertiser stops.
		applicationManager.restoreBtAdapterName(BluetoothAdapter.getDefaultAdapter());
	}

	@Override
	public void onAdvertiseStart() {
		onceSuccessAdvertise = true;
		connectStart();
	}

	/**
	 * connectFail has already shown retry. Only when advertising never started does this replace
	 * it with the resolved error message and the go-back button; e.getMessage() may be null.
	 */
	@Override
	public void onAdvertiseFail(Throwable e) {
		connectFail();
		applicationManager.restoreBtAdapterName(BluetoothAdapter.getDefaultAdapter());

		if (!onceSuccessAdvertise) {
			binding.buttonRetry.setVisibility(View.GONE);
			resolveAdvertiseErrorMessage(e.getMessage());
			binding.buttonGoBack.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only the not-supported state shows the given message, and Bluetooth-off shows a fixed
	 * prompt. Any other state leaves the heading that connectFail set.
	 */
	protected void resolveAdvertiseErrorMessage(String message) {

		if (BluetoothUtils.isAdvertisingSupported(BluetoothAdapter.getDefaultAdapter()).equals(BluetoothUtils.AdvertiseSupportState.FALSE_NOT_SUPPORTED)) {
			binding.headingText.setText(message);
		} else if (BluetoothUtils.isAdvertisingSupported(BluetoothAdapter.getDefaultAdapter()).equals(BluetoothUtils.AdvertiseSupportState.FALSE_BT_OFF)) {
			binding.headingText.setText(getString(R.string.turn_on_bluetooth));
		}
	}

	@Override
	public void onTimeout() {
		connectFail();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
		// Only a connection to BleDataProcessorService is handled, and the binder is cast to its
		// ServiceBinder to reach the service.
		if (name.getClassName().equals(BleDataProcessorService.class.getName())) {
			bleDataProcessorService = ((BleDataProcessorService.ServiceBinder) serviceBinder).getService();
			bleDataProcessorService.showAppNotification();
			bleDataProcessorService.addAdvertiseSubscriber(this);

			// If a device is already connected, the screen goes straight to success. Because
			// advertising is still false, no analytics result is sent. Otherwise advertising
			// starts under the same guest and boat-name checks as onCreate.
			if (applicationManager.hasConnectedDevice()) {
				connectSuccess();
			} else if (!ApplicationManager.Auth.isGuest() && StringUtils.hasText(applicationManager.getBoatName())) {
				internalStartAdvertising();
			}
		}
	}

	/**
	 * Must run only after onServiceConnected has set bleDataProcessorService, since the call goes
	 * straight to it.
	 */
	private void internalStartAdvertising() {
		bleDataProcessorService.startAdvertising(this.selectedAdvertiseProfile, this.autoStopEnabled, this.pairModeEnabled);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// for now we don't care about when the service is disconnected
	}

	private void connectStart() {
		binding.bigCenterOverlay.setVisibility(View.GONE);
		// Starting the pulsator is posted to the UI thread, while the other view updates here run
		// directly on the calling thread.
		runOnUiThread(() -> binding.pulsatorLayout.start());
		advertising = true;
		binding.centerImageOverlay.setImageDrawable(getDrawable(R.drawable.pairing_old));
		binding.buttonRetry.setVisibility(View.GONE);
		binding.buttonGoBack.setVisibility(View.GONE);
		binding.buttonInstructions.setVisibility(View.VISIBLE);
		binding.textViewPairOkInfo.setVisibility(View.GONE);
		binding.headingText.setText(R.string.pair_wait_for_device);
	}

	/**
	 * Analytics is reported only while advertising is true, and the flag is cleared right after.
	 * For example, a timeout followed by a broadcast failure records one false result, not two.
	 */
	private void connectFail() {
		if (advertising) {
			analyticsOps.speedCoachPair(applicationManager, false);
		}

		advertising = false;
		binding.pulsatorLayout.stop();
		binding.bigCenterOverlay.setVisibility(View.VISIBLE);
		binding.centerImageOverlay.setImageDrawable(getDrawable(R.drawable.not_paired));
		binding.buttonInstructions.setVisibility(View.GONE);
		binding.buttonGoBack.setVisibility(View.GONE);
		binding.buttonRetry.setVisibility(View.VISIBLE);
		binding.textViewPairOkInfo.setVisibility(View.GONE);
		binding.headingText.setText(R.string.pair_not_successful);
	}

	/**
	 * Reports success to analytics only if advertising was running, shows the paired state, then
	 * finishes the activity after 2000 ms.
	 */
	private void connectSuccess() {
		if (advertising) {
			analyticsOps.speedCoachPair(applicationManager, true);
		}

		advertising = false;
		binding.pulsatorLayout.stop();
		binding.bigCenterOverlay.setVisibility(View.VISIBLE);
		binding.centerImageOverlay.setImageDrawable(getDrawable(R.drawable.paired));
		binding.buttonRetry.setVisibility(View.GONE);
		binding.buttonInstructions.setVisibility(View.GONE);
		binding.textViewPairOkInfo.setVisibility(View.VISIBLE);
		binding.headingText.setText(R.string.pair_successful);

		// new Handler() binds to the calling thread's looper, so the delayed finish runs on that
		// thread.
		new Handler().postDelayed(() -> {
			try {
				finish();
			} catch (NullPointerException e) {
				Timber.tag(TAG).d("Activity has finished - can't go back to its context");
			}
		}, 2000);
	}
}
