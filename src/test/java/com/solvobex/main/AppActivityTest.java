/*
 * Checks what starting AppActivity sets up and how its lifecycle reaches the managers, using the
 * activity and controller from GameTestBase. The first test inspects the view tree, the four ad
 * channels, the banner weight from the ads config and the start of the analytics backends. The
 * second pauses, resumes, presses back and destroys, then compares the analytics manager before
 * and after.
 */
package com.solvobex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.solvobex.GameTestBase;
import com.solvobex.ads.OneAdManager;
import com.solvobex.ads.OneAdType;
import com.solvobex.analytics.OneAnalyticsManager;
import com.solvobex.physicallines.R;
import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** AppActivity's start and lifecycle, as Android drives them. */
public class AppActivityTest extends GameTestBase {

    @Test
    public void startOpensTheGameViewEveryChannelAndBackendAndTheAdsConfig() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view's first child is the game layout, and that layout's first child must be
        // the GL surface.
        ViewGroup layout = (ViewGroup) content.getChildAt(0);
        assertTrue(layout.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue(activity.findViewById(R.id.banner_ads) instanceof AdView);

        OneAdManager ads = OneAdManager.getInstance();
        for (String name : new String[] {"Applovin", "AdMob", "ChartBoost", "SuperSonic"}) {
            // The name is the assertion message, so a missing channel is reported by name.
            assertNotNull(name, ads.getChannel(name));
        }
        // ads_config.json: the AdMob units cached, and only AdMob weighs for banners
        assertTrue(ads.getChannel("AdMob").isAdReady());
        for (int i = 0; i < 20; i++) {
            assertEquals("AdMob", ads.trySelectAdChannel(OneAdType.AD_TYPE_BANNER).getName());
        }

        // The Bugly app id must match the string resource, so crash reporting was started with it.
        assertEquals(activity.getString(R.string.bugly_id), CrashReport.getAppID());
        // TalkingData starts in its onCreate, so OneSDK.onCreate reached the backends
        assertEquals("init(" + activity.getString(R.string.talking_data_id) + ", android)",
                ShadowLog.getLogsForTag("TalkingDataGA").get(0).msg);
    }

    @Test
    public void lifecycleReachesTheManagersAndAnUnconsumedBackFinishes() {
        // Kept so it can be compared with the instance returned after destroy.
        OneAnalyticsManager analytics = OneAnalyticsManager.getInstance();
        controller.pause().resume();

        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Pause comes before stop and destroy, in the order Android drives them.
        controller.pause().stop().destroy();
        // the analytics manager lets its backends go on destroy
        assertNotSame(analytics, OneAnalyticsManager.getInstance());
    }
}
