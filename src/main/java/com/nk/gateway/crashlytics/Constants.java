/*
 * Event names and parameter keys that AnalyticsOps passes to Firebase Analytics, kept here so
 * every event uses the same spelling.
 */
package com.nk.gateway.crashlytics;

public final class Constants {
	// Event keys
	public static final String EVENT_CONNECT_TO_SPC = "connect_to_speedcoach";
	/**
	 * Event names sit alongside Firebase's built-in events such as LOGIN, so they must not reuse
	 * those names.
	 */
	public static final String EVENT_DISCONNECT_FROM_SPC = "disconnect_from_speedcoach";
	public static final String EVENT_SESSION_IMPORT = "session_import";
	public static final String EVENT_LOGOUT = "logout";
	public static final String EVENT_PERIPHERAL_AVAILABILITY = "peripheral_availability";
	public static final String EVENT_SPC_PAIR = "speedcoach_pair";
	public static final String EVENT_UNCAUGHT_EXCEPTION = "uncaught_exception_event";

	// Params keys
	public static final String PARAM_KEY_USER_ID = "user_id";
	/**
	 * Used as a user property key, not as an event parameter.
	 */
	public static final String PARAM_KEY_USER_NAME = "full_name";
	public static final String PARAM_KEY_USER_FIRST_NAME = "first_name";
	public static final String PARAM_KEY_USER_LAST_NAME = "last_name";
	public static final String PARAM_KEY_USER_EMAIL = "user_email";
	public static final String PARAM_KEY_USER_CARRIER_CODE = "carrier_code";
	public static final String PARAM_KEY_USER_CARRIER_NAME = "carrier_name";

	public static final String PARAM_KEY_SPC_SERIAL = "spc_serial";
	/**
	 * Together with the imported key, this lets a batch's planned count be compared with its
	 * actual count.
	 */
	public static final String PARAM_KEY_SESSIONS_TO_IMPORT = "sessions_to_import_on_batch";
	public static final String PARAM_KEY_SESSIONS_IMPORTED = "sessions_imported_on_batch";
	/**
	 * Holds whatever status text the caller gives to sessionImport.
	 */
	public static final String PARAM_KEY_SESSION_IMPORT_STATE = "session_import_state";

	public static final String PARAM_KEY_DEVICE_ID = "device_id";
	public static final String PARAM_KEY_MANUFACTURER = "manufacturer";
	public static final String PARAM_KEY_MODEL = "model";
	public static final String PARAM_KEY_APP_VERSION = "app_version";
	/**
	 * Filled with Build.VERSION.SDK_INT, the API level, not the release name.
	 */
	public static final String PARAM_KEY_OS_VERSION = "os_version";
	public static final String PARAM_KEY_PERIPHERAL_SUPPORT = "peripheral_support";
	public static final String PARAM_KEY_PAIR_SUCCESS = "successful_pair";

	/**
	 * Key for the shortened crash message that uncaughtException logs.
	 */
	public static final String PARAM_KEY_UNCAUGHT_EXCEPTION_MESSAGE = "EXCEPTION_MESSAGE";
}
