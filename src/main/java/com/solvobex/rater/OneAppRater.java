package com.solvobex.rater;

import android.app.Activity;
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
        // The page is looked up by this app's own package name, so each build with its own
        // application id opens its own store page.
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + mActivity.getPackageName())));
    }
}
