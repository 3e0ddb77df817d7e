/*
 * TalkingData tracker with a two-step start: initAppInfo only stores the activity, app id and
 * channel, and onCreate later initializes TalkingDataGA from those fields, so initAppInfo must
 * come first. Each tracking call becomes a TalkingDataGA event whose name and parameter map are
 * built by that method. Login and the lifecycle hooks do nothing.
 */
package com.solvobex.analytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

public class OneTalkingDataAnalytics implements IOneAnalytics {

    private Activity mActivity = null;
    private String mAppId = null;
    private String mChannelName = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TalkingDataGA.init(mActivity, mAppId, mChannelName);
        // The account id is set to TalkingData's own device id for this activity, so each device
        // counts as one account.
        TDGAAccount.setAccount(TalkingDataGA.getDeviceId(mActivity));
    }

    @Override
    public void initAppInfo(Activity ctx, String AppId, String channelName) {
        mActivity = ctx;
        mAppId = AppId;
        mChannelName = channelName;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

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
    public void trackLogin() {

    }

    @Override
    public void trackPurchase(int amount, String itemType, String itemId, String OrderId) {

        // Only amount, item type and item id go into the map; the order id argument is not sent.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("amount", amount);
        map.put("itemType", itemType);
        map.put("itemId", itemId);

        TalkingDataGA.onEvent("purchase", map);
    }

    @Override
    public void trackCompletedProgression(String name, int stage) {

        Map<String, Object> map = new HashMap<String, Object>();
        // The progression name serves as both the event prefix and the map key. Example: name
        // "level" with stage 3 gives event "level_completed" with {level=3}. The start and fail
        // variants differ only in the suffix.
        map.put(name, stage);

        TalkingDataGA.onEvent(name + "_completed", map);
    }

    @Override
    public void trackStartProgression(String name, int stage) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put(name, stage);

        TalkingDataGA.onEvent(name + "_start", map);
    }

    @Override
    public void trackFailProgression(String name, int stage) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put(name, stage);

        TalkingDataGA.onEvent(name + "_fail", map);
    }

    @Override
    public void trackError(String e) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("error", e);

        TalkingDataGA.onEvent("error", map);
    }

    @Override
    public void trackEvent(String eventId, Map<String, String> eventParameters) {

        // The raw cast lets the String-valued map pass where onEvent takes Object values; the
        // caller's own map is handed over.
        TalkingDataGA.onEvent(eventId, (Map) eventParameters);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

}
