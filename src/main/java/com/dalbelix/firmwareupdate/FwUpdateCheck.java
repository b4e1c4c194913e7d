/*
 * Decides whether a firmware update applies to one device by scanning a JSON firmware list.
 * Callers set the JSON text, the model and the device's firmware, BLE and hardware versions, call
 * doFwCheck, then read the flags and strings through the getters. doFwCheck walks the "Firmware"
 * array in order and stops at the first entry whose "Device" equals the model and whose
 * compatibility lists include both the hardware revision and the BLE version. Only that entry
 * fills the result fields, and its FwVersion selects text from the top-level "ReleaseNotes" array.
 */
package com.dalbelix.firmwareupdate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Firmware check flags and data.
 */
public class FwUpdateCheck {
    private String jsonData;
    private String deviceModel;
    private boolean fwIsAvail;
    private boolean bleFwIsAvail;
    private boolean hdwIsCompatible;
    private boolean bleIsCompatible;
    private boolean deviceIsAboveMinFw;
    /**
     * Versions are kept as floats from ConvertUtils, so a blank or non-numeric device version
     * becomes 9999, which makes fwIsAvail false for any list version up to 9999.
     */
    private float deviceFwVersion;
    private float deviceBleVersion;
    private String deviceHdwVersion;
    private String newFwVersion;
    private String newBleVersion;
    private String upgFileName;
    private String releaseNotes;

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceFwVersion(String deviceFwVersion) {
        this.deviceFwVersion = ConvertUtils.versionStrToFloat(deviceFwVersion);
    }

    public void setDeviceBleVersion(String deviceBleVersion) {
        this.deviceBleVersion = ConvertUtils.versionStrToFloat(deviceBleVersion);
    }

    public void setDeviceHdwVersion(String deviceHdwVersion) {
        this.deviceHdwVersion = deviceHdwVersion;
    }

    public void doFwCheck() throws JSONException {

        float fwVersion;
        float bleVersion;
        float minFwVersion;
        String hwRev;
        float bleRev;

        Timber.d("FwUpdateCheck doFwCheck() - Checking FW list for update..");

        JSONObject jObject = new JSONObject(jsonData);
        JSONArray fwJArr = jObject.getJSONArray("Firmware");
        for (int i = 0; i < fwJArr.length(); i++) {
            JSONObject fwJObj = fwJArr.getJSONObject(i);

            // Flags are cleared at the start of each entry, so after a loop with no full match
            // they describe only the last entry examined. For instance, a last entry with matching
            // model and hardware but no matching BLE version leaves isHdwIsCompatible true.
            // releaseNotes is not among the cleared fields.
            resetAllFlags();

            if (!isModel(fwJObj, deviceModel)) {
                continue;
            }

            // getString throws JSONException when a key is missing, so one incomplete entry for
            // this model ends the whole check with that exception.
            fwVersion = ConvertUtils.versionStrToFloat(getString("FwVersion", fwJObj));
            bleVersion = ConvertUtils.versionStrToFloat(getString("BleVersion", fwJObj));
            minFwVersion = ConvertUtils.versionStrToFloat(getString("MinFwVersion", fwJObj));

            /* Check for compatible HW */
            Timber.d("Check for compatible HW");
            JSONArray compatibleHwJArr = fwJObj.getJSONArray("CompatHw");
            for (int k = 0; k < compatibleHwJArr.length(); k++) {
                JSONObject cHwJObj = compatibleHwJArr.getJSONObject(k);
                hwRev = getString("HwRev", cHwJObj);

                // Hardware revisions match ignoring case, and every list item is checked, so one
                // matching revision is enough.
                if (hwRev.equalsIgnoreCase(deviceHdwVersion)) {
                    hdwIsCompatible = true;
                    Timber.d("Found compatible hardware: %s", hwRev);
                }
            }

            /* Check for compatible BLE fw */
            Timber.d("Check for compatible BLE fw");
            JSONArray compatibleBleFwJArr = fwJObj.getJSONArray("CompatBleFw");
            for (int j = 0; j < compatibleBleFwJArr.length(); j++) {
                JSONObject cFwJObj = compatibleBleFwJArr.getJSONObject(j);

                bleRev = ConvertUtils.versionStrToFloat(getString("BleRev", cFwJObj));

                // Exact float equality works because both sides come from the same conversion;
                // "1.2" and "1.20" both become 1.2 and match.
                if (deviceBleVersion == bleRev) {
                    bleIsCompatible = true;
                    Timber.d("Found compatible BLE version: %s", bleRev);
                }
            }

            if (!hdwIsCompatible || !bleIsCompatible) {
                continue;
            }

            // Example: device firmware "1.2", entry FwVersion "1.3" and MinFwVersion "1.0" give
            // fwIsAvail and deviceIsAboveMinFw both true.
            fwIsAvail = fwVersion > deviceFwVersion;
            bleFwIsAvail = bleVersion > deviceBleVersion;
            deviceIsAboveMinFw = deviceFwVersion >= minFwVersion;

            upgFileName = getString("FwFileName", fwJObj);
            newFwVersion = getString("FwVersion", fwJObj);
            newBleVersion = getString("BleVersion", fwJObj);

            //Get the associated release notes
            JSONArray RNotesArray = jObject.getJSONArray("ReleaseNotes");
            for (int j = 0; j < RNotesArray.length(); j++) {
                JSONObject RNotesJObj = RNotesArray.getJSONObject(j);
                float fw = ConvertUtils.versionStrToFloat(getString("FwVersion", RNotesJObj));

                // If several notes share this version, the last one in the array wins.
                if (fwVersion == fw) {
                    releaseNotes = getString("Changes", RNotesJObj);
                    Timber.d("doFwCheck: Release Notes: %s", releaseNotes);
                }
            }

            Timber.d("Upgrade available.Cur: %s, New: %s, Ble Cur: %s, New: %s",
                    deviceFwVersion, fwVersion, deviceBleVersion, bleVersion);
            break;
        }
    }

    private void resetAllFlags() {
        fwIsAvail = false;
        bleFwIsAvail = false;
        hdwIsCompatible = false;
        bleIsCompatible = false;
        deviceIsAboveMinFw = false;

        newFwVersion = null;
        newBleVersion = null;
        upgFileName = null;
    }

    public boolean isFwIsAvail() {
        return fwIsAvail;
    }

    public boolean isDeviceIsAboveMinFw() {
        return deviceIsAboveMinFw;
    }

    public boolean isHdwIsCompatible() {
        return hdwIsCompatible;
    }

    public boolean isBleIsCompatible() {
        return bleIsCompatible;
    }

    public String getNewFwVersion() {
        return newFwVersion;
    }

    public boolean isBleFwIsAvail() {
        return bleFwIsAvail;
    }

    public String getNewBleVersion() {
        return newBleVersion;
    }

    public String getUpgFileName() {
        return upgFileName;
    }

    public String getReleaseNotes() {
        return releaseNotes;
    }

    private boolean isModel(JSONObject fwList, String model) throws JSONException {
        // deviceModel must be set before doFwCheck, since it is the receiver of equals.
        return model.equals(getString("Device", fwList));
    }

    private static String getString(String tagName, JSONObject jObj) throws JSONException {
        return jObj.getString(tagName);
    }

    @SuppressWarnings({"unused", "SameParameterValue"})
    private static float getFloat(String tagName, JSONObject jObj) throws JSONException {
        // Reads the value as a double and narrows it to float.
        return (float) jObj.getDouble(tagName);
    }

    /**
     * Strips letters, spaces and dots and parses the rest, so "v1.2.3" gives 123; text that still
     * fails to parse gives 0.
     */
    @SuppressWarnings("unused")
    private int versionToInt(String str) {

        int returnVal = 0;

        try {
            str = str.replaceAll("[a-zA-Z .]", "");
            returnVal = Integer.parseInt(str);

        } catch (NumberFormatException e) {
            Timber.d("versionToInt: Integer parsing exception!");
        }

        return returnVal;

    }
}
