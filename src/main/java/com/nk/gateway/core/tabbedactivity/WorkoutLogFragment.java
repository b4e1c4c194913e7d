/*
 * Builds a tab fragment that shows the workout-log page in a web view and keeps a static handle to
 * the most recently constructed instance. newInstance reuses that instance if one exists, then
 * fills in its arguments, listener and guest flag. onCreateView inflates the layout, swaps in a
 * guest notice when needed, passes the views to WebFragment and wires the clients and the refresh
 * listener. loadAddress is overridden so that guests and offline users never start a page load.
 */
package com.nk.gateway.core.tabbedactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.nk.gateway.R;
import com.nk.gateway.core.GatewayApplication;
import com.nk.gateway.core.custom.OnFragmentViewReadyListener;
import com.nk.gateway.core.custom.WebFragment;
import com.nk.gateway.core.custom.webview.WebContainer;
import com.nk.gateway.core.javascript.AppComInterface;
import com.nk.gateway.databinding.FragmentWorkoutLogBinding;
import com.nk.gateway.util.StringUtils;

public class WorkoutLogFragment extends WebFragment {

    public static final String TAG = WorkoutLogFragment.class.getSimpleName();

    /**
     * Each constructor call overwrites this handle, so it points at the last fragment built,
     * including one the system recreates through the no-argument constructor.
     */
    protected static WebContainer instance;
    private FragmentWorkoutLogBinding binding;
    /**
     * Set only by newInstance and not stored in the arguments bundle, so a fragment recreated
     * through the constructor starts with false.
     */
    private boolean isGuest;

    private OnFragmentViewReadyListener viewReadyListener;

    public WorkoutLogFragment() {
        instance = this;
    }

    public static WebContainer getInstance() {
        return instance;
    }
    /**
     * When an instance already exists, it is returned with replaced arguments instead of a new
     * fragment being built, so repeated calls share one fragment and one listener.
     */
    public static WorkoutLogFragment newInstance(String title, boolean isGuest, OnFragmentViewReadyListener viewReadyListener) {
        if(instance == null)
            instance = new WorkoutLogFragment();

        WorkoutLogFragment fragment = (WorkoutLogFragment) instance;
        Bundle args = new Bundle();
        args.putString(ARG_ADDRESS, "https://logbook.example/workout-log");
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        fragment.viewReadyListener = viewReadyListener;
        fragment.isGuest = isGuest;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((GatewayApplication) getActivity().getApplicationContext()).getBaseComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_workout_log, container, false);
        View view = binding.getRoot();

        // Runs after inflation because it reads views from binding, and after newInstance because
        // it relies on isGuest already being set.
        checkIfGuest();

        // initialize the 'WebFragment' with the views from binding
        super.setWebView(binding.mediator.webViewViewer);
        super.setProgressBar(binding.mediator.progressBarWebViewLoader);
        super.setHomeLayout(binding.mediator.constraintLayoutViewerContainer);
        super.setRefreshLayout(binding.mediator.refreshLayout);
        super.setPulseImage(binding.mediator.splashLogo);

        configureWebViewClient();
        configureRefreshLayout();

        if(viewReadyListener != null)
            viewReadyListener.onFragmentViewReady(TAG);

        return view;
    }


    /**
     * check if the user ie a guest user. If they are, show a note that this area of the app only refers to registered users
     * And then disable the refreshLayout as there's no need to show any content related to the workout log
     */
    private void checkIfGuest() {
        if(isGuest) {
            binding.textViewNotAvailable.setVisibility(View.VISIBLE);
            binding.mediator.refreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void configureRefreshLayout() {
        refreshLayout.setOnRefreshListener(this::loadAddress);
        refreshLayout.setEnabled(false);
    }

    @Override
    public void loadAddress() {
        // Does nothing when the network check fails or the user is a guest; otherwise it shows the
        // loading visuals and hides the web view until the page arrives.
        if(checkNetwork() && !isGuest) {
            isLoading = true;
            if (pulseImage != null)
                pulseImage.setVisibility(View.VISIBLE);
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            //if a snackbar was set to remind the user that they're offline, dismiss it
            hideNoConnectionSnackbar();

            // If the web view already has a URL it reloads that page, so a refresh keeps the page
            // the user navigated to; with no URL yet it loads the address for the first time.
            if (StringUtils.hasText(webView.getUrl()))
                webView.reload();
            else
                webView.loadUrl(address);
            initiallyLoaded = true;
        }
    }

    @Override
    public void configureWebViewClient() {
        generalWebViewConfig();

        webView.addJavascriptInterface(new AppComInterface(getActivity(), applicationManager, retrofit, binding.mediator.constraintLayoutViewerContainer), JS_NATIVE_OBJECT);
        webView.setWebViewClient(new WebFragment.WebViewClient());
        webView.setWebChromeClient(new WebFragment.WebViewChromeClient());

        // Unlike the viewer tab, this tab allows popups.
        allowPopups = true;
        extendUserAgentString();
    }
}
