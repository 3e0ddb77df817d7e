package com.solvobex;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.solvobex.onesdk.OneSDKJNIBridge;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: opens AppActivity under Robolectric, printing the Android log, then plays the calls
 * file named by -Dcalls into OneSDKJNIBridge as the game's native code would. A line is a bridge
 * method's name and its arguments separated by '|'; "wait N", "pause", "resume" and "back" act
 * as Android does.
 */
public class Start extends GameTestBase {
    static {
        ShadowLog.stream = System.out;
    }

    private boolean mResumed = true;
    /** The code reads the wall clock, which a wait does not move: the waited time is added to it. */
    private long mWaitedMillis = 0;

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls", "");
        if (!calls.isEmpty()) {
            for (String line : Files.readAllLines(Paths.get(calls))) {
                play(line.trim());
                idle();
                fireDueAlarms();
            }
        }
        if (mResumed) {
            controller.pause();
        }
        controller.stop().destroy();
    }

    private void play(String line) throws Exception {
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        System.out.println("> " + line);
        String[] words = line.split(" ", 2);
        String[] args = words.length > 1 ? words[1].split("\\|", -1) : new String[0];
        switch (words[0]) {
            case "wait":
                waitSeconds(Long.parseLong(args[0]));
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
            default:
                for (Method method : OneSDKJNIBridge.class.getMethods()) {
                    if (method.getName().equals(words[0]) && method.getParameterCount() == args.length) {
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

    /** Sends the alarms whose time has come, as the alarm service does. */
    private void fireDueAlarms() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.getTriggerAtMs() <= System.currentTimeMillis() + mWaitedMillis) {
                alarms.fireAlarm(alarm);
                idle();
            }
        }
    }
}
