/*
 * Shows a fixed web page in a WebView, built on WebFragment, with a JavaScript bridge to native
 * code and popups allowed. One fragment is held in a static field: every constructor call replaces
 * it, and newInstance reuses it when present, overwriting its arguments and view-ready listener on
 * each call. onCreateView hands the binding's WebView, progress bar, layouts and refresh layout to
 * the base class setters before configureWebViewClient and configureRefreshLayout run, since both
 * use those inherited fields. After the setup, the registered listener is told the view is ready,
 * with this fragment's TAG. Back navigation follows the WebView's own history.
 */
package com.nk.gateway.core.tabbedactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.nk.gateway.R;
import com.nk.gateway.core.custom.OnFragmentViewReadyListener;
import com.nk.gateway.core.custom.WebFragment;
import com.nk.gateway.core.custom.webview.WebContainer;
import com.nk.gateway.core.javascript.AppComInterface;
import com.nk.gateway.databinding.FragmentMoreOverflowBinding;

public class MoreOverflowFragment extends WebFragment {
    public static final String TAG = "MoreOverflowFragment";
    private FragmentMoreOverflowBinding binding;
    private OnFragmentViewReadyListener viewReadyListener;
    /**
     * Typed as WebContainer; it holds whichever MoreOverflowFragment was constructed last.
     */
    protected static WebContainer instance;

    public MoreOverflowFragment() {
        instance = this;
    }


    public static WebContainer getInstance() {
        return instance;
    }

    public static MoreOverflowFragment newInstance(String title, OnFragmentViewReadyListener onFragmentViewReadyListener) {
        // A new fragment is created only when none is held; otherwise the existing one is returned
        // with new arguments and listener.
        if (instance == null)
            instance = new MoreOverflowFragment();
        MoreOverflowFragment castedInstance = (MoreOverflowFragment) instance;
        Bundle bundle = new Bundle();
        bundle.putString(ARG_ADDRESS, "https://portal.example/more-native");
        bundle.putString(ARG_TITLE, title);
        castedInstance.setArguments(bundle);
        // Overwrites any listener set by an earlier newInstance call on the same fragment.
        castedInstance.viewReadyListener = onFragmentViewReadyListener;

        return castedInstance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_more_overflow, container, false);
        View view = binding.getRoot();

        // These setters must run before the configure calls below, which read the inherited
        // webView and refreshLayout.
        super.setWebView(binding.mediator.webViewViewer);
        super.setProgressBar(binding.mediator.progressBarWebViewLoader);
        super.setHomeLayout(binding.mediator.constraintLayoutViewerContainer);
        super.setPulseImage(binding.mediator.splashLogo);
        super.setRefreshLayout(binding.mediator.refreshLayout);
        configureWebViewClient();
        configureRefreshLayout();

        // Fires only after the web view and refresh layout are configured, passing TAG so the
        // receiver knows which fragment is ready.
        if (viewReadyListener != null)
            viewReadyListener.onFragmentViewReady(TAG);
        return view;
    }

    @Override
    public boolean canGoBack() {
        // Delegates to the WebView's history, so back steps through pages visited in this view.
        return webView.canGoBack();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void configureRefreshLayout() {
        // A refresh would reload the address, but the layout is disabled right after, so a swipe
        // gesture does not start one.
        refreshLayout.setOnRefreshListener(this::loadAddress);
        refreshLayout.setEnabled(false);
    }

    @Override
    public void configureWebViewClient() {
        generalWebViewConfig();
        // Set on this fragment only; NotAvailableFragment's setup leaves it alone.
        allowPopups = true;
        // The bridge is exposed to page scripts under JS_NATIVE_OBJECT and needs the binding,
        // which onCreateView sets before calling this method.
        webView.addJavascriptInterface(new AppComInterface(getActivity(), applicationManager, retrofit, binding.mediator.constraintLayoutViewerContainer), JS_NATIVE_OBJECT);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient());

        webView.setWebChromeClient(new WebViewChromeClient());
        // Called last, after the shared config and clients are in place.
        extendUserAgentString();
    }
}
