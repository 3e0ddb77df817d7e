/*
 * Exercises the device-side calls the game makes through OneSDKJNIBridge against Robolectric
 * shadows: alarms and notifications, the store page, share and mail intents, the microphone, the
 * vibrator and device info. Notification tests schedule through the bridge, fire the next alarm on
 * the shadow AlarmManager, and read back the notification posted under the badge number as its id.
 * Microphone tests install a fake AudioRecord source that fills each read with a square wave whose
 * level the test thread sets through static volatile fields. They wait on a read counter before
 * sampling loudness, and closeMicrophone makes the source fail further reads after each test.
 */
package com.solvobex.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;

import com.solvobex.GameTestBase;
import com.solvobex.notification.LocalNotificationReceiver;
import com.solvobex.onesdk.OneSDKJNIBridge;
import com.solvobex.physicallines.R;

import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowVibrator;

/** Notifications, rate, share, microphone, vibrate and device info, as the game calls them. */
public class DeviceJobsTest extends GameTestBase {
    // The microphone: a square wave of this amplitude, until closed.
    static volatile int amplitude;
    /**
     * Reads served so far; loudnessOf waits for it to grow by three so that the new amplitude has
     * been heard.
     */
    static volatile int reads;
    /**
     * Set by closeMicrophone; after that every read returns ERROR.
     */
    static volatile boolean closed;
    /**
     * The AudioRecord behind the latest read, so a recapture can be told apart from the first
     * recording.
     */
    static volatile AudioRecord lastRecord;

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Schedules through the bridge, fires the alarm, returns what was posted. */
    private Notification scheduleAndFire(String text, String action, int badge) {
        OneSDKJNIBridge.scheduleNotification(60, text, action, badge);
        idle();
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        idle();
        // The badge doubles as the notification id.
        return notifications().getNotification(badge);
    }

    @Test
    public void notificationIsScheduledThenPosted() {
        long now = System.currentTimeMillis();
        OneSDKJNIBridge.scheduleNotification(60, "Come back", "Lines", 3);
        idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // 60 lands 60 s later; the upper bound leaves 10 s of slack for the time between reading
        // now and scheduling.
        assertTrue(alarm.triggerAtTime >= now + 60000 && alarm.triggerAtTime < now + 70000);

        alarms().fireAlarm(alarm);
        idle();
        Notification posted = notifications().getNotification(3);
        assertEquals("Lines", shadowOf(posted).getContentTitle());
        assertEquals("Come back", shadowOf(posted).getContentText());
        assertEquals(R.mipmap.ic_launcher, posted.getSmallIcon().getResId());
    }

    /** Sets the zone so that the device's clock reads hour:30. */
    private static void clockReads(int hour) {
        long dayMillis = 24 * 3600000L;
        // The offset is the target time of day minus the current time, modulo a day. For example,
        // at 10:00 UTC with hour 6: 06:30 minus 10:00 is -3.5 h, and modulo 24 h that is 20.5 h.
        long offset = Math.floorMod(hour * 3600000L + 1800000L - System.currentTimeMillis(), dayMillis);
        // An offset over half a day folds to its negative, so 20.5 h becomes -3.5 h and the clock
        // reads 06:30. The zone stays within ±12 h, which fits in an int of milliseconds.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > dayMillis / 2 ? offset - dayMillis : offset), "test"));
    }

    @Test
    public void notificationRingsOnlyFrom7To22() {
        TimeZone zone = TimeZone.getDefault();
        try {
            int badge = 0;
            // 6 and 23 lie just outside the window and 7 and 22 are its edges; at half past, 22:30
            // still rings, so the window is judged by the hour.
            for (int hour : new int[] {6, 7, 22, 23}) {
                clockReads(hour);
                // A new badge for each hour, so every fire posts under its own id and
                // getNotification reads the one just fired.
                int sound = scheduleAndFire("a", "b", ++badge).defaults & Notification.DEFAULT_SOUND;
                assertEquals("at " + hour, hour >= 7 && hour <= 22, sound != 0);
            }
        } finally {
            // Restores the real zone so later tests see the normal clock.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void notificationWithoutBadgeIsNotPosted() {
        // Built by hand with no badge extra and passed straight to the receiver, with no alarm
        // involved.
        Intent intent = new Intent(activity, LocalNotificationReceiver.class)
                .putExtra("alertText", "a").putExtra("alertAction", "b");
        new LocalNotificationReceiver().onReceive(activity, intent);
        assertEquals(0, notifications().size());
    }

    @Test
    public void unscheduleCancelsAlarmsAndNotifications() {
        scheduleAndFire("a", "b", 0);
        OneSDKJNIBridge.scheduleNotification(60, "c", "d", 31);
        OneSDKJNIBridge.scheduleNotification(90, "e", "f", 5);
        idle();
        // The alarm fired in scheduleAndFire no longer counts, so only the two just scheduled make
        // up the 2.
        assertEquals(2, alarms().getScheduledAlarms().size());

        OneSDKJNIBridge.unscheduleNotification();
        idle();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals(0, notifications().size());
    }

    @Test
    public void launchRateOpensStorePage() {
        OneSDKJNIBridge.launchRate();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("market://details?id=com.solvobex.physicallines"), started.getData());
    }

    private Intent sharedIntent() {
        // The bridge wraps the send intent in a chooser, and the inner intent travels as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        return shared;
    }

    @Test
    public void systemShareOffersPictureAndMessage() {
        OneSDKJNIBridge.systemShare("/sdcard/shot.png", "My score");
        idle();
        Intent shared = sharedIntent();
        assertEquals("image/*", shared.getType());
        assertEquals(Uri.parse("file:///sdcard/shot.png"), shared.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("My score", shared.getStringExtra(Intent.EXTRA_TEXT));

        // An empty path gives a text-only share with no stream.
        OneSDKJNIBridge.systemShare("", "Only words");
        idle();
        shared = sharedIntent();
        assertEquals("text/plain", shared.getType());
        assertNull(shared.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Only words", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sendEmailOpensMail() {
        OneSDKJNIBridge.sendEmail("help@example.com", "Hello", "Body text");
        idle();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        // The address is the scheme-specific part of a mailto URI, and the subject and body travel
        // as extras.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("help@example.com", mail.getData().getSchemeSpecificPart());
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body text", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    private void startMicrophone() {
        closed = false;
        // Each AudioRecord gets a source that, until closed, fills the requested count with
        // alternating +amplitude and -amplitude; 1000 gives 1000, -1000, 1000 and so on. It sleeps
        // 1 ms per read, so reads keep coming at a steady pace.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] samples, int offset, int count, boolean blocking) {
                if (closed) {
                    return AudioRecord.ERROR;
                }
                // Recorded on every successful read, so after a recapture it points at the new
                // recording.
                lastRecord = record;
                for (int i = 0; i < count; ++i) {
                    samples[offset + i] = (short) (i % 2 == 0 ? amplitude : -amplitude);
                }
                reads++;
                LockSupport.parkNanos(1_000_000);
                return count;
            }
        });
        OneSDKJNIBridge.captureAudio();
        idle();
    }

    /** The loudness the game reads once the microphone hears that level. */
    private static double loudnessOf(int level) {
        amplitude = level;
        int start = reads;
        // Waits for three more reads, or 5 s at most, so the level read below reflects the new
        // amplitude and not the previous one.
        for (long end = System.nanoTime() + 5_000_000_000L; reads < start + 3 && System.nanoTime() < end; ) {
            LockSupport.parkNanos(1_000_000);
        }
        return OneSDKJNIBridge.getAudioDecible();
    }

    @After
    public void closeMicrophone() {
        closed = true;
        // Gives the capture thread 50 ms to reach a failing read before the next test installs a
        // new source and clears closed.
        LockSupport.parkNanos(50_000_000);
    }

    @Test
    public void captureAudioReadsLoudness() {
        startMicrophone();
        assertEquals(60.0, loudnessOf(1000), 0.01);
        AudioRecord first = lastRecord;
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, first.getRecordingState());

        // Called without idle(); the reads loudnessOf waits for come from a new AudioRecord, and
        // the first one is left stopped.
        OneSDKJNIBridge.reCaptureAudio();
        assertEquals(60.0, loudnessOf(1000), 0.01);
        assertNotEquals(first, lastRecord);
        assertEquals(AudioRecord.RECORDSTATE_STOPPED, first.getRecordingState());
    }

    @Test
    public void louderInputReadsHigher() {
        startMicrophone();
        double silence = loudnessOf(0);
        double quiet = loudnessOf(30);
        double loud = loudnessOf(3000);
        // Only the order is checked, so the scale of the value doesn't matter here.
        assertTrue(silence < quiet && quiet < loud);
    }

    @Test
    public void vibrateShortAndLong() {
        ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
        OneSDKJNIBridge.vibrateShort();
        // Short is 20 ms and long 100 ms; each call replaces the last reading.
        assertEquals(20, vibrator.getMilliseconds());
        OneSDKJNIBridge.vibrateLong();
        assertEquals(100, vibrator.getMilliseconds());
    }

    @Test
    public void deviceInfoAnswersFromTheDevice() {
        // Every value the bridge reads is set here, so each answer can only come from these.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        ShadowBuild.setModel("Pixel 9");
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setVersionRelease("15");
        Locale locale = Locale.getDefault();
        // German locale, so the language comes back in its own tongue as Deutsch.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("a1b2c3", OneSDKJNIBridge.getAndroidId());
            assertEquals("Pixel 9", OneSDKJNIBridge.getDeviceModel());
            assertEquals("Google", OneSDKJNIBridge.getManufacturer());
            assertEquals("15", OneSDKJNIBridge.getOSVersion());
            assertEquals("Android", OneSDKJNIBridge.getOSType());
            assertEquals("Deutsch", OneSDKJNIBridge.getLanguage());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
