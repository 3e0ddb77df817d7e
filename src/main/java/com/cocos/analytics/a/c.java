package com.cocos.analytics.a;

import org.json.JSONException;
import org.json.JSONObject;

/** An analytics event: its name, the time it happened and what its kind adds. */
public abstract class c {
    private final String a;
    private final long b = System.currentTimeMillis();

    protected c(String name) {
        this.a = name;
    }

    /** Adds the event's own fields. */
    protected abstract void a(JSONObject json) throws JSONException;

    /** The event as the dispatcher queues it. */
    public JSONObject b() {
        JSONObject json = new JSONObject();
        try {
            json.put("event", a);
            json.put("time", b);
            a(json);
        } catch (JSONException ex) {
            com.cocos.analytics.c.b.a(ex);
        }
        return json;
    }
}
