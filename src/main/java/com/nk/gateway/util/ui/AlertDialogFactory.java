package com.nk.gateway.util.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.nk.gateway.R;

/**
 * Builds and shows the app's framework dialogs. The create methods return a builder with an OK
 * button that only closes the dialog, which a caller may replace with its own buttons. The show
 * methods may be called from any thread; they show the dialog on the main thread.
 */
public final class AlertDialogFactory {

    /**
     * Passed as a title to build a dialog without a title.
     */
    public static final int NO_TITLE = -1;

    public enum AlertDialogStatus {
        INFO, WARN, ERROR
    }

    /**
     * The answer to a dialog with two choices.
     */
    public interface DialogClickListener {
        void onPositiveClicked();

        void onNegativeClicked();
    }

    private AlertDialogFactory() {
    }

    /**
     * @param context the context the dialog is shown in
     * @param status  sets the icon; null for none
     * @param message the message, which may be styled text
     * @param title   the title, or {@link #NO_TITLE}
     * @param onOk    run when OK is tapped, or null to only close the dialog
     */
    public static AlertDialog.Builder createDialog(@NonNull Context context, @Nullable AlertDialogStatus status,
                                                   CharSequence message, @StringRes int title,
                                                   @Nullable DialogInterface.OnClickListener onOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle)
                .setMessage(message)
                .setPositiveButton(R.string.btn_label_ok, onOk != null ? onOk : (dialog, which) -> dialog.dismiss());
        if (title != NO_TITLE) {
            builder.setTitle(title);
        }
        if (status != null) {
            builder.setIcon(status == AlertDialogStatus.INFO
                    ? android.R.drawable.ic_dialog_info
                    : android.R.drawable.ic_dialog_alert);
        }
        return builder;
    }

    public static AlertDialog.Builder createInfoDialog(@NonNull Context context, @StringRes int title, @StringRes int message) {
        return createInfoDialog(context, title, context.getString(message));
    }

    /**
     * @param title the title, or {@link #NO_TITLE}
     */
    public static AlertDialog.Builder createInfoDialog(@NonNull Context context, @StringRes int title, String message) {
        return createDialog(context, AlertDialogStatus.INFO, message, title, null);
    }

    public static void showInfoDialog(@NonNull Context context, @StringRes int message) {
        showInfoDialog(context, message, null);
    }

    /**
     * @param onDismiss run when the dialog closes in any way, or null
     */
    public static void showInfoDialog(@NonNull Context context, @StringRes int message,
                                      @Nullable DialogInterface.OnDismissListener onDismiss) {
        onMainThread(() -> createInfoDialog(context, NO_TITLE, context.getString(message))
                .setOnDismissListener(onDismiss)
                .show());
    }

    public static void showWarnDialog(@NonNull Context context, @StringRes int message) {
        onMainThread(() -> createDialog(context, AlertDialogStatus.WARN, context.getString(message),
                R.string.dialog_warning_title, null).show());
    }

    public static void showErrorDialog(@NonNull Context context, @StringRes int message) {
        onMainThread(() -> createDialog(context, AlertDialogStatus.ERROR, context.getString(message),
                R.string.dialog_error_title, null).show());
    }

    public static void showDialog(@NonNull Context context, @StringRes int title, @StringRes int message) {
        onMainThread(() -> createDialog(context, null, context.getString(message), title, null).show());
    }

    /**
     * Asks for consent to collect and stream the user's data, in the words the app sends to the
     * back end with the answer. Closing the dialog without a choice counts as declining. Nothing
     * is shown without a running activity.
     */
    public static void showDataConsentDialog(@Nullable Activity activity, @NonNull DialogClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        onMainThread(() -> new AlertDialog.Builder(activity, R.style.AlertDialogStyle)
                .setTitle(R.string.data_consent_dialog_title)
                .setMessage(R.string.privacy_policy_consent_message)
                .setPositiveButton(R.string.data_consent_accept, (dialog, which) -> listener.onPositiveClicked())
                .setNegativeButton(R.string.data_consent_decline, (dialog, which) -> listener.onNegativeClicked())
                .setOnCancelListener(dialog -> listener.onNegativeClicked())
                .show());
    }

    private static void onMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
