package com.nk.gateway.network.socketio.packets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nk.gateway.global.JsonProperties;

import java.util.List;

/**
 * One session log read from a device, sent as "sessionlog". Gson writes the session bytes as an
 * array of signed byte values; null fields are left out.
 * Example: {"boatName":"...","deviceSerial":"...","gateway":{...},"session":[1,-2],"teams":[3,4]}
 */
public class SessionLogDataPacket {

    @Expose
    @SerializedName(JsonProperties.BOAT_NAME)
    private String boatName;

    @Expose
    @SerializedName(JsonProperties.DEVICE_SERIAL)
    private String deviceSerial;

    @Expose
    @SerializedName("gateway")
    private GatewayPacket gateway;

    /**
     * The log file's bytes as the device sent them.
     */
    @Expose
    @SerializedName("session")
    private byte[] session;

    /**
     * Ids of the teams the session is imported to.
     */
    @Expose
    @SerializedName("teams")
    private List<Long> teams;

    public SessionLogDataPacket() {
    }

    public void setBoatName(String boatName) {
        this.boatName = boatName;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public GatewayPacket getGateway() {
        return gateway;
    }

    public void setGateway(GatewayPacket gateway) {
        this.gateway = gateway;
    }

    public void setSession(byte[] session) {
        this.session = session;
    }

    public void setTeams(List<Long> teams) {
        this.teams = teams;
    }
}
