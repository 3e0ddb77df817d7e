/*
 * Cocos2d-x entry activity that connects the game to the OneSDK layer. onCreate initializes
 * OneSDK, attaches the banner layout, builds the payment, analytics and ad channel lists and
 * registers them, then calls OneSDK.onCreate last. Later lifecycle callbacks are forwarded to
 * OneSDK and the SDKWrapper singleton, and to the Cocos analytics agent once it is initialized. Ad
 * unit ids and weight settings come from a JSON asset read while the ad channels are built. The
 * activity also serves as the game listener and runs posted work on a static Handler.
 */
package com.solvobex.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.cocos.analytics.CAAgent;
import com.solvobex.ads.OneAdChannel;
import com.solvobex.ads.OneAdChannelApplovin;
import com.solvobex.ads.OneAdChannelChartboost;
import com.solvobex.ads.OneAdChannelSuperSonic;
import com.solvobex.ads.OneAdManager;
import com.solvobex.ads.admob.OneAdChannelAdmob;
import com.solvobex.analytics.IOneAnalytics;
import com.solvobex.analytics.OneBuglyAnalytics;
import com.solvobex.analytics.OneTalkingDataAnalytics;
import com.solvobex.notification.NotificationManager;
import com.solvobex.onesdk.OneGameListener;
import com.solvobex.onesdk.OneSDK;
import com.solvobex.payment.IOnePaymentChannel;
import com.solvobex.payment.OnePaymentChannelGooglePlay;
import com.solvobex.physicallines.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity implements OneGameListener {
    private static String TAG = "Main";
    /**
     * Created when the class is initialized and bound to that thread's Looper, so runOnJavaThread
     * work runs on that thread.
     */
    static Handler mHandler = new Handler();



    @Override
	protected void onCreate(Bundle savedInstanceState)
	{

	    super.onCreate(savedInstanceState);
	    // When this activity is not the root of its task, setup stops after super.onCreate, so no
	    // SDK manager is initialized for this instance.
	    if (!isTaskRoot()) {
            return;
        }
        SDKWrapper.getInstance().init(this);
        CAAgent.enableDebug(false);
        // OneSDK is initialized before any channel list is added to it; the activity fills the
        // first three arguments.
        OneSDK.initialize(this, this, this,NotificationManager.getInstance());
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View bannerAdLayout = layoutInflater.inflate(R.layout.banner_ads, null);
        // The banner layout must be in the view tree before createAdChannels runs, because that
        // method looks up R.id.banner_ads with findViewById, which would return null otherwise.
        mFrameLayout.addView(bannerAdLayout);
        OneSDK.AddPaymentChannels(createPaymentChannel());
        OneSDK.AddAnalyticses(createAnalyticses());
        OneSDK.AddAdChannels(createAdChannels());
        NotificationManager.getInstance().initActivity(this);
        // Called last, after the payment, analytics and ad channels and the notification manager
        // are all set up.
        OneSDK.onCreate(savedInstanceState);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
	    // The EGL config below asks for RGB565 colour, no alpha, a 16-bit depth buffer and an
	    // 8-bit stencil, in the argument order red, green, blue, alpha, depth, stencil.
	    Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
	    // create a stencil buffer
	    glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

	    SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView);

	    return glSurfaceView;
	}

	@Override
	protected void onResume() {
        super.onResume();
        OneSDK.onResume();
        SDKWrapper.getInstance().onResume();
        // The Cocos analytics agent is only resumed, paused or destroyed once it reports being
        // initialized.
        if(CAAgent.isInited()) {
            CAAgent.onResume(this);
        }
	}

	@Override
	protected void onPause() {
        super.onPause();
        OneSDK.onPause();
        SDKWrapper.getInstance().onPause();
        if(CAAgent.isInited()) {
            CAAgent.onPause(this);
        }
	}

	@Override
	protected void onDestroy() {
        super.onDestroy();
        OneSDK.onDestroy();
        SDKWrapper.getInstance().onDestroy();
        if(CAAgent.isInited()) {
            CAAgent.onDestroy();
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OneSDK.onActivityResult(requestCode,resultCode,data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OneSDK.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

	@Override
	protected void onStop() {
        super.onStop();
        OneSDK.onStop();
        SDKWrapper.getInstance().onStop();
	}

	@Override
	public void onBackPressed() {
        // SDKWrapper is told of every back press. OneSDK then decides whether to skip the default
        // handling, which would finish the activity.
        SDKWrapper.getInstance().onBackPressed();
        if(OneSDK.onBackPressed()){
            return;
        }
        super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
	}

    @Override
    protected void onStart() {
        // Unlike most callbacks here, the SDK hooks run before super.onStart.
        SDKWrapper.getInstance().onStart();
        OneSDK.onStart();
        super.onStart();
    }

    protected List<IOnePaymentChannel> createPaymentChannel() {
        List<IOnePaymentChannel> paymentChannelList = new ArrayList<>();
        OnePaymentChannelGooglePlay googlePlay = new OnePaymentChannelGooglePlay();
        // Google Play is the only payment channel and is marked selected.
        googlePlay.setSelected(true);
        paymentChannelList.add(googlePlay);
        return paymentChannelList;
    }

    protected List<IOneAnalytics> createAnalyticses() {
        List<IOneAnalytics> analyticsList = new ArrayList<>();

        //******************* Bugly Analytics ******************************/
        OneBuglyAnalytics oneBuglyAnalytics = new OneBuglyAnalytics();
        // Bugly starts crash reporting right here inside initAppInfo, while TalkingData below only
        // stores its id and channel until its onCreate runs.
        oneBuglyAnalytics.initAppInfo(this, getString(R.string.bugly_id), "");
        analyticsList.add(oneBuglyAnalytics);
        //******************* Bugly Analytics ******************************/


        //******************* TalkingData Analytics ******************************/
        OneTalkingDataAnalytics oneTalkingDataAnalytics = new OneTalkingDataAnalytics();
        oneTalkingDataAnalytics.initAppInfo(this, getString(R.string.talking_data_id), "android");
        analyticsList.add(oneTalkingDataAnalytics);
        //******************* TalkingData Analytics ******************************/


        return analyticsList;
    }

    //enable add xxxAdsChannel in following codes
    protected List<OneAdChannel> createAdChannels() {
        List<OneAdChannel> adChannelList = new ArrayList<>();
        OneAdChannel adChannelApplovin = new OneAdChannelApplovin();
        // Applovin is added without an initAdInfo call, unlike the channels that follow.
        adChannelList.add(adChannelApplovin);

        //*************************** Google Admob ***********************************//
        OneAdChannelAdmob oneAdChannelAdmob = new OneAdChannelAdmob();
        // The banner container comes from the layout that onCreate added before this method was
        // called.
        oneAdChannelAdmob.initAdInfo(getString(R.string.admob_banner_ad_unit_id), findViewById(R.id.banner_ads) , getString(R.string.admob_rewarded_video_id));
        adChannelList.add(oneAdChannelAdmob);
        // Reads the ads JSON and starts Admob loading before the Chartboost and SuperSonic
        // channels are created.
        initAdConfigs(oneAdChannelAdmob);
        //*************************** Google Admob ***********************************//

        //*************************** Chartboost ***********************************//
        OneAdChannelChartboost oneAdChannelChartboost = new OneAdChannelChartboost();
        oneAdChannelChartboost.initAdInfo(getString(R.string.chartboost_id),getString(R.string.chartboost_signature));
        adChannelList.add(oneAdChannelChartboost);
        //*************************** Chartboost ***********************************//

        //*************************** SuperSonic ***********************************//
        OneAdChannelSuperSonic oneAdChannelSuperSonic = new OneAdChannelSuperSonic();
        oneAdChannelSuperSonic.initAdInfo(getString(R.string.super_sonic_app_key));
        adChannelList.add(oneAdChannelSuperSonic);
        //*************************** SuperSonic ***********************************//
        return adChannelList;
    }

    /**
     * Expects assets/config/ads_config.json to hold a "google" object with the string fields
     * admobIds, admobConfig, adsConfig, rewardAdsConfig and bannerAdsConfig.
     */
    protected void initAdConfigs(OneAdChannelAdmob oneAdChannelAdmob) {

        StringBuilder sb=new StringBuilder();
        try{
            BufferedReader br=new BufferedReader(new InputStreamReader(getContext().getAssets().open("config/ads_config.json")));
            String temp;
            while((temp=br.readLine())!=null){
                // Lines are joined without newlines, which JSON parsing does not need.
                sb.append(temp);
            }
            br.close();
        }
        catch(IOException e){
            // On a read failure the builder keeps whatever was read so far, possibly nothing. An
            // empty string makes the JSONObject constructor below throw, so no ad config is
            // applied.
            e.printStackTrace();
        }
        Log.d(TAG, "The whole json res: " + sb.toString());

        try {
            JSONObject root = new JSONObject(sb.toString());
            // Each getJSONObject and getString call throws JSONException when its key is missing,
            // which ends the block at that point. Example: if only bannerAdsConfig is absent, the
            // Admob units are loaded and the interstitial and reward weights are set, but no
            // banner weights are.
            JSONObject googleConfig = root.getJSONObject("google");
            oneAdChannelAdmob.initInterstitialUnits(googleConfig.getString("admobIds"),
                    googleConfig.getString("admobConfig"),
                    this);
            oneAdChannelAdmob.loadAd();
            OneAdManager.getInstance().setInterstitialAdWeightConfig(googleConfig.getString("adsConfig"));
            OneAdManager.getInstance().setRewardAdWeightConfig(googleConfig.getString("rewardAdsConfig"));
            OneAdManager.getInstance().setBannerAdWeightConfig(googleConfig.getString("bannerAdsConfig"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void runOnJavaThread(Runnable runnable) {
        // Posted, not run: the call returns at once and the runnable runs later on the Handler's
        // thread.
        mHandler.post(runnable);
    }

}
