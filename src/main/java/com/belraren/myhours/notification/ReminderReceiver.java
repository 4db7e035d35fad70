/*
 * Runs on each firing of the daily alarm and builds one notification. On Android 8.0 and later the
 * channel is created first, since a notification there needs one; the notification then opens
 * SplashScreen in a fresh task when tapped and removes itself.
 */
package com.belraren.myhours.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.belraren.myhours.R;
import com.belraren.myhours.activities.SplashScreen;

/**
 * Receives NotificationActivity's daily alarm and posts the reminder to track the day's hours.
 * Tapping the notification opens the app through its launcher activity.
 */
public class ReminderReceiver extends BroadcastReceiver {

    /**
     * Channel id shared by the channel and the builder; both must match for the notification to
     * appear.
     */
    public static final String CHANNEL_ID = "daily_reminder";
    /**
     * A fixed id means a new reminder replaces one still shown rather than stacking.
     */
    public static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with this id does not add a second one, so
            // doing it on every alarm is harmless.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent launchIntent = new Intent(context, SplashScreen.class);
        // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TASK drops any
        // open screens so the app starts again from the splash.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.reminder_notification_title))
                .setContentText(context.getString(R.string.reminder_notification_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
