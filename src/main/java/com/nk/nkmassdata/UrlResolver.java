/*
 * Chooses where to fetch firmware update metadata for a device. The family of the model code,
 * found through ModelCodes, selects a pair of string resources giving a base address and a JSON
 * file name. Codes outside every family give null, so callers must check the result.
 */
package com.nk.nkmassdata;

import android.content.Context;

import com.nk.gateway.R;

public abstract class UrlResolver {

    private UrlResolver() {
    }

    /**
     * Checks SpeedCoach first, then CoxBox, then oarlock, matching the order in
     * resolveTypeByModelCode.
     */
    public static UrlResult getUrlResult(Context context, int modelCode) {

        if (ModelCodes.isSpeedCoachModel(modelCode)) {
            return getSpcUrlResult(context);
        } else if (ModelCodes.isCoxBoxModel(modelCode)) {
            return getCoxBoxUrlResult(context);
        } else if (ModelCodes.isOarlockDevice(modelCode)) {
            return getOarlockUrlResult(context);
        } else {
            return null;
        }
    }

    public static UrlResult getSpcUrlResult(Context context) {
        return new UrlResult(context.getString(R.string.firmware_update_spc_base_url),
                context.getString(R.string.firmware_update_spc_json_file_name));
    }

    public static UrlResult getCoxBoxUrlResult(Context context) {
        return new UrlResult(context.getString(R.string.firmware_update_coxbox_base_url),
                context.getString(R.string.firmware_update_coxbox_json_file_name));
    }

    public static UrlResult getOarlockUrlResult(Context context) {
        return new UrlResult(context.getString(R.string.firmware_update_oarlock_base_url),
                context.getString(R.string.firmware_update_oarlock_json_file_name));
    }

    public static class UrlResult {

        public String baseAddress;

        public String fileName;

        /**
         * Private, so results come only from the resolver's factory methods, though the public
         * fields can still be changed afterwards.
         */
        private UrlResult(String baseAddress, String fileName) {
            this.baseAddress = baseAddress;
            this.fileName = fileName;
        }
    }
}
