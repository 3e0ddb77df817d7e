/*
 * No-op base for scheduling and cancelling local notifications; subclasses override both methods.
 */
package com.solvobex.notification;

public class INotificationInterface
{
    public void scheduleNotification(int timeFromNow, String alertBody, String alertTitle, int notificationID) {
    }

    public void unscheduleNotification() {
    }

}
