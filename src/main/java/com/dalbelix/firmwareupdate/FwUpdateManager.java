/*
 * Checks for firmware updates on a background thread. doInBackground fetches a firmware list JSON,
 * remotely or else from a raw resource, then hands it with the device's model and versions to one
 * FwUpdateCheck and runs its check. onPostExecute then passes that same FwUpdateCheck to the
 * delegate as finished or failed.
 */
package com.dalbelix.firmwareupdate;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import org.json.JSONException;

import timber.log.Timber;

public class FwUpdateManager extends AsyncTask<String, Void, Boolean> {

    private FwUpdateCheck fwUpdateCheck;
    private FwUpdateCheckResponse responseDelegate;
    /**
     * Held weakly so the task does not keep the context alive, which means get() can return null
     * once the context is collected.
     */
    private WeakReference<Context> context;
    /**
     * Base names without extensions; SaveFwFiles appends "bin" or "ota" when writing the extracted
     * files.
     */
    public static final String FW_FILE_NAME = "dev_fw";
    public static final String BLE_FILE_NAME = "dev_ble";

    public interface FwUpdateCheckResponse {
        void fwUpdateCheckFinished(FwUpdateCheck output);
        void fwUpdateCheckFailed(FwUpdateCheck output);
    }

    public FwUpdateManager(FwUpdateCheckResponse activityReference, Context context) {
        responseDelegate = activityReference;
        this.context = new WeakReference<>(context);
        fwUpdateCheck = new FwUpdateCheck();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        FetchFwList fwList = new FetchFwList();
        // params must hold host, list name, model, hardware, firmware and BLE versions in that
        // order, plus an optional raw resource id; host h and name f give the URL h/f.
        FetchFwList.setURL(params[0] + "/" + params[1]);
        Timber.d("doInBackground: Fetching FW list from %s/%s", params[0], params[1]);
        String jsonData = fwList.getFwListRemote();

        // Default json file
        if (jsonData == null && params.length >= 7) {
            Timber.d("Getting UPG file from local storage..");
            // The seventh param is parsed as a decimal resource id, and the local list is read
            // only when the remote fetch returned null.
            int resourceId = Integer.parseInt(params[6]);
            jsonData = fwList.getFwListLocal(context.get(), resourceId);
        }

        if (jsonData != null) {
            Timber.d("doInBackground: Firmware JSON downloaded! (Not the firmware File)");
            fwUpdateCheck.setDeviceModel(params[2]);
            fwUpdateCheck.setDeviceHdwVersion(params[3]);
            fwUpdateCheck.setDeviceFwVersion(params[4]);
            fwUpdateCheck.setDeviceBleVersion(params[5]);
            fwUpdateCheck.setJsonData(jsonData);
            try {
                fwUpdateCheck.doFwCheck();
                if (fwUpdateCheck.isFwIsAvail() || fwUpdateCheck.isBleFwIsAvail()){
                    Timber.d("doInBackground: New firmware is available.");
                    Timber.d("doInBackground: UPG File Name: %s", fwUpdateCheck.getUpgFileName());
                }

                // True means the list parsed, not that an update exists; the delegate reads
                // availability from the check object.
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                Timber.d("doInBackground: Bad JSON file!");
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean success){
        super.onPostExecute(success);
        if (success){
            responseDelegate.fwUpdateCheckFinished(fwUpdateCheck);
        }
        else { responseDelegate.fwUpdateCheckFailed(fwUpdateCheck); }
    }
}
