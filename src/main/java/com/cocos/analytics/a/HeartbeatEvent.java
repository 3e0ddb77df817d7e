/*
 * Builds the heartbeat event, which adds the app's package name under "package" to the name and
 * time that Event writes.
 */
package com.cocos.analytics.a;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** The heartbeat: the app is still in the foreground. */
public final class HeartbeatEvent extends Event {
    private final String packageName;

    public HeartbeatEvent(Context context) {
        super("heartbeat");
        // The package name is read once, when the heartbeat is created on the scheduler thread.
        this.packageName = context.getPackageName();
    }

    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("package", packageName);
    }
}
