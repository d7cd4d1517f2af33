/*
 * Posts warning notifications whose sound and vibration follow the two alert switches in
 * DebugConfig. channelFor derives a channel id from the two flags, four ids in all. On API 26 and
 * above it creates that channel once, because a channel's sound and vibration cannot be changed
 * after it is created. showNotification calls init first so the static manager exists, builds the
 * notification on the matching channel, and also sets the older defaults flags for devices below
 * API 26.
 */
package com.fw.gps.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts the warning notifications. Sound and vibration follow the alarm settings (AlarmSet): from
 * API 26 a channel decides them, so there is one channel per combination, created on first use.
 */
public class NotificationHelper {

    /**
     * Set by init; showNotification calls init every time, so it is set before notify.
     */
    private static NotificationManager manager;

    /** Gets the notification manager and creates the channel for the current settings. */
    public static void init(Context context) {
        manager = (NotificationManager) context.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        DebugConfig config = DebugConfig.getInstance(context);
        channelFor(context, config.getAlertSound(), config.getAlertVibration());
    }

    /** Returns the id of the channel with the given sound and vibration, creating it if needed. */
    private static String channelFor(Context context, boolean sound, boolean vibration) {
        // Example: sound on and vibration off give "warnings_sound"; both off give "warnings".
        String id = "warnings" + (sound ? "_sound" : "") + (vibration ? "_vibration" : "");
        // getNotificationChannel returns null for an id not yet created, so existing channels are
        // left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(id) == null) {
            NotificationChannel channel = new NotificationChannel(id,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_HIGH);
            if (!sound) {
                // A new channel plays the default sound unless it is explicitly given a null
                // sound.
                channel.setSound(null, null);
            }
            channel.enableVibration(vibration);
            manager.createNotificationChannel(channel);
        }
        return id;
    }

    /**
     * Posts a notification under id; a later one with the same id replaces it. A tap starts intent.
     */
    @SuppressWarnings("deprecation")
    public static void showNotification(Context context, String title, String text, Intent intent, int id) {
        // The service may post before any screen has called init.
        init(context);
        DebugConfig config = DebugConfig.getInstance(context);
        boolean sound = config.getAlertSound();
        boolean vibration = config.getAlertVibration();
        // The id as request code keeps each notification's intent and extras apart.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, channelFor(context, sound, vibration));
        } else {
            builder = new Notification.Builder(context);
        }
        // Uses the app's own icon as the small icon; auto-cancel removes the notification when it
        // is tapped.
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        // Below API 26 the notification itself carries sound and vibration.
        if (sound) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibration) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        manager.notify(id, notification);
    }
}
