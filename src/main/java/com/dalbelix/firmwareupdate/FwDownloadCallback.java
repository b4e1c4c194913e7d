package com.dalbelix.firmwareupdate;

/**
 * Callbacks for the progress of firmware download and save.
 */
public interface FwDownloadCallback {
    /**
     * Called on the main thread. Each download then ends in exactly one of Failed or Success.
     */
    void onFwDownloadProgress(int progressPercent);
    void onFwDownloadFailed();
    void onFwDownloadSuccess(boolean updateBleFirst, int fwUpdateSize, int bleUpdateSize);
}
