/*
 * Drives the ad jobs through the statically imported OneSDKJNIBridge calls that the game's native
 * code makes: weight configs, show, ready and remove. It runs the main looper with idle, then
 * checks the messages the native side heard and, for AdMob, the unit tags in the adchannel_admob
 * log. Weight tables built by only() leave a single channel with a nonzero weight, which the tests
 * expect to be picked.
 */
package com.solvobex.ads;

import static com.solvobex.onesdk.OneSDKJNIBridge.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.applovin.adview.AppLovinInterstitialAd;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.solvobex.GameTestBase;
import com.solvobex.ads.admob.ApplovinAdMobInterEvent;
import com.solvobex.ads.admob.OneAdChannelAdmob;
import com.solvobex.onesdk.OneSDK;
import com.solvobex.physicallines.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The ad jobs as the game's native code drives them, read from what the game heard. */
public class AdJobsTest extends GameTestBase {
    /**
     * The AdMob log prints these in brackets, and admobLog reads them back to show which unit
     * served.
     */
    static final String UNIT1 = "placeholder-admob-interstitial-unit-1";
    static final String UNIT2 = "placeholder-admob-interstitial-unit-2";

    /** A weight table giving every channel 0 but the one named. */
    static String only(String channel) throws Exception {
        JSONObject weights = new JSONObject();
        for (String name : new String[] {"AdMob", "Applovin", "ChartBoost", "SuperSonic", "Vungle"}) {
            // For example, only("AdMob") gives AdMob 1 and Applovin, ChartBoost, SuperSonic and
            // Vungle 0.
            weights.put(name, name.equals(channel) ? 1 : 0);
        }
        return weights.toString();
    }

    /** The first group of each AdMob unit log line matching the pattern, in order. */
    static List<String> admobLog(String regex) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("adchannel_admob")) {
            // lookingAt anchors the match at the start of the message but not at its end. Every
            // pattern passed in needs a capture group, because group(1) is read.
            Matcher m = Pattern.compile(regex).matcher(item.msg);
            if (m.lookingAt()) {
                found.add(m.group(1));
            }
        }
        return found;
    }

    static OneAdChannelAdmob admob() {
        // Throws ClassCastException if the "AdMob" channel is some other type.
        return (OneAdChannelAdmob) OneAdManager.getInstance().getChannel("AdMob");
    }

    static void showInterstitial() {
        showInterstitalAd();
        // Runs the callbacks the show posted, so they reach heard() before the test checks it.
        idle();
    }

    @Test
    public void interstitialFromWeightedReadyChannel() throws Exception {
        setInterstitialAdWeightConfig(only("AdMob"));
        showInterstitial();
        assertEquals(List.of("NativeOnInterstitialAdFinished(AdMob)"), heard());
    }

    @Test
    public void rewardedVideoBeginsFinishesEndsAndReloads() {
        // AdMob and SuperSonic both weigh 1, so either may be picked, and the regex below accepts
        // either one's finish message.
        setRewardAdWeightConfig("{\"AdMob\":1,\"SuperSonic\":1,\"ChartBoost\":0,\"Applovin\":0}");
        assertEquals(1, isRewardVideoReady());
        showRewardVideoAd();
        idle();
        List<String> heard = heard();
        assertEquals(3, heard.size());
        assertEquals("NativeOnVideoAdBegin()", heard.get(0));
        assertTrue(heard.get(1), heard.get(1).matches("NativeOnVideoAdFinished\\((AdMob, |SuperSonic, Reward), false\\)"));
        assertEquals("NativeOnVideoAdEnd()", heard.get(2));
        // Ready again after the end, so the video was reloaded.
        assertEquals(1, isRewardVideoReady());
    }

    @Test
    public void bannerShownAndRemoved() {
        assertEquals(0, isShowBannerAd());
        showBannerAd();
        idle();
        TextView banner = activity.findViewById(R.id.banner_ads);
        assertEquals(1, isShowBannerAd());
        assertEquals("Ad", banner.getText().toString());
        removeBannerAd();
        idle();
        assertEquals(0, isShowBannerAd());
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void weightConfigsChangeThePickedChannels() throws Exception {
        setInterstitialAdWeightConfig(only("SuperSonic"));
        setRewardAdWeightConfig(only("SuperSonic"));
        setBannerAdWeightConfig(only("ChartBoost"));
        showInterstitial();
        showRewardVideoAd();
        showBannerAd();
        idle();
        assertEquals(List.of("NativeOnInterstitialAdFinished(SuperSonic)", "NativeOnVideoAdBegin()",
                "NativeOnVideoAdFinished(SuperSonic, Reward, false)", "NativeOnVideoAdEnd()"), heard());
        // ChartBoost serves no banner here, so nothing is shown and the game hears nothing for it.
        assertEquals(0, isShowBannerAd());
    }

    @Test
    public void admobUnitsShownByPriorityAndRecachedByStrategy() throws Exception {
        setInterstitialAdWeightConfig(only("AdMob"));
        // Makes the next load of unit 1 fail once.
        MobileAds.failLoads(UNIT1, 1);
        showInterstitial(); // unit 1 comes first; its re-cache fails
        showInterstitial(); // so unit 2 serves
        waitSeconds(5); // the default strategy retries unit 1 after its delayToNextCache
        showInterstitial();
        admob().setInterstitialAdCacheStrategy(0); // SYNC (the native value 0): no delayed retry
        MobileAds.failLoads(UNIT1, 1);
        showInterstitial();
        waitSeconds(60);
        showInterstitial();
        // Trace: unit 1 serves and its re-cache fails, so unit 2 serves. After the 5 s retry, unit
        // 1 serves again, and its next re-cache fails once more. Under SYNC nothing retries it, so
        // 60 s later unit 2 serves.
        assertEquals(List.of(UNIT1, UNIT2, UNIT1, UNIT1, UNIT2), admobLog("\\[(.+)\\] showInterstitial with"));
        // Each of the five shows reaches the game once.
        assertEquals(5, heard().size());
    }

    @Test
    public void applovinThroughAdmobMediation() throws Exception {
        // Routes the "applovin" mediation name to ApplovinAdMobInterEvent.
        InterstitialAd.setMediation("applovin", ApplovinAdMobInterEvent.class.getName());
        admob().insertInterstitialController(activity, "applovin", 5, 3, 9);
        admob().loadAd();
        idle();
        // The next AppLovin interstitial shown is clicked.
        AppLovinInterstitialAd.clickNextAd(true);
        setInterstitialAdWeightConfig(only("AdMob"));
        showInterstitial();
        assertEquals(List.of("NativeOnInterstitialAdFinished(AdMob)"), heard());
        // The second "cached" is the reload that follows the dismissal.
        assertEquals(List.of("cached", "opened", "clicked", "dismissed", "cached"),
                admobLog("\\[applovin\\] the callback indicating that the interstitial has been (\\w+)"));
        assertFalse(ShadowLog.getLogsForTag("ad_applovin").isEmpty());
    }

    @Test
    public void registeredVungleShowsInterstitialAndRewardedVideo() throws Exception {
        OneAdChannelVungle vungle = new OneAdChannelVungle();
        vungle.initAdInfo("vungle-app", "REWARD", "INTER");
        // Vungle is added while the app is running, and idle runs what the registration posted.
        OneSDK.AddAdChannels(List.of(vungle));
        idle();
        setInterstitialAdWeightConfig(only("Vungle"));
        setRewardAdWeightConfig(only("Vungle"));
        showInterstitial();
        assertEquals(1, isRewardVideoReady());
        showRewardVideoAd();
        idle();
        assertEquals(List.of("NativeOnInterstitialAdFinished(Vungle)", "NativeOnVideoAdBegin()",
                "NativeOnVideoAdFinished(Vungle, REWARD, false)", "NativeOnVideoAdEnd()"), heard());
        assertTrue(vungle.isAdReady() && vungle.isRewardVideoReady());
        // A play that fails still ends the video for the game, and the placement is loaded again.
        vungle.showRewardVideoAd();
        // Two plays in a row: the first begins, finishes and ends, while the second only ends.
        vungle.showRewardVideoAd();
        idle();
        // The first four messages belong to the earlier interstitial and reward video, so the new
        // ones start at index 4.
        assertEquals(List.of("NativeOnVideoAdBegin()", "NativeOnVideoAdFinished(Vungle, REWARD, false)",
                "NativeOnVideoAdEnd()", "NativeOnVideoAdEnd()"), heard().subList(4, 8));
        assertTrue(vungle.isRewardVideoReady());
    }

    @Test
    public void showingChartboostAdConsumesBack() throws Exception {
        setInterstitialAdWeightConfig(only("ChartBoost"));
        showInterstitial();
        activity.onBackPressed(); // closes the ad
        // The first back press went to the open ad, so the activity keeps running; the second
        // reaches the activity and finishes it.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
