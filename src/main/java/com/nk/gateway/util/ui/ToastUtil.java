package com.nk.gateway.util.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new toast replaces the one still showing.
 */
public final class ToastUtil {

    private static Toast currentToast;

    private ToastUtil() {
    }

    public static void longToast(Context context, String message) {
        cancel();
        currentToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG);
        currentToast.show();
    }

    /**
     * Hides the toast shown last, if any.
     */
    public static void cancel() {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
    }
}
