package com.nk.gateway;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.nk.gateway.core.javascript.AppComInterface;
import com.nk.gateway.core.launcher.LauncherActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

/**
 * Drives the app as Android and the web pages would: starts it from the launcher, plays a page's part through the
 * page's JavaScript bridges, and reads what the back-end stand-in (stubs/backend) received.
 */
public final class AppDriver {
    /** Accounts of the back-end stand-in (stubs/backend/accounts.json). */
    public static final String GUEST_TOKEN = "guest-token-0001";
    public static final String ROWER_TOKEN = "rower-token-0002";
    public static final String COACH_TOKEN = "coach-token-0003";
    public static final String STUB = "https://logbook-api.vendor.example";

    private AppDriver() {
    }

    /** Starts the app from the launcher and returns the activity it opens next. */
    public static Activity start() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        return next();
    }

    /** The activity the last one started, created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A JavaScript bridge object the page sees under that name, in the activity's WebView with that id. */
    public static Object bridge(Activity activity, int webViewId, String name) {
        WebView webView = activity.findViewById(webViewId);
        return shadowOf(webView).getJavascriptInterface(name);
    }

    public static AppComInterface nativeApp(Activity activity) {
        return (AppComInterface) bridge(activity, R.id.webViewViewer, "NativeApp");
    }

    /** Signs in on the login screen as the page does (NativeApp.loginOk) and returns the screen it opens. */
    public static Activity signIn(String token) {
        Activity login = start();
        nativeApp(login).loginOk(token);
        awaitMain(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next();
    }

    /** Runs the main looper until the condition holds (work of other threads, such as OkHttp's, posts to it). */
    public static void awaitMain(BooleanSupplier condition) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** What the back-end stand-in received (GET /__stub/received). */
    public static JSONObject received() {
        try {
            HttpsURLConnection connection = (HttpsURLConnection) new URL(STUB + "/__stub/received").openConnection();
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
