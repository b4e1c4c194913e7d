/*
 * Checks the three ways the signed-in main screen's page can sign out through the NativeApp
 * bridge. Each test signs in with the rower token, stores a session item through the page's
 * LocalStorage bridge and makes one sign-out call. It then checks that the main screen finishes
 * and that the stored user, the session item, the logged-in flag and the token are all gone. It
 * also checks that the next activity is the login screen loading the expected address. Every test
 * starts from AppDriver.freshProcess, so no user or token carries over from an earlier test.
 */
package com.nk.gateway.core.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.nk.gateway.AppDriver;
import com.nk.gateway.AppGraph;
import com.nk.gateway.R;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.core.GatewayApplication;
import com.nk.gateway.core.javascript.AppComInterface;
import com.nk.gateway.core.javascript.LocalStorageJavaScriptInterface;
import com.nk.gateway.core.tabbedactivity.MainTabbedActivity;
import com.nk.gateway.realm.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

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
    public void logoutOkOpensSignIn() {
        assertSignOut(AppComInterface::logoutOk, "https://portal.example/login/sign-in");
    }

    @Test
    public void logoutToRegistrationOpensRegistration() {
        assertSignOut(AppComInterface::logoutToRegistration, "https://portal.example/login/registration");
    }

    @Test
    public void logoutAndRedirectToPageOpensThatPage() {
        // The expected address is the portal host followed by the path given to
        // logoutAndRedirectToPage, just as the other two tests expect the login paths on the same
        // host.
        assertSignOut(nativeApp -> nativeApp.logoutAndRedirectToPage("/workout-log"),
                "https://portal.example/workout-log");
    }

    /** Signs in, lets the main screen's page sign out, and checks what is left and where the login screen opens. */
    private static void assertSignOut(Consumer<AppComInterface> signOut, String expectedAddress) {
        MainTabbedActivity main = AppDriver.signInToMain(AppDriver.ROWER_TOKEN);
        assertNotNull(storedUser());
        LocalStorageJavaScriptInterface storage =
                (LocalStorageJavaScriptInterface) AppDriver.bridge(main, R.id.webViewViewer, "LocalStorage");
        // The session item is written before sign-out, so a null read afterwards shows that
        // sign-out cleared the page's local storage and not that the item was never there.
        AppDriver.fromPage(() -> storage.setItem("session", "rower"));

        AppComInterface nativeApp = AppDriver.nativeApp(main);
        AppDriver.fromPage(() -> signOut.accept(nativeApp));

        // These checks run as soon as fromPage returns, so every effect of the sign-out must
        // already have happened by then.
        assertTrue(main.isFinishing());
        assertNull(storedUser());
        assertNull(storage.getItem("session"));
        ApplicationManager manager = ApplicationManager.get(GatewayApplication.getApplication(), null);
        assertFalse(manager.getLoggedIn());
        assertNull(manager.getAuthenticationToken());
        // AppDriver.next gives the activity started after the main screen. Its web view's last
        // loaded address tells which page the sign-out call chose.
        Activity login = AppDriver.next();
        assertTrue(login instanceof LoginActivity);
        WebView webView = login.findViewById(R.id.webViewViewer);
        assertEquals(expectedAddress, shadowOf(webView).getLastLoadedUrl());
    }

    private static User storedUser() {
        // Callers only test whether a User record exists: assertNotNull before sign-out and
        // assertNull after it.
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(User.class).findFirst();
        }
    }
}
