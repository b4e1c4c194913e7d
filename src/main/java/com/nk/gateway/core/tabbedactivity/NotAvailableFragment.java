/*
 * Shows a web page whose address and title are passed to newInstance, using the same WebView setup
 * as MoreOverflowFragment but without static sharing. Each call makes a new fragment, and onCreate
 * injects its dependencies through the application component. onCreateView gives the binding's
 * views to the base class and then configures the web client and refresh layout in that order. It
 * sets no popup flag and no view-ready listener.
 */
package com.nk.gateway.core.tabbedactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.nk.gateway.R;
import com.nk.gateway.core.GatewayApplication;
import com.nk.gateway.core.custom.WebFragment;
import com.nk.gateway.core.javascript.AppComInterface;
import com.nk.gateway.databinding.FragmentNotAvailableBinding;

public class NotAvailableFragment extends WebFragment {
    public static final String TAG = "NotAvailableFragment";
    private FragmentNotAvailableBinding binding;

    /**
     * Address and title go into the arguments bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static NotAvailableFragment newInstance(String title, String webAddress) {
        NotAvailableFragment fragment = new NotAvailableFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_ADDRESS, webAddress);
        bundle.putString(ARG_TITLE, title);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((GatewayApplication) getActivity().getApplicationContext()).getBaseComponent().inject(this);
    }

    @Override
    public void configureRefreshLayout() {
        refreshLayout.setOnRefreshListener(this::loadAddress);
        // The reload handler is attached, but the layout is disabled, so swiping does not trigger
        // it.
        refreshLayout.setEnabled(false);
    }

    @Override
    public void configureWebViewClient() {
        generalWebViewConfig();
        // Needs the binding, which onCreateView sets before this method runs.
        webView.addJavascriptInterface(new AppComInterface(getActivity(), applicationManager, retrofit, binding.mediator.constraintLayoutViewerContainer), JS_NATIVE_OBJECT);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient());

        webView.setWebChromeClient(new WebViewChromeClient());
        extendUserAgentString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_not_available, container, false);
        View view = binding.getRoot();

        // The views must be handed to the base class before the configure calls below use them.
        super.setWebView(binding.mediator.webViewViewer);
        super.setProgressBar(binding.mediator.progressBarWebViewLoader);
        super.setHomeLayout(binding.mediator.constraintLayoutViewerContainer);
        super.setPulseImage(binding.mediator.splashLogo);
        super.setRefreshLayout(binding.mediator.refreshLayout);
        configureWebViewClient();
        configureRefreshLayout();

        return view;
    }
}
