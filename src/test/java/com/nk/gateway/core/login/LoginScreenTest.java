/*
 * Checks the login screen's splash timing and its offline state by advancing Robolectric's paused
 * main looper in set steps. After loginVideoReady the splash must hide between 900 and 1100 ms.
 * After the sign-in page reports finished it must still show at 1100 ms and be gone by 1300 ms.
 * Offline, the screen shows its no-internet text and loads nothing until a connectivity broadcast
 * reports the network back. A recreated login screen must hold a single fragment.
 */
package com.nk.gateway.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import com.nk.gateway.AppDriver;
import com.nk.gateway.BuildConfig;
import com.nk.gateway.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

/** The login screen's splash and its offline state. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Before
    public void startClean() {
        // A fresh process means each test creates the login screen from scratch.
        AppDriver.freshProcess();
    }

    @Test
    public void splashHidesOneSecondAfterVideoReady() {
        Activity login = AppDriver.start();
        View splash = login.findViewById(R.id.splash);
        assertEquals(View.VISIBLE, splash.getVisibility());

        // Called through the page's bridge the way the login video reports that it is ready.
        AppDriver.fromPage(() -> AppDriver.nativeApp(login).loginVideoReady());
        // Visible at 900 ms and gone by 1100 ms brackets the one-second delay.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, splash.getVisibility());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void splashHidesAfterSignInPageLoaded() {
        Activity login = AppDriver.start();
        View splash = login.findViewById(R.id.splash);
        WebView webView = login.findViewById(R.id.webViewViewer);

        // The WebView's part: it reports the page it loaded as finished.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, BuildConfig.SIGNIN_ADDRESS);
        // Visible at 1100 ms and gone by 1300 ms, so this path waits longer than the video path's
        // second.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, splash.getVisibility());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void offlineShowsNoInternetAndLoadsWhenNetworkReturns() {
        // The network is set before the activity starts, so the screen sees it offline from
        // creation.
        setMobileNetwork(NetworkInfo.State.DISCONNECTED);
        Activity login = AppDriver.start();
        View noInternet = login.findViewById(R.id.textViewNoInternet);
        WebView webView = login.findViewById(R.id.webViewViewer);
        assertEquals(View.VISIBLE, noInternet.getVisibility());
        // null means loadUrl was never called while offline.
        assertNull(shadowOf(webView).getLastLoadedUrl());

        // The system's part: the network comes back and it says so.
        setMobileNetwork(NetworkInfo.State.CONNECTED);
        // Changing the shadow's network alone notifies nothing; the screen reacts only to this
        // broadcast once it is delivered.
        login.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, noInternet.getVisibility());
        assertEquals(BuildConfig.SIGNIN_ADDRESS, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aRecreatedLoginScreenHoldsOneSignInPage() {
        // After recreation a second sign-in fragment would be added if the screen did not reuse
        // the restored one.
        LoginActivity recreated = AppDriver.recreate((LoginActivity) AppDriver.start());
        assertEquals(1, recreated.getSupportFragmentManager().getFragments().size());
    }

    private static void setMobileNetwork(NetworkInfo.State state) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected maps to CONNECTED and every other state to DISCONNECTED.
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        // Subtype 0, marked available; only the state argument differs between calls.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_MOBILE, 0, true, state));
    }
}
