/*
 * Drives the subscription calls that the web pages make through the NativeApp bridge. It checks
 * what the app then evaluates in the page as handleAppState(state, payload). Because the billing
 * client reports billing unavailable, the test delivers product details and a purchase itself
 * through BillingDataSource's listener methods, using objects built from JSON. Page calls go
 * through AppDriver.fromPage, and awaitState polls the main looper for the resulting call.
 * Main-screen tests use the workout-log tab's web view; the last test uses the login screen's web
 * view.
 */
package com.nk.gateway.core.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.nk.gateway.AppDriver;
import com.nk.gateway.R;
import com.nk.gateway.billing.BillingDataSource;
import com.nk.gateway.core.javascript.AppComInterface;
import com.nk.gateway.core.tabbedactivity.MainTabbedActivity;
import com.nk.gateway.core.tabbedactivity.WorkoutLogFragment;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlinx.coroutines.GlobalScope;

/**
 * Subscriptions from the web pages on the real billing client, which reports billing unavailable here. Product
 * details and a purchase are handed to the billing data source's listener methods by this test alone, as Play
 * would deliver them.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTest {

    /**
     * Group 1 is the state and group 2 the raw payload. The greedy .* runs to the last quote
     * before the closing parenthesis, so escaped quotes inside the payload stay in it.
     */
    private static final Pattern APP_STATE = Pattern.compile("javascript: handleAppState\\(\"([^\"]*)\", \"(.*)\"\\)");

    private MainTabbedActivity main;

    /** Closes the main screen as Android does when it is left, so that the next test's can take its tabs. */
    @After
    public void closeMainScreen() {
        if (main != null) {
            Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
            instrumentation.callActivityOnPause(main);
            instrumentation.callActivityOnStop(main);
            instrumentation.callActivityOnDestroy(main);
        }
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void pricesReachThePageOnlyOnceDetailsAreKnown() throws Exception {
        main = AppDriver.signInToMain(AppDriver.COACH_TOKEN);
        WebView page = workoutLogPage(main);
        AppComInterface nativeApp = (AppComInterface) shadowOf(page).getJavascriptInterface("NativeApp");

        AppDriver.fromPage(nativeApp::getProductPrices);
        // While no details are known, getProductPrices evaluates nothing on the page, so the last
        // evaluated script is still null.
        assertNull("billing unavailable: nothing to send", shadowOf(page).getLastEvaluatedJavascript());

        handDetails();
        String pushed = awaitState(page, "product-details");
        // The raw price is in digits with a dot whatever the locale; the display price is Play's.
        JSONArray prices = new JSONArray(pushed);
        // There is one entry per base plan: the coach trial offer on coach-monthly adds no entry,
        // and entry 0 carries the full 9.99 rather than the trial's 0.
        assertEquals(3, prices.length());
        assertEquals("{\"id\":\"coach-monthly\",\"price\":\"9.99\",\"displayPrice\":\"9,99 €\",\"currency\":\"EUR\"}",
                prices.getJSONObject(0).toString());
        assertEquals("coach-yearly", prices.getJSONObject(1).getString("id"));
        assertEquals("99.99", prices.getJSONObject(1).getString("price"));
        assertEquals("team-monthly", prices.getJSONObject(2).getString("id"));

        // Evaluating "mark" replaces the last evaluated script. The next awaitState can then only
        // pass if getProductPrices pushes the same details again.
        page.evaluateJavascript("mark", null);
        AppDriver.fromPage(nativeApp::getProductPrices);
        assertEquals(pushed, awaitState(page, "product-details"));
    }

    @Test
    public void buyLaunchesTheFlowForThePlanAskedAndReportsTheOutcome() throws Exception {
        main = AppDriver.signInToMain(AppDriver.COACH_TOKEN);
        WebView page = workoutLogPage(main);
        AppComInterface nativeApp = (AppComInterface) shadowOf(page).getJavascriptInterface("NativeApp");
        handDetails();
        awaitState(page, "product-details");

        AppDriver.fromPage(() -> nativeApp.buySubscriptionWebNotification("coach-monthly", "3003"));
        // With billing unavailable, launching the flow ends in purchase-flow-canceled on the page.
        awaitState(page, "purchase-flow-canceled");
        // The coach product's cheapest offer on that base plan (its free trial) went to the billing client.
        assertTrue(ShadowLog.getLogsForTag("BillingDataSource").stream()
                .anyMatch(log -> log.msg.startsWith("launchBillingFlow coach_subscription coach-trial-token: ")));

        // A purchase handed to onPurchasesUpdated must end in payment-complete on the page.
        purchaseArrives("coach_subscription");
        awaitState(page, "payment-complete");
    }

    @Test
    public void manageOpensPlayOnlyForAPurchasedProduct() throws Exception {
        main = AppDriver.signInToMain(AppDriver.COACH_TOKEN);
        WebView page = workoutLogPage(main);
        AppComInterface nativeApp = (AppComInterface) shadowOf(page).getJavascriptInterface("NativeApp");

        AppDriver.fromPage(() -> nativeApp.showManageSubscriptions("coach-monthly"));
        // Unknown plan: the main screen's error message.
        AppDriver.awaitMain(() -> shows(main.getWindow().getDecorView(), main.getString(R.string.something_went_wrong)));

        handDetails();
        awaitState(page, "product-details");
        // Drains the started-activity queue, so that the later peek sees only what
        // showManageSubscriptions starts.
        while (shadowOf(main.getApplication()).getNextStartedActivity() != null) {
            // started while the main screen opened
        }
        AppDriver.fromPage(() -> nativeApp.showManageSubscriptions("coach-monthly"));
        ShadowLooper.idleMainLooper();
        // The plan is known but not purchased, so nothing is started.
        assertNull("not purchased: nothing opens", shadowOf(main.getApplication()).peekNextStartedActivity());

        purchaseArrives("coach_subscription");
        awaitState(page, "payment-complete");
        AppDriver.fromPage(() -> nativeApp.showManageSubscriptions("coach-monthly"));
        AppDriver.awaitMain(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
        Intent play = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The address carries the purchased product's id, coach_subscription, not the base plan id
        // the page passed in.
        assertEquals("https://play.google.com/store/account/subscriptions?sku=coach_subscription&package="
                + main.getPackageName(), play.getDataString());
    }

    @Test
    public void loginPageGetsPricesAndBuyOutcome() throws Exception {
        // Opens the login screen without signing in; its page must receive the same pushes as the
        // main screen's.
        Activity login = AppDriver.start();
        WebView page = login.findViewById(R.id.webViewViewer);
        AppComInterface nativeApp = AppDriver.nativeApp(login);
        handDetails();
        assertEquals("team-monthly", new JSONArray(awaitState(page, "product-details")).getJSONObject(2).get("id"));

        AppDriver.fromPage(() -> nativeApp.buySubscriptionWebNotification("team-monthly", "3003"));
        awaitState(page, "purchase-flow-canceled");
    }

    private static WebView workoutLogPage(MainTabbedActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WorkoutLogFragment) {
                return fragment.requireView().findViewById(R.id.webViewViewer);
            }
        }
        // Fails the test when the main screen holds no workout-log fragment.
        throw new AssertionError("no workout log page");
    }

    /** Waits until the page's last call is handleAppState(state, payload) and returns the payload as the page reads it. */
    private static String awaitState(WebView page, String state) {
        AppDriver.awaitMain(() -> {
            String js = shadowOf(page).getLastEvaluatedJavascript();
            return js != null && js.startsWith("javascript: handleAppState(\"" + state + "\"");
        });
        Matcher call = APP_STATE.matcher(shadowOf(page).getLastEvaluatedJavascript());
        assertTrue(call.matches());
        // Removes one level of backslash escaping, so that \"id\" in the script becomes "id" as
        // the page's string literal reads it.
        return call.group(2).replaceAll("\\\\(.)", "$1");
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares against whatever CharSequence the TextView holds, plain or
        // styled.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static BillingDataSource billing() {
        // The listener calls made on this instance reach the pages, so it has to be the instance
        // the app itself holds.
        return BillingDataSource.getInstance(RuntimeEnvironment.getApplication(), GlobalScope.INSTANCE, null, null, null);
    }

    private static BillingResult ok() {
        return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
    }

    /** Both products as Play describes them: a monthly coach plan with a free-trial offer, a yearly one, a team plan. */
    private static void handDetails() throws Exception {
        // ProductDetails is built from JSON through its String constructor, which is reached by
        // reflection and made accessible.
        Constructor<ProductDetails> details = ProductDetails.class.getDeclaredConstructor(String.class);
        details.setAccessible(true);
        String coach = product("coach_subscription",
                plan("coach-monthly", null, "coach-monthly-token", phase("P1M", 9_990_000, "9,99 €")),
                plan("coach-monthly", "trial", "coach-trial-token", phase("P1W", 0, "0,00 €") + ","
                        + phase("P1M", 9_990_000, "9,99 €")),
                plan("coach-yearly", null, "coach-yearly-token", phase("P1Y", 99_990_000, "99,99 €")));
        String team = product("team_starter_subscription",
                plan("team-monthly", null, "team-monthly-token", phase("P1M", 19_990_000, "19,99 €")));
        // Both products arrive in one OK response, in the order coach then team, which is the
        // order the pushed prices follow.
        billing().onProductDetailsResponse(ok(), List.of(details.newInstance(coach), details.newInstance(team)));
    }

    private static String product(String id, String... plans) {
        return "{\"productId\":\"" + id + "\",\"type\":\"subs\",\"title\":\"" + id + "\",\"name\":\"" + id
                + "\",\"description\":\"\",\"skuDetailsToken\":\"" + id + "-details\",\"subscriptionOfferDetails\":["
                + String.join(",", plans) + "]}";
    }

    private static String plan(String basePlanId, String offerId, String token, String phases) {
        // A base plan's own offer leaves out offerId altogether instead of giving it a null value.
        return "{\"basePlanId\":\"" + basePlanId + "\"," + (offerId == null ? "" : "\"offerId\":\"" + offerId + "\",")
                + "\"offerIdToken\":\"" + token + "\",\"offerTags\":[],\"pricingPhases\":[" + phases + "]}";
    }

    private static String phase(String period, long micros, String formatted) {
        return "{\"billingPeriod\":\"" + period + "\",\"priceCurrencyCode\":\"EUR\",\"formattedPrice\":\"" + formatted
                + "\",\"priceAmountMicros\":" + micros + ",\"recurrenceMode\":1,\"billingCycleCount\":0}";
    }

    private static void purchaseArrives(String productId) throws Exception {
        // Every purchase made here has purchaseState 0 and is already acknowledged, and its token
        // is the product id with "-token" appended.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.0000-0000\",\"packageName\":\"com.nk.bleadvertiser\","
                + "\"productId\":\"" + productId + "\",\"purchaseTime\":1,\"purchaseState\":0,"
                + "\"purchaseToken\":\"" + productId + "-token\",\"obfuscatedAccountId\":\"3003\","
                + "\"acknowledged\":true,\"autoRenewing\":true}", "signature");
        billing().onPurchasesUpdated(ok(), List.of(purchase));
    }
}
