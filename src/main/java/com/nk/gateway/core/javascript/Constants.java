/*
 * Shared string constants for the web bridge: broadcast actions and their extra keys, app-state
 * names, purchase intent fields, the keys read from the account-details JSON, a Play Store
 * subscription link format, and the session-import extra. Senders and receivers must use the same
 * values, so changing a value changes it for both sides.
 */
package com.nk.gateway.core.javascript;

public abstract class Constants {

    public static final String INTENT_ACTION_SCREEN_ROTATED = "screen_rotated_by_frontend";
    /**
     * The extra carries an ActivityInfo orientation constant such as SCREEN_ORIENTATION_LANDSCAPE.
     */
    public static final String INTENT_EXTRA_SCREEN_ORIENTATION = "INTENT_EXTRA_ORIENTATION";
    public static final String INTENT_EXTRA_ADDRESS = "web_redirect_address";

    public static final String INTENT_ACTION_ENABLE_NAVIGATION_ALL = "enable_all_nav_tabs_by_frontend";
    public static final String INTENT_ACTION_LOGIN_VIDEO_LOAD = "web_login_video_loaded";
    public static final String INTENT_ACTION_TUTORIAL_REQUEST = "web_tutorial_request";

    public static final String INTENT_ACTION_SWITCH_TAB = "switch_nav_tab_by_frontend";
    public static final String INTENT_EXTRA_TAB_NAME = "INTENT_EXTRA_TAB_NAME";

    public static final String INTENT_ACTION_MANAGE_SUBSCRIPTIONS = "manage_subscriptions";
    public static final String INTENT_EXTRA_PRODUCT_ID = "MANAGE_SUBSCRIPTION_PRODUCT_ID";
    public static final String INTENT_ACTION_GET_PRODUCT_PRICES = "get_product_prices";

    public static final String APP_STATE_PAYMENT_COMPLETE = "payment-complete";
    public static final String APP_STATE_PRODUCT_DETAILS = "product-details";
    public static final String APP_STATE_PURCHASE_CANCELED = "purchase-flow-canceled";

    public static final String INTENT_ACTION_MAKE_PURCHASE = "action_make_purchase";
    public static final String INTENT_EXTRA_BASE_PLAN_ID = "INTENT_EXTRA_BASE_PLAN_ID";
    public static final String INTENT_EXTRA_USER_ID = "INTENT_EXTRA_USER_ID";

    /**
     * Keys of the account response parsed in saveToken. The consent flag sits inside the object
     * named by JSON_KEY_MANDATORY_CONSENT, and the lapsed flag sits inside the first subscription
     * plan.
     */
    public static final String JSON_KEY_ACCOUNT_ID = "id";
    public static final String JSON_KEY_FIRST_NAME = "firstName";
    public static final String JSON_KEY_LAST_NAME = "lastName";
    public static final String JSON_KEY_EMAIL = "email";
    public static final String JSON_KEY_SUBSCRIPTION_PLANS = "subscriptionPlans";
    public static final String JSON_KEY_LAPSED_SUBSCRIPTION = "lapsedSubscription";
    public static final String JSON_KEY_TEAM_DATA = "teamData";
    public static final String JSON_KEY_DATA_CONSENT_MAP = "SENSITIVE_DATA_CONSENT";
    public static final String JSON_KEY_MANDATORY_CONSENT = "mandatoryConsentsMap";

    /**
     * Format string with two %s slots, filled in order with the product ID and the package name.
     */
    public static final String PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL = "https://play.google.com/store/account/subscriptions?sku=%s&package=%s";

    public static final String EXTRA_IMPORT_PARENT = "SessionImportActivity.import_session_parent";

    /**
     * The private constructor, together with abstract, keeps the class from being instantiated.
     */
    private Constants() {

    }
}
