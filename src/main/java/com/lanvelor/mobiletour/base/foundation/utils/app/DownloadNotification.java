/*
 * Wraps one progress notification: the constructor sets up its channel and builder, updateProgress
 * posts or replaces it, and cancel removes it.
 */
package com.lanvelor.mobiletour.base.foundation.utils.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.lanvelor.mobiletour.base.R;

public class DownloadNotification {
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    private RemoteViews remoteViews;

    public DownloadNotification(Context context, String id, String name, String description, int layoutResId, PendingIntent pendingIntent) {
        setup(context, id, name, description, layoutResId, pendingIntent);
    }

    private void setup(Context context, String id, String name, String description, int layoutResId, PendingIntent pendingIntent) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and above the channel is created at high importance with lights,
            // vibration and sound off; the builder uses the same id, so both refer to this
            // channel.
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription(description);
            mChannel.enableLights(false);
            mChannel.enableVibration(false);
            mChannel.setVibrationPattern(null);
            mChannel.setSound(null, null);
            mNotificationManager.createNotificationChannel(mChannel);

        }

        remoteViews = new RemoteViews(context.getPackageName(), layoutResId);
        // The builder is reused by every update; only-alert-once keeps repeated progress posts
        // from alerting again, and auto-cancel removes the notification when tapped.
        mBuilder = new NotificationCompat.Builder(context, id)
                .setContentTitle(name)
                .setContentText(description)
                .setSmallIcon(R.mipmap.logo)
                .setOnlyAlertOnce(true)
                .setSound(null)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
    }

    public void updateProgress(int progress, String msg) {
        mBuilder.setProgress(100, progress, false);
        mBuilder.setContentText(msg);
        // The fixed id 1 makes each update replace the previous notification and is the same id
        // cancel removes.
        mNotificationManager.notify(1, mBuilder.build());
    }

    public void cancel() {
        mNotificationManager.cancel(1);
    }
}
