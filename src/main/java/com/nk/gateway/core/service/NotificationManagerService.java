/*
 * Builds the status notifications that show whether a peripheral is connected, and hands out the
 * system NotificationManager taken from the owning Service. Both public builders start from
 * buildBase, which sets the icons and title, registers a high-importance channel on Android O and
 * later, and attaches a PendingIntent that opens MainTabbedActivity. Each builder is made on its
 * first request and cached in its own field, so later calls return the same Notification.Builder
 * object and any change a caller makes to it stays on it.
 */
package com.nk.gateway.core.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.nk.gateway.R;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.core.tabbedactivity.MainTabbedActivity;

public class NotificationManagerService {

    public static final String TAG = "NotificationManagerService";
    /**
     * Derived from TAG, so it reads "NotificationManagerService_NOTIFICATION_CHANNEL"; changing
     * TAG changes the channel id, and the system then treats it as a separate channel.
     */
    private static final String NOTIFICATION_CHANNEL_ID = TAG + "_NOTIFICATION_CHANNEL";
    private static final int NOTIFICATION_ID = 12897;

    /**
     * Shown to the user as the channel's name in the system notification settings.
     */
    public static final String NOTIFICATION_CHANNEL_NAME = "Connection status channel";

    private Notification.Builder noConnectionNBuilder;
    private Notification.Builder connectdNBuilder;

    private NotificationManager notificationManager;
    private Service context;
    private ApplicationManager applicationManager;

    public NotificationManagerService(Service context, ApplicationManager applicationManager) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.applicationManager = applicationManager;
    }

    /**
     * Returns a new builder on every call, so the channel registration below runs once for each
     * cached builder, at most twice per instance.
     */
    private Notification.Builder buildBase() {
        String contentTitle = context.getString(R.string.app_notification_content_title);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_nk_logo_1)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(contentTitle);

        // From Android O on, a notification whose builder has no channel id is not shown, so the
        // id and the channel must both be set here.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);
            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        builder.setContentIntent(getMainActivityIntent());

        return builder;
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    /**
     * The text is set only when the builder is first made; later calls return the cached builder
     * with its text unchanged.
     */
    public Notification.Builder buildNoConnectionNotification() {
        if (noConnectionNBuilder == null) {
            noConnectionNBuilder = buildBase();
            noConnectionNBuilder
                    .setContentText(context.getString(R.string.app_notification_content_text));
        }
        return noConnectionNBuilder;
    }

    /**
     * The builder is built once and cached; each call puts its peripheralId into the content text.
     */
    public Notification.Builder buildConnectedNotification(String peripheralId) {
        if (connectdNBuilder == null) {
            connectdNBuilder = buildBase();
        }
        // Overwrites whatever text the cached builder held before, for example a label L and id
        // 123 give "L 123"; a null id is printed as "null" by String.format.
        connectdNBuilder
                .setContentText(String.format("%s %s", context.getString(R.string.app_notification_content_text_connected),
                        peripheralId)
                );
        return connectdNBuilder;
    }

    private PendingIntent getMainActivityIntent() {
        // From Android S on, a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
        // passed; request code 0 with the same Intent means every call refers to the same
        // PendingIntent.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getActivity(context, 0, new Intent(context, MainTabbedActivity.class), PendingIntent.FLAG_IMMUTABLE);
        }
        return PendingIntent.getActivity(context, 0, new Intent(context, MainTabbedActivity.class), 0);
    }

}
