/*
 * Hosts LoginFragment and connects it to subscription billing through SubscriptionsViewModel.
 * Other components reach the activity by broadcast: one action closes it, and three payment
 * actions start a purchase, request prices or open subscription management. Results come back
 * through the view model's LiveData and are passed to the web page as string states through
 * loginFragment.handleAppState. onCreate must set loginFragment before registering the receivers
 * and observers, because their callbacks use it. onDestroy unregisters the receivers and clears
 * the fragment's static receiver singletons.
 */
package com.nk.gateway.core.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.nk.gateway.R;
import com.nk.gateway.core.GatewayApplication;
import com.nk.gateway.core.javascript.Constants;
import com.nk.gateway.core.subscription.PaymentsRepository;
import com.nk.gateway.core.subscription.SubscriptionsViewModel;
import com.nk.gateway.core.subscription.data.ProductPriceDetails;
import com.nk.gateway.databinding.ActivityLoginBinding;

import java.util.List;

import timber.log.Timber;

public class LoginActivity extends FragmentActivity {
    /**
     * Broadcast action that makes this activity finish; the receiver is registered with
     * RECEIVER_NOT_EXPORTED, so it only gets broadcasts sent from inside the app.
     */
    public static final String ACTION_LOGIN_FINALIZE = "LoginActivity.finalize";
    public static final String TAG = LoginActivity.class.getSimpleName();
    private LoginFragment loginFragment;
    private ActivityLoginBinding binding;
    private SubscriptionsViewModel subscriptionsViewModel;

    private final BroadcastReceiver finalizeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_LOGIN_FINALIZE)) {
                finish();
            }
        }
    };

    /**
     * Dispatches on the action: "action_make_purchase" reads the base plan and user id extras,
     * "get_product_prices" pushes the cached price list to the page, and "manage_subscriptions"
     * opens subscription management. These strings must match the filter built in onCreate.
     */
    private BroadcastReceiver paymentsBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Ping payments receiver");
            String action = intent.getAction();
            if(action != null && action.equals("action_make_purchase")){
                String basePlanId = intent.getStringExtra("INTENT_EXTRA_BASE_PLAN_ID");
                String userId = intent.getStringExtra("INTENT_EXTRA_USER_ID");
                //Start purchase flow
                makePurchase(basePlanId, userId);
            }else if(action != null && action.equals("get_product_prices")){
                // getValue() returns only the last emitted list, or null if the repository has not
                // published yet; in that case nothing is sent here, and the page gets prices only
                // when observeProductDetails sees a later emission.
                List<ProductPriceDetails> details = subscriptionsViewModel.getLatestProductDetails().getValue();
                if(details != null && !details.isEmpty()){
                    Log.d(TAG, "Product price details: " + details.toString());
                    sendProductDetailsToWeb(details);
                }else{
                    Log.d(TAG, "Product price details is null");
                }
            }else if( action != null && action.equals("manage_subscriptions")){
                Log.d(TAG, "Show manage subscr: $productId for user $userId");
                String productId = intent.getStringExtra("MANAGE_SUBSCRIPTION_PRODUCT_ID");
                LoginActivity.this.onManageSubscription(productId);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        // The factory takes the payments repository from the application's appContainer; because
        // the provider is scoped to this activity, the same view model instance survives
        // configuration changes.
        SubscriptionsViewModel.SubscriptionsViewModelFactory factory = new SubscriptionsViewModel.SubscriptionsViewModelFactory(((GatewayApplication) getApplication()).appContainer.paymentsRepository);
        subscriptionsViewModel = new ViewModelProvider(this, factory).get(SubscriptionsViewModel.class);
        // The redirect extra may be absent, in which case the fragment gets a null address. A
        // recreated activity keeps the fragment the system restored.
        if (savedInstanceState == null) {
            loginFragment = LoginFragment.newInstance(getIntent().getStringExtra(Constants.INTENT_EXTRA_ADDRESS));
            getSupportFragmentManager().beginTransaction().add(R.id.login_fragment, loginFragment).commit();
        } else {
            loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentById(R.id.login_fragment);
        }
        ContextCompat.registerReceiver(this, finalizeReceiver, new IntentFilter(ACTION_LOGIN_FINALIZE),
                ContextCompat.RECEIVER_NOT_EXPORTED);

        // One filter covers all three payment actions handled by paymentsBroadcastReceiver.
        IntentFilter filterPayments = new IntentFilter();
        filterPayments.addAction("action_make_purchase");
        filterPayments.addAction("get_product_prices");
        filterPayments.addAction("manage_subscriptions");
        Log.d("TEST", "Register payments receiver");
        ContextCompat.registerReceiver(this,
                paymentsBroadcastReceiver,
                filterPayments, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Observers are attached last, after loginFragment is set, because every callback forwards
        // to the fragment.
        observeProductDetails();
        observeSubscriptionsFlow();
    }

    @Override
    public void onBackPressed() {
        // Back navigation first steps through the web view's history and only falls back to the
        // default, which finishes the activity, when the page has nowhere to go back to.
        if (loginFragment.canGoBack()) {
            loginFragment.goBack();
        } else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {

        // getInstance returns the stored singleton, so the arguments only matter when none exists.
        // Each unregister runs in order inside one try, and any exception ends the block silently.
        try {
            unregisterReceiver(LoginFragment.LoginVideoReadyBroadCastReceiver.getInstance(loginFragment.binding, loginFragment.showProcessCompleteAndShowWebView));
            unregisterReceiver(LoginFragment.InternetConnectionReceiver.getInstance(loginFragment.binding, loginFragment.showProcessCompleteAndShowWebView));
            unregisterReceiver(finalizeReceiver);
            unregisterReceiver(paymentsBroadcastReceiver);
            // Clearing after unregistering makes the next fragment's getInstance build new
            // receivers bound to its own binding rather than return these ones.
            LoginFragment.LoginVideoReadyBroadCastReceiver.clearInstance();
            LoginFragment.InternetConnectionReceiver.clearInstance();
        } catch (Exception ignored) {
        }

        super.onDestroy();
    }

    private void observeProductDetails(){
        // Each non-empty emission is forwarded as "product-details"; null or empty lists are
        // ignored.
        subscriptionsViewModel.getLatestProductDetails().observe(this, (details)->{
            if(details != null && !details.isEmpty()){
                Log.d("TEST", "Product price details: " + details.toString());
                loginFragment.handleAppState("product-details", details);
            }
        });
    }

    private void observeSubscriptionsFlow(){
        // Zero is ignored. Any other code, including one with no case below, is logged when it has
        // a case and then reported to the page as "purchase-flow-canceled"; for example, 7 logs
        // the already-owned message and then sends the cancel state.
        subscriptionsViewModel.getSubscriptionFlowState().observe(this, (type)->{
            switch (type) {
                case 0:
                    // For process states - do nothing
                    break;
                case 1:
                    // Handle an error caused by a user cancelling the purchase flow.
                    Timber.tag(TAG).i("onPurchasesUpdated: User canceled the purchase");
                    break;
                case 3:
                    // Billing API version is not supported for the type requested.
                    Timber.tag(TAG).i("onPurchasesUpdated: Billing unavailable");
                    break;
                case 5:
                    // Invalid arguments provided to the API. This error can also indicate that the application
                    // was not correctly signed or properly set up for in-app billing in Google Play, or does
                    // not have the necessary permissions in its manifest
                    Timber.tag(TAG).e("onPurchasesUpdated: Developer error means that Google " +
                            "Play does not recognize the configuration. If you are just " +
                            "getting started, make sure you have configured the application " +
                            "correctly in the Google Play Console. The SKU product ID " +
                            "must match and the APK you are using must be signed with release keys.");
                    break;
                case 7:
                    // Failure to purchase since item is already owned
                    Timber.tag(TAG).i("onPurchasesUpdated: The user already owns this item");
                    break;
            }
            if(type != 0){
                loginFragment.handleAppState("purchase-flow-canceled", null);
            }
        });

        // Every emission is reported as "payment-complete", whatever the messages contain.
        subscriptionsViewModel.getMessages().observe(this, (messages)->{
            loginFragment.handleAppState("payment-complete", null);
        });
    }

    private void makePurchase(String basePlanId, String userId){
        // Both ids are required; if either is null only an error is logged, and the page receives
        // no state for this request.
        if (basePlanId !=null && userId != null) {
            subscriptionsViewModel.buySku(this, basePlanId, userId);
        }else{
            Timber.e("Can not make purchaes with basePlanId: %s and userId: %s", basePlanId, userId);
        }
    }

    private void sendProductDetailsToWeb(List<ProductPriceDetails> details){
        if(loginFragment != null){
            loginFragment.handleAppState("product-details", details);
        }
    }

    private void onManageSubscription(String productId){
        // observe must be called on the main thread, so the observer is attached inside
        // runOnUiThread.
        LiveData<Boolean> isPurchased = subscriptionsViewModel.isPurchased(productId);
        runOnUiThread(() -> {
            isPurchased.observe(LoginActivity.this, (isPurchasedLocalPurchase) -> {
                if(isPurchasedLocalPurchase){
                    //Navigate to purchase management
                    boolean skuExistsInList = PaymentsRepository.Companion.getAll_skus().contains(productId);
                    if(skuExistsInList){
                        String url = String.format("https://play.google.com/store/account/subscriptions?sku=%s&package=%s", productId, getPackageName());
                        loginFragment.loadAddress(url);
                    }
                }
                // The observer is removed after the first value, whether or not the page opened,
                // so a later change to the purchase state does not open it again.
                isPurchased.removeObservers(LoginActivity.this);
            });
        });
    }
}
