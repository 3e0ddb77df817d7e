package com.cocos.analytics;

import android.content.Context;

import com.cocos.analytics.b.a;
import com.cocos.analytics.b.f;

/**
 * Entry point of the Cocos analytics agent. The game's scripts call init with the app id and the
 * analytics server's address; the activity then hands it resume, pause and destroy.
 */
public final class CAAgent {
    private static CAAgent mInstance;
    private static boolean b = false;
    private Context c;
    private String d;
    private String e;
    private a a;

    public static synchronized CAAgent sharedInstance() {
        if (mInstance == null) {
            mInstance = new CAAgent();
        }
        return mInstance;
    }

    /**
     * Keeps the application context, the app id and the server's upload address, opens the
     * database and creates the dispatcher. A later init replaces the dispatcher; the old one's
     * periodic jobs then do nothing (b.b, b.c).
     */
    public static void init(Context context, String appId, String serverUrl) {
        CAAgent agent = sharedInstance();
        agent.c = context.getApplicationContext();
        agent.d = appId;
        agent.e = serverUrl;
        f.a();
        agent.a = new a();
        // The game's scripts run only while the app is in the foreground, so heartbeats start now.
        agent.a.c();
        com.cocos.analytics.c.b.c("init " + appId + ", server " + serverUrl);
    }

    public static void enableDebug(boolean enable) {
        b = enable;
    }

    public static boolean isDebug() {
        return b;
    }

    public static synchronized boolean isInited() {
        return mInstance != null && mInstance.a != null;
    }

    /** The current dispatcher, null before init. */
    public static synchronized a dispatcher() {
        return mInstance == null ? null : mInstance.a;
    }

    public Context getContext() {
        return c;
    }

    public String getAppId() {
        return d;
    }

    public String getServerUrl() {
        return e;
    }

    public static void onResume(Context context) {
        if (isInited()) {
            mInstance.a.c();
        }
    }

    public static void onPause(Context context) {
        if (isInited()) {
            mInstance.a.b();
        }
    }

    public static void onDestroy() {
        if (isInited()) {
            mInstance.a.a();
        }
    }
}
