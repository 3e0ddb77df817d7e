/*
 * Static entry points called from native game code, each passing a request on to the SDK's
 * managers. Calls that start payment, analytics, ad, share, rating, notification or audio capture
 * work are wrapped in a Runnable and handed to OneSDK.AsyncRun, so they return at once and run on
 * the listener's Java thread. Device queries, reward-video readiness, audio level, ad weight
 * settings and vibration run on the caller's thread. Yes/no answers go back as 1 or 0. The
 * selected banner channel lives in one static field shared by the show, remove and query calls.
 */
package com.solvobex.onesdk;

import android.os.Build;
import android.util.Log;

import com.solvobex.ads.OneAdChannel;
import com.solvobex.ads.OneAdManager;
import com.solvobex.ads.OneAdType;
import com.solvobex.analytics.OneAnalyticsManager;
import com.solvobex.capture.CaptureManager;
import com.solvobex.payment.OnePaymentChannelManager;
import com.solvobex.rater.OneAppRater;
import com.solvobex.share.ShareManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSDKJNIBridge {
    private static String TAG = "OneSDK";

    /**
     * Set by showBannerAd and cleared by removeBannerAd.
     */
    private static OneAdChannel mBannerAdChannel;

    public static String getAndroidId() {
        return OneSDK.GetAndroidId();
    }

    // contact C++ and Java
    public static void purchase(final String productId) {
        // Returns before the purchase starts and reports nothing to the caller; if OneSDK has no
        // listener, the request is dropped.
        OneSDK.AsyncRun(new Runnable() {
            @Override
            public void run() {
                OnePaymentChannelManager.getInstance().purchase(productId);
            }
        });
    }

    /**
     * The ids arrive as one string and are passed on unsplit.
     */
    public static void getProductsInfo(final String productIds) {
        OneSDK.AsyncRun(new Runnable() {
            @Override
            public void run() {
                OnePaymentChannelManager.getInstance().requestProducts(productIds);
            }
        });
    }

    public static void consume(final String purchaseId) {
        OneSDK.AsyncRun(new Runnable() {
            @Override
            public void run() {
                OnePaymentChannelManager.getInstance().consume(purchaseId);
            }
        });
    }

    public static void getUnverifiedReceiptList() {
        OneSDK.AsyncRun(new Runnable() {
            @Override
            public void run() {
                OnePaymentChannelManager.getInstance().getUnverifiedReceiptList();
            }
        });
    }

    public static void restoreTransactions() {
        OneSDK.AsyncRun(new Runnable() {
            @Override
            public void run() {
                OnePaymentChannelManager.getInstance().restoreTransactions();
            }
        });
    }

    public static void trackLogin() {
        Log.d(TAG, "trackLogin");
        OneSDK.AsyncRun(new Runnable() {
            @Override
            public void run() {
                OneAnalyticsManager.getInstance().trackLogin();
            }
        });
    }

    /**
     * The receipt is forwarded but left out of the log line.
     */
    public static void trackPurchase(final int amountNum, final String itemType, final String itemId, final String receipt) {
        Log.d(TAG, "trackPurchase:" + amountNum + ", itemType:" + itemType + ", itemId:" + itemId);
        OneSDK.AsyncRun(new Runnable() {
            @Override
            public void run() {
                OneAnalyticsManager.getInstance().trackPurchase(amountNum, itemType, itemId, receipt);
            }
        });
    }

    public static void trackStartProgression(final String levelName, final int targetNum) {
        Log.d(TAG, "trackStartProgression:" + levelName + ", progress:" + targetNum);
        OneSDK.AsyncRun(new Runnable() {
            @Override
            public void run() {
                OneAnalyticsManager.getInstance().trackStartProgression(levelName, targetNum);
            }
        });
    }

    public static void trackCompletedProgression(final String levelName, final int targetNum) {
        Log.d(TAG, "trackCompletedProgression:" + levelName + ", progress:" + targetNum);
        OneSDK.AsyncRun(new Runnable() {
            @Override
            public void run() {
                OneAnalyticsManager.getInstance().trackCompletedProgression(levelName, targetNum);
            }
        });
    }

    public static void trackFailProgression(final String levelName, final int targetNum) {
        Log.d(TAG, "trackFailProgression:" + levelName + ", progress:" + targetNum);
        OneSDK.AsyncRun(new Runnable() {
            @Override
            public void run() {
                OneAnalyticsManager.getInstance().trackFailProgression(levelName, targetNum);
            }
        });
    }

    public static void trackError(final String errorMsg) {
        Log.d(TAG, "trackError:" + errorMsg);
        OneSDK.AsyncRun(new Runnable() {
            @Override
            public void run() {
                OneAnalyticsManager.getInstance().trackError(errorMsg);
            }
        });
    }

    public static void trackEvent(final String name, String jsonData) {
        Log.d(TAG, "trackEvent:" + name);
        // Flattens the JSON object into string values: {"level":3,"mode":"hard"} becomes level to
        // "3" and mode to "hard", and a nested object becomes its JSON text.
        final Map<String, String> params = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(jsonData);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, json.get(key).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // params is complete before the runnable is posted, so the async thread reads a fully
        // built map.
        OneSDK.AsyncRun(new Runnable() {
            @Override
            public void run() {
                OneAnalyticsManager.getInstance().trackEvent(name, params);
            }
        });
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOSType() {
        return "Android";
    }

    /**
     * Returns a display name in the current locale, such as "English", rather than a code like
     * "en".
     */
    public static String getLanguage() {
        return Locale.getDefault().getDisplayLanguage();
    }

    // AD
    public static void showInterstitalAd() {
        Log.d(TAG, "showInterstitalAd");

        OneSDK.AsyncRun(new Runnable() {
            @Override
            public void run() {
                // Selection happens on the async thread; when trySelectAdChannel returns null,
                // nothing is shown.
                OneAdChannel adChannel = OneAdManager.getInstance().trySelectAdChannel(OneAdType.AD_TYPE_INTERSTITIAL);
                if (null != adChannel) {
                    adChannel.showInterstitial();
                }
            }
        });
    }

    public static void showBannerAd() {
        Log.d(TAG, "showBannerAd");
        // Unlike the interstitial path, the banner channel is chosen on the caller's thread before
        // the runnable runs, so isShowBannerAd sees it immediately.
        mBannerAdChannel = OneAdManager.getInstance().trySelectAdChannel(OneAdType.AD_TYPE_BANNER);
        OneSDK.AsyncRun(new Runnable() {
            @Override
            public void run() {
                if (null != mBannerAdChannel) {
                    mBannerAdChannel.showBannerAds();
                }
            }
        });
    }

    public static void removeBannerAd() {
        Log.d(TAG, "removeBannerAd");
        OneSDK.AsyncRun(new Runnable() {
            @Override
            public void run() {
                if (null != mBannerAdChannel) {
                    mBannerAdChannel.removeBannerAds();
                    // Clearing the field makes a later isShowBannerAd return 0 and a repeated
                    // remove do nothing until showBannerAd selects a channel again.
                    mBannerAdChannel = null;
                }
            }
        });
    }

    public static int isShowBannerAd() {
        Log.d(TAG, "isShowBannerAd");
        if (null != mBannerAdChannel) {
            // Returns 1 only while a banner channel is stored and reports its banner as showing.
            return mBannerAdChannel.isShowBannerAds() ? 1 : 0;
        }
        return 0;
    }

    public static void showCrossPromoteAd() {
        Log.d(TAG, "showCrossPromoteAd  depecrated");
    }

    public static int isRewardVideoReady() {
        Log.d(TAG, "isRewardVideoReady");
        // Checked synchronously, so native code gets the answer in the same call.
        return OneAdManager.getInstance().isRewardVideoReady() ? 1 : 0;
    }

    public static void showRewardVideoAd() {
        Log.d(TAG, "showRewardVideoAd");
        OneSDK.AsyncRun(new Runnable() {
            @Override
            public void run() {
                OneAdChannel adChannel = OneAdManager.getInstance().trySelectAdChannel(OneAdType.AD_TYPE_REWARDED_VIDEO);
                if (null != adChannel) {
                    adChannel.showRewardVideoAd();
                }
            }
        });
    }

    public static void launchRate() {
        Log.d(TAG, "launchRate");
        OneSDK.AsyncRun(new Runnable() {
            @Override
            public void run() {
                OneAppRater.launchAppRater();
            }
        });
    }

    public static void scheduleNotification(final int timeFromNow, final String text, final String action, final int badge) {
        Log.d(TAG, "scheduleNotification");
        OneSDK.AsyncRun(new Runnable() {
            @Override
            public void run() {
                // A second hop: OneSDK.scheduleNotification then calls the handler given to
                // initialize, on this async thread.
                OneSDK.scheduleNotification(timeFromNow, text, action, badge);
            }
        });
    }

    public static void unscheduleNotification() {
        Log.d(TAG, "unscheduleNotification");
        OneSDK.AsyncRun(new Runnable() {
            @Override
            public void run() {
                OneSDK.unscheduleNotification();
            }
        });
    }

    /**
     * Returns 0 for any id, as does progressForAchievement.
     */
    public static int highScoreForLeaderboard(String leaderboardId) {
        return 0;
    }

    public static int progressForAchievement(String achievementId) {
        return 0;
    }

    /**
     * Always reports 0 to native code.
     */
    public static int isGooglePlayServiceAvailable() {
        Log.d(TAG, "isGooglePlayServiceAvailable");
        return 0;
    }

    public static void reportScore(String leaderboardId, int score) {
        Log.d(TAG, "reportScore");
    }

    public static void reportAchievement(String achievementId, double percentComplete) {
        Log.d(TAG, "reportAchievement");
    }

    public static void showLeaderboard(String leaderboardId) {
        Log.d(TAG, "showLeaderboard");
    }

    public static void showAchievements() {
        Log.d(TAG, "showAchievements");
    }

    public static void systemShare(String picFileName, String message) {
        Log.d(TAG, "systemShare");

        OneSDK.AsyncRun(new Runnable() {
            @Override
            public void run() {
                // Both arguments are passed unchanged to ShareManager on the async thread.
                ShareManager.getInstance().systemShare(picFileName, message);
            }
        });
    }

    public static void sendEmail(final String address, final String title, final String body) {
        Log.d(TAG, "systemShare");

        OneSDK.AsyncRun(new Runnable() {
            @Override
            public void run() {
                ShareManager.getInstance().sendEmail(address, title, body);
            }
        });
    }

    // capture

    public static void captureAudio() {
        Log.d(TAG, "captureAudio");
        OneSDK.AsyncRun(new Runnable() {
            @Override
            public void run() {
                CaptureManager.getInstance().captureAudio();
            }
        });
    }

    /**
     * Read synchronously so native code gets the current level; reCaptureAudio also runs on the
     * caller's thread, unlike captureAudio.
     */
    public static double getAudioDecible() {
        return CaptureManager.getInstance().getAudioDecible();
    }

    public static void reCaptureAudio() {
        CaptureManager.getInstance().reCaptureAudio();
    }

    /**
     * The JSON string is passed on unparsed, on the caller's thread, as it is by the banner and
     * reward variants.
     */
    public static void setInterstitialAdWeightConfig(String jsonWeightString) {
        OneAdManager.getInstance().setInterstitialAdWeightConfig(jsonWeightString);
    }

    public static void setBannerAdWeightConfig(String jsonWeightString) {
        OneAdManager.getInstance().setBannerAdWeightConfig(jsonWeightString);
    }

    public static void setRewardAdWeightConfig(String jsonWeightString) {
        OneAdManager.getInstance().setRewardAdWeightConfig(jsonWeightString);
    }

    /**
     * Forwarded directly rather than through AsyncRun.
     */
    public static void vibrateShort() {
        OneSDK.vibrateShort();
    }

    public static void vibrateLong() {
        OneSDK.vibrateLong();
    }
}
