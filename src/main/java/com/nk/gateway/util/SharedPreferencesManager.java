/*
 * Wraps the application's default SharedPreferences with typed getters and setters keyed by
 * caller-supplied strings. Each write opens its own editor and commits with apply(), so the value
 * is visible to reads at once while the disk write happens in the background.
 */
package com.nk.gateway.util;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

public class SharedPreferencesManager {
    SharedPreferences preferences;

    public SharedPreferencesManager(Application application) {
        preferences = PreferenceManager.getDefaultSharedPreferences(application);
    }

    public boolean getBooleanPreference(String key, final boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBooleanPreference(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void setStringPreference(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns null when the key is absent, whereas the int, long and boolean getters return the
     * caller's default. Reading a key stored under a different type throws ClassCastException.
     */
    public String getStringPreference(String key) {
        return preferences.getString(key, null);
    }

    /**
     * Also returns null when the key is absent.
     */
    public Set<String> getStringSetPreference(String key){
        return preferences.getStringSet(key, null);
    }

    public void setStringSetPreference(String key, Set<String> value){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(key, value);
        editor.apply();
    }

    public int getIntPreference(String key, final int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void setIntPreference(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public long getLongPreference(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void setLongPreference(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * After removal, each getter returns its default, or null, for this key.
     */
    public void clearPreferenceValue(String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }
}
