package com.nk.gateway.core.javascript;

import android.app.Activity;
import android.app.Application;
import android.webkit.JavascriptInterface;

import com.nk.gateway.util.SharedPreferencesManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The web pages' session storage, added to each page as the JavaScript object "SessionStorage"
 * with the calls of the web Storage API. Values are shared by all pages and kept in memory only,
 * for the app's run: they are gone once the process ends.
 */
public class SessionStorageJavaScriptInterface {

    /**
     * Shared by every page's instance; the bridge calls arrive on the web view's own thread.
     */
    private static final Map<String, String> values = new ConcurrentHashMap<>();

    /**
     * The application whose run the values belong to.
     */
    private static Application valuesOwner;

    /**
     * @param activity                 the page's activity; the values of an earlier application
     *                                 (as in tests) are dropped
     * @param sharedPreferencesManager not used: nothing here is written to preferences
     */
    public SessionStorageJavaScriptInterface(Activity activity, SharedPreferencesManager sharedPreferencesManager) {
        Application application = activity != null ? activity.getApplication() : null;
        synchronized (values) {
            if (application != null && application != valuesOwner) {
                values.clear();
                valuesOwner = application;
            }
        }
    }

    /**
     * @return the value stored under the key, or null when there is none
     */
    @JavascriptInterface
    public String getItem(String key) {
        return key == null ? null : values.get(key);
    }

    /**
     * Stores the value under the key, replacing an earlier one. A null value is stored as the
     * text "null", as the web Storage API does.
     */
    @JavascriptInterface
    public void setItem(String key, String value) {
        if (key == null) {
            return;
        }
        values.put(key, String.valueOf(value));
    }

    @JavascriptInterface
    public void removeItem(String key) {
        if (key == null) {
            return;
        }
        values.remove(key);
    }

    /**
     * Removes every value of this run.
     */
    @JavascriptInterface
    public void clear() {
        values.clear();
    }
}
