/*
 * Converts a data URL into a Bitmap, and shares a Bitmap through the system share chooser.
 * Decoding reads the text after the first comma as Base64. Sharing writes a PNG into a cache
 * subfolder and exposes it as a content URI.
 */
package com.nk.gateway.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

import androidx.core.content.FileProvider

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

fun imageFromDataUrl(dataUrl: String): Bitmap? {
    val base64Index = dataUrl.indexOf(',')
    // Without a comma there is no payload to decode, so null is returned.
    if (base64Index == -1) return null

    val base64Str = dataUrl.substring(base64Index + 1)

    try {
        val imageBytes = Base64.decode(base64Str, Base64.DEFAULT)

        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
    } catch (e: IllegalArgumentException) {
        // Malformed Base64 makes decode throw, which is mapped to null here.
        return null
    }
}

fun shareBitmap(context: Context, bitmap: Bitmap) {
    try {
        val cachePath = File(context.cacheDir, FileUtils.CACHE_DIR_NAME)
        cachePath.mkdirs()

        // Because the file name is fixed, each share overwrites the previous image.
        val file = File(cachePath, "shared_image.png")
        val fileOutputStream = FileOutputStream(file)
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
        fileOutputStream.close()

        val imageUri =
            FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)

        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, imageUri)
            // Lets the receiving app read the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        context.startActivity(Intent.createChooser(shareIntent, "Share image via"))

    } catch (e: IOException) {
        e.printStackTrace()
    }
}
