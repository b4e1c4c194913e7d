package com.nk.gateway.core.javascript;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

/**
 * The web pages' persistent storage, added to each page as the JavaScript object "LocalStorage"
 * with the calls of the web Storage API. Values are kept in a preferences file of their own, so
 * they survive app restarts and are shared by all pages; the logout clears them.
 */
public class LocalStorageJavaScriptInterface {

    private static final String PREFERENCES_NAME = "LocalStorageJavaScriptInterface";

    private static LocalStorageJavaScriptInterface instance;

    private final Context applicationContext;
    private final SharedPreferences preferences;

    private LocalStorageJavaScriptInterface(Context applicationContext) {
        this.applicationContext = applicationContext;
        this.preferences = applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One instance per application; a new application (as in tests) gets a new one.
     */
    public static synchronized LocalStorageJavaScriptInterface getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (instance == null || instance.applicationContext != applicationContext) {
            instance = new LocalStorageJavaScriptInterface(applicationContext);
        }
        return instance;
    }

    /**
     * @return the value stored under the key, or null when there is none
     */
    @JavascriptInterface
    public String getItem(String key) {
        return key == null ? null : preferences.getString(key, null);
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
        preferences.edit().putString(key, String.valueOf(value)).apply();
    }

    @JavascriptInterface
    public void removeItem(String key) {
        if (key == null) {
            return;
        }
        preferences.edit().remove(key).apply();
    }

    /**
     * Removes every stored value.
     */
    @JavascriptInterface
    public void clear() {
        preferences.edit().clear().apply();
    }
}
