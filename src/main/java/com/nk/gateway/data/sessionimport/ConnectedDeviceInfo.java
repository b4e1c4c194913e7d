package com.nk.gateway.data.sessionimport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the device information service of a connected NK device told, plus the logbook version.
 * toString gives it as a JSON object, which is stored and later sent with imported sessions as
 * "deviceInfo".
 */
public class ConnectedDeviceInfo {

    private String manufacturer;
    private String name;
    private String logbookVersion;
    private int modelCode;
    private String model;
    private String serial;
    private String hwVersion;
    private String fwVersion;
    private String swVersion;
    private String profileVersion;

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogbookVersion(String logbookVersion) {
        this.logbookVersion = logbookVersion;
    }

    public int getModelCode() {
        return modelCode;
    }

    public void setModelCode(int modelCode) {
        this.modelCode = modelCode;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getHwVersion() {
        return hwVersion;
    }

    public void setHwVersion(String hwVersion) {
        this.hwVersion = hwVersion;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public void setSwVersion(String swVersion) {
        this.swVersion = swVersion;
    }

    public String getProfileVersion() {
        return profileVersion;
    }

    public void setProfileVersion(String profileVersion) {
        this.profileVersion = profileVersion;
    }

    /**
     * A JSON object with the keys manufacturer, name, logbookVersion, modelCode, model, serial,
     * hwVersion, fwVersion, swVersion and profileVersion; a value not known is null.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("manufacturer", valueOf(manufacturer));
            json.put("name", valueOf(name));
            json.put("logbookVersion", valueOf(logbookVersion));
            json.put("modelCode", modelCode);
            json.put("model", valueOf(model));
            json.put("serial", valueOf(serial));
            json.put("hwVersion", valueOf(hwVersion));
            json.put("fwVersion", valueOf(fwVersion));
            json.put("swVersion", valueOf(swVersion));
            json.put("profileVersion", valueOf(profileVersion));
        } catch (JSONException e) {
            // put throws only for a null key or a non-finite number, neither of which occurs here
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    private static Object valueOf(String value) {
        return value != null ? value : JSONObject.NULL;
    }
}
