/*
 * Sends this app's user and device events to Firebase Analytics, each as a Bundle of keys from
 * Constants passed to logEvent. A single instance is shared through a static field that the
 * constructor sets, and get() hands it out. logUser sets the Firebase user id and user properties,
 * then logs the standard LOGIN event. Other methods each log one event: logout, speed coach
 * connect and disconnect, session import counts, peripheral support, pairing result, and a
 * shortened crash message.
 */
package com.nk.gateway.crashlytics;

import static com.nk.gateway.crashlytics.Constants.*;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nk.gateway.BuildConfig;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.realm.model.User;
import com.nk.gateway.util.StringUtils;

public final class AnalyticsOps {
	private static final String KEY_USER = "user";
	/**
	 * Any call to the constructor, not only the one made by get(), overwrites this with the newest
	 * instance.
	 */
	private static AnalyticsOps instance;
	private final FirebaseAnalytics analytics;

	public AnalyticsOps(Context context) {
		this.analytics = FirebaseAnalytics.getInstance(context);
		instance = this;
	}

	/**
	 * Builds an instance only on the first call; after that the context argument is ignored and
	 * the stored instance is returned.
	 */
	public static AnalyticsOps get(Context context) {
		if (instance == null) {
			new AnalyticsOps(context);
		}
		return instance;
	}

	/**
	 * The email is stored under two property keys, PARAM_KEY_USER_EMAIL and "user_neshto". The
	 * full name drops the outer spaces, so first "Ann" and last "" gives "Ann".
	 */
	public void logUser(User user) {
		this.analytics.setUserId(String.valueOf(user.getIdentifier()));
		this.analytics.setUserProperty(PARAM_KEY_USER_EMAIL, user.getEmail());
		this.analytics.setUserProperty("user_neshto", user.getEmail());
		this.analytics.setUserProperty(PARAM_KEY_USER_NAME, ((user.getFirstName() + " " + user.getLastName()).trim()));
		this.login(user);
	}

	/**
	 * Login is always recorded with method "email" and success true. The user id here is the raw
	 * identifier string, while logUser passes it through String.valueOf.
	 */
	private void login(User user) {
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.METHOD, "email");
		bundle.putString(PARAM_KEY_USER_ID, user.getIdentifier());
		bundle.putString(PARAM_KEY_USER_FIRST_NAME, user.getFirstName().trim());
		bundle.putString(PARAM_KEY_USER_LAST_NAME, user.getLastName().trim());
		bundle.putString(PARAM_KEY_USER_CARRIER_CODE, user.getOperatorCode());
		bundle.putString(PARAM_KEY_USER_CARRIER_NAME, user.getOperatorName());

		bundle.putBoolean(FirebaseAnalytics.Param.SUCCESS, true);
		this.analytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
	}

	/**
	 * Sends the same user fields as login, but under the custom logout event and without method or
	 * success.
	 */
	public void logout(User user) {
		Bundle bundle = new Bundle();
		bundle.putString(PARAM_KEY_USER_ID, user.getIdentifier());
		bundle.putString(PARAM_KEY_USER_FIRST_NAME, user.getFirstName().trim());
		bundle.putString(PARAM_KEY_USER_LAST_NAME, user.getLastName().trim());
		bundle.putString(PARAM_KEY_USER_CARRIER_CODE, user.getOperatorCode());
		bundle.putString(PARAM_KEY_USER_CARRIER_NAME, user.getOperatorName());
		this.analytics.logEvent(EVENT_LOGOUT, bundle);
	}

	public void connectToSPC(String spcSerial) {
		Bundle bundle = new Bundle();
		bundle.putString(PARAM_KEY_SPC_SERIAL, spcSerial);
		this.analytics.logEvent(EVENT_CONNECT_TO_SPC, bundle);
	}

	/**
	 * A null serial means no disconnect event is logged; connectToSPC has no such check.
	 */
	public void disconnectFromSPC(String spcSerial) {
		if(spcSerial != null) {
			Bundle bundle = new Bundle();
			bundle.putString(PARAM_KEY_SPC_SERIAL, spcSerial);
			this.analytics.logEvent(EVENT_DISCONNECT_FROM_SPC, bundle);
		}
	}

	public void sessionImport(int toImport, int imported, String spcSerial, String status) {
		Bundle bundle = new Bundle();
		bundle.putInt(PARAM_KEY_SESSIONS_TO_IMPORT, toImport);
		bundle.putInt(PARAM_KEY_SESSIONS_IMPORTED, imported);
		bundle.putString(PARAM_KEY_SPC_SERIAL, spcSerial);
		bundle.putString(PARAM_KEY_SESSION_IMPORT_STATE, status);
		this.analytics.logEvent(EVENT_SESSION_IMPORT, bundle);
	}

	/**
	 * The user id goes in as a long from the application manager, not as the string that login
	 * uses. The support flag is sent as the text "true" or "false".
	 */
	public void peripheralAvailability(ApplicationManager applicationManager, boolean available) {
		Bundle bundle = new Bundle();
		bundle.putString(PARAM_KEY_DEVICE_ID, applicationManager.generateIdIfAbsent());
		bundle.putLong(PARAM_KEY_USER_ID, applicationManager.getLoggedUserId());
		bundle.putString(PARAM_KEY_MANUFACTURER, Build.MANUFACTURER);
		bundle.putString(PARAM_KEY_MODEL, Build.MODEL);
		bundle.putString(PARAM_KEY_APP_VERSION, BuildConfig.VERSION_NAME);
		bundle.putLong(PARAM_KEY_OS_VERSION, Build.VERSION.SDK_INT);
		bundle.putString(PARAM_KEY_PERIPHERAL_SUPPORT, String.valueOf(available));

		this.analytics.logEvent(EVENT_PERIPHERAL_AVAILABILITY, bundle);
	}

	/**
	 * Sends the same device and app fields as peripheralAvailability; only the event name and the
	 * success key differ.
	 */
	public void speedCoachPair(ApplicationManager applicationManager, boolean success) {
		Bundle bundle = new Bundle();
		bundle.putString(PARAM_KEY_DEVICE_ID, applicationManager.generateIdIfAbsent());
		bundle.putLong(PARAM_KEY_USER_ID, applicationManager.getLoggedUserId());
		bundle.putString(PARAM_KEY_MANUFACTURER, Build.MANUFACTURER);
		bundle.putString(PARAM_KEY_MODEL, Build.MODEL);
		bundle.putString(PARAM_KEY_APP_VERSION, BuildConfig.VERSION_NAME);
		bundle.putLong(PARAM_KEY_OS_VERSION, Build.VERSION.SDK_INT);
		bundle.putString(PARAM_KEY_PAIR_SUCCESS, String.valueOf(success));

		this.analytics.logEvent(EVENT_SPC_PAIR, bundle);
	}

	public void uncaughtException(String msg) {
		// Messages that StringUtils.hasText rejects are dropped without logging.
		if (!StringUtils.hasText(msg)) return;

		// A message over 100 characters keeps only its first 99; a message of exactly 100 is sent
		// whole.
		String message = (msg.length() > 100) ? msg.substring(0, 99) : msg;

		Bundle bundle = new Bundle();
		bundle.putString(PARAM_KEY_UNCAUGHT_EXCEPTION_MESSAGE, message);

		this.analytics.logEvent(EVENT_UNCAUGHT_EXCEPTION, bundle);
	}
}
