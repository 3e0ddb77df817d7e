package com.cocos.analytics.a;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** The heartbeat: the app is still in the foreground. */
public final class e extends c {
    private final String a;

    public e(Context context) {
        super("heartbeat");
        this.a = context.getPackageName();
    }

    @Override
    protected void a(JSONObject json) throws JSONException {
        json.put("package", a);
    }
}
