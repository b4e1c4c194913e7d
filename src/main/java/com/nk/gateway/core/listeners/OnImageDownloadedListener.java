/*
 * Callback that receives a newly downloaded bitmap together with the id of the team it belongs to.
 */
package com.nk.gateway.core.listeners;

import android.graphics.Bitmap;

public interface OnImageDownloadedListener {
    void onImageDownloaded(Bitmap newImage, Long teamId);
}
