package com.cocos.analytics.c;

import android.util.Log;

import com.cocos.analytics.CAAgent;

/** The agent's log: errors always, debug lines only after CAAgent.enableDebug(true). */
public final class b {
    private static final String TAG = "CocosAnalytics";

    public static void a(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    public static void b(String message) {
        Log.e(TAG, message);
    }

    public static void c(String message) {
        if (CAAgent.isDebug()) {
            Log.d(TAG, message);
        }
    }
}
