/*
 * Tests the tutorial shown after the rower's first sign-in. It swipes through all nine pages,
 * watching the page indicator and the button that replaces it on the last page. The button records
 * the tutorial as passed and opens the main screen. The main screen's showTutorial bridge call
 * then opens the tutorial again, and Back closes it. Each test starts from a fresh process and
 * disconnects the main screen's socket afterwards.
 */
package com.nk.gateway.core.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.nk.gateway.AppDriver;
import com.nk.gateway.AppGraph;
import com.nk.gateway.R;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.core.GatewayApplication;
import com.nk.gateway.core.tabbedactivity.MainTabbedActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Before
    public void startClean() {
        AppDriver.freshProcess();
    }

    /** The main screen's socket would outlive the test. */
    @After
    public void closeSocket() {
        AppGraph.get().socket.disconnect();
    }

    @Test
    public void firstPassPagesToButtonAndOpensMainThenShowTutorialReopensIt() {
        Activity tutorial = AppDriver.signIn(AppDriver.ROWER_TOKEN);
        assertTrue(tutorial instanceof TutorialActivity);
        ViewPager2 pager = tutorial.findViewById(R.id.viewPager);
        View indicator = tutorial.findViewById(R.id.viewPageIndicator);
        View button = tutorial.findViewById(R.id.buttonTutorial);
        // Nine pages, so the eight swipes below reach the last one, index 8.
        assertEquals(9, pager.getAdapter().getItemCount());

        // The user swipes page after page; the indicator follows, and the last page swaps it for the button.
        for (int page = 1; page <= 8; page++) {
            swipeToNextPage(pager);
            // The indicator's selection field is read by reflection and must equal the page just
            // reached.
            assertEquals(page, (int) ReflectionHelpers.getField(indicator, "selection"));
            assertEquals(page == 8 ? View.GONE : View.VISIBLE, indicator.getVisibility());
            assertEquals(page == 8 ? View.VISIBLE : View.GONE, button.getVisibility());
        }

        button.performClick();
        // Half a second of looper time lets the main screen open before it is taken below.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(ApplicationManager.get(GatewayApplication.getApplication(), null).hasPassedTutorial());
        MainTabbedActivity main = AppDriver.next();

        AppDriver.fromPage(() -> AppDriver.nativeApp(main).showTutorial());
        Activity again = AppDriver.next();
        assertTrue(again instanceof TutorialActivity);
        assertFalse(again.isFinishing());
        // Opened again from the main screen, the tutorial closes on Back instead of holding the
        // user.
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    /** A user's swipe: drags the page its width to the left and lets go. */
    private static void swipeToNextPage(ViewPager2 pager) {
        // Ten drags of a tenth of the width each, one 16 ms frame apart, move the page one full
        // width to the left.
        pager.beginFakeDrag();
        for (int step = 0; step < 10; step++) {
            pager.fakeDragBy(-pager.getWidth() / 10f);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        pager.endFakeDrag();
        // A second of looper time lets the page settle after the drag ends.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
