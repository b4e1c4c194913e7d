/*
 * Reads either the main firmware image or the BLE image from the app's private storage on a
 * background thread, choosing by the isMainFw flag, and passes the bytes to the FwFilesResponse
 * delegate on the main thread. File names are built as name.extension from constants in
 * FwUpdateManager and SaveFwFiles. The delegate receives null when the file cannot be opened.
 */
package com.dalbelix.firmwareupdate;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;

import timber.log.Timber;

/**
 * Firmware files related utilities.
 */
public class FwFilesManager extends AsyncTask<Void, Void, Void> {

    public interface FwFilesResponse {
        void fwFileReadFinished(byte[] output);
    }

    private FwFilesResponse fwFilesResponseDelegate;
    private WeakReference<Context> context;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs these in order, so the
     * delegate sees the finished read.
     */
    private byte[] fwBytes;
    private boolean isMainFw;

    public FwFilesManager(FwFilesResponse fwFilesResponseDelegate, Context context, boolean isMainFw) {
        this.fwFilesResponseDelegate = fwFilesResponseDelegate;
        this.context = new WeakReference<>(context);
        this.isMainFw = isMainFw;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (isMainFw) {
            fwBytes = getHwFirmware(context.get());
        }
        else {
            fwBytes = getBleFirmware(context.get());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void param) {
        super.onPostExecute(param);
        fwFilesResponseDelegate.fwFileReadFinished(fwBytes);
    }

    private byte[] getHwFirmware(Context context) {
        return loadFileFromPrivateStorage(context, String.format("%s.%s", FwUpdateManager.FW_FILE_NAME, SaveFwFiles.FW_FILE_EXTENSION));
    }

    private byte[] getBleFirmware(Context context) {
        return loadFileFromPrivateStorage(context, String.format("%s.%s", FwUpdateManager.BLE_FILE_NAME, SaveFwFiles.BLE_FILE_EXTENSION));
    }

    /**
     * Copies the file in 1024-byte chunks into memory and returns the whole content, or null if
     * openFileInput throws FileNotFoundException.
     */
    private static byte[] loadFileFromPrivateStorage(Context context, String fileName) {
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream outputStream = null;

        try {
            try {
                fileInputStream = context.openFileInput(fileName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (fileInputStream == null) {
                return null;
            }

            outputStream = new ByteArrayOutputStream();

            int nRead;
            byte[] data = new byte[1024];

            try {
                while ((nRead = fileInputStream.read(data)) != -1) {
                    outputStream.write(data, 0, nRead);
                }
            } catch (IOException e) {
                // A read error is only logged, so the caller gets whatever bytes were copied
                // before it, which can be a partial image.
                Timber.e(e);
            }

            return outputStream.toByteArray();
        } finally {
            // Each stream is closed only if it was created, and a failing close is logged without
            // replacing the value being returned.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
