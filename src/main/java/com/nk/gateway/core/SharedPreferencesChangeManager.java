package com.nk.gateway.core;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nk.gateway.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Listens to the application's default SharedPreferences (the ones SharedPreferencesManager
 * writes) and hands each changed key to its subscribers. Subscribers are kept by
 * {@link SharedPreferenceChangeListener#getListenerTag()}: one per tag, the latest subscriber of a
 * tag replacing the earlier one. Changes arrive on the main thread, as SharedPreferences delivers
 * them.
 */
public class SharedPreferencesChangeManager implements SharedPreferences.OnSharedPreferenceChangeListener {

    public interface SharedPreferenceChangeListener {
        /**
         * The key the subscriber is kept under. A null or blank tag is not subscribed.
         */
        String getListenerTag();

        /**
         * @param key the changed key, never null
         */
        void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key);
    }

    private static final String TAG = SharedPreferencesChangeManager.class.getSimpleName();
    private static SharedPreferencesChangeManager instance;

    private final Map<String, SharedPreferenceChangeListener> subscribers;
    /**
     * SharedPreferences keeps its listeners weakly; the singleton holding itself keeps this
     * listener alive.
     */
    private SharedPreferences preferences;

    private SharedPreferencesChangeManager() {
        this.subscribers = new LinkedHashMap<>();
    }

    /**
     * Usable once GatewayApplication.onCreate has started.
     *
     * @throws IllegalStateException when there is no application yet
     */
    public static synchronized SharedPreferencesChangeManager getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesChangeManager();
        }
        instance.listenTo(GatewayApplication.getApplication());
        return instance;
    }

    /**
     * Registers on the default preferences of the running application. When the application has
     * changed since the last call (a new process-wide Application, as in a test run), the old
     * preferences are left and the old application's subscribers dropped.
     */
    private synchronized void listenTo(Application application) {
        if (application == null) {
            throw new IllegalStateException("SharedPreferencesChangeManager used before GatewayApplication was created");
        }
        SharedPreferences current = PreferenceManager.getDefaultSharedPreferences(application);
        if (current == preferences) {
            return;
        }
        if (preferences != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(this);
            subscribers.clear();
        }
        preferences = current;
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    public synchronized void subscribe(SharedPreferenceChangeListener listener) {
        String tag = listener.getListenerTag();
        if (!StringUtils.hasText(tag)) {
            Timber.tag(TAG).w("Listener without a tag is not subscribed");
            return;
        }
        subscribers.put(tag, listener);
    }

    /**
     * Removes the listener only if it is the one kept under its tag, so a late unsubscribe of an
     * old instance does not remove a newer subscriber with the same tag.
     */
    public synchronized void unsubscribe(SharedPreferenceChangeListener listener) {
        String tag = listener.getListenerTag();
        if (tag != null && subscribers.get(tag) == listener) {
            subscribers.remove(tag);
        }
    }

    /**
     * A null key (SharedPreferences.Editor.clear() on Android 11 and later) names no key and is
     * not passed on. Subscribers may subscribe or unsubscribe from inside the callback.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key == null) {
            return;
        }
        List<SharedPreferenceChangeListener> targets;
        synchronized (this) {
            targets = new ArrayList<>(subscribers.values());
        }
        for (SharedPreferenceChangeListener target : targets) {
            target.onSharedPreferenceChanged(sharedPreferences, key);
        }
    }
}
