/*
 * Adjust-backed tracker: initAppInfo stores the activity, picks the production or sandbox
 * environment from the app's manifest meta-data, and starts Adjust with that config. After that,
 * onResume and onPause forward to Adjust. The event-tracking methods and the other lifecycle hooks
 * do nothing, so events sent through this class reach no backend. initAppInfo must run before the
 * meta-data lookup, because that lookup reaches the package manager through the stored activity.
 */
package com.solvobex.analytics;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;

import java.util.Map;

public class OneAdjustAnalytics implements IOneAnalytics {

    private static String TAG = "OneAdjustAnalytics";
    private Activity mActivity = null;

    @Override
    public void trackLogin() {

    }

    @Override
    public void trackPurchase(int amount, String itemType, String itemId, String OrderId) {

    }

    @Override
    public void trackCompletedProgression(String name, int stage) {

    }

    @Override
    public void trackStartProgression(String name, int stage) {

    }

    @Override
    public void trackFailProgression(String name, int stage) {

    }

    @Override
    public void trackError(String e) {

    }

    @Override
    public void trackEvent(String eventId, Map<String, String> eventParameters) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void initAppInfo(Activity ctx, String AppId, String channelName) {
        mActivity = ctx;
        // Production is the default. Only the exact meta-data value "sandbox" switches it, so a
        // missing key or any other value, such as "Sandbox", stays on production.
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        if (isInSandBoxMode()) {
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        }

        Adjust.onCreate(new AdjustConfig(ctx,AppId,environment));
    }

    private boolean isInSandBoxMode() {
        String environment = getManifestMetaDataString("GameEnvironment");
        Log.e(TAG, "Game environment is: " + environment);
        return "sandbox".equals(environment);
    }

    private String getManifestMetaDataString(String metadataKey) {
        String result = null;
        try {
            ApplicationInfo aInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle aBundle = aInfo.metaData;
            // aInfo.metaData is null when the manifest declares no meta-data. The
            // NullPointerException catch below turns that case into a null result instead of a
            // crash.
            result = aBundle.getString(metadataKey);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        // Null on any failure, which isInSandBoxMode treats as not sandbox.
        return result;
    }


    @Override
    public void onStop() {

    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        // Forwarded so Adjust sees the activity come to the foreground; onPause below is the
        // matching call.
        Adjust.onResume();
    }

    @Override
    public void onPause() {
        Adjust.onPause();
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
