/*
 * Checks the hand-off of app state to the login page's JavaScript: a product list is passed to
 * handleAppState, and the script the WebView last evaluated is unescaped as JavaScript reads a
 * string literal, then parsed back as JSON.
 */
package com.nk.gateway.core.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.nk.gateway.AppDriver;
import com.nk.gateway.R;
import com.nk.gateway.core.login.LoginFragment;
import com.nk.gateway.core.subscription.data.ProductPriceDetails;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The app's state handed to the page's handleAppState function. */
@RunWith(RobolectricTestRunner.class)
public class AppStateTest {

    @Before
    public void newProcess() {
        // Clears statics earlier tests left, so the login screen starts as on a fresh install.
        AppDriver.freshProcess();
    }

    @Test
    public void appStateReachesThePageFunctionWithItsJsonIntact() throws Exception {
        Activity login = AppDriver.start();
        LoginFragment page = (LoginFragment) ((FragmentActivity) login).getSupportFragmentManager().findFragmentById(R.id.login_fragment);
        // Holds two double quotes and a backslash, which must all survive being embedded in a
        // quoted JavaScript string.
        String displayPrice = "\"9.99\" \\ month";
        page.handleAppState("product-details", List.of(new ProductPriceDetails("coach_monthly", "9.99", displayPrice, "USD")));
        ShadowLooper.idleMainLooper();

        String script = shadowOf((WebView) login.findViewById(R.id.webViewViewer)).getLastEvaluatedJavascript();
        String call = "handleAppState(\"product-details\", \"";
        assertTrue(script, script.startsWith("javascript: " + call) && script.endsWith("\")"));
        // The second argument as the page's JavaScript reads the string literal
        String literal = script.substring(("javascript: " + call).length(), script.length() - 2);
        StringBuilder json = new StringBuilder();
        // A backslash takes the next character as is, so \" yields " and \\ yields \; a bare quote
        // would have ended the literal early.
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            assertFalse("unescaped quote in " + literal, c == '"');
            json.append(c == '\\' ? literal.charAt(++i) : c);
        }
        JSONArray details = new JSONArray(json.toString());
        // The product's first constructor argument appears in the JSON as its "id".
        assertEquals("coach_monthly", details.getJSONObject(0).getString("id"));
        assertEquals(displayPrice, details.getJSONObject(0).getString("displayPrice"));
    }
}
