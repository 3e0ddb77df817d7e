/*
 * Turns a broadcast that carries alert text, a title and an id into a posted status-bar
 * notification. The intent extras "alertText", "alertAction" and "badgeNumber" become the
 * notification's body, title and notification id, and tapping the notification reopens
 * AppActivity. Sound and vibration are added only from 7:00 to 22:59 local time. Nothing is posted
 * when the id extra is missing.
 */
package com.solvobex.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.solvobex.main.AppActivity;
import com.solvobex.physicallines.R;

import java.util.Calendar;

public class LocalNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "LocalNotification";

    public LocalNotificationReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String alertText = intent.getStringExtra("alertText");
        String alertAction = intent.getStringExtra("alertAction");
        // -1 marks a missing id, and the notify call below is then skipped.
        int badgeNumber = intent.getIntExtra("badgeNumber", -1);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(alertAction)
                .setContentText(alertText)
                .setAutoCancel(true);

        // Launch app when click notification
        Intent mainIntent = new Intent(context, AppActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Every notification uses request code 0, so FLAG_UPDATE_CURRENT reuses one PendingIntent
        // for all of them.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours 7 through 22 inclusive ring; at 23:15 the hour is 23, so the notification arrives
        // silently.
        if (hour <= 22 && hour >= 7) {
            // Ring if now is in open hour
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        android.app.NotificationManager nm = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (badgeNumber >= 0) {
            // Posting again with the same id replaces the notification already shown under that
            // id.
            nm.notify(badgeNumber, notification);
        }
        Log.i(TAG, "LocalNotificationReceiver::onReceive End.");
    }
}
