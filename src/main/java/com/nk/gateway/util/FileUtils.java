/*
 * Static file helpers: name cleanup, extension-to-MIME lookup, and creation of File handles or
 * temporary files in the app cache, app external or public storage directories. getMIMETypeByName
 * chains getExtensionByFileName into getMIMETypeByExtension. getImageUrlWithAuthority copies a
 * content URI into a new file from createImageFile(Context) and returns its path. On failure,
 * createImageFile(Context) logs and rethrows the IOException, while the other two image creators
 * print it and return null.
 */
package com.nk.gateway.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;

import timber.log.Timber;

public abstract class FileUtils {
    public static final String CACHE_DIR_NAME = "cache";
    public static final String FILE_PROVIDER_AUTHORITY = "com.nk.bleadvertiser.fileprovider";
    public static final String FILE_EXT_JPG = ".jpg";
    public static final String TAG = FileUtils.class.getSimpleName();

    /**
     * Replaces every slash with an underscore, so "a/b/c" becomes "a_b_c"; quoteReplacement keeps
     * the replacement literal. name must not be null.
     */
    public static String escapeInvalidCharactersInName(String name) {
        return name.replaceAll("/", Matcher.quoteReplacement("_"));
    }

    public static String getMIMETypeByName(String name) {
        String extension = getExtensionByFileName(name);
        return getMIMETypeByExtension(extension);
    }

    /**
     * Returns the suffix from the last dot, dot included: "scan.tar.gz" gives ".gz" and ".hidden"
     * gives ".hidden". A name with no dot, or one that hasText rejects, gives null.
     */
    public static String getExtensionByFileName(String fileName) {
        if (!StringUtils.hasText(fileName))
            return null;
        int index = fileName.lastIndexOf(".");
        return index >= 0 ? fileName.substring(index) : null;
    }

    /**
     * Matching is exact and case-sensitive, so ".JPG", or "jpg" without the dot, returns null like
     * any unlisted extension.
     */
    public static String getMIMETypeByExtension(String extension) {
        if (!StringUtils.hasText(extension))
            return null;
        switch (extension) {
            case ".bmp":
                return "image/bmp";
            case ".jpg":
            case ".jpeg":
                return "image/jpeg";
            case ".fit":
                return "application/octet-stream";
            case ".png":
                return "image/png";
            case ".csv":
                return "text/csv";
            case ".pdf":
                return "application/pdf";
            case ".7z":
                return "application/x-7z-compressed";
            case ".rar":
                return "application/x-rar-compressed";
            case ".zip":
                return "application/zip";
            default:
                return null;
        }
    }

    /**
     * mkdir creates a single level, so a dir with nested segments is not created. The returned
     * File is only a path; nothing is created on disk for it.
     */
    public static File createFileCache(Context context, String fileName, String dir) {
        File cache = new File(context.getCacheDir(), dir);
        if (cache.mkdir())
            Timber.i(String.format("DIRECTORY WAS CREATED: %s", cache.getAbsolutePath()));
        return new File(cache, fileName);
    }

    /**
     * Points at the public Documents directory. mkdir returns false when the directory already
     * exists, so the log line appears only on creation. The file itself is not created.
     */
    public static File createExportFile(Activity context, String fileName) {
        File dir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "/");
        if (dir.mkdir())
            Timber.i("DIRECTORY WAS CREATED: %s", dir.getAbsolutePath());
        return new File(dir.getAbsolutePath(), fileName);
    }

    /**
     * Creates an empty IMG_*.jpg in the public Pictures directory. On failure the IOException is
     * printed and null is returned, so callers must check for null despite the throws clause.
     */
    public static File createImageFile() throws IOException {
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            image = File.createTempFile(
                    "IMG_",         /* prefix */
                    FILE_EXT_JPG,   /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * mkdirs builds cache/cache under the app cache directory if missing, then creates the temp
     * file there. A failure here also yields null.
     */
    public static File createImageFileLegacy(Context context) throws IOException {
        File storageDir = new File(context.getCacheDir(), CACHE_DIR_NAME);
        storageDir.mkdirs();
        // Create an image file name
        File image = null;
        try {
            image = File.createTempFile(
                    "IMG_",   /* prefix */
                    FILE_EXT_JPG,   /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Only URIs with an authority are copied; otherwise, or when opening or copying fails, the
     * result is null. The stream is copied in 1 KB chunks into a file from
     * createImageFile(Context), and the input stream is closed in finally on every path.
     */
    public static String getImageUrlWithAuthority(Context context, Uri uri) {
        InputStream inputStream = null;
        String imgPath = null;
        if (uri.getAuthority() != null) {
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                File photoFile = createImageFile(context);

                OutputStream out = new FileOutputStream(photoFile);
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((len = inputStream.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.close();

                imgPath = photoFile.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return imgPath;
    }

    /**
     * createTempFile adds generated characters between the prefix and .jpg, so repeated calls give
     * distinct names. getExternalFilesDir can return null when shared storage is unavailable, and
     * createTempFile then uses the default temporary directory.
     */
    public static File createImageFile(Context context) throws IOException {
        // Create an image file name
        SimpleDateFormat timeStamp = new SimpleDateFormat("", Locale.US);
        String imageFileName = "IMG_" + timeStamp.format(new Date()) + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    FILE_EXT_JPG,   /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            Log.e(TAG, "Error creating an image file: " + e.getMessage());
            throw e;
        }

        return image;
    }
}
