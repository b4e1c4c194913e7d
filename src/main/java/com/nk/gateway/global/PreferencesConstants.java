/*
 * Collects the names of preference keys. Each key is built from TAG, an underscore and a suffix,
 * so every stored name begins with "PreferencesConstants_". The class is abstract and its only
 * constructor is private, so it is used only through its static fields.
 */
package com.nk.gateway.global;

/**
 * This class is used to centralized the handling of constants
 * related to preferences.
 *
 */
public abstract class PreferencesConstants {

    private PreferencesConstants() {} // Private constructor to prevent instantiation

    /**
     * Every key depends on this prefix, so changing it renames all keys, and values saved under
     * the old names are no longer found.
     */
    private final static String TAG = "PreferencesConstants";

    /**
     * For example, DEVICE_APP_ID resolves to "PreferencesConstants_DEVICE_APP_ID". As constant
     * expressions, these strings are inlined into the code that uses them.
     */
    public final static String DEVICE_APP_ID = TAG + "_DEVICE_APP_ID";

    public final static String TERMS_CONDITIONS_OK = TAG + "_TERMS_CONDITIONS_OK";

    public final static String DATA_SHARING_STATUS = TAG + "_DATA_SHARING_STATUS";
    public final static String DATA_SHARING_STATUS_PRIVACY = TAG + "_DATA_SHARING_STATUS_PRIVACY";
    /**
     * The PUBLIC and PRIVATE names extend the DATA_SHARING_STATUS_PRIVACY string, so the three
     * share a common prefix.
     */
    public final static String DATA_SHARING_STATUS_PRIVACY_PUBLIC = TAG + "_DATA_SHARING_STATUS_PRIVACY_PUBLIC";
    public final static String DATA_SHARING_STATUS_PRIVACY_PRIVATE = TAG + "_DATA_SHARING_STATUS_PRIVACY_PRIVATE";
    
    public final static String DATA_STREAMING_STATUS = TAG + "_DATA_STREAMING_STATUS";

    public final static String BOAT_IDENTIFIER = TAG + "_BOAT_IDENTIFIER";

    public final static String DEVICE_CONNECT = TAG + "_DEVICE_CONNECT";
    public final static String DEVICE_CONNECT_SERIAL = TAG + "_DEVICE_CONNECT_SERIAL";

    public final static String PASS_TUTORIAL = TAG + "_PASS_TUTORIAL";

    public final static String DEFAULT_BT_NAME = TAG + "_DEFAULT_BT_NAME";

    public final static String CONNECTED_TO_BACK_END = TAG + "_CONNECTED_TO_BACK_END";

    public final static String LOGGED_USER_ID = TAG + "_LOGGED_USER_ID";
    /**
     * Suffixes do not always match constant names: LOGGED_IN uses "_IS_LOGGED_IN", AUTH_TOKEN uses
     * "_AUTHENTICATION_TOKEN" and PRIVACY_DATA_CONSENT uses "_DATA_CONSENT".
     */
    public final static String LOGGED_IN = TAG + "_IS_LOGGED_IN";
    public final static String STREAM_ORGANIZATION_ID = TAG + "_STREAM_ORGANIZATION_ID";
    
    public final static String RUNNING_SESSION_STATE = TAG + "_RUNNING_SESSION_STATE";
    public final static String AUTH_TOKEN = TAG + "_AUTHENTICATION_TOKEN";

    public final static String AUTHORITIES = TAG + "_AUTHORITIES";

    public final static String CENTRAL_DEVICE_SERIAL_NUMBER = TAG + "_CENTRAL_DEVICE_SERIAL_NUMBER";

    public final static String LAST_LOGIN_TIME = TAG + "_LAST_LOGIN_TIME";

    public final static String IMPORTING_DEVICE_INFO = TAG + "_IMPORTING_DEVICE_INFO";

    public final static String TEAMS_DATA = TAG + "_TEAMS_DATA";
    public final static String SELECTED_TEAM = TAG + "_SELECTED_TEAM";
    public final static String PRIVACY_DATA_CONSENT = TAG + "_DATA_CONSENT";
    public final static String IS_SUBSCRIPTION_LAPSED = TAG + "_IS_SUBSCRIPTION_LAPSED";
    /**
     * Each suffix must stay unique, because two constants with the same suffix would read and
     * write the same stored entry.
     */
    public final static String SESSION_IMPORT_TEAM_ID = TAG + "_SESSION_IMPORT_TEAM_ID";

}
