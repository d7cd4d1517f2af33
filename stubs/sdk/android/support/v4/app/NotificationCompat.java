/*
 * Stand-in for the support library's android.support.v4.app.NotificationCompat (support-v4 /
 * support-compat, published only as an AAR). Only the Builder members the app calls are here; they
 * build a real android.app.Notification through the framework's Notification.Builder.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder builder;

        @SuppressWarnings("deprecation")
        public Builder(Context context) {
            // The support library's builder presets no small icon; this one presets the app icon,
            // so a build without setSmallIcon still gives a usable notification.
            builder = new Notification.Builder(context);
            // Without a small icon the platform rejects the notification; the app icon serves.
            builder.setSmallIcon(context.getApplicationInfo().icon);
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setWhen(long when) {
            builder.setWhen(when);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
