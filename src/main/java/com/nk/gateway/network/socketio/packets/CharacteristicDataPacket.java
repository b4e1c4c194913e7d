/*
 * Gathers one characteristic write into a packet through its nested Builder, since the constructor
 * is private. Each Builder owns a single packet instance. Its setters fill that instance field by
 * field and return the builder for chaining. build() hands the same instance out.
 */
package com.nk.gateway.network.socketio.packets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.nk.gateway.global.JsonProperties;

import java.util.UUID;

/**
 * One write the rowing device made to a GATT characteristic, sent as "bledata". Gson writes the
 * UUIDs as strings and the data as an array of signed byte values; null fields are left out.
 * Example: {"cUuid":"...","sUuid":"...","data":[1,-2],"deviceId":"...","deviceSerial":"...",
 * "deviceBoatName":"...","timestamp":1700000000000,"userId":12}
 */
public class CharacteristicDataPacket {

    @Expose
    @SerializedName(JsonProperties.CHAR_UUID)
    private UUID characteristicUuid;

    @Expose
    @SerializedName(JsonProperties.SERVICE_UUID)
    private UUID serviceUuid;

    @Expose
    @SerializedName(JsonProperties.DATA)
    private byte[] data;

    @Expose
    @SerializedName(JsonProperties.DEVICE_ID)
    private UUID deviceId;

    @Expose
    @SerializedName(JsonProperties.DEVICE_SERIAL)
    private String deviceSerial;

    @Expose
    @SerializedName(JsonProperties.DEVICE_BOAT_NAME)
    private String deviceBoatName;

    /**
     * Milliseconds since the epoch.
     */
    @Expose
    @SerializedName(JsonProperties.TIMESTAMP)
    private long timestamp;

    @Expose
    @SerializedName(JsonProperties.USER_ID)
    private Long userId;

    private CharacteristicDataPacket() {
    }

    public static class Builder {
        /**
         * One packet per builder, so a builder is not reusable for a second, separate packet.
         */
        private final CharacteristicDataPacket packet = new CharacteristicDataPacket();

        public Builder setCharacteristicUuid(UUID characteristicUuid) {
            packet.characteristicUuid = characteristicUuid;
            return this;
        }

        public Builder setServiceUuid(UUID serviceUuid) {
            packet.serviceUuid = serviceUuid;
            return this;
        }

        /**
         * Keeps the caller's array itself, so changing the array before serialization changes the
         * bytes that are sent.
         */
        public Builder setData(byte[] data) {
            packet.data = data;
            return this;
        }

        public Builder setDeviceId(UUID deviceId) {
            packet.deviceId = deviceId;
            return this;
        }

        public Builder setDeviceSerial(String deviceSerial) {
            packet.deviceSerial = deviceSerial;
            return this;
        }

        public Builder setDeviceBoatName(String deviceBoatName) {
            packet.deviceBoatName = deviceBoatName;
            return this;
        }

        /**
         * The field is a primitive long, so it is never left out. If it is not set, it is written
         * as 0.
         */
        public Builder setTimestamp(long timestamp) {
            packet.timestamp = timestamp;
            return this;
        }

        /**
         * A null user id leaves the field out of the JSON.
         */
        public Builder setUserId(Long userId) {
            packet.userId = userId;
            return this;
        }

        /**
         * Returns the same object on every call. A setter called after build also changes the
         * packets already built.
         */
        public CharacteristicDataPacket build() {
            return packet;
        }
    }
}
