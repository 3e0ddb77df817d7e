package com.solvobex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.solvobex.main.AppActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts AppActivity as Android does, after a fresh start of the project's singletons, and reads
 * what the game's native side heard.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Each class's static mInstance is set to null before every test, so no singleton outlives the
     * activity it was built with. A class without that field is skipped.
     */
    private static final String[] SINGLETONS = {"com.solvobex.ads.OneAdManager",
            "com.solvobex.analytics.OneAnalyticsManager", "com.solvobex.notification.NotificationManager",
            "com.solvobex.payment.OnePaymentChannelManager", "com.solvobex.share.ShareManager",
            "com.solvobex.capture.CaptureManager", "com.solvobex.main.SDKWrapper", "com.cocos.analytics.CAAgent"};

    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startApp() throws Exception {
        for (String name : SINGLETONS) {
            setStatic(Class.forName(name), "mInstance", null);
        }
        ((List<?>) getStatic(Class.forName("com.solvobex.onesdk.OneSDK"), "managerList")).clear();
        setStatic(Class.forName("com.solvobex.onesdk.OneSDKJNIBridge"), "mBannerAdChannel", null);
        // Cleared here so that heard() and the log tests read only this test's lines.
        ShadowLog.clear();
        // Granted before the activity opens, so its permission checks see them.
        grantManifestPermissions();
        // Bugly's reports go to loopback: no server of theirs is reached.
        CrashReport.setServerUrl("http://127.0.0.1:9/");
        // setup runs create, start, resume and visible, as a launch does.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Runs what startup posted to the main looper before the test starts.
        idle();
    }

    @After
    public void stopApp() {
        // A test that already destroyed the activity itself is not stopped a second time.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Grants what the manifest asks for, as Android's installer does. */
    public static void grantManifestPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Null when the manifest asks for no permission.
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
    }

    /** What the game's native side heard, in order. */
    public static List<String> heard() {
        List<String> messages = new ArrayList<>();
        // Only lines logged under the tag "GameNative" count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameNative")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Runs what the main looper has due. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given seconds pass on the main looper, running the delayed posts that fall due. */
    public static void waitSeconds(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field;
        try {
            field = type.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            // A missing field is not an error; the class simply has nothing to reset.
            return;
        }
        field.setAccessible(true);
        field.set(null, value);
    }
}
