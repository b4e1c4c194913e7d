/*
 * Downloads one image off the main thread and passes the decoded bitmap to a listener on the main
 * thread, together with the team id given at construction.
 */
package com.nk.gateway.core.async;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.nk.gateway.core.listeners.OnImageDownloadedListener;

import java.io.InputStream;
import java.net.URL;

public class DownloadImageAsyncTask extends AsyncTask<String, Void, Bitmap> {

    private OnImageDownloadedListener downloadCompleteListener;
    private Long teamId;

    public DownloadImageAsyncTask(OnImageDownloadedListener listener, Long teamId) {
        this.downloadCompleteListener = listener;
        this.teamId = teamId;
    }

    protected Bitmap doInBackground(String... urls) {
        String url = urls[0];
        Bitmap bitmap = null;
        // Only urls[0] is read. Any exception from opening or reading the URL is logged, and the
        // bitmap stays null. Bytes that do not decode also give null. onPostExecute still forwards
        // that null to the listener.
        try {
            InputStream in = new URL(url).openStream();
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e("Error", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
        return bitmap;
    }

    protected void onPostExecute(Bitmap result) {
        downloadCompleteListener.onImageDownloaded(result, teamId);
    }
}
