package com.nk.gateway.util.ui;

import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shows snackbars under a given view. They may be requested from any thread; they are shown on
 * the main thread.
 */
public final class SnackBarUtils {

    private SnackBarUtils() {
    }

    /**
     * A plain message, without an action.
     *
     * @param parent   a view the snackbar finds its parent from, e.g. a coordinator layout
     * @param message  the message
     * @param duration Snackbar.LENGTH_SHORT, LENGTH_LONG, LENGTH_INDEFINITE or a time in ms
     */
    public static void showSnack(@NonNull View parent, @StringRes int message, int duration) {
        showSnack(parent, message, duration, null, 0, null, false);
    }

    /**
     * @param parent         a view the snackbar finds its parent from, e.g. a coordinator layout
     * @param message        the message
     * @param duration       Snackbar.LENGTH_SHORT, LENGTH_LONG, LENGTH_INDEFINITE or a time in ms
     * @param actionText     the action button's label, or null for no action
     * @param maxLines       the lines the message may take; 0 or less keeps the default
     * @param action         run when the action is tapped, or null for an action that only
     *                       dismisses
     * @param dismissOnClick whether a tap on the snackbar itself dismisses it, which lets an
     *                       indefinite snackbar without an action be closed
     */
    public static void showSnack(@NonNull View parent, @StringRes int message, int duration,
                                 @Nullable @StringRes Integer actionText, int maxLines,
                                 @Nullable View.OnClickListener action, boolean dismissOnClick) {
        Runnable show = () -> {
            Snackbar snackbar = Snackbar.make(parent, message, duration);
            if (actionText != null) {
                // Snackbar hides an action without a listener; a tap on any action dismisses.
                snackbar.setAction(actionText, action != null ? action : v -> {
                });
            }
            if (maxLines > 0) {
                snackbar.setTextMaxLines(maxLines);
            }
            if (dismissOnClick) {
                snackbar.getView().setOnClickListener(v -> snackbar.dismiss());
            }
            snackbar.show();
        };

        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            parent.post(show);
        }
    }
}
