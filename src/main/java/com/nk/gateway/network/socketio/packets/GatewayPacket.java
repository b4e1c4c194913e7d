package com.nk.gateway.network.socketio.packets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nk.gateway.global.JsonProperties;
import com.nk.gateway.network.socketio.Constants;
import com.nk.gateway.realm.model.Gateway;

/**
 * The gateway that sends a packet: this app's id, the user and the device, with the names the
 * socket handshake uses. Null fields are left out.
 * Example: {"deviceId":"...","userId":12,"man":"Google","model":"Pixel","appVersion":"...",
 * "osName":"Android","osVersion":"34"}
 */
public class GatewayPacket {

    /**
     * The server's id for this gateway, once it has given one.
     */
    @Expose
    @SerializedName(JsonProperties.ID)
    private Long id;

    @Expose
    @SerializedName(JsonProperties.DEVICE_ID)
    private String deviceId;

    @Expose
    @SerializedName(JsonProperties.USER_ID)
    private Long userId;

    @Expose
    @SerializedName(Constants.PARAM_KEY_MANUFACTURER)
    private String manufacturer;

    @Expose
    @SerializedName(Constants.PARAM_KEY_MODEL)
    private String model;

    @Expose
    @SerializedName(Constants.PARAM_KEY_APP_VERSION)
    private String appVersion;

    @Expose
    @SerializedName(Constants.PARAM_KEY_OS_NAME)
    private String osName;

    @Expose
    @SerializedName(Constants.PARAM_KEY_OS_VERSION)
    private String osVersion;

    /**
     * Copies the gateway's values; the packet does not keep the Realm object.
     */
    public static GatewayPacket fromGateway(Gateway gateway) {
        GatewayPacket packet = new GatewayPacket();
        packet.id = gateway.getId();
        packet.deviceId = gateway.getDeviceId();
        packet.userId = gateway.getUserId();
        packet.manufacturer = gateway.getManufacturer();
        packet.model = gateway.getModel();
        packet.appVersion = gateway.getAppVersion();
        packet.osName = gateway.getOsName();
        packet.osVersion = gateway.getOsVersion();
        return packet;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
