/*
 * Tests the main screen's bottom bar, its ViewPager2 and the Back key. The pager's pages follow
 * the bar's order: workout log 0, stream 1, live 2, more 3. The first test checks that the tabs
 * other than the workout log open only after the privacy reply. It then switches tabs by tapping
 * the bar and by the page's switchToTab call. The second checks that a guest gets a not-available
 * stream page and starts on live. The third pushes entries into the More page's WebView history.
 * It checks that Back on the page's root address asks before leaving, and elsewhere goes back
 * within the page.
 */
package com.nk.gateway.core.tabbedactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.webkit.WebView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nk.gateway.AppDriver;
import com.nk.gateway.R;
import com.nk.gateway.core.javascript.AppComInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    private MainTabbedActivity main;

    @After
    public void close() {
        MainScreen.close(main);
    }

    @Test
    public void tabsOpenAfterPrivacyReplyAndSwitchByBarAndByPage() {
        main = MainScreen.open(AppDriver.ROWER_TOKEN);
        BottomNavigationView bar = main.findViewById(R.id.bottomNavigation);
        ViewPager2 pager = main.findViewById(R.id.pagerFragmentHolder);
        Menu menu = bar.getMenu();
        assertEquals(4, menu.size());
        WorkoutLogFragment workoutLog = MainScreen.page(main, WorkoutLogFragment.class);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("https://logbook.example/workout-log", MainScreen.address(workoutLog));

        // The privacy policy is not answered yet: only the workout log can be tapped
        assertTrue(main.findViewById(R.id.nav_workout_log).isEnabled());
        assertFalse(main.findViewById(R.id.nav_stream).isEnabled());
        assertFalse(main.findViewById(R.id.nav_live).isEnabled());
        assertFalse(main.findViewById(R.id.nav_more).isEnabled());

        AppComInterface nativeApp = MainScreen.nativeApp(workoutLog);
        // Called on the test thread, then the main looper is idled so that the tabs are enabled
        // before the tap.
        nativeApp.onDataPrivacyResponse(true);
        ShadowLooper.idleMainLooper();
        MainScreen.tap(main.findViewById(R.id.nav_live));
        assertEquals(R.id.nav_live, bar.getSelectedItemId());
        assertEquals(2, pager.getCurrentItem());
        assertEquals("https://logbook.example/live", MainScreen.address(MainScreen.page(main, ViewerFragment.class)));

        // switchToTab's names do not match the bar's ids: "more" selects nav_more, and
        // "connection" below selects nav_stream.
        nativeApp.switchToTab("more");
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.nav_more, bar.getSelectedItemId());
        assertEquals(3, pager.getCurrentItem());
        assertEquals("https://portal.example/more-native",
                MainScreen.address(MainScreen.page(main, MoreOverflowFragment.class)));

        nativeApp.switchToTab("connection");
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.nav_stream, bar.getSelectedItemId());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void guestGetsNotAvailablePagesAndStartsOnLive() {
        main = MainScreen.open(AppDriver.GUEST_TOKEN);
        ViewPager2 pager = main.findViewById(R.id.pagerFragmentHolder);
        // A guest still gets four pages, but the first one shown is live, at index 2.
        assertEquals(4, pager.getAdapter().getItemCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals("https://logbook.example/live", MainScreen.address(MainScreen.page(main, ViewerFragment.class)));

        MainScreen.tap(main.findViewById(R.id.nav_stream));
        assertEquals(1, pager.getCurrentItem());
        NotAvailableFragment stream = MainScreen.page(main, NotAvailableFragment.class);
        // The guest's stream page loads the unauthorized address instead of the stream tab.
        assertEquals("https://logbook.gateway.example/stream-unauthorized", MainScreen.address(stream));
    }

    @Test
    public void backOnRootPageAsksBeforeLeavingAndElseGoesBackInPage() {
        main = MainScreen.open(AppDriver.COACH_TOKEN);
        MainScreen.tap(main.findViewById(R.id.nav_more));
        WebView more = MainScreen.webView(MainScreen.page(main, MoreOverflowFragment.class));
        // The page's history: its root, one of its own pages, and its root again by a link
        ShadowWebView page = shadowOf(more);
        page.pushEntryToHistory("https://portal.example/more-native");
        page.pushEntryToHistory("https://portal.example/more-native/settings");
        page.pushEntryToHistory("https://portal.example/more-native");

        // The history has earlier entries, yet Back shows the exit dialog because the current
        // address is the root; the page does not go back.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals("https://portal.example/more-native", more.getUrl());

        exit.dismiss();
        // With a non-root page on top, Back goes back within the page to the root and shows no
        // dialog.
        page.pushEntryToHistory("https://portal.example/more-native/settings");
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(exit.isShowing());
        assertEquals("https://portal.example/more-native", more.getUrl());

        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        // The same dialog object is shown again, not a new one.
        assertSame(exit, ShadowAlertDialog.getLatestAlertDialog());
        // Confirming the exit dialog finishes the activity.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }
}
