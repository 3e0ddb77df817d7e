/*
 * Stand-in for TalkingData's game analytics SDK (com.tendcloud.tenddata.TalkingDataGA), which no
 * registry serves and whose server can't be had here. It keeps what init gives it, answers the
 * device's ANDROID_ID as the device id, and logs every event (tag "TalkingDataGA") with its
 * parameters (as JSON with sorted keys, so a string reads "3" and a number 3) and the account.
 * No network.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class TalkingDataGA {
    private static final String TAG = "TalkingDataGA";
    static Context sContext;
    static String sAppId;
    static String sChannelId;

    public static void init(Context context, String appId, String channelId) {
        sContext = context;
        sAppId = appId;
        sChannelId = channelId;
        TDGAAccount.sAccount = null;
        Log.i(TAG, "init(" + appId + ", " + channelId + ")");
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void onEvent(String eventId, Map<String, Object> parameters) {
        String params = parameters == null ? "{}" : new JSONObject(new TreeMap<>(parameters)).toString();
        Log.i(TAG, "onEvent(" + eventId + ", " + params + ", account=" + TDGAAccount.sAccount + ")");
    }
}
