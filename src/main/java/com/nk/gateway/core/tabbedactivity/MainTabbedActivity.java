/*
 * Hosts the app's bottom-navigation tabs (workout log, stream, live, more) in a ViewPager2 with
 * swiping turned off, and ties them to Bluetooth advertising, network state, in-app billing and
 * broadcasts from the web pages. onCreate injects dependencies, boots the Initializer, builds the
 * fragment adapter and registers six broadcast receivers, which onDestroy unregisters again. A tab
 * choice from the bar or from a switch-tab broadcast goes through onNavigationItemSelected into
 * switchFragment. Along the way, lastSelectedBottomBarTab and previousSelectedBottomBarTab record
 * where to return after a pause or a child activity. Billing results from SubscriptionsViewModel
 * are pushed as app-state messages into the web tab that is showing, and navigation is refused
 * until a fragment reports its view ready.
 */
package com.nk.gateway.core.tabbedactivity;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.snackbar.Snackbar;
import com.nk.ble_gatt_advertiser.Advertiser;
import com.nk.ble_gatt_advertiser.GattServer;
import com.nk.ble_gatt_advertiser.utils.BluetoothUtils;
import com.nk.gateway.R;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.core.GatewayApplication;
import com.nk.gateway.core.custom.InternetConnectionStateSubscriber;
import com.nk.gateway.core.custom.OnFragmentViewReadyListener;
import com.nk.gateway.core.custom.PermissionHandler;
import com.nk.gateway.core.custom.WebFragment;
import com.nk.gateway.core.custom.webview.WebContainer;
import com.nk.gateway.core.javascript.Constants;
import com.nk.gateway.core.launcher.Initializer;
import com.nk.gateway.core.subscription.PaymentsRepository;
import com.nk.gateway.core.subscription.SubscriptionsViewModel;
import com.nk.gateway.core.subscription.data.ProductPriceDetails;
import com.nk.gateway.databinding.ActivityMainTabbedBinding;
import com.nk.gateway.network.NetworkConnectionStateMonitor;
import com.nk.gateway.network.socketio.SocketIoClient;
import com.nk.gateway.network.socketio.emitter.IoEmitter;
import com.nk.gateway.realm.DbManager;
import com.nk.gateway.util.SharedPreferencesManager;
import com.nk.gateway.util.StringUtils;
import com.nk.gateway.util.ui.SnackBarUtils;
import com.nk.permissions_module.AbstractPermissionActivity;

import io.socket.client.SocketIOException;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Implements each of these listener interfaces so that the navigation bar, the web fragments, the
 * BLE advertiser, the network monitor, the tab fragments and the notification-permission launcher
 * all call back into this one activity.
 */
public class MainTabbedActivity extends AbstractPermissionActivity implements NavigationBarView.OnItemSelectedListener, WebFragment.OnChildActivityLifecycle, Advertiser.AdvertiseEventListener, InternetConnectionStateSubscriber, OnFragmentViewReadyListener, ActivityResultCallback<Boolean> {

    private static final String TAG = MainTabbedActivity.class.getSimpleName();
    /**
     * Used as the pager's off-screen limit; with a limit of 4, every tab page (and, for signed-in
     * users, the data-availability page) stays created while not shown.
     */
    private final int BOTTOM_BAR_ITEMS_COUNT = 4;
    private AlertDialog exitDialog;
    private Initializer initializer;
    private BottomBarFragmentAdapter fragmentsAdapter;
    private ActivityMainTabbedBinding binding;
    /**
     * Set after the first not-supported advertise failure, so that snackbar appears at most once
     * per activity instance.
     */
    private boolean advertiseFailShownOnce;
    private ApplicationManager applicationManager;
    /**
     * True between onPause and onResume; onAdvertiseFail reads it to skip the snackbar while the
     * activity is hidden.
     */
    private boolean isPaused;
    private ConnectionMessageStateManager connectionMessageStateManager;
    /**
     * Read once in onCreate; decides which fragments the adapter builds, which tab opens first and
     * how tab selection behaves.
     */
    private boolean isGuest;
    /**
     * Menu id of the tab to restore; updated on tab changes and in onPause, and reselected in
     * onResume (when expectReturn is set) and in onFragmentViewReady.
     */
    int lastSelectedBottomBarTab = R.id.nav_workout_log;
    /**
     * Broadcast action that makes the workout log the tab to return to; the receiver reads no
     * extras from it.
     */
    public static final String ACTION_SET_WORKOUT_LOG_TAB_AS_ACTIVE = TAG + ".ACTION_SET_WORKOUT_LOG_TAB_AS_ACTIVE";

    /**
     * Stays false until a tab fragment calls onFragmentViewReady; until then
     * onNavigationItemSelected rejects every selection.
     */
    private boolean isFragmentViewReady;
    /**
     * Set by the workout-log broadcast; while true, each onResume reselects
     * lastSelectedBottomBarTab.
     */
    private boolean expectReturn;
    /**
     * The tab shown before the latest selection, reselected by onChildActivityFinish; for guests
     * onCreate replaces it with the live tab.
     */
    private int previousSelectedBottomBarTab = R.id.nav_workout_log;
    /**
     * Registered during field initialization because result launchers must be registered before
     * the activity starts; this activity is the callback, and its result method is empty.
     */
    private ActivityResultLauncher<String> notificationsPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), this);
    /**
     * Simple class name of the fragment behind the last selected tab, mirrored into
     * GatewayApplication by setLastSelectedBottomBarTab.
     */
    private String lastSelectedBottomBarFragmentType;
    /**
     * Watches the system Bluetooth state; when the adapter starts turning off, it restores the
     * adapter name and marks the stream tab as not connected.
     */
    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each part is checked because initializer is null when boot-up failed and the adapter
            // may be absent.
            if (initializer != null && initializer.getBtAdapter() != null && action != null && action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                if (initializer.getBtAdapter().getState() == BluetoothAdapter.STATE_TURNING_OFF) {
                    // Stop advertising service when ble is turning off
                    onAdvertiserStop();
                    // createFragment returns the adapter's stored instance, so this reaches the
                    // existing stream fragment; the instanceof test skips the guest placeholder
                    // page.
                    BottomBarFragment fragment = fragmentsAdapter.createFragment(BottomBarFragmentAdapter.STREAM_TAB_POSITION);
                    if (fragment instanceof ActionListener)
                        ((ActionListener) fragment).deviceConnected(GattServer.DeviceConnectionState.NOT_CONNECTED);
                }
            }
        }
    };
    @Inject
    protected IoEmitter emitter;
    @Inject
    protected DbManager dbManager;
    @Inject
    protected NetworkConnectionStateMonitor networkMonitor;
    @Inject
    protected SharedPreferencesManager sharedPreferencesManager;
    private SubscriptionsViewModel subscriptionsViewModel;
    @Inject
    protected SocketIoClient socket;

    /**
     * Receives device connection changes from the GATT server, forwards them to the stream tab and
     * ApplicationManager, then chooses between low advertising and stopping advertising.
     */
    private BroadcastReceiver deviceConnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(GattServer.ACTION_ON_DEVICE_CONNECT_STATE_CHANGE)) {
                GattServer.DeviceConnectionState state = GattServer.DeviceConnectionState
                        .parse(intent.getStringExtra(GattServer.EXTRA_DEVICE_CONNECTION_STATE));
                // Position 1 is an ActionListener only when ConnectionAndStatusFragment is there;
                // guests have a NotAvailableFragment.
                BottomBarFragment streamFragment = fragmentsAdapter.createFragment(BottomBarFragmentAdapter.STREAM_TAB_POSITION);
                if (streamFragment instanceof ActionListener)
                    ((ActionListener) streamFragment).deviceConnected(state);
                applicationManager.setConnectedToDeviceState(state);
                // Example: NOT_CONNECTED with a known serial and a non-blank boat name restarts
                // low advertising; CONNECTED, or NOT_CONNECTED with no serial or a blank name,
                // stops advertising instead.
                if (state.equals(GattServer.DeviceConnectionState.NOT_CONNECTED)
                        // Restart low advertising only when a device serial is known
                        // and a boat name is set
                        && (applicationManager.getConnectedDeviceSerial() != null
                        && StringUtils.hasText(applicationManager.getBoatName()))) {
                    if (initializer != null) initializer.bleDataServiceStartAdLow();
                } else if (initializer != null) {
                    initializer.bleDataServiceAdStop();
                }
            }
        }
    };
    /**
     * Only records the workout log as the tab to return to; the actual switch happens in the next
     * onResume, through expectReturn.
     */
    private BroadcastReceiver setWorkoutLogTabAsActiveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(ACTION_SET_WORKOUT_LOG_TAB_AS_ACTIVE)) {
                expectReturn = true;
                setLastSelectedBottomBarTab(R.id.nav_workout_log, WorkoutLogFragment.class.getSimpleName());
            }
        }
    };
    /**
     * Lets web content switch tabs by their display name and re-enable the tabs that were disabled
     * while the privacy policy was unanswered.
     */
    private BroadcastReceiver bottomNavReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(Constants.INTENT_ACTION_SWITCH_TAB)) {
                String tabName = intent.getStringExtra(Constants.INTENT_EXTRA_TAB_NAME);
                if (tabName != null && !tabName.isEmpty()) {
                    // setSelectedItemId runs onNavigationItemSelected, so these follow the normal
                    // tab-switch path; a name that matches no tab string is ignored.
                    if (tabName.equals(context.getString(R.string.tab_more))) {
                        binding.bottomNavigation.setSelectedItemId(R.id.nav_more);
                    } else if (tabName.equals(context.getString(R.string.tab_live))) {
                        binding.bottomNavigation.setSelectedItemId(R.id.nav_live);
                    } else if (tabName.equals(context.getString(R.string.tab_connection))) {
                        binding.bottomNavigation.setSelectedItemId(R.id.nav_stream);
                    } else if (tabName.equals(context.getString(R.string.tab_workout_calendar))) {
                        binding.bottomNavigation.setSelectedItemId(R.id.nav_workout_log);
                    }
                }
            } else if (action != null && action.equals(Constants.INTENT_ACTION_ENABLE_NAVIGATION_ALL)) {
                // Undoes the disabling done in setUpBottomNavigationBar.
                Timber.d("Enable all tabs in bottom navigation");
                binding.bottomNavigation.getMenu().findItem(R.id.nav_workout_log).setEnabled(true);
                binding.bottomNavigation.getMenu().findItem(R.id.nav_stream).setEnabled(true);
                binding.bottomNavigation.getMenu().findItem(R.id.nav_live).setEnabled(true);
                binding.bottomNavigation.getMenu().findItem(R.id.nav_more).setEnabled(true);
            }
        }
    };

    /**
     * Shows or hides the bottom bar when the web front end reports a rotation.
     */
    private BroadcastReceiver screenRotatedByFrontendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(Constants.INTENT_ACTION_SCREEN_ROTATED)) {
                // A missing extra falls back to Configuration.ORIENTATION_PORTRAIT; only a value
                // of 0 hides the bar, and any other value shows it.
                int orientation = intent.getIntExtra(Constants.INTENT_EXTRA_SCREEN_ORIENTATION, Configuration.ORIENTATION_PORTRAIT);
                if (orientation == 0) {
                    binding.bottomNavigation.setVisibility(View.GONE);
                } else {
                    binding.bottomNavigation.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Routes payment requests that arrive as broadcasts: start a purchase, send current prices, or
     * open subscription management.
     */
    private BroadcastReceiver paymentsBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("action_make_purchase")) {
                String basePlanId = intent.getStringExtra("INTENT_EXTRA_BASE_PLAN_ID");
                String userId = intent.getStringExtra("INTENT_EXTRA_USER_ID");
                // makePurchase only logs when either extra is missing.
                makePurchase(basePlanId, userId);
            } else if (action != null && action.equals("get_product_prices")) {
                // Reads the value the LiveData already holds; if no prices have loaded yet nothing
                // is sent here, and the observers in observeProductDetails forward the list when
                // it changes.
                List<ProductPriceDetails> productPricesDetails = subscriptionsViewModel.getLatestProductDetails().getValue();
                if (productPricesDetails != null && !productPricesDetails.isEmpty()) {
                    Timber.d("Product price details: %s", productPricesDetails.toString());
                    sendProductDetailsToWeb(productPricesDetails);
                }
            } else if (action != null && action.equals("manage_subscriptions")) {
                String basePlanId = intent.getStringExtra("MANAGE_SUBSCRIPTION_PRODUCT_ID");
                Log.d(TAG, String.format("Show manage subscr:%s", basePlanId));
                onManageSubscription(basePlanId);
            }
        }
    };

    /**
     * On Android 12 and later the runtime Bluetooth scan, advertise and connect permissions are
     * requested; older releases use the legacy Bluetooth permissions plus location, which BLE
     * scanning needs there.
     */
    @Override
    protected String[] getTargetPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.BLUETOOTH_CONNECT
            };
        } else {
            return new String[] {
                    Manifest.permission.INTERNET,
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        }
    }

    /**
     * Denial does not block the screen: an indefinite snackbar is shown and startup continues
     * through onPermissionsReady, which is empty in this class.
     */
    @Override
    protected void onPermissionDenied(Bundle savedInstanceState) {
        SnackBarUtils.showSnack(binding.mainCoordinator,
                R.string.permissions_not_granted,
                Snackbar.LENGTH_INDEFINITE,
                R.string.dismiss,
                5, null, true);
        onPermissionsReady(savedInstanceState);
    }

    /**
     * Inflates the layout and sets binding; every later use of binding in this activity relies on
     * this field.
     */
    @Override
    protected void onPrePermissionsRequest(Bundle savedInstanceState) {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main_tabbed);
    }

    /**
     * Wrapper around checkBleOrNotify that drops its boolean result; the user is told through a
     * snackbar instead.
     */
    private void internalBleCheck() {
        checkBleOrNotify();
    }

    /**
     * Order matters here: injection comes before any injected field is read, isGuest before the
     * adapter that branches on it, and the adapter before the pager receives it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((GatewayApplication) getApplicationContext())
                .getBaseComponent()
                .inject(this);

        isGuest = ApplicationManager.Auth.isGuest();

        // Init billing
        SubscriptionsViewModel.SubscriptionsViewModelFactory factory = new SubscriptionsViewModel.SubscriptionsViewModelFactory(((GatewayApplication) getApplication()).appContainer.paymentsRepository);
        // The factory passes the application's PaymentsRepository into the view model; the
        // provider keeps one view model per activity across configuration changes.
        subscriptionsViewModel = new ViewModelProvider(this, factory).get(SubscriptionsViewModel.class);

        // Guests have no workout log, so their starting and fallback tab is live.
        previousSelectedBottomBarTab = isGuest ? R.id.nav_live : previousSelectedBottomBarTab;
        applicationManager = ApplicationManager.get(getApplication(), sharedPreferencesManager);
        setLastSelectedBottomBarTab(previousSelectedBottomBarTab, ConnectionAndStatusFragment.class.getSimpleName());
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 and later need a runtime permission to post notifications; the result
            // callback does nothing with the answer.
            notificationsPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }

        // A socket failure leaves initializer null and only shows a snackbar; the null checks on
        // initializer elsewhere cover this case.
        try {
            initializer = Initializer.bootUp(this, applicationManager, socket, dbManager, emitter);
        } catch (SocketIOException e) {
            SnackBarUtils.showSnack(binding.mainCoordinator, R.string.socket_init_failed, Snackbar.LENGTH_INDEFINITE);
        }

        // The adapter builds every tab fragment up front and reads isGuest, so it must come after
        // the isGuest assignment.
        fragmentsAdapter = new BottomBarFragmentAdapter(getSupportFragmentManager(), getLifecycle(), this);
        setUpBottomNavigationBar();
        // Swiping is off, so pages change only through switchFragment.
        binding.pagerFragmentHolder.setUserInputEnabled(false);
        binding.pagerFragmentHolder.setAdapter(fragmentsAdapter);
        binding.pagerFragmentHolder.setOffscreenPageLimit(BOTTOM_BAR_ITEMS_COUNT);

        // Subscribes this activity to network changes; the callbacks arrive in
        // internetConnectionChanged.
        networkMonitor.addNetworkStateSubscribers(this, this);

        ContextCompat.registerReceiver(this, deviceConnectedReceiver,
                new IntentFilter(GattServer.ACTION_ON_DEVICE_CONNECT_STATE_CHANGE), ContextCompat.RECEIVER_NOT_EXPORTED);

        // Bluetooth state broadcasts come from the system, so this receiver is registered without
        // the not-exported flag used for the app's own actions.
        registerReceiver(bluetoothStateReceiver,
                new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        ContextCompat.registerReceiver(this, setWorkoutLogTabAsActiveReceiver,
                new IntentFilter(ACTION_SET_WORKOUT_LOG_TAB_AS_ACTIVE), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, screenRotatedByFrontendReceiver,
                new IntentFilter(Constants.INTENT_ACTION_SCREEN_ROTATED), ContextCompat.RECEIVER_NOT_EXPORTED);
        IntentFilter bottomNavIntentFilter = new IntentFilter();
        bottomNavIntentFilter.addAction(Constants.INTENT_ACTION_SWITCH_TAB);
        bottomNavIntentFilter.addAction(Constants.INTENT_ACTION_ENABLE_NAVIGATION_ALL);
        ContextCompat.registerReceiver(this, bottomNavReceiver,
                bottomNavIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter paymentsIntentFilter = new IntentFilter();
        paymentsIntentFilter.addAction("action_make_purchase");
        paymentsIntentFilter.addAction("get_product_prices");
        paymentsIntentFilter.addAction("manage_subscriptions");
        ContextCompat.registerReceiver(this, paymentsBroadcastReceiver,
                paymentsIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Only notifies the user; startup continues even when BLE is unsupported.
        internalBleCheck();

        // Guests open directly on the live page.
        if (isGuest) switchFragment(BottomBarFragmentAdapter.LIVE_TAB_POSITION, ViewerFragment.TAG);

        // Created after the network subscription; any callback that arrives before this line is
        // dropped by the null check in internetConnectionChanged.
        connectionMessageStateManager = new ConnectionMessageStateManager(this, networkMonitor);

        observeProductDetails();
        observeSubscriptionsFlow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the location request started by the live tab is forwarded; the live fragment must
        // implement PermissionHandler for this cast.
        if (requestCode == ViewerFragment.REQUEST_LOCATION_RESULT) {

            // Forward the result to the live tab fragment
            PermissionHandler liveTab = (PermissionHandler) fragmentsAdapter.createFragment(BottomBarFragmentAdapter.LIVE_TAB_POSITION);
            liveTab.onHandlePermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // Notify the subscribers if the network is disconnected from the start
        checkInitialNetworkState();

        // The tab saved in onPause, or the one set by the workout-log broadcast, is selected
        // again, which runs the normal selection listener.
        if (expectReturn) {
            binding.bottomNavigation.setSelectedItemId(this.lastSelectedBottomBarTab);
        }

        // Subscribe CB at service side and start advertising
        if (applicationManager.getConnectedDeviceSerial() != null
                && initializer != null && initializer.isBleDataServiceInitialized()
                && StringUtils.hasText(applicationManager.getBoatName())) {
            initializer.bleServiceSubscribeCBAndStartAd();
        }
    }

    /**
     * Two view-model streams carry price details; both forward a non-empty list to the visible web
     * tab and drop empty or null lists.
     */
    private void observeProductDetails() {
        // Observe product details
        subscriptionsViewModel
                .getProductDetailsList()
                .observe(this, productPriceDetails -> {
                    if (productPriceDetails != null && !productPriceDetails.isEmpty()) {
                        Timber.d("Product price details: %s", productPriceDetails.toString());
                        sendProductDetailsToWeb(productPriceDetails);
                    }
                });
        subscriptionsViewModel.getLatestProductDetails().observe(this, productDetailsList -> {
            if (productDetailsList != null && !productDetailsList.isEmpty()) {
                Log.d("TEST", "Product price details: " + productDetailsList.toString());
                sendProductDetailsToWeb(productDetailsList);
            }
        });
    }

    /**
     * Logs known billing response codes, then tells the web tab the flow ended for any code other
     * than OK (0); for example, USER_CANCELED logs its message and sends purchase-flow-canceled.
     */
    private void observeSubscriptionsFlow() {
        subscriptionsViewModel.getSubscriptionFlowState().observe(this, state -> {
            String logMessage = "onPurchasesUpdated: ";
            switch (state) {
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    logMessage += "User canceled the purchase";
                    Timber.i(TAG, logMessage);
                    break;
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                    logMessage += "Billing unavailable";
                    Timber.i(TAG, logMessage);
                    break;
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    logMessage += "The user already owns this item";
                    Timber.i(TAG, logMessage);
                    break;
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    logMessage += "Developer error means that Google Play does not recognize the configuration. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with release keys.";
                    Timber.e(TAG, logMessage);
                    break;
            }
            // Codes without a case above still send the cancel message, as long as they are not
            // OK.
            if (state != 0) {
                sendAppStateToWeb("purchase-flow-canceled", null);
            }
        });

        // Any message from the view model is reported to the web as payment-complete; its content
        // is not inspected.
        subscriptionsViewModel.getMessages().observe(this, messageData -> {
            sendAppStateToWeb("payment-complete", null);
        });
    }

    /**
     * Delivers a typed message only when the More or workout-log tab is selected, and only to that
     * tab's fragment; with any other tab selected the message is dropped.
     */
    private void sendAppStateToWeb(String payloadType, @Nullable Object payload) {
        WebContainer currentWebFragment = null;
        if (binding.bottomNavigation.getSelectedItemId() == R.id.nav_more) {
            currentWebFragment = (WebContainer) fragmentsAdapter.createFragment(BottomBarFragmentAdapter.MORE_TAB_POSITION);
        } else if (binding.bottomNavigation.getSelectedItemId() == R.id.nav_workout_log) {
            currentWebFragment = (WebContainer) fragmentsAdapter.createFragment(BottomBarFragmentAdapter.WORKOUT_LOG_TAB_POSITION);
        }
        // The lookup above only gives a WebContainer; handleAppState needs a WebFragment.
        if (currentWebFragment instanceof WebFragment) {
            ((WebFragment) currentWebFragment).handleAppState(payloadType, payload);
        }
    }

    private void sendProductDetailsToWeb(List<ProductPriceDetails> productDetailsList) {
        sendAppStateToWeb("product-details", productDetailsList);
    }

    /**
     * Subscribers hear only about changes, so a screen that starts offline would never be told;
     * this pushes a disconnected state on each resume while offline.
     */
    private void checkInitialNetworkState() {
        if (!networkMonitor.isConnected()) {
            // On initial no network state we need to notify
            // tab fragments
            networkMonitor.notifyNetworkStateSubscribers(NetworkConnectionStateMonitor.NETWORK_STATE_DISCONNECTED);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        // Saves the tab that is showing now, so onResume or onFragmentViewReady can restore it.
        setLastSelectedBottomBarTab(binding.bottomNavigation.getSelectedItemId(), lastSelectedBottomBarFragmentType);
    }

    /**
     * Keeps the selected menu id and fragment type together, and publishes the type to
     * GatewayApplication.
     */
    private void setLastSelectedBottomBarTab(int lastSelectedBottomBarTab, String lastSelectedFragmentType) {
        this.lastSelectedBottomBarTab = lastSelectedBottomBarTab;
        this.lastSelectedBottomBarFragmentType = lastSelectedFragmentType;
        GatewayApplication.setCurrentFragmentType(lastSelectedFragmentType);
    }

    @Override
    protected void onDestroy() {
        // Each receiver registered in onCreate is unregistered here; unregistering one that was
        // never registered throws, so this list has to match onCreate.
        unregisterReceiver(deviceConnectedReceiver);
        unregisterReceiver(bluetoothStateReceiver);
        unregisterReceiver(setWorkoutLogTabAsActiveReceiver);
        unregisterReceiver(screenRotatedByFrontendReceiver);
        unregisterReceiver(bottomNavReceiver);
        unregisterReceiver(paymentsBroadcastReceiver);
        // Skipped when boot-up failed and initializer stayed null.
        if (initializer != null) {
            initializer.unsubscribeBleDataProcessorServiceCB(MainTabbedActivity.this);
            initializer.cleanUp();
        }
        super.onDestroy();
    }

    private void setUpBottomNavigationBar() {
        // Signed-in users who have not answered the privacy policy keep only the workout log
        // enabled, until the enable-all broadcast arrives.
        if (!isGuest && !applicationManager.getPrivacyPolicyResponse(applicationManager.getLoggedUserId()).isHasReplied()) {
            binding.bottomNavigation.getMenu().findItem(R.id.nav_stream).setEnabled(false);
            binding.bottomNavigation.getMenu().findItem(R.id.nav_live).setEnabled(false);
            binding.bottomNavigation.getMenu().findItem(R.id.nav_more).setEnabled(false);
        }
        binding.bottomNavigation.setOnItemSelectedListener(this);
        // Reselecting a tab does nothing
        binding.bottomNavigation.setOnItemReselectedListener(item -> {

        });
    }

    /**
     * The tag is not used; the page changes at once, without a scroll animation.
     */
    void switchFragment(int position, String tag) {
        binding.pagerFragmentHolder.setCurrentItem(position, false);
    }

    /**
     * Returns false and shows an indefinite, dismissable snackbar when the device lacks BLE
     * support; otherwise returns true silently.
     */
    public boolean checkBleOrNotify() {
        if (!BluetoothUtils.isBLESupported(this)) {
            Snackbar noBluetoothSnack = Snackbar.make(binding.mainCoordinator, R.string.ble_not_supported, Snackbar.LENGTH_INDEFINITE);
            noBluetoothSnack.setAction(R.string.dismiss, v -> noBluetoothSnack.dismiss());
            noBluetoothSnack.show();
            return false;
        }
        return true;
    }

    /**
     * Returning false leaves the bar selection unchanged; that happens before any fragment view is
     * ready and for unknown ids.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        if (!isFragmentViewReady) return false;
        WebFragment fragment;
        // This local shadows the field, so the field still holds the outgoing tab when it is read
        // just below.
        int lastSelectedBottomBarTab = item.getItemId();
        // Keeps the screen on only while the live tab is shown.
        if (lastSelectedBottomBarTab == R.id.nav_live) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Records the outgoing tab for onChildActivityFinish before any branch below updates the
        // field.
        previousSelectedBottomBarTab = this.lastSelectedBottomBarTab;
        if (lastSelectedBottomBarTab == R.id.nav_stream) {
            // Guests see a placeholder page that loads its address on the first visit; a guest's
            // stream selection does not update the last-selected tab.
            if (isGuest) {
                fragment = (WebFragment)fragmentsAdapter.createFragment(BottomBarFragmentAdapter.STREAM_TAB_POSITION);
                switchFragment(BottomBarFragmentAdapter.STREAM_TAB_POSITION, NotAvailableFragment.TAG);
                if (fragment != null) {
                    if (!fragment.hasLoadedAddress() && !fragment.isLoading()) {
                        fragment.loadAddress();
                    }
                }
            } else {
                setLastSelectedBottomBarTab(lastSelectedBottomBarTab, ConnectionAndStatusFragment.class.getSimpleName());
                switchFragment(BottomBarFragmentAdapter.STREAM_TAB_POSITION, ConnectionAndStatusFragment.TAG);
            }

            return true;
        } else if (lastSelectedBottomBarTab == R.id.nav_workout_log) {
            if (isGuest) {
                fragment = (WebFragment)fragmentsAdapter.createFragment(BottomBarFragmentAdapter.WORKOUT_LOG_TAB_POSITION);
                switchFragment(BottomBarFragmentAdapter.WORKOUT_LOG_TAB_POSITION, NotAvailableFragment.TAG);
                if (fragment != null) {
                    if (!fragment.hasLoadedAddress() && !fragment.isLoading()) {
                        fragment.loadAddress();
                    }
                }
            } else {
                setLastSelectedBottomBarTab(lastSelectedBottomBarTab, WorkoutLogFragment.class.getSimpleName());
                switchFragment(BottomBarFragmentAdapter.WORKOUT_LOG_TAB_POSITION, WorkoutLogFragment.TAG);
                // The workout log reloads its address on every visit unless a load is already
                // running, whereas the live and more tabs below load only once.
                if (WorkoutLogFragment.getInstance() != null
                        && !WorkoutLogFragment.getInstance().isLoading()) {
                    WorkoutLogFragment.getInstance().loadAddress();
                }
            }

            return true;
        } else if (lastSelectedBottomBarTab == R.id.nav_live) {
            // Live specific code
            setLastSelectedBottomBarTab(lastSelectedBottomBarTab, ViewerFragment.class.getSimpleName());
            switchFragment(BottomBarFragmentAdapter.LIVE_TAB_POSITION, ViewerFragment.TAG);

            if (ViewerFragment.getInstance() != null
                    && !ViewerFragment.getInstance().hasLoadedAddress()
                    && !ViewerFragment.getInstance().isLoading()) {
                ViewerFragment.getInstance().loadAddress();
            }

            return true;
        } else if (lastSelectedBottomBarTab  == R.id.nav_more) {
            setLastSelectedBottomBarTab(lastSelectedBottomBarTab, MoreOverflowFragment.class.getSimpleName());
            switchFragment(BottomBarFragmentAdapter.MORE_TAB_POSITION, MoreOverflowFragment.TAG);

            if (MoreOverflowFragment.getInstance() != null
                    && !MoreOverflowFragment.getInstance().hasLoadedAddress()
                    && !MoreOverflowFragment.getInstance().isLoading()) {
                MoreOverflowFragment.getInstance().loadAddress();
            }

            return true;
        }
        return false;
    }

    /**
     * Back first returns from the data-availability page to the stream page, then walks web
     * history on the More or live tab, and only then asks whether to exit.
     */
    @Override
    public void onBackPressed() {
        if (binding.pagerFragmentHolder.getCurrentItem() == BottomBarFragmentAdapter.DATA_AVAILABILITY_POSITION) {
            switchFragment(BottomBarFragmentAdapter.STREAM_TAB_POSITION, ConnectionAndStatusFragment.TAG);
            return;
        }
        boolean webContainerBackstack = false;
        if (binding.bottomNavigation.getSelectedItemId() == R.id.nav_more) {
            WebContainer webContainerFragment = (WebContainer) fragmentsAdapter.createFragment(BottomBarFragmentAdapter.MORE_TAB_POSITION);

            if (webContainerFragment.canGoBack()) {
                String currentPage = webContainerFragment.getCurrentAddress();
                // The More tab's start page ends its history walk, so back never leaves that page
                // through web history.
                if (!currentPage.equals("https://portal.example/more-native")) {
                    webContainerFragment.goBack();
                    webContainerBackstack = true;
                }
            }

        }

        if (binding.bottomNavigation.getSelectedItemId() == R.id.nav_live) {
            WebContainer webContainerFragment = (WebContainer) fragmentsAdapter.createFragment(BottomBarFragmentAdapter.LIVE_TAB_POSITION);
            if (webContainerFragment.canGoBack()) {
                String currentPage = webContainerFragment.getCurrentAddress();
                // Same rule for the live tab: its start page is where web history stops.
                if (!currentPage.equals("https://logbook.example/live")) {
                    webContainerFragment.goBack();
                    webContainerBackstack = true;
                }
            }

        }
        if (!webContainerBackstack) {
            // The dialog is built once and reused on later presses; Yes finishes the activity and
            // removes its task.
            if (exitDialog == null) {
                exitDialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                        .setTitle(R.string.dialog_exit_application_title)
                        .setMessage(R.string.dialog_exit_application_message)
                        .setCancelable(true)
                        .setNegativeButton(R.string.btn_label_no, (dialog, which) -> dialog.dismiss())
                        .setPositiveButton(R.string.btn_label_yes, (dialog, which) -> finishAndRemoveTask()).create();
            }
            exitDialog.show();
        }
    }


    @Override
    public void onActivityResult(Boolean result) {

    }

    /**
     * Returns to the tab that was showing before the latest tab switch.
     */
    @Override
    public void onChildActivityFinish() {
        binding.bottomNavigation.setSelectedItemId(previousSelectedBottomBarTab);
    }

    @Override
    public String getTag() {
        return MainTabbedActivity.TAG;
    }

    @Override
    protected void onPermissionsReady(Bundle savedInstanceState) {

    }

    @Override
    protected void requestPermissions() {

    }

    @Override
    public void onAdvertiseStart() {

    }

    /**
     * Restores the Bluetooth adapter name on every failure; the snackbar appears only for the
     * not-supported message, only while the activity is visible, and at most once.
     */
    @Override
    public void onAdvertiseFail(Throwable tr) {
        applicationManager.restoreBtAdapterName(initializer.getBtAdapter());
        // Show message only on devices where advertiser is not supported
        // And don't display it when activity is not visible
        if (!isPaused && !advertiseFailShownOnce
                && Advertiser.ADVERTISE_NOT_SUPPORTED_BY_DEVICE_MESSAGE.equals(tr.getMessage())) {
            advertiseFailShownOnce = true;
            SnackBarUtils.showSnack(binding.mainCoordinator,
                    R.string.advertiser_not_available,
                    Snackbar.LENGTH_INDEFINITE);
        }
    }

    /**
     * Also called by bluetoothStateReceiver when the adapter starts turning off.
     */
    @Override
    public void onAdvertiserStop() {
        applicationManager.restoreBtAdapterName(initializer.getBtAdapter());
    }

    @Override
    public void onTimeout() {

    }

    /**
     * Null until onCreate builds the manager, so earlier notifications are dropped.
     */
    @Override
    public void internetConnectionChanged(String networkState) {
        if (connectionMessageStateManager != null) connectionMessageStateManager.updateState(networkState);
    }

    /**
     * A purchase needs both ids; if either is missing it is only logged.
     */
    private void makePurchase(String basePlanId, String userId) {
        if (basePlanId != null && userId != null) {
            subscriptionsViewModel.buySku(this, basePlanId, userId);
        } else{
            Timber.e("Can not make purchaes with basePlanId: %s and userId: %s", basePlanId, userId);
        }
    }

    /**
     * Opens the store's subscription management page for a plan the user holds; a plan id with no
     * matching product id shows a snackbar instead.
     */
    private void onManageSubscription(String basePlanId) {
        String productId = subscriptionsViewModel.getProductIdByBasePlanId(basePlanId);
        if (productId == null) {
            SnackBarUtils.showSnack(binding.mainCoordinator, R.string.something_went_wrong, Snackbar.LENGTH_SHORT);
            return;
        }
        LiveData<Boolean> isPurchased = subscriptionsViewModel.isPurchased(productId);
        // LiveData.observe must run on the main thread; the observer removes itself after the
        // first value, so each request opens the page at most once.
        runOnUiThread(() -> {
            isPurchased.observe(MainTabbedActivity.this, bool -> {
                // Example: a purchased product that appears in PaymentsRepository's SKU list opens
                // the store page for that product and this package; otherwise nothing opens.
                if(bool && PaymentsRepository.Companion.getAll_skus().contains(productId)){
                    String url = String.format("https://play.google.com/store/account/subscriptions?sku=%s&package=%s", productId, getPackageName());
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
                isPurchased.removeObservers(MainTabbedActivity.this);
            });
        });
    }

    /**
     * Called by tab fragments once their view exists; it unlocks navigation, reselects the saved
     * tab through the listener, and starts loading the workout log for signed-in users or the live
     * page for guests.
     */
    @Override
    public void onFragmentViewReady(String tag) {
        isFragmentViewReady = true;
        binding.bottomNavigation.setSelectedItemId(lastSelectedBottomBarTab);
        if (!isGuest) {
            if (WorkoutLogFragment.getInstance() != null
                     && !WorkoutLogFragment.getInstance().isLoading()) {
                WorkoutLogFragment.getInstance().loadAddress();
            }
        } else {
            if (ViewerFragment.getInstance() != null
                    && !ViewerFragment.getInstance().hasLoadedAddress()
                    && !ViewerFragment.getInstance().isLoading()) {
                ViewerFragment.getInstance().loadAddress();

            }
        }

    }

    /**
     * Implemented by the stream tab fragment; both Bluetooth receivers use it to pass on the
     * device connection state.
     */
    public interface ActionListener {
        void deviceConnected(GattServer.DeviceConnectionState state);
    }

    /**
     * Holds one fixed fragment per page, all built in the constructor; the position constants
     * below must match the order in which they are added.
     */
    class BottomBarFragmentAdapter extends FragmentStateAdapter {

        private final ArrayList<BottomBarFragment> fragments;
        static final int FIRST_TAB = R.id.nav_workout_log;
        static final int WORKOUT_LOG_TAB_POSITION = 0;
        static final int STREAM_TAB_POSITION = 1;
        /**
         * Exists only for signed-in users, whose adapter has five pages; guests have four.
         */
        static final int DATA_AVAILABILITY_POSITION = 4;
        static final int LIVE_TAB_POSITION = 2;
        static final int MORE_TAB_POSITION = 3;

        BottomBarFragmentAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle,
                                 @NonNull OnFragmentViewReadyListener onFragmentViewReadyListener) {
            super(fragmentManager, lifecycle);
            fragments = new ArrayList<>();

            // Guests get placeholder pages for the stream and workout-log tabs.
            BottomBarFragment streamTab =
                    !isGuest
                            ? ConnectionAndStatusFragment.newInstance(getString(R.string.tab_connection_title), isGuest)
                            : NotAvailableFragment.newInstance(null, "https://logbook.gateway.example/stream-unauthorized");
            BottomBarFragment workoutLog =
                    !isGuest
                            ? WorkoutLogFragment.newInstance(getString(R.string.tab_workout_log_title),
                            isGuest, onFragmentViewReadyListener)
                            : NotAvailableFragment.newInstance(null, "https://logbook.gateway.example/unauthorized");
            BottomBarFragment liveTab =
                    ViewerFragment.newInstance(getString(R.string.tab_live_title), onFragmentViewReadyListener);
            BottomBarFragment moreTab =
                    MoreOverflowFragment.newInstance(getString(R.string.tab_more_title), onFragmentViewReadyListener);

            fragments.add(workoutLog);
            fragments.add(streamTab);
            fragments.add(liveTab);
            fragments.add(moreTab);

            // The data-availability page has no item on the bar and is reached only through the
            // pager position.
            if (!isGuest) {
                BottomBarFragment dataAvailabilityFragment = DataAvailabilityFragment.newInstance();
                fragments.add(dataAvailabilityFragment);
            }
        }

        @NonNull
        @Override
        public BottomBarFragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            // Five for signed-in users, four for guests.
            return fragments.size();
        }
    }
}
