/*
 * Handles a broadcast carrying "class" and "timerange" extras by posting a "Next class" reminder;
 * tapping the reminder opens ClassDetailsActivity with the same extras. Sound, vibration and
 * lights are added unless the "prefClassesSound" setting is off, and that setting defaults to on.
 */
package com.welsalor.Limkokwing.Timetable;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import com.welsalor.Limkokwing.R;

public class ClassNotification extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The intent must carry extras; a missing key only leaves that text blank.
        Bundle extras = intent.getExtras();
        String className = extras.getString("class");
        String timeRange = extras.getString("timerange");

        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "class_channel_id")
                .setAutoCancel(true)
                .setSubText(timeRange)
                .setSmallIcon(R.drawable.small_icon)
                .setContentTitle(Html.fromHtml("Next class"))
                .setContentText(className);

        if (prefs.getBoolean("prefClassesSound", true))
            notification.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);

        Intent notificationIntent = new Intent(context, ClassDetailsActivity.class);
        notificationIntent.putExtras(extras);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(notificationIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single pending intent, so each reminder
        // overwrites the extras that a tap delivers.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification is shown only if its channel exists; creating it again with
        // the same id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("class_channel_id", "Class reminders", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // A fixed id of 1 means each reminder replaces the previous one instead of stacking.
        notificationManager.notify(1, notification.build());
    }
}
