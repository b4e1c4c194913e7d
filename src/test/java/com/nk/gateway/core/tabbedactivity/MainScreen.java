package com.nk.gateway.core.tabbedactivity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.nk.gateway.AppDriver;
import com.nk.gateway.R;
import com.nk.gateway.core.javascript.AppComInterface;

import org.robolectric.shadows.ShadowLooper;

/** Reaches the main screen's pages as the user and the pages would. */
final class MainScreen {
    private MainScreen() {
    }

    /** Signs in with the token and returns the main screen, as a fresh app process would show it. */
    static MainTabbedActivity open(String token) {
        AppDriver.freshProcess();
        return AppDriver.signInToMain(token);
    }

    /** Pauses, stops and destroys the screen as Android does when it ends (its socket disconnects). */
    static void close(MainTabbedActivity main) {
        if (main != null && !main.isDestroyed()) {
            Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
            if (!main.isFinishing()) {
                main.finish();
            }
            instrumentation.callActivityOnPause(main);
            instrumentation.callActivityOnStop(main);
            instrumentation.callActivityOnDestroy(main);
        }
    }

    static <T extends Fragment> T page(MainTabbedActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    static WebView webView(Fragment page) {
        return page.requireView().findViewById(R.id.webViewViewer);
    }

    /** The NativeApp bridge of a web page. */
    static AppComInterface nativeApp(Fragment page) {
        return (AppComInterface) shadowOf(webView(page)).getJavascriptInterface("NativeApp");
    }

    static String address(Fragment page) {
        return shadowOf(webView(page)).getLastLoadedUrl();
    }

    static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
