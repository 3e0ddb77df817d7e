package com.solvobex;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import com.android.billingclient.api.TestOnlyBilling;
import com.cocos.analytics.CAAgent;
import com.cocos.analytics.server.AnalyticsServer;
import com.solvobex.onesdk.OneSDKJNIBridge;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;

/**
 * The start: opens AppActivity under Robolectric on a device with an ANDROID_ID, printing the
 * Android log, then plays the calls file named by -Dcalls into OneSDKJNIBridge as the game's
 * native code would. A line is a bridge method's name and its arguments separated by '|'; "wait N",
 * "pause", "resume" and "back" act as Android does; "mic N", "sleep N", "product ID|TITLE|PRICE"
 * and "analytics APPID" play the microphone, real time, the Play Console and the game's scripts.
 * After each line it prints what Android did that a player sees or feels.
 */
public class Start extends GameTestBase {
    static {
        // A static block runs at class load, before any @Before, so startup logging is printed as
        // well.
        ShadowLog.stream = System.out;
    }

    /**
     * Tracks the controller's state, so the end of run pauses only an activity that is still
     * resumed before stopping it.
     */
    private boolean mResumed = true;
    /** The code reads the wall clock, which a wait does not move: the waited time is added to it. */
    private long mWaitedMillis = 0;
    /** The amplitude of the square wave that the microphone hears. */
    private static volatile int sAmplitude = 0;
    private AnalyticsServer mServer;
    private final Map<Integer, Notification> mShown = new HashMap<>();

    /** Gives the device an ANDROID_ID, as Android does at first boot, before AppActivity opens. */
    @Before
    @Override
    public void startApp() throws Exception {
        // Must be set before super.startApp, which opens the activity. "%016x" writes the 64-bit
        // value as 16 hex digits, zero-padded: 0x1f gives "000000000000001f".
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                String.format("%016x", new SecureRandom().nextLong()));
        super.startApp();
    }

    @Test
    public void run() throws Exception {
        // Without -Dcalls the app only starts and shuts down.
        String calls = System.getProperty("calls", "");
        if (!calls.isEmpty()) {
            for (String line : Files.readAllLines(Paths.get(calls))) {
                play(line.trim());
                // After every line, posted work runs and alarms that are due fire before the
                // report, so each report covers that line's effects.
                idle();
                fireDueAlarms();
                report();
            }
        }
        if (mResumed) {
            controller.pause();
        }
        controller.stop().destroy();
        if (mServer != null) {
            for (String upload : mServer.received()) {
                System.out.println("! analytics server took " + upload);
            }
            mServer.stop();
        }
    }

    private void play(String line) throws Exception {
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        System.out.println("> " + line);
        // The name runs up to the first space, and the rest is one argument string. A line with no
        // space has zero arguments.
        String[] words = line.split(" ", 2);
        // The limit -1 keeps trailing empty arguments: "f a||" gives ["a", "", ""], three
        // arguments. Without it, "f a||" would give one argument and miss a three-argument method.
        String[] args = words.length > 1 ? words[1].split("\\|", -1) : new String[0];
        switch (words[0]) {
            case "wait":
                waitSeconds(Long.parseLong(args[0]));
                // The looper moves by the wait, and the wall-clock offset for alarms grows by the
                // same amount: "wait 3" adds 3000 ms.
                mWaitedMillis += Long.parseLong(args[0]) * 1000;
                return;
            case "pause":
                controller.pause();
                mResumed = false;
                return;
            case "resume":
                controller.resume();
                mResumed = true;
                return;
            case "back":
                activity.onBackPressed();
                return;
            case "mic":
                // volatile, so a later "mic" line is seen by whichever thread reads samples.
                sAmplitude = Integer.parseInt(args[0]);
                ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
                    @Override
                    public int readInShortArray(short[] samples, int offset, int count, boolean blocking) {
                        // Alternating +A and -A: "mic 1000" gives 1000, -1000, 1000, and so on.
                        for (int i = 0; i < count; ++i) {
                            samples[offset + i] = (short) (i % 2 == 0 ? sAmplitude : -sAmplitude);
                        }
                        // Each read takes about 1 ms, so a reading loop does not spin.
                        LockSupport.parkNanos(1_000_000);
                        return count;
                    }
                });
                return;
            case "sleep":
                // Real time, unlike "wait": it lets background threads such as analytics uploads
                // run, and it also moves the wall clock that alarms compare against.
                Thread.sleep(Long.parseLong(args[0]) * 1000);
                return;
            case "product":
                TestOnlyBilling.listProduct(args[0], args[1], args[2]);
                return;
            case "analytics":
                mServer = AnalyticsServer.start();
                CAAgent.init(activity, args[0], mServer.url());
                return;
            default:
                // Matched by name and argument count only. Between same-count overloads, whichever
                // getMethods lists first is called, and that order is unspecified.
                for (Method method : OneSDKJNIBridge.class.getMethods()) {
                    if (method.getName().equals(words[0]) && method.getParameterCount() == args.length) {
                        // invoke with a null receiver, so only static bridge methods can be
                        // played.
                        Object result = method.invoke(null, convert(method.getParameterTypes(), args));
                        System.out.println("< " + (method.getReturnType() == void.class ? "done" : result));
                        return;
                    }
                }
                System.out.println("< no such call: " + words[0] + " with " + args.length + " arguments");
        }
    }

    private static Object[] convert(Class<?>[] types, String[] args) {
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            // Only int and double are parsed; any other parameter gets the raw string.
            if (types[i] == int.class) {
                values[i] = Integer.parseInt(args[i]);
            } else if (types[i] == double.class) {
                values[i] = Double.parseDouble(args[i]);
            } else {
                values[i] = args[i];
            }
        }
        return values;
    }

    /** Prints the activities started, the notifications posted and the vibrations since the last line. */
    private void report() {
        for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null;
                started = shadowOf(activity).getNextStartedActivity()) {
            System.out.println("! activity started: " + describe(started));
        }
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        for (StatusBarNotification posted : notifications.getActiveNotifications()) {
            // put returns the previous notification under that id. The identity check prints a new
            // or re-posted notification once, but not one that is still showing.
            if (mShown.put(posted.getId(), posted.getNotification()) != posted.getNotification()) {
                System.out.println("! notification " + posted.getId() + " posted: "
                        + shadowOf(posted.getNotification()).getContentTitle() + " / "
                        + shadowOf(posted.getNotification()).getContentText());
            }
        }
        long vibrated = shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds();
        if (vibrated > 0) {
            System.out.println("! vibrated " + vibrated + " ms");
            // Reset, so the next report counts only vibration that happens after this line.
            ShadowVibrator.reset();
        }
    }

    /** The intent's action, data, type, the extras that carry text, subject and picture, and what a chooser offers. */
    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            text.append(' ').append(intent.getData());
        }
        if (intent.getType() != null) {
            text.append(" type=").append(intent.getType());
        }
        for (String extra : new String[] {Intent.EXTRA_SUBJECT, Intent.EXTRA_TEXT, Intent.EXTRA_STREAM}) {
            if (intent.hasExtra(extra)) {
                // The key is shortened to what follows its last dot: android.intent.extra.TEXT
                // prints as TEXT.
                text.append(' ').append(extra.substring(extra.lastIndexOf('.') + 1)).append('=')
                        .append(intent.getExtras().get(extra));
            }
        }
        // A chooser carries the original intent in EXTRA_INTENT, which is described in turn.
        Intent offered = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (offered != null) {
            text.append(" offering ").append(describe(offered));
        }
        return text.toString();
    }

    /** Sends the alarms whose time has come, as the alarm service does. */
    private void fireDueAlarms() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // An alarm is due once its time is reached, counting waited seconds. Idling after each
            // one runs whatever its receiver posted.
            if (alarm.getTriggerAtMs() <= System.currentTimeMillis() + mWaitedMillis) {
                alarms.fireAlarm(alarm);
                idle();
            }
        }
    }
}
