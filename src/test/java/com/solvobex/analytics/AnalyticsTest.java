/*
 * Drives the game's analytics calls through OneSDKJNIBridge and checks what reaches each backend.
 * TalkingData is checked through its onEvent log lines captured by ShadowLog, Adjust through its
 * enabled flag, and Bugly through the text of its database files on disk. The first test registers
 * an Adjust backend with OneSDK before tracking, and the second checks how trackEvent turns a JSON
 * string into event parameters.
 */
package com.solvobex.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.adjust.sdk.Adjust;
import com.solvobex.GameTestBase;
import com.solvobex.onesdk.OneSDK;
import com.solvobex.onesdk.OneSDKJNIBridge;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AnalyticsTest extends GameTestBase {

    @Test
    public void trackCallsReachEveryRegisteredBackend() throws Exception {
        OneAdjustAnalytics adjust = new OneAdjustAnalytics();
        adjust.initAppInfo(activity, "adjusttoken1", "");
        Adjust.setOfflineMode(true); // the real SDK stays off the network
        OneSDK.AddAnalyticses(Collections.<IOneAnalytics>singletonList(adjust));
        // nanoTime makes the message unique, so a Bugly database left by an earlier run can't
        // satisfy the search below.
        String error = "level 3 crashed " + System.nanoTime();

        // The expected list starts at purchase, so trackLogin adds no onEvent line.
        OneSDKJNIBridge.trackLogin();
        OneSDKJNIBridge.trackPurchase(3, "gem", "gem_pack", "order-1");
        OneSDKJNIBridge.trackStartProgression("level", 3);
        OneSDKJNIBridge.trackCompletedProgression("level", 3);
        OneSDKJNIBridge.trackFailProgression("level", 4);
        OneSDKJNIBridge.trackError(error);
        OneSDKJNIBridge.trackEvent("shop", "{\"item\":\"sword\"}");
        idle();

        // Every event carries the device's ANDROID_ID as its account.
        String account = ", account=" + deviceId() + ")";
        assertEquals(List.of(
                "onEvent(purchase, {\"amount\":3,\"itemId\":\"gem_pack\",\"itemType\":\"gem\"}" + account,
                "onEvent(level_start, {\"level\":3}" + account,
                "onEvent(level_completed, {\"level\":3}" + account,
                "onEvent(level_fail, {\"level\":4}" + account,
                "onEvent(error, {\"error\":\"" + error + "\"}" + account,
                "onEvent(shop, {\"item\":\"sword\"}" + account), talkingData());
        assertTrue(Adjust.isEnabled());
        // Bugly records the caught exception in its database, in the data folder of the app that
        // first started it in this JVM (it is started once per process).
        for (int i = 0; i < 100 && !buglyRecorded(error); i++) {
            Thread.sleep(100);
        }
        assertTrue("Bugly recorded the error", buglyRecorded(error));
    }

    @Test
    public void trackEventSendsValuesAsStringsAndMalformedJsonNoParameters() {
        OneSDKJNIBridge.trackEvent("shop", "{\"coins\":3,\"vip\":true}");
        OneSDKJNIBridge.trackEvent("broken", "not json");
        idle();

        // 3 arrives as "3" and true as "true"; text that isn't JSON still sends the event, with an
        // empty map.
        assertEquals(List.of("onEvent(shop, {\"coins\":\"3\",\"vip\":\"true\"}, account=" + deviceId() + ")",
                "onEvent(broken, {}, account=" + deviceId() + ")"), talkingData());
    }

    private String deviceId() {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static List<String> talkingData() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TalkingDataGA")) {
            // Only onEvent lines count; other lines under the tag, such as the init line, are
            // skipped.
            if (item.msg.startsWith("onEvent(")) {
                events.add(item.msg);
            }
        }
        return events;
    }

    /** Whether a Bugly database of one of this JVM's Robolectric apps holds the text. */
    private static boolean buglyRecorded(String text) throws Exception {
        // Searches every robolectric- folder in the temp directory, because the database sits
        // under whichever app started Bugly first; a null listing counts as no folders.
        File[] apps = new File(System.getProperty("java.io.tmpdir")).listFiles((d, n) -> n.startsWith("robolectric-"));
        for (File app : apps == null ? new File[0] : apps) {
            for (File data : app.listFiles()) {
                File[] dbs = new File(data, "databases").listFiles((d, n) -> n.startsWith("bugly_db_"));
                for (File db : dbs == null ? new File[0] : dbs) {
                    // ISO-8859-1 maps each byte to one char, so the plain-text message can be
                    // found inside a binary file without decoding errors.
                    if (new String(Files.readAllBytes(db.toPath()), StandardCharsets.ISO_8859_1).contains(text)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
