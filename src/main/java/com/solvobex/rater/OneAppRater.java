package com.solvobex.rater;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Opens this app's page in the store so the player can rate it; initAppRater must run first.
 */
public class OneAppRater {
    private static String TAG = "OneAppRater";
    private static Activity mActivity;

    public static void initAppRater(Activity activity) {
        mActivity = activity;
    }

    public static void launchAppRater() {
        if (mActivity == null) {
            Log.e(TAG, "launchAppRater before initAppRater");
            return;
        }
        String packageName = mActivity.getPackageName();
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // No store app on the device: open the store's web page instead.
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
