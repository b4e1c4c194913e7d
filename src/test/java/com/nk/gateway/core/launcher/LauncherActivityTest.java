/*
 * Robolectric tests of which screen the launcher opens for the stored state. Signed out, it opens
 * the login screen at the sign-in address. Signed in but before the tutorial is passed, it opens
 * the tutorial. After the tutorial is passed, it opens the main screen, starts the BLE data
 * service and connects the socket. signedInBefore prepares the signed-in state and clears the
 * activities that sign-in started.
 */
package com.nk.gateway.core.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.nk.gateway.AppDriver;
import com.nk.gateway.AppGraph;
import com.nk.gateway.BuildConfig;
import com.nk.gateway.R;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.core.login.LoginActivity;
import com.nk.gateway.core.service.BleDataProcessorService;
import com.nk.gateway.core.tabbedactivity.MainTabbedActivity;
import com.nk.gateway.core.tutorial.TutorialActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Before
    public void freshProcess() {
        AppDriver.freshProcess();
    }

    @Test
    public void signedOutStartOpensLoginAtSignInAddress() {
        // setup runs the launcher through its lifecycle. The activity it starts is then read from
        // the application's shadow.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // The login screen is built from the launcher's own intent, so any extras the launcher set
        // are what it receives.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // Idling the main looper runs the posted work, so the WebView's load has been requested
        // before the URL is read.
        ShadowLooper.idleMainLooper();
        WebView webView = login.findViewById(R.id.webViewViewer);
        assertEquals(BuildConfig.SIGNIN_ADDRESS, shadowOf(webView).getLastLoadedUrl());
    }

    /** The state a sign-in through the login page leaves behind, as the next start of the app finds it. */
    private static ApplicationManager signedInBefore() {
        AppDriver.signIn(AppDriver.ROWER_TOKEN);
        // Clearing the activities started by sign-in means the next AppDriver.start sees only what
        // the launcher itself opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return ApplicationManager.get(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void signedInStartOpensTutorialUntilItIsPassed() {
        signedInBefore();
        assertTrue(AppDriver.start() instanceof TutorialActivity);
    }

    @Test
    public void signedInStartOpensMainWithServiceStartedAndSocketConnected() {
        // The last received sequence number is read before sign-in, so awaitReceived only matches
        // connection records that arrive after this point.
        long seq = AppDriver.received().optLong("lastSeq");
        ApplicationManager applicationManager = signedInBefore();
        applicationManager.passTutorial();

        Activity main = AppDriver.start();
        assertTrue(main instanceof MainTabbedActivity);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BleDataProcessorService.class.getName(), service.getComponent().getClassName());
        String deviceId = applicationManager.getApplicationId();
        // Waits for a connection record whose query carries this installation's application id as
        // deviceId, then checks that record's accountId.
        JSONObject connection = AppDriver.awaitReceived(seq, "connections",
                c -> deviceId.equals(c.optJSONObject("query").optString("deviceId")));
        assertEquals(2002, connection.optLong("accountId"));
        // Disconnects the socket the main screen opened so it does not outlive the test.
        AppGraph.get().socket.disconnect();
    }
}
