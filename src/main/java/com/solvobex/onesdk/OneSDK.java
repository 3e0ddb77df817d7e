/*
 * Static hub that the game's Activity initializes once and then forwards its lifecycle events to.
 * initialize stores the context, activity, game listener and notification handler, then reads the
 * "GameEnvironment" manifest meta-data to set sandbox mode. It then gives the activity to the app
 * rater, payment, ad and share managers, and registers the ad, analytics and payment managers as
 * lifecycle receivers. Each on* method calls the matching method on those receivers in
 * registration order. Async work goes to the Java or GL thread through the listener, and
 * notification calls go to the stored handler, so initialize must run first.
 */
package com.solvobex.onesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.solvobex.ads.OneAdChannel;
import com.solvobex.ads.OneAdManager;
import com.solvobex.analytics.IOneAnalytics;
import com.solvobex.analytics.OneAnalyticsManager;
import com.solvobex.notification.INotificationInterface;
import com.solvobex.payment.IOnePaymentChannel;
import com.solvobex.payment.OnePaymentChannelManager;
import com.solvobex.rater.OneAppRater;
import com.solvobex.share.ShareManager;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class OneSDK {
    private static String TAG = "OneSDK";

    private static Context mContext;
    private static Activity mActivity;
    private static OneGameListener mListener;
    private static INotificationInterface mNotificationInterface;
    private static boolean mIsInSandBoxMode;

    /**
     * Filled by initManagerList on each initialize call; a second call adds every manager again,
     * so lifecycle events would reach each one twice.
     */
    private static List<IOneLifeCycle> managerList = new ArrayList<IOneLifeCycle>();

    /**
     * Returns an empty string before initialize has set the context.
     */
    public static String GetAndroidId() {
        if (mContext != null) {
            return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return "";
    }

    // private methods
    private static boolean isInSandBoxMode() {
        String env = getManifestMetaDataString("GameEnvironment");
        Log.d(TAG, "Game environment is: " + env);
        // Only the exact value "sandbox" counts; a missing key yields null and so false.
        return "sandbox".equals(env);
    }

    private static String getManifestMetaDataString(String key) {
        try {
            ApplicationInfo appInfo = mActivity
                    .getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, and the
            // NullPointerException handler below then turns that into a null result.
            return appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }

        return null;
    }

    // public methods
    public static boolean initialize(
            Context context,
            Activity activity,
            OneGameListener listener,
            INotificationInterface notificationInterface) {

        mContext = context;
        mActivity = activity;
        mListener = listener;
        mNotificationInterface = notificationInterface;

        // Depends on mActivity being set above, because the meta-data lookup reads the package
        // through it.
        mIsInSandBoxMode = isInSandBoxMode();

        initManagerList();

        return true;
    }

    /**
     * OneAppRater and ShareManager receive the activity but are not added to managerList, so they
     * get no lifecycle events.
     */
    private static void initManagerList() {
        OneAppRater.initAppRater(mActivity);
        OnePaymentChannelManager.getInstance().initChannelManager(mActivity);
        OneAdManager.getInstance().initContext(mActivity);
        ShareManager.getInstance().initContext(mActivity);

        managerList.add(OneAdManager.getInstance());

        managerList.add(OneAnalyticsManager.getInstance());
        managerList.add(OnePaymentChannelManager.getInstance());
    }

    /**
     * Each entry is registered with the analytics singleton in list order.
     */
    public static void AddAnalyticses(List<IOneAnalytics> analystics) {
        for (IOneAnalytics item : analystics) {
            OneAnalyticsManager.getInstance().registerAnalystics(item);
        }
    }

    public static void AddPaymentChannels(List<IOnePaymentChannel> paymentChannels) {
        for (IOnePaymentChannel item : paymentChannels) {
            OnePaymentChannelManager.getInstance().registerNewPaymentChannel(item);
        }
    }

    public static void SetSelectPaymentChannel(String channelName) {
        OnePaymentChannelManager.getInstance().setSelectPaymentChannel(channelName);
    }

    public static void AddAdChannels(List<OneAdChannel> adChannels) {
        for (OneAdChannel item : adChannels) {
            // Each channel is registered under its own getName() value.
            OneAdManager.getInstance().registerChannel(item.getName(), item);
        }
    }

    /**
     * Without a listener the runnable is dropped after logging; it is never run inline.
     */
    public static void AsyncRun(Runnable runnable) {
        if (mListener == null) {
            Log.e(TAG, "OneSDK is not initialized correctly, no OneGameListener exist!");
            return;
        }

        mListener.runOnJavaThread(runnable);
    }

    public static void AsyncRunOnGLThread(Runnable runnable) {
        if (mListener == null) {
            Log.e(TAG, "OneSDK is not initialized correctly, no OneGameListener exist!");
            return;
        }

        mListener.runOnGLThread(runnable);
    }

    public static void AsyncRunOnUiThreadDelayed(Runnable runnable, long delayMilliSecond) {
        // Does not depend on initialize, since it posts straight to the main looper's queue.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.postDelayed(runnable, delayMilliSecond);
    }

    public static void onCreate(Bundle savedInstanceState) {
        for (IOneLifeCycle item : managerList) {
            item.onCreate(savedInstanceState);
        }
    }

    public static void onDestroy() {
        for (IOneLifeCycle item : managerList) {
            item.onDestroy();
        }
    }

    public static void onPause() {
        for (IOneLifeCycle item : managerList) {
            item.onPause();
        }
    }

    public static void onResume() {
        for (IOneLifeCycle item : managerList) {
            item.onResume();
        }
    }

    public static void onStart() {
        for (IOneLifeCycle item : managerList) {
            item.onStart();
        }
    }

    public static void onStop() {
        for (IOneLifeCycle item : managerList) {
            item.onStop();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IOneLifeCycle item : managerList) {
            item.onActivityResult(requestCode, resultCode, data);
        }
    }

    // return true indicates it is handled
    public static boolean onBackPressed() {
        // Every receiver is asked, even after one has handled the press, so all of them see it;
        // the result is true if any returned true.
        boolean ret = false;
        for (IOneLifeCycle item : managerList) {
            boolean one = item.onBackPressed();
            if (one) {
                ret = true;
            }
        }

        return ret;
    }

    public static void onNewIntent(Intent intent) {
        for (IOneLifeCycle item : managerList) {
            item.onNewIntent(intent);
        }
    }

    public static void vibrateShort() {
        // Cocos2dxHelper.vibrate takes seconds, so this is 20 ms, and vibrateLong is 100 ms.
        Cocos2dxHelper.vibrate(0.02f);
        Log.d(TAG, "vibrateShort");
    }

    public static void vibrateLong() {
        Cocos2dxHelper.vibrate(0.1f);
        Log.d(TAG, "vibrateLong");
    }

    public static void scheduleNotification(int timeFromNow, String alertText, String alertAction, int badgeNumber) {
        // Throws NullPointerException if initialize has not run or was given a null handler.
        mNotificationInterface.scheduleNotification(timeFromNow, alertText, alertAction, badgeNumber);
    }

    public static void unscheduleNotification() {
        Log.d(TAG, "unscheduleNotification");
        mNotificationInterface.unscheduleNotification();
    }
}
