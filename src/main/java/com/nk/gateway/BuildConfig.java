package com.nk.gateway;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.nk.bleadvertiser";
  public static final String BUILD_TYPE = "release";
  public static final boolean POP_TERMS_CONDITIONS_ON_INIT = false;

  public static final boolean SECURE = true;

  public static final String API_ADDRESS = "https://logbook-api.vendor.example";

  public static final String HOME_ADDRESS = "https://logbook.vendor.example";

  public static final String LOGIN_ADDRESS = "https://logbook.vendor.example/login";

  public static final String MORE_ADDRESS = "https://logbook.vendor.example/more-native";

  public static final String REG_ADDRESS = "https://logbook.vendor.example/login/registration";

  public static final String SIGNIN_ADDRESS = "https://logbook.vendor.example/login/sign-in";

  public static final String VIEWER_ADDRESS = "https://logbook.vendor.example/live";

  public static final String WORKOUT_LOG_ADDRESS = "https://logbook.vendor.example/workout-log";

  public static final String STREAM_UNAUTH_ADDRESS = "https://logbook.vendor.example/stream-unauthorized";

  public static final String WORKOUT_UNAUTH_ADDRESS = "https://logbook.vendor.example/unauthorized";

  public static final String PRIVACY_POLICY_CONTENT_ADDRESS = "https://vendor.example/privacy";

  public static final String TERMS_CONDITIONS_CONTENT_ADDRESS = "https://vendor.example/terms";

  public static final String VER_NAME = "2.1.13.216";

  public static final String VIEWER_CUSTOM_USER_AGENT = "VendorLink VendorAndroidNativeApp v:216";

  public static final int REALM_BLE_DATA_SCHEMA_VER = 1;

  public static final boolean RECONNECT = true;

  public static final boolean FORCE_NEW = false;

  public static final boolean CHARACTERISTIC_DATA_MOCK = false;

  public static final String BOAT_NAME = "Droid";

  public static final String SOCKET_IO_SERVER_ADDRESS = "https://logbook-api.vendor.example/";

  public static final String SOCKET_GATEWAY_PATH = "/gateway.io";

  public static final boolean DISABLE_STREAM_DATA = true;

  public static final boolean BLE_CHECK = true;

  public static final long NO_BLE_DATA_TIMEOUT = 10000L;

  public static final long RECONNECT_DELAY = 5000L;

  public static final long SOCKET_TIMEOUT = 10000L;

  public static final String[] TRANSPORTS = new String[]{"websocket"};

  public static final String APPLICATION_PUBLIC_FOLDER_NAME = "/Vendor Logbook";

  public static final long DROID_USER_ID = 4;

  public static final long BLE_ADVERTIZE_TIMEOUT = 20000L;

  public static final long BUTTON_ANIM_TRANSITION_DURATION = 500L;

  public static final String BASE64_ENCODED_PUBLIC_KEY = "null";

  public static final int VERSION_CODE = 216;

  public static final String VERSION_NAME = "2.1.13";
}
