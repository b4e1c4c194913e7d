package com.nk.gateway.core.tabbedactivity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;

import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import com.nk.gateway.R;
import com.nk.gateway.core.GatewayApplication;
import com.nk.gateway.core.custom.OnFragmentViewReadyListener;
import com.nk.gateway.core.custom.PermissionHandler;
import com.nk.gateway.core.custom.WebFragment;
import com.nk.gateway.core.custom.webview.WebContainer;
import com.nk.gateway.core.javascript.AppComInterface;
import com.nk.gateway.databinding.FragmentViewerBinding;
import com.nk.permissions_module.PermissionManager;

/**
 * A simple {@link Fragment} subclass.
 */
public class ViewerFragment extends WebFragment implements PermissionHandler {

    public static final String TAG = ViewerFragment.class.getSimpleName();
    public static final int REQUEST_LOCATION_RESULT = 29038;

    /**
     * Shared by every ViewerFragment. The constructor overwrites it, so it points at the most
     * recently constructed fragment, including one the system recreates through the no-argument
     * constructor, until that fragment is destroyed.
     */
    protected static WebContainer instance;
    private FragmentViewerBinding binding;
    private GeolocationPermissions.Callback geolocationCallback;
    private String geolocationOrigin;

    private OnFragmentViewReadyListener viewReadyListener;

    public ViewerFragment() {
        instance = this;
    }

    public static WebContainer getInstance() {
        return instance;
    }
    /**
     * Returns the existing fragment when there is one. Repeated calls hand back the same object
     * and replace its arguments, title and listener instead of building a new fragment.
     */
    public static ViewerFragment newInstance(String title, OnFragmentViewReadyListener viewReadyListener) {
        if(instance == null)
            instance = new ViewerFragment();

        ViewerFragment fragment = (ViewerFragment) instance;
        Bundle args = new Bundle();
        args.putString(ARG_ADDRESS, "https://logbook.example/live");
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        fragment.viewReadyListener = viewReadyListener;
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
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_viewer, container, false);

        // initialize the 'WebFragment' with the views from binding
        super.setWebView(binding.mediator.webViewViewer);
        super.setProgressBar(binding.mediator.progressBarWebViewLoader);
        super.setHomeLayout(binding.mediator.constraintLayoutViewerContainer);
        super.setRefreshLayout(binding.mediator.refreshLayout);
        super.setPulseImage(binding.mediator.splashLogo);

        configureWebViewClient();
        configureRefreshLayout();

        View view = binding.getRoot();

        // The listener is told before the view is returned, so it runs while the view is not yet
        // attached to the container.
        if(viewReadyListener != null)
            viewReadyListener.onFragmentViewReady(TAG);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static field lets go of a destroyed fragment, with its binding, web view and
        // activity.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onHandlePermissionResult(int requestCode, String[] permissions, int[] results) {
        // An empty results array, as when the request is interrupted, counts as a denial.
        switch (requestCode) {
            case REQUEST_LOCATION_RESULT:
                // Only results[0] is checked. That is ACCESS_FINE_LOCATION, because it is first in
                // the request array.
                if(results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                    // retain=true lets the WebView remember the grant for this origin. The page is
                    // then loaded again.
                    geolocationCallback.invoke(geolocationOrigin, true, true);
                    loadAddress();
                    break;
                }

                // Denied with retain=false, so the origin is not remembered.
                geolocationCallback.invoke(geolocationOrigin, false, false);
                break;
        }
    }

    @Override
    public void configureRefreshLayout() {
        refreshLayout.setOnRefreshListener(this::loadAddress);
        // Pull-to-refresh starts disabled. Once enabled, a pull calls loadAddress.
        refreshLayout.setEnabled(false);
    }

    @Override
    public void configureWebViewClient() {
        generalWebViewConfig();

        // host javascript connection class
        webView.addJavascriptInterface(new AppComInterface(getActivity(), applicationManager, retrofit, binding.mediator.constraintLayoutViewerContainer), JS_NATIVE_OBJECT);
        webView.setWebViewClient(new WebFragment.WebViewClient());
        webView.setWebChromeClient(new WebViewChromeClient());

        // Popups are off on this page, while the workout log allows them.
        allowPopups = false;
        extendUserAgentString();
    }

    /**
     * WebChromeClient used to handle geolocation permissions
     */
    private class WebViewChromeClient extends WebFragment.WebViewChromeClient {

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
           /*First let's see if the permission was granted by the user*/
            PermissionManager permissionManager = new PermissionManager(getContext());
            // Only fine location decides. If it is already held, the origin is allowed and
            // remembered at once, without a request.
            boolean isGranted = permissionManager.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if (!isGranted) {
                //Store access to he geolocation/origin for later
                geolocationCallback = callback;
                geolocationOrigin = origin;
                //Request permission from the user
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_RESULT);
            } else {
                //Invoke the callback with the proper true boolean values for access
                callback.invoke(origin, true, true);
            }
        }
    }
}
