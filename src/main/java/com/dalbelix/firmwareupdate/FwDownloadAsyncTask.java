/*
 * Runs SaveFwFiles.downloadAndSave on a background thread while a partial wake lock keeps the CPU
 * awake, and reports progress, failure or success to a FwDownloadCallback on the main thread.
 * SaveFwFiles calls publishProgressExternal, which forwards to publishProgress so that
 * onProgressUpdate can reach the callback. A null result string means success; the sizes and order
 * flag stored by doInBackground are read in onPostExecute.
 */
package com.dalbelix.firmwareupdate;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import java.lang.ref.WeakReference;

import timber.log.Timber;

/**
 * AsyncTask to download and save different firmware image files.
 */
public class FwDownloadAsyncTask extends AsyncTask<String, Integer, String> {

    private static final String DOWNLOAD_FAILED = "Download Failed";

    private WeakReference<Context> context;

    private FwDownloadCallback callback;
    private PowerManager.WakeLock mWakeLock;

    private int fwUpdateSize;
    private int bleUpdateSize;
    private boolean updateBleFirst;

    public FwDownloadAsyncTask(Context context, FwDownloadCallback callback) {
        this.context = new WeakReference<>(context);
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... strings) {
        // Expects at least two arguments, which are passed unchanged to downloadAndSave; the
        // context comes from a weak reference and can be null if it was released.
        SaveFwFilesResult result = new SaveFwFiles(context.get(), this).downloadAndSave(strings[0], strings[1]);
        if (result != null) {
            updateBleFirst = result.isUpdateBleFirst();
            fwUpdateSize = result.getBinFileSize();
            bleUpdateSize = result.getOtaFileSize();
            return null;
        }
        else {
            return DOWNLOAD_FAILED;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        //noinspection ConstantConditions
        PowerManager pm = (PowerManager) context.get().getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        }
        mWakeLock.acquire();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        callback.onFwDownloadProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        mWakeLock.release();
        if (result != null) {
            Timber.d(result);
            callback.onFwDownloadFailed();
        }
        else {
            Timber.d("Update files downloaded and saved successfully");
            callback.onFwDownloadSuccess(updateBleFirst, fwUpdateSize, bleUpdateSize);
        }
        // Dropping the callback and wake lock after the single completion means the task no longer
        // holds the listener.
        callback = null;
        mWakeLock = null;
    }

    void publishProgressExternal(int progress) {
        publishProgress(progress);
    }
}
