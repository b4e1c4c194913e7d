/*
 * Drives sign-in from the login page's bridge. loginOk with the coach token must finish the login
 * screen, open the tutorial, and leave the account, teams, privacy answer and subscription state
 * readable through ApplicationManager and Realm. A refused token must keep the login screen open
 * with its account error, start nothing and store no user.
 */
package com.nk.gateway.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.nk.gateway.AppDriver;
import com.nk.gateway.BuildConfig;
import com.nk.gateway.R;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.core.GatewayApplication;
import com.nk.gateway.core.tutorial.TutorialActivity;
import com.nk.gateway.data.pojo.PrivacyPolicyPojo;
import com.nk.gateway.realm.model.Team;
import com.nk.gateway.realm.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void startClean() {
        AppDriver.freshProcess();
    }

    @Test
    public void firstSignInStoresAccountAndOpensTutorial() {
        Activity login = AppDriver.start();
        WebView webView = login.findViewById(R.id.webViewViewer);
        // The login WebView loads the sign-in address and exposes both storage bridges as soon as
        // it starts.
        assertEquals(BuildConfig.SIGNIN_ADDRESS, shadowOf(webView).getLastLoadedUrl());
        assertNotNull(shadowOf(webView).getJavascriptInterface("LocalStorage"));
        assertNotNull(shadowOf(webView).getJavascriptInterface("SessionStorage"));

        // loginOk runs on the page's bridge thread; the main looper is then run until the login
        // screen is finishing.
        AppDriver.fromPage(() -> AppDriver.nativeApp(login).loginOk(AppDriver.COACH_TOKEN));
        AppDriver.awaitMain(login::isFinishing);
        // The next started activity is the tutorial, as it is for a first sign-in.
        assertTrue(AppDriver.next() instanceof TutorialActivity);

        ApplicationManager manager = ApplicationManager.get(GatewayApplication.getApplication(), null);
        assertTrue(manager.getLoggedIn());
        assertEquals(Long.valueOf(3003), manager.getLoggedUserId());
        assertFalse(ApplicationManager.Auth.isGuest());
        User user = storedUser();
        assertEquals("3003", user.getIdentifier());
        assertEquals("coach@logbook.vendor.example", user.getEmail());
        assertEquals("Casey", user.getFirstName());
        assertEquals("Coach", user.getLastName());
        // The coach's teams come back in order, with 601 first.
        List<Team> teams = manager.getTeamData();
        assertEquals(2, teams.size());
        assertEquals(Long.valueOf(601), teams.get(0).getTeamId());
        PrivacyPolicyPojo consent = manager.getPrivacyPolicyResponse(3003);
        // Both the replied and the acknowledged flags must be set for the coach.
        assertTrue(consent.isHasReplied() && consent.isHasAcknowledged());
        assertTrue(manager.isSubscriptionLapsed());
    }

    @Test
    public void refusedTokenStaysOnLoginWithError() {
        Activity login = AppDriver.start();
        // A token the back end refuses.
        AppDriver.fromPage(() -> AppDriver.nativeApp(login).loginOk("refused-token-0000"));
        String error = login.getString(R.string.login_account_retrieve_error);
        // The error shows once the refused answer is handled; the test waits until a shown view
        // holds that exact text.
        AppDriver.awaitMain(() -> hasText(login.getWindow().getDecorView(), error));

        assertFalse(login.isFinishing());
        // No activity was started, so the sign-in went nowhere.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(ApplicationManager.get(GatewayApplication.getApplication(), null).getLoggedIn());
        // No user was written to Realm.
        assertNull(storedUser());
    }

    private static User storedUser() {
        // Returns the first stored User, or null when none is stored, which the refused-token test
        // relies on.
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(User.class).findFirst();
        }
    }

    private static boolean hasText(View view, String text) {
        // Only shown TextViews count; contentEquals compares the characters whatever CharSequence
        // type the view holds.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Depth-first over children, stopping at the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
