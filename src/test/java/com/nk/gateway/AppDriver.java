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

    /** Recreates the activity as Android does on rotation and returns the new one, resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity) {
        activity.recreate();
        ShadowLooper.idleMainLooper();
        return (T) androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(androidx.test.runner.lifecycle.Stage.RESUMED).stream()
                .filter(a -> a.getClass() == activity.getClass() && a != activity).findFirst().get();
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

    /**
     * Waits until the stand-in's list of that name ("connections", "bledata", "sessionlog", ...) holds an entry
     * received after seq (a "lastSeq" of {@link #received()} taken before) that matches, and returns it.
     */
    public static JSONObject awaitReceived(long seq, String list, java.util.function.Predicate<JSONObject> match) {
        JSONObject[] found = new JSONObject[1];
        awaitMain(() -> {
            org.json.JSONArray entries = received().optJSONArray(list);
            for (int i = 0; entries != null && i < entries.length(); i++) {
                JSONObject entry = entries.optJSONObject(i);
                if (entry.optLong("seq") > seq && match.test(entry)) {
                    found[0] = entry;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Signs in as signIn does and, when the tutorial opens first, taps its closing button; returns the main screen.
     */
    public static com.nk.gateway.core.tabbedactivity.MainTabbedActivity signInToMain(String token) {
        Activity next = signIn(token);
        if (next instanceof com.nk.gateway.core.tutorial.TutorialActivity) {
            next.findViewById(R.id.buttonTutorial).performClick();
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            next = next();
        }
        return (com.nk.gateway.core.tabbedactivity.MainTabbedActivity) next;
    }

    /**
     * Makes a page's call on a JavaScript bridge as a WebView does: on its own bridge thread, not the main one;
     * waits for it, rethrows what it threw, then runs what it posted to the main looper.
     */
    public static void fromPage(Runnable call) {
        Throwable[] thrown = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        }, "JavaBridge");
        bridge.start();
        try {
            bridge.join(TimeUnit.SECONDS.toMillis(15));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (bridge.isAlive()) {
            throw new AssertionError("the bridge call did not return");
        }
        if (thrown[0] != null) {
            throw new AssertionError("the bridge call threw", thrown[0]);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Each test's app stands for a fresh install, but one JVM runs many tests and never destroys their
     * activities. Forgets what earlier tests left in process-wide statics: the users in the Realm stand-in,
     * the login screen's receivers (LoginActivity.onDestroy clears them) and the main screen's tab pages (a
     * destroyed main screen releases them). Call it before a test starts the app (@Before).
     */
    public static void freshProcess() {
        try (io.realm.Realm realm = io.realm.Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.delete(com.nk.gateway.realm.model.User.class));
        }
        com.nk.gateway.core.login.LoginFragment.LoginVideoReadyBroadCastReceiver.clearInstance();
        com.nk.gateway.core.login.LoginFragment.InternetConnectionReceiver.clearInstance();
        for (Class<?> page : new Class<?>[]{com.nk.gateway.core.tabbedactivity.WorkoutLogFragment.class,
                com.nk.gateway.core.tabbedactivity.ViewerFragment.class,
                com.nk.gateway.core.tabbedactivity.MoreOverflowFragment.class}) {
            org.robolectric.util.ReflectionHelpers.setStaticField(page, "instance", null);
        }
    }

    /**
     * Each test is a new run of the app, but the JVM keeps androidx FileProvider's static cache of the folders it
     * shares, taken from the test that first shared a file; forgets them, as a new process would.
     */
    public static void forgetFileProviderFolders() {
        java.util.Map<?, ?> cache = org.robolectric.util.ReflectionHelpers.getStaticField(
                androidx.core.content.FileProvider.class, "sCache");
        synchronized (cache) {
            cache.clear();
        }
    }

    /**
     * Like awaitMain, for up to that many seconds, but the main looper's clock runs no faster than the wall clock:
     * for work that other threads pace by sleeping (NkMassDataTimer's 50 ms ticks) while it measures its own
     * timeouts on the looper's clock.
     */
    public static void awaitMainInRealTime(BooleanSupplier condition, int seconds) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps the main screen's stream tab and types the boat identifier into it, as the user does. */
    public static void openStreamTab(com.nk.gateway.core.tabbedactivity.MainTabbedActivity main, String boatName) {
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.nav_stream).performClick();
        ShadowLooper.idleMainLooper();
        ((android.widget.EditText) main.findViewById(R.id.editTextBoatId)).setText(boatName);
        ShadowLooper.idleMainLooper();
    }

    /** Taps Pair on the stream tab and returns the pairing screen once its binding to the data service arrived. */
    public static com.nk.gateway.core.pair.PairActivity openPair(com.nk.gateway.core.tabbedactivity.MainTabbedActivity main) {
        // Frames are drawn when the clock reaches them; by default Robolectric moves the clock on for each frame, and
        // the pairing screen's endless pulse would then run the clock on (to the pairing timeout) while idling.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        main.findViewById(R.id.buttonPair).performClick();
        com.nk.gateway.core.pair.PairActivity pair = next();
        // Frames lift the layout's sync barriers, behind which the binding and what follows it wait.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return pair;
    }
}
