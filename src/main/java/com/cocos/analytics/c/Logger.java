/*
 * Writes the agent's log lines under one Android tag; debug output depends on CAAgent's debug flag
 * at the moment of each call.
 */
package com.cocos.analytics.c;

import android.util.Log;

import com.cocos.analytics.CAAgent;

/** The agent's log: errors always, debug lines only after CAAgent.enableDebug(true). */
public final class Logger {
    private static final String TAG = "CocosAnalytics";

    public static void error(Throwable t) {
        // String.valueOf turns an exception without a message into the text "null".
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void debug(String message) {
        // The flag is checked on each call, so enableDebug takes effect immediately.
        if (CAAgent.isDebug()) {
            Log.d(TAG, message);
        }
    }
}
