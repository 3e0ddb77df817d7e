package com.cocos.analytics.a;

import com.cocos.analytics.c.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/** An analytics event: its name, the time it happened and what its kind adds. */
public abstract class Event {
    private final String name;
    /**
     * Stamped in epoch milliseconds when the event object is built, not when it is queued, stored
     * or uploaded.
     */
    private final long time = System.currentTimeMillis();

    protected Event(String name) {
        this.name = name;
    }

    /** Adds the event's own fields. */
    protected abstract void putFields(JSONObject json) throws JSONException;

    /** The event as the dispatcher queues it. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // On JSONException the object is still returned, holding whatever fields were put before
        // the failure.
        try {
            json.put("event", name);
            json.put("time", time);
            putFields(json);
        } catch (JSONException ex) {
            Logger.error(ex);
        }
        return json;
    }
}
