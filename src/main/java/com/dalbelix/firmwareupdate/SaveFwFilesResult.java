/*
 * Holds what SaveFwFiles.downloadAndSave produced: the byte counts of the written bin and ota
 * files, and whether the UPG header asks for the BLE update first. Its fields are fixed at
 * construction.
 */
package com.dalbelix.firmwareupdate;

public class SaveFwFilesResult {
    private int binFileSize;
    private int otaFileSize;
    private boolean updateBleFirst;

    public SaveFwFilesResult(int binFileSize, int otaFileSize, boolean updateBleFirst) {
        this.binFileSize = binFileSize;
        this.otaFileSize = otaFileSize;
        this.updateBleFirst = updateBleFirst;
    }

    public int getBinFileSize() { return binFileSize; }
    public int getOtaFileSize() { return otaFileSize; }
    public boolean isUpdateBleFirst() { return updateBleFirst; }
}
