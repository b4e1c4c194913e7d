/*
 * Shows the login web page inside WebFragment with a splash overlay. onCreateView inflates the
 * layout, passes the views to the base class, sets up the web view client, reads the address
 * argument and registers two receivers kept as static singletons. It then loads the page only if
 * the network is up. The splash is removed by showProcessCompleteAndShowWebView, run either when a
 * login-video broadcast arrives or when LoginWebViewClient judges the page ready. Connectivity
 * broadcasts retry loading through internetConnectionChangeRunnable, and the hosting LoginActivity
 * unregisters and clears both singletons.
 */
package com.nk.gateway.core.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.nk.gateway.R;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.core.GatewayApplication;
import com.nk.gateway.core.custom.WebFragment;
import com.nk.gateway.core.javascript.AppComInterface;
import com.nk.gateway.core.javascript.Constants;
import com.nk.gateway.databinding.FragmentLoginBinding;
import com.nk.gateway.network.NetworkConnectionStateMonitor;
import com.nk.gateway.util.ui.StatusBarUtils;

import java.security.InvalidParameterException;

import javax.inject.Inject;

public class LoginFragment extends WebFragment {
    /**
     * Public so that LoginActivity can reach the same binding when it looks up the receiver
     * singletons in onDestroy.
     */
    public FragmentLoginBinding binding;
    public static final String TAG = "LoginFragment";
    @Inject
    protected ApplicationManager applicationManager;
    @Inject
    protected Gson gson;
    @Inject
    protected NetworkConnectionStateMonitor networkMonitor;

    /**
     * The address is kept in the fragment arguments so it survives recreation; onCreateView reads
     * it back under ARG_ADDRESS, and it may be null.
     */
    public static LoginFragment newInstance(String webAddress) {
        LoginFragment fragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_ADDRESS, webAddress);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((GatewayApplication) getActivity().getApplicationContext()).getBaseComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_login, container, false);

        // Posting to the current thread's looper makes the splash change run after onCreateView
        // returns.
        new Handler().post(showSplashScreen);

        // The views must be handed to the base class before configureWebViewClient, which uses
        // webView.
        super.setWebView(binding.mediator.webViewViewer);
        super.setProgressBar(binding.splash.progressBar);
        super.setHomeLayout(binding.mediator.constraintLayoutViewerContainer);
        super.setRefreshLayout(binding.mediator.refreshLayout);
        super.setPulseImage(binding.mediator.splashLogo);
        configureWebViewClient();
        configureRefreshLayout();
        this.address = getArguments().getString(ARG_ADDRESS);
        this.showErrorOnWebError = false;
        // Because getInstance returns any existing singleton, the captured binding and runnables
        // are those of the first fragment that registered since the last clearInstance. The video
        // receiver is not exported, while the connectivity receiver is exported, since
        // CONNECTIVITY_ACTION is sent by the system.
        ContextCompat.registerReceiver(getActivity(), LoginVideoReadyBroadCastReceiver.getInstance(binding, showProcessCompleteAndShowWebView), new IntentFilter(Constants.INTENT_ACTION_LOGIN_VIDEO_LOAD),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(getActivity(), InternetConnectionReceiver.getInstance(binding, internetConnectionChangeRunnable), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), ContextCompat.RECEIVER_EXPORTED);

        // When offline the page is not loaded at all; a later connectivity broadcast retries
        // through internetConnectionChangeRunnable.
        if (networkMonitor.isConnected())
            loadAddress();
        else
            toggleInternetConnStateParams(false);

        return binding.getRoot();
    }

    /**
     * true shows the progress bar and blue status bar and hides the no-internet text; false shows
     * that text, hides the progress bar and turns the status bar red.
     */
    public void toggleInternetConnStateParams(boolean enabled) {

        if (enabled) {
            binding.splash.progressBar.setVisibility(View.VISIBLE);
            binding.textViewNoInternet.setVisibility(View.GONE);
            changeStatusBarColor(R.color.blueStatusBar);
        } else {
            binding.splash.progressBar.setVisibility(View.GONE);
            binding.textViewNoInternet.setVisibility(View.VISIBLE);
            changeStatusBarColor(android.R.color.holo_red_light);
        }
    }

    private void changeStatusBarColor(int resId) {
        // From SDK level VANILLA_ICE_CREAM the colour goes through StatusBarUtils; on older levels
        // the window's system-bar flag and status bar colour are set directly.
        if (getActivity() != null && isAdded() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            StatusBarUtils.setStatusBarColorCompat(getActivity(),
                    ContextCompat.getColor(getActivity(), resId));
        } else {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getActivity().getResources().getColor(resId));
        }
    }

    @Override
    public void loadAddress() {
        if (networkMonitor.isConnected()) {
            toggleInternetConnStateParams(true);
            super.loadAddress();
        } else
            toggleInternetConnStateParams(false);
    }

    public Runnable internetConnectionChangeRunnable = () -> {

        // It reloads only while ApplicationManager reports no web state; any exception from
        // loadAddress is logged and dropped.
        if (!applicationManager.webStateAvailable()) {
            try {
                loadAddress();
            } catch (Exception e) {
                Log.e(TAG, " internetConnectionChangeRunnable: " + e.getMessage());
            }
        }
    };

    /**
     * Hides the splash and loader, shows the web view and stops the refresh spinner; every
     * exception is swallowed.
     */
    public Runnable showProcessCompleteAndShowWebView = () -> {
        try {
            binding.splash.constraintLayout.setVisibility(View.GONE);
            binding.mediator.progressBarWebViewLoader.setVisibility(View.GONE);
            binding.mediator.webViewViewer.setVisibility(View.VISIBLE);
            binding.mediator.refreshLayout.setRefreshing(false);
        } catch (Exception ignore) {

        }
    };

    /**
     * The web view is made visible beneath the splash layout, which covers it until
     * showProcessCompleteAndShowWebView hides the splash.
     */
    private Runnable showSplashScreen = () -> {
        binding.splash.constraintLayout.setVisibility(View.VISIBLE);
        binding.mediator.progressBarWebViewLoader.setVisibility(View.GONE);
        binding.mediator.webViewViewer.setVisibility(View.VISIBLE);
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void configureRefreshLayout() {
        // The listener reloads through loadAddress, but the layout is disabled right after, so the
        // listener only runs if the layout is enabled again.
        this.refreshLayout.setOnRefreshListener(this::loadAddress);
        this.refreshLayout.setEnabled(false);
    }

    @Override
    public boolean canGoBack() {
        return super.canGoBack();
    }

    @Override
    public void goBack() {
        // After stepping back, if the web view is back at the starting address, the activity's
        // back handling also runs. It asks canGoBack again and finishes when there is no more
        // history.
        webView.goBack();
        if (webView.getUrl().equals(address)) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Kept as one shared instance so that the fragment registers, and LoginActivity unregisters,
     * the same object.
     */
    public static class LoginVideoReadyBroadCastReceiver extends BroadcastReceiver {
        private static LoginVideoReadyBroadCastReceiver instance = null;
        public FragmentLoginBinding binding;
        private Runnable onVideoReadyRunnable;

        private LoginVideoReadyBroadCastReceiver(FragmentLoginBinding binding, Runnable onVideoReadyRunnable) {
            this.binding = binding;
            this.onVideoReadyRunnable = onVideoReadyRunnable;
        }

        /**
         * Returns any existing instance. Otherwise it throws InvalidParameterException if binding
         * is null, and returns null without storing anything if only the runnable is null.
         */
        public static LoginVideoReadyBroadCastReceiver getInstance(FragmentLoginBinding binding, Runnable onVideoReady) {
            if (instance != null)
                return instance;

            if (binding != null && onVideoReady != null)
                instance = new LoginVideoReadyBroadCastReceiver(binding, onVideoReady);

            if (binding == null)
                throw new InvalidParameterException();

            return instance;
        }

        public static void clearInstance() {
            instance = null;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction() != null && intent.getAction().equals(Constants.INTENT_ACTION_LOGIN_VIDEO_LOAD)) {
                // The runnable is delayed by 1000 ms before it reveals the web view.
                new Handler().postDelayed(this.onVideoReadyRunnable, 1000);
            }
        }
    }

    public static class InternetConnectionReceiver extends BroadcastReceiver {
        private static InternetConnectionReceiver instance = null;
        public FragmentLoginBinding binding;
        private Runnable connectionChangeRunnable;

        private InternetConnectionReceiver(FragmentLoginBinding binding, Runnable connectionChangeRunnable) {
            this.binding = binding;
            this.connectionChangeRunnable = connectionChangeRunnable;
        }

        /**
         * Same rules as the video receiver: it returns the existing instance, throws on a null
         * binding, and returns null when only the runnable is null.
         */
        public static InternetConnectionReceiver getInstance(FragmentLoginBinding binding, Runnable connectionChangeRunnable) {
            if (instance != null)
                return instance;

            if (binding != null && connectionChangeRunnable != null)
                instance = new InternetConnectionReceiver(binding, connectionChangeRunnable);

            if (binding == null)
                throw new InvalidParameterException();

            return instance;
        }

        public static void clearInstance() {
            instance = null;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // A delay of 0 still queues the runnable, so it runs on a later pass of the looper
                // rather than inside onReceive.
                new Handler().postDelayed(this.connectionChangeRunnable, 0);
            }
        }
    }

    /**
     * Counts onPageFinished calls so it can decide when to reveal the web view.
     */
    public class LoginWebViewClient extends WebViewClient {
        private int pageReadyTriggerCount = 0;
        private Runnable onPageFinishRunnable = null;

        LoginWebViewClient(Runnable onPageFinishRunnable) {
            super();
            this.onPageFinishRunnable = onPageFinishRunnable;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            pageReadyTriggerCount++;

            // It reveals the page when any case holds: a tablet layout (portrait_only false) on
            // the second finish or later; a portrait layout while logged out on the second finish
            // or later; or any finish whose URL contains "/login/". For example, a logged-in
            // portrait load finishing at a URL without "/login/" reveals nothing, while a tablet
            // reveals on its second finish. Each match posts the runnable again after 1200 ms.
            if (
                    (!getResources().getBoolean(R.bool.portrait_only) && pageReadyTriggerCount > 1) || //if loading tablet site hide spinner after #1
                            (getResources().getBoolean(R.bool.portrait_only)
                                    && !applicationManager.getLoggedIn() && pageReadyTriggerCount > 1) || //if loading mobile site and not logged in, hide spinner after #1 load incase intro video url is different
                            ((url.contains("/login/")))
            ) {
                new Handler().postDelayed(onPageFinishRunnable, 1200);
            }
        }
    }

    @Override
    public void configureWebViewClient() {
        generalWebViewConfig();
        // Exposes AppComInterface to the page's JavaScript under the name JS_NATIVE_OBJECT.
        webView.addJavascriptInterface(new AppComInterface(this, getActivity(), applicationManager, retrofit, binding.mediator.constraintLayoutViewerContainer), JS_NATIVE_OBJECT);
        webView.setWebViewClient(new LoginWebViewClient(showProcessCompleteAndShowWebView));
        webView.setWebChromeClient(new WebViewChromeClient());
        this.extendUserAgentString();
        // After the base class extends the user agent, every occurrence of "NKAndroidNativeApp" is
        // removed, so this page's user agent does not carry that marker.
        String ua = webView.getSettings().getUserAgentString().replace("NKAndroidNativeApp", "");
        webView.getSettings().setUserAgentString(ua);
    }

    @Override
    protected boolean checkNetwork() {
        return true;
    }
}
