package com.cocos.analytics;

import android.content.Context;

import com.cocos.analytics.b.EventDispatcher;
import com.cocos.analytics.b.RecordStore;
import com.cocos.analytics.c.Logger;

/**
 * Entry point of the Cocos analytics agent. The game's scripts call init with the app id and the
 * analytics server's address; the activity then hands it resume, pause and destroy.
 */
public final class CAAgent {
    /**
     * One shared agent; creating it does not initialise it, since isInited stays false until init
     * sets a dispatcher.
     */
    private static CAAgent mInstance;
    private static boolean mDebug = false;
    private Context mContext;
    private String mAppId;
    private String mServerUrl;
    private EventDispatcher mDispatcher;

    public static synchronized CAAgent sharedInstance() {
        if (mInstance == null) {
            mInstance = new CAAgent();
        }
        return mInstance;
    }

    /**
     * Keeps the application context, the app id and the server's upload address, opens the
     * database and creates the dispatcher. A later init replaces the dispatcher; the old one's
     * periodic jobs then do nothing (HeartbeatTask, PeriodicUploadTask).
     */
    public static void init(Context context, String appId, String serverUrl) {
        CAAgent agent = sharedInstance();
        // Keeps the application context rather than the one passed in, which may be an activity.
        agent.mContext = context.getApplicationContext();
        agent.mAppId = appId;
        agent.mServerUrl = serverUrl;
        // Must follow the context assignment: open reads the context through sharedInstance, and
        // without one the store stays closed.
        RecordStore.open();
        // Assigned after the store is opened, so isInited turns true only once records can be
        // stored.
        agent.mDispatcher = new EventDispatcher();
        // The game's scripts run only while the app is in the foreground, so heartbeats start now.
        agent.mDispatcher.startHeartbeat();
        Logger.debug("init " + appId + ", server " + serverUrl);
    }

    public static void enableDebug(boolean enable) {
        mDebug = enable;
    }

    public static boolean isDebug() {
        return mDebug;
    }

    public static synchronized boolean isInited() {
        return mInstance != null && mInstance.mDispatcher != null;
    }

    /** The current dispatcher, null before init. */
    public static synchronized EventDispatcher dispatcher() {
        return mInstance == null ? null : mInstance.mDispatcher;
    }

    public Context getContext() {
        return mContext;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getServerUrl() {
        return mServerUrl;
    }

    /**
     * Before init, all three lifecycle calls do nothing, and none of them reads its context
     * argument.
     */
    public static void onResume(Context context) {
        if (isInited()) {
            mInstance.mDispatcher.startHeartbeat();
        }
    }

    public static void onPause(Context context) {
        if (isInited()) {
            mInstance.mDispatcher.stopHeartbeat();
        }
    }

    public static void onDestroy() {
        if (isInited()) {
            mInstance.mDispatcher.destroy();
        }
    }
}
