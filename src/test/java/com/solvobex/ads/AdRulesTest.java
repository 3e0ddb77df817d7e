/*
 * Checks the rules the ad layer rests on: which channel OneAdManager picks under JSON weight
 * configs, and how an AdMobInterstitialViewManager holding three controllers loads them under each
 * ADMOB_CACHE_STRATEGY. pick() turns trySelectAdChannel's result into a channel name or null.
 * units() builds a fresh manager with units a, b and c, MobileAds.failLoads makes chosen units
 * fail some loads, and cache() starts loading. states() renders each unit as one letter, so a
 * whole row can be compared after idle() or waitSeconds() between steps.
 */
package com.solvobex.ads;

import static com.solvobex.ads.AdJobsTest.only;
import static com.solvobex.ads.admob.ADMOB_CACHE_STRATEGY.*;
import static org.junit.Assert.*;

import com.google.android.gms.ads.MobileAds;
import com.solvobex.GameTestBase;
import com.solvobex.ads.admob.ADMOB_CACHE_STRATEGY;
import com.solvobex.ads.admob.AdMobInterstitialViewManager;
import com.solvobex.ads.admob.AdmobInterstitialViewController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The rules the ad jobs rest on: weighted choice, weight configs, AdMob cache strategies. */
public class AdRulesTest extends GameTestBase {
    /**
     * Units in creation order, so index 0 is a and states() prints a, b, c left to right.
     */
    private final List<AdmobInterstitialViewController> mUnits = new ArrayList<>();
    private AdMobInterstitialViewManager mManager;

    /** Units a, b, c (in that priority order; delay 5 s, 2 tries) under the given strategy. */
    private void units(ADMOB_CACHE_STRATEGY strategy) {
        // A new manager on every call, so units built for an earlier strategy in the same loop
        // don't stay behind.
        mManager = new AdMobInterstitialViewManager();
        mManager.setStrategy(strategy);
        mUnits.clear();
        for (String id : new String[] {"a", "b", "c"}) {
            AdmobInterstitialViewController unit = new AdmobInterstitialViewController(activity, id, 5, 2, mManager);
            // The size is read before add, so a gets 0, b -1 and c -2; the SYNC test shows a is
            // tried first.
            mManager.insertItem(unit, -mUnits.size());
            mUnits.add(unit);
        }
    }

    /** Each unit's state: Initial, Loading, Ready. */
    private String states() {
        StringBuilder s = new StringBuilder();
        for (AdmobInterstitialViewController unit : mUnits) {
            // isReady is checked first, so a ready unit shows R whatever the other checks say; '?'
            // marks a unit none of the three checks match.
            s.append(unit.isReady() ? 'R' : unit.isInStateLoading() ? 'L' : unit.isInStateInitial() ? 'I' : '?');
        }
        return s.toString();
    }

    private static String pick(String adType) {
        OneAdChannel channel = OneAdManager.getInstance().trySelectAdChannel(adType);
        // Null when no channel is chosen, so a pick can be checked with assertNull.
        return channel == null ? null : channel.getName();
    }

    @Test
    public void weightedChoiceSkipsZeroWeightsAndUnreadyChannels() throws Exception {
        OneAdManager ads = OneAdManager.getInstance();
        ads.setInterstitialAdWeightConfig(only("SuperSonic"));
        // ChartBoost never has a rewarded video: re-picks pass it over.
        ads.setRewardAdWeightConfig("{\"ChartBoost\":1,\"SuperSonic\":1,\"AdMob\":0,\"Applovin\":0}");
        // Up to 15 of the 100 rewarded picks may come back as something other than SuperSonic; the
        // interstitial pick must be SuperSonic every time.
        int readyPicks = 0;
        for (int i = 0; i < 100; i++) {
            assertEquals("SuperSonic", pick(OneAdType.AD_TYPE_INTERSTITIAL));
            readyPicks += "SuperSonic".equals(pick(OneAdType.AD_TYPE_REWARDED_VIDEO)) ? 1 : 0;
        }
        assertTrue("ready picks " + readyPicks, readyPicks >= 85);
        // The config names only "none", a channel no manager holds, so nothing can be picked.
        ads.setInterstitialAdWeightConfig(only("none"));
        assertNull(pick(OneAdType.AD_TYPE_INTERSTITIAL));
        // Clears the static mInstance field, so the banner pick below runs against whatever
        // getInstance() returns with that field null, and no channel is expected.
        ReflectionHelpers.setStaticField(OneAdManager.class, "mInstance", null);
        assertNull(pick(OneAdType.AD_TYPE_BANNER));
    }

    @Test
    public void malformedWeightConfigKeepsOldWeights() throws Exception {
        OneAdManager.getInstance().setInterstitialAdWeightConfig(only("SuperSonic"));
        // Truncated JSON: the 20 picks below still expect the SuperSonic-only weights set just
        // before.
        OneAdManager.getInstance().setInterstitialAdWeightConfig("{\"AdMob\":");
        for (int i = 0; i < 20; i++) {
            assertEquals("SuperSonic", pick(OneAdType.AD_TYPE_INTERSTITIAL));
        }
    }

    @Test
    public void syncStrategyMovesOnAfterFailureAndStopsAtSuccess() {
        units(ADMOB_CACHE_STRATEGY_SYNC);
        MobileAds.failLoads("a", 1);
        mManager.cache();
        assertEquals("LII", states());
        idle();
        // a's single failure put it back to Initial and moved loading on to b, which succeeded; c
        // is never started.
        assertEquals("IRI", states());
        // A minute is well past the 5 s delay each unit was given, so an unchanged row shows no
        // retry of a and no load of c.
        waitSeconds(60);
        assertEquals("IRI", states());
    }

    @Test
    public void asyncOnceAsWholeStrategyLoadsAllOnceAndNeverRetries() {
        units(ADMOB_CACHE_STRATEGY_ASYNC_ONCE_AS_WHOLE);
        MobileAds.failLoads("a", 1);
        mManager.cache();
        // All three units are loading after one cache() call.
        assertEquals("LLL", states());
        waitSeconds(60);
        // a failed once and is still Initial after 60 s, well past its 5 s delay.
        assertEquals("IRR", states());
    }

    @Test
    public void configStrategyRetriesAfterDelayUpToTryTimes() {
        // ASYNC and SYNC_UNTIL_ALL_DONE are served by the ASYNC_WITH_CONFIG strategy.
        for (ADMOB_CACHE_STRATEGY strategy : new ADMOB_CACHE_STRATEGY[] {ADMOB_CACHE_STRATEGY_ASYNC,
                ADMOB_CACHE_STRATEGY_SYNC_UNTIL_ALL_DONE, ADMOB_CACHE_STRATEGY_ASYNC_WITH_CONFIG}) {
            units(strategy);
            // a fails only its first load; b fails 9 times, more than its 2 tries can use up.
            MobileAds.failLoads("a", 1);
            MobileAds.failLoads("b", 9);
            mManager.cache();
            idle();
            // After both first failures only c is ready.
            assertEquals("IIR", states());
            // 4 s is under the 5 s delay, so no retry has run yet.
            waitSeconds(4);
            assertEquals("IIR", states());
            // The fifth second starts a's retry, which succeeds at once because a had only one
            // failing load.
            waitSeconds(1);
            assertEquals("RIR", states());
            assertEquals(0, mUnits.get(0).getCurrentTryCacheTimes()); // a finished load resets the count
            waitSeconds(60);
            assertEquals("RIR", states()); // b gave up after its 2 tries
            assertEquals(2, mUnits.get(1).getCurrentTryCacheTimes());
        }
    }

    @Test
    public void nextInitialUnitSearchEndsWhenNoUnitIsInitial() {
        units(ADMOB_CACHE_STRATEGY_ASYNC_WITH_CONFIG);
        mManager.cache();
        // A one-element array, so the lambda can increase the count.
        int[] visits = {0};
        // A dynamic proxy implements the visitor interface, and any call on it counts as a visit.
        // cache() under this strategy has put every unit into Loading, as the config test shows,
        // so the search starting from a finds no Initial unit.
        mManager.visitNextInitialDataItem("a", (AdMobInterstitialViewManager.DataItemVisitor) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {AdMobInterstitialViewManager.DataItemVisitor.class},
                (proxy, method, args) -> visits[0]++));
        assertEquals(0, visits[0]);
    }

    @Test
    public void unknownStrategyValueGivesAsyncWithConfig() {
        assertEquals(ADMOB_CACHE_STRATEGY_SYNC, ADMOB_CACHE_STRATEGY.valueOf(0));
        assertEquals(ADMOB_CACHE_STRATEGY_ASYNC_WITH_CONFIG, ADMOB_CACHE_STRATEGY.valueOf(99));
    }

    @Test
    public void controllerIgnoresLateLoadOutsideLoading() {
        units(ADMOB_CACHE_STRATEGY_ASYNC_WITH_CONFIG);
        AdmobInterstitialViewController unit = mUnits.get(0);
        // a was never told to load, so this callback leaves the row at III and does not make a
        // Ready.
        unit.onAdLoaded();
        assertEquals("III", states());
        // The same unit still loads normally after the ignored callback.
        mManager.cache();
        idle();
        assertEquals("RRR", states());
    }
}
