/*
 * Holds the query parameter keys sent with the socket connection request. The private constructor
 * keeps the class from being instantiated, so the keys are used only as static constants.
 */
package com.nk.gateway.network.socketio;

public final  class Constants {
    private Constants(){

    }

    // query params for socket
    public final static String PARAM_KEY_APP_VERSION = "appVersion";
    public final static String PARAM_KEY_MANUFACTURER = "man";
    public final static String PARAM_KEY_MODEL = "model";
    public final static String PARAM_KEY_OS_NAME = "osName";
    public final static String PARAM_KEY_OS_VERSION = "osVersion";
    public final static String PARAM_KEY_AUTHORIZATION = "authorization";
    public final static String PARAM_KEY_DEVICE_ID = "deviceId";

    public final static String PARAM_KEY_USER_ID = "userId";
}
