package com.dalbelix.firmwareupdate;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import timber.log.Timber;

/**
 * Downloads a firmware UPG file and saves the firmware files it contains to internal package storage.
 */
public class SaveFwFiles {

    private static final String FILE_EXTENSION_UPG = ".upg";
    public static final String BLE_FILE_EXTENSION = "ota";
    public static final String FW_FILE_EXTENSION = "bin";
    private static final int FILE_SAVE_FAILED = -1;
    private Context context;
    private FwDownloadAsyncTask asyncTask;
    private static final String DEF_TYPE_RAW = "raw";

    SaveFwFiles(Context activityContext, FwDownloadAsyncTask asyncTask) {
        //activityContext is the context from which you wish to create the storage files.
        this.context = activityContext;
        this.asyncTask = asyncTask;
    }

    /**
     * Downloads remote firmware and saves to Internal package storage
     *
     * @param upgFileName
     * @param host
     * @return Sizes of the saved files and the BLE update order, or null if reading or saving failed.
     */
    SaveFwFilesResult downloadAndSave(String upgFileName, String host) {
        String remoteFwURL = String.format("%s/%s", host, upgFileName);
        byte[] contents = getUpgFileRemote(remoteFwURL);
        if (contents == null || contents.length == 0) {
            Timber.d("UPG download failed!");
            contents = getUpgFileLocal(upgFileName);
            if (contents == null || contents.length == 0) {
                Timber.d("Reading UPG from local storage failed!");
                return null;
            }
            asyncTask.publishProgressExternal(100);
        }

        Timber.d("Saving BIN file to local storage..");
        int numberBinBytesWritten = saveBinFile(contents, FwUpdateManager.FW_FILE_NAME);

        if (numberBinBytesWritten == FILE_SAVE_FAILED) {
            Timber.d("Saving BIN file failed..");
            return null;
        }

        Timber.d("Saving OTA file to local storage..");
        //numberOtaBytesWritten = -1 means OTA file didn't save. Check saveOtaFile to see write failure messages
        int numberOtaBytesWritten = saveOtaFile(contents, FwUpdateManager.BLE_FILE_NAME);

        if (numberOtaBytesWritten == FILE_SAVE_FAILED) {
            Timber.d("Saving OTA file failed..");
            return null;
        }

        boolean updateBleFirst = updateBleFirst(contents);

        return new SaveFwFilesResult(numberBinBytesWritten, numberOtaBytesWritten, updateBleFirst);
    }

    //Download UPG file from remote host
    private byte[] getUpgFileRemote(String upgPath) {
        Timber.d("Downloading UPG file from: %s", upgPath);
        InputStream input = null;
        ByteArrayOutputStream output;
        HttpURLConnection connection = null;

        try {
            final int bufferSize = 4096;
            URL url = new URL(upgPath);
            output = new ByteArrayOutputStream();
            byte[] data = new byte[bufferSize];

            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Timber.d("Download Failed: %s", upgPath);
                return null;
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();
            int totalBytesRead = 0;
            int bytesRead = 0;
            while ((bytesRead = input.read(data)) != -1) {
                totalBytesRead += bytesRead;
                if (fileLength > 0)
                    asyncTask.publishProgressExternal((int) (totalBytesRead * 100 / fileLength));
                output.write(data, 0, bytesRead);
            }

            Timber.i("UPG file size is: %s", output.size());
            return output.toByteArray();
        } catch (Exception e) {
            Timber.e(e, "getUpgFileRemote: Trouble getting UPG file");
        } finally {
            try {
                if (input != null)
                    input.close();
            } catch (IOException ex) {
                Timber.e(ex, "getUpgFileRemote: Trouble closing input stream.");
            }
            if (connection != null)
                connection.disconnect();
        }
        Timber.d("Download Failed: %s", upgPath);
        return null;
    }

    //Get UPG file from local package resources
    private byte[] getUpgFileLocal(String upgFileName) {
        String trimmedUpgFileName = getUpgResourceName(upgFileName);

        //Getting local upg file
        Timber.d("Reading UPG file from local storage..File name: %s", trimmedUpgFileName);
        return LocalStorageManager.readFileFromResourcesRaw(context, context.getResources().getIdentifier(trimmedUpgFileName, DEF_TYPE_RAW, context.getPackageName()));
    }

    //Local upg resource name must not contain .upg extension
    private String getUpgResourceName(String upgFileName) {
        if (upgFileName != null && upgFileName.contains(FILE_EXTENSION_UPG))
            return upgFileName.substring(0, upgFileName.lastIndexOf(FILE_EXTENSION_UPG));
        else
            return upgFileName;
    }

    private int saveBinFile(byte[] contents, String fileName) {
        FileOutputStream fos = null;
        byte[] intBuffer = new byte[4];
        int fileBytesWritten;
        String fullFileName = String.format("%s.%s", fileName, FW_FILE_EXTENSION);

        //a file shorter than the header holds no bin file
        if (contents.length < 216)
            return FILE_SAVE_FAILED;

        //byte range for bin file offset
        System.arraycopy(contents, 208, intBuffer, 0, 4);
        int offset = fromByteArray(intBuffer);

        //byte range for bin file size
        System.arraycopy(contents, 212, intBuffer, 0, 4);
        fileBytesWritten = fromByteArray(intBuffer);
        try {
            fos = context.openFileOutput(fullFileName, Context.MODE_PRIVATE);
            fos.write(contents, offset, fileBytesWritten);
        } catch (Exception e) {
            Timber.e(e, "saveBinFile: Bin file save fail!");
            fileBytesWritten = FILE_SAVE_FAILED;
        } finally {
            if (fos != null) {
                try {
                    Timber.d("Reading file size: %s", fileBytesWritten);
                    fos.close();
                } catch (IOException e) {
                    Timber.e(e, "saveBinFile: Trouble closing the bin file.");
                }
            }
        }
        return fileBytesWritten;
    }

    private int saveOtaFile(byte[] contents, String fileName) {

        FileOutputStream fos;
        byte[] intBuffer = new byte[4];
        int fileBytesWritten;
        String fullFileName = String.format("%s.%s", fileName, BLE_FILE_EXTENSION);

        //byte range for ota file offset
        System.arraycopy(contents, 336, intBuffer, 0, 4);
        int offset = fromByteArray(intBuffer);

        //byte range for ota file size
        System.arraycopy(contents, 340, intBuffer, 0, 4);
        fileBytesWritten = fromByteArray(intBuffer);

        fos = null;
        try {
            fos = context.openFileOutput(fullFileName, Context.MODE_PRIVATE);
            fos.write(contents, offset, fileBytesWritten);
        } catch (Exception e) {
            Timber.e(e, "saveOtaFile: Failed to save OTA file.");
            fileBytesWritten = FILE_SAVE_FAILED;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    Timber.e(ex, "saveOtaFile: Trouble closing ota file.");
                }
            }
        }

        return fileBytesWritten;
    }

    //Looks for the BLE-first marker in the header bytes 530..630
    private boolean updateBleFirst(byte[] contents) {
        int markerIndex = CollectionUtils.indexOfMatchPattern(Arrays.copyOfRange(contents, 530, 630), "UPDATE PROFILE FIRST,YES".getBytes());
        if (markerIndex >= 0)
            return true;
        else
            return false;
    }

    private int fromByteArray(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }
}
