/*
 * Signs in with the guest token in a fresh process and checks the main screen. The workout log and
 * stream tabs must show NotAvailableFragment pages whose WebViews load the unauthorized pages. A
 * connect broadcast from the app's GATT server must make ApplicationManager report a connected
 * device. After each test the shared socket from AppGraph is disconnected.
 */
package com.nk.gateway.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nk.ble_gatt_advertiser.GattServer;
import com.nk.gateway.AppDriver;
import com.nk.gateway.AppGraph;
import com.nk.gateway.R;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.core.tabbedactivity.MainTabbedActivity;
import com.nk.gateway.core.tabbedactivity.NotAvailableFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GuestSignInTest {

    @Before
    public void startClean() {
        AppDriver.freshProcess();
    }

    /** The main screen's socket would outlive the test. */
    @After
    public void closeSocket() {
        // AppGraph.get() returns the same graph the main screen used, so this reaches the socket
        // it opened.
        AppGraph.get().socket.disconnect();
    }

    @Test
    public void guestSeesNotAvailablePagesOnWorkoutLogAndStreamTabs() {
        MainTabbedActivity main = AppDriver.signInToMain(AppDriver.GUEST_TOKEN);
        // Guest state is read through a static accessor, not from the screen.
        assertTrue(ApplicationManager.Auth.isGuest());

        assertEquals("https://logbook.gateway.example/unauthorized", pageOfTab(main, R.id.nav_workout_log));
        assertEquals("https://logbook.gateway.example/stream-unauthorized", pageOfTab(main, R.id.nav_stream));
    }

    @Test
    public void guestMainScreenTakesARowingDeviceConnecting() {
        MainTabbedActivity main = AppDriver.signInToMain(AppDriver.GUEST_TOKEN);
        // The app's GATT server reports a rowing device connecting
        main.sendBroadcast(new Intent(GattServer.ACTION_ON_DEVICE_CONNECT_STATE_CHANGE).setPackage(main.getPackageName())
                .putExtra(GattServer.EXTRA_DEVICE_CONNECTION_STATE, GattServer.DeviceConnectionState.CONNECTED.toString()));
        // The broadcast is delivered on the paused main looper only when it is idled.
        ShadowLooper.idleMainLooper();
        assertTrue(ApplicationManager.get(main.getApplication(), null).hasConnectedDevice());
    }

    /** Taps the tab and returns the address the page shown there loaded. */
    private static String pageOfTab(MainTabbedActivity main, int tab) {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(tab);
        // Idling lets the pager move to the selected tab's page and create its fragment.
        ShadowLooper.idleMainLooper();
        ViewPager2 pager = main.findViewById(R.id.pagerFragmentHolder);
        // FragmentStateAdapter tags each page's fragment "f" followed by its item id, which equals
        // the position unless the adapter overrides getItemId.
        NotAvailableFragment page = (NotAvailableFragment) main.getSupportFragmentManager()
                .findFragmentByTag("f" + pager.getCurrentItem());
        WebView webView = page.requireView().findViewById(R.id.webViewViewer);
        // The shadow records the last address passed to loadUrl; nothing is fetched.
        return shadowOf(webView).getLastLoadedUrl();
    }
}
