/*
 * Schedules local notifications with AlarmManager, which later delivers them as broadcasts to
 * LocalNotificationReceiver. One shared instance, reached through getInstance, holds the Activity
 * set by initActivity. Both scheduling methods use that Activity for system services, so
 * initActivity must be called first. Each alarm's PendingIntent uses request code id + 1000, and
 * unscheduling cancels request codes 1000 through 1031 along with all notifications on screen.
 */
package com.solvobex.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationManager extends INotificationInterface {
    private static String TAG = "NotificationManager";
    private Activity mActivity;
    private static NotificationManager mInstance = null;

    public static NotificationManager getInstance() {
        if (mInstance == null) {
            mInstance = new NotificationManager();
        }

        return mInstance;
    }

    public void initActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void scheduleNotification(int timeFromNow, String alertBody, String alertTitle, int notificationId) {
        Log.i(TAG, "scheduleNotification begin, timeFromNow=" + timeFromNow +
                ", alertText=" + alertBody + ", alertAction=" + alertTitle + ", badgeNumber=" + notificationId);
        AlarmManager am = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mActivity, LocalNotificationReceiver.class);
        intent.putExtra("alertText", alertBody);
        intent.putExtra("alertAction", alertTitle);
        intent.putExtra("badgeNumber", notificationId);

        // Request code notificationId + 1000 keeps one alarm per id: rescheduling id 3 updates the
        // PendingIntent under code 1003 rather than adding a second one.
        PendingIntent sender = PendingIntent.getBroadcast(mActivity, notificationId + 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Seconds become milliseconds; the 1000L makes the product a long, so a timeFromNow of
        // 3600 triggers one hour ahead.
        long triggerAtTime = System.currentTimeMillis() + timeFromNow * 1000L;
        am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, sender);
    }

    @Override
    public void unscheduleNotification() {
        android.app.NotificationManager nm = (android.app.NotificationManager)(mActivity.getSystemService(Context.NOTIFICATION_SERVICE));
        nm.cancelAll();

        Intent clearAllIntent = new Intent(mActivity, LocalNotificationReceiver.class);
        AlarmManager am = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        // Only ids 0 to 31 are reached; intent matching ignores extras, so an extra-less intent
        // with the same receiver and request code finds each scheduled alarm.
        for (int i = 0; i < 32; ++i) {
            PendingIntent clearAllPendingIntent = PendingIntent.getBroadcast(mActivity, i + 1000, clearAllIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(clearAllPendingIntent);
        }
    }
}
