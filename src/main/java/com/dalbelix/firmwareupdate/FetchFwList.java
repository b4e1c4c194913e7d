/*
 * Fetches the firmware list text either over HTTP GET from the address stored by setURL, or from a
 * packaged raw resource through LocalStorageManager. The address is static and shared by every
 * instance, so setURL must be called before getFwListRemote runs.
 */
package com.dalbelix.firmwareupdate;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

public class FetchFwList {
    public static final int FW_UPDATE_REQUIRED = 3;
    public static final int FW_UPDATE_AVAILABLE = 2;
    public static final int BT_UPDATE_AVAILABLE = 1;
    public static final int NO_UPDATE = 0;
    private static String URL;


    public FetchFwList() {
    }

    public static void setURL(String url) {
        URL = url;
    }

    /**
     * Returns the whole response body with each line ending in "\r\n", or null if the connection,
     * request or reading fails.
     */
    public String getFwListRemote() {
        String str = null;
        URL url;
        HttpURLConnection c = null;
        InputStream is = null;

        try {
            url = new URL(URL);
            c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.setRequestProperty("Accept", "application/json");      //set headers and method
            c.connect();

            // Grab the response line by line
            StringBuffer sb = new StringBuffer();
            String line;
            is = c.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\r\n");
            }
            is.close();
            c.disconnect();
            str = sb.toString();
        } catch (Throwable t) {
            Timber.d("Failed to download Fw list file");
            t.printStackTrace();
        } finally {
            // Each cleanup runs in its own catch, so a stream or connection that was never opened,
            // or was already closed above, is logged and does not stop the other cleanup.
            try {
                is.close();
            } catch (Throwable t) {
                Timber.e(t);
            }
            try {
                c.disconnect();
            } catch (Throwable t) {
                Timber.e(t);
            }
        }
        return str;
    }

    String getFwListLocal(Context context, int resFwList) {
        return LocalStorageManager.readFileFromResources(context, resFwList);
    }
}
