package com.nk.gateway.network.socketio.util;

import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.network.socketio.Constants;
import com.nk.gateway.realm.model.Gateway;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The handshake parameters that tell the server who connects: the Bearer token, this app's id,
 * the logged-in user, and the app version, device and OS, described as {@link Gateway#parse}
 * describes this gateway. Values are read on each build, so a new connect sends the current ones.
 */
public class AuthorizationQueryBuilder implements QueryStringBuilderManager.QueryBuilder {

    private final ApplicationManager applicationManager;

    public AuthorizationQueryBuilder(ApplicationManager applicationManager) {
        this.applicationManager = applicationManager;
    }

    /**
     * The user id is left out while no user is logged in.
     */
    @Override
    public Map<String, String> build() {
        Gateway gateway = Gateway.parse(applicationManager);
        Map<String, String> params = new LinkedHashMap<>();

        params.put(Constants.PARAM_KEY_AUTHORIZATION, applicationManager.getBearerAuthenticationToken());
        params.put(Constants.PARAM_KEY_DEVICE_ID, gateway.getDeviceId());
        params.put(Constants.PARAM_KEY_USER_ID, gateway.getUserId() == null ? null : String.valueOf(gateway.getUserId()));
        params.put(Constants.PARAM_KEY_APP_VERSION, gateway.getAppVersion());
        params.put(Constants.PARAM_KEY_MANUFACTURER, gateway.getManufacturer());
        params.put(Constants.PARAM_KEY_MODEL, gateway.getModel());
        params.put(Constants.PARAM_KEY_OS_NAME, gateway.getOsName());
        params.put(Constants.PARAM_KEY_OS_VERSION, gateway.getOsVersion());
        return params;
    }
}
