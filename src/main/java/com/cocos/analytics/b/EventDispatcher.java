/*
 * Queues analytics events in memory and moves them into the local record store and on to the
 * server. addEvent appends an event's JSON under the shared lock and schedules an EventAddedTask;
 * that task and the 60 s PeriodicUploadTask call checkAndUploadLog, which flushes the queue into
 * RecordStore and submits an UploadTask when records wait. HeartbeatTask runs every 30 s but
 * queues a beat only between startHeartbeat and stopHeartbeat. destroy stores the queue without
 * uploading it.
 */
package com.cocos.analytics.b;

import android.content.Context;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.a.Event;
import com.cocos.analytics.a.HeartbeatEvent;
import com.cocos.analytics.c.Logger;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public final class EventDispatcher {
    /**
     * Shared lock guarding the pending array; both appends and the flush swap hold it so no
     * event is lost between copy and reset.
     */
    private static final Object PENDING_LOCK = new Object();
    /**
     * A single thread runs the heartbeats, the periodic checks and every event-added task, so none
     * of them overlap.
     */
    private ScheduledExecutorService scheduler = null;
    /**
     * Uploads get their own thread, so a slow HTTP post does not hold up heartbeats or event
     * storage.
     */
    ExecutorService uploadExecutor = null;
    /**
     * The latest submitted upload; it is checked so that no second upload is queued while one is
     * still running.
     */
    Future uploadFuture = null;
    private JSONArray pendingEvents = new JSONArray();
    boolean heartbeatEnabled = false;

    public EventDispatcher() {
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        // Fixed delay: the first beat comes 30 s after creation, and each later one 30 s after the
        // previous run ends.
        this.scheduler.scheduleWithFixedDelay(new HeartbeatTask(this), 30L, 30L, TimeUnit.SECONDS);
        this.scheduler.scheduleWithFixedDelay(new PeriodicUploadTask(this), 60L, 60L, TimeUnit.SECONDS);
        this.uploadExecutor = Executors.newSingleThreadExecutor();
    }

    // Writes queued events to the database and starts an upload when records are waiting and none is running
    static void checkAndUploadLog(EventDispatcher dispatcher) {
        Logger.debug("checkAndUploadLog");
        // Before init there is no dispatcher, so nothing is stored or sent.
        if (CAAgent.isInited()) {
            if (!RecordStore.isOpen()) {
                RecordStore.open();
            }
            if (!RecordStore.isOpen()) {
                Logger.error("checkAndUploadLog, database is not open!");
                return;
            }
            // The flush comes first so that the count below includes the events that were just
            // queued.
            dispatcher.flushPendingEvents();
            // Example: 5 records and no earlier upload submits one; while an upload runs, nothing
            // is submitted, because that upload keeps reading batches until the store is empty
            // unless a request fails.
            if (RecordStore.count() != 0 && (dispatcher.uploadFuture == null || dispatcher.uploadFuture.isDone())) {
                dispatcher.uploadFuture = dispatcher.uploadExecutor.submit(new UploadTask(dispatcher));
            }
        }
    }

    /**
     * Each queued event is written as a blob of its UTF-8 JSON text under the given type.
     */
    private synchronized void addRecordToDataBase(String type, String data) {
        if(RecordStore.isOpen()) {
            RecordStore.addRecord(type, toUtf8(data));
        } else {
            Logger.error("addRecordToDataBase, database init failed!");
        }
    }

    /**
     * Answers null for null input; UTF-8 support is guaranteed by Java, so the catch is not
     * reached in practice.
     */
    private static byte[] toUtf8(String content) {
        if (content != null)
            try {
                return content.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        else
            return null;
    }

    // Queues a heartbeat event while heartbeats are enabled
    static void sendHeartbeat(EventDispatcher dispatcher) {
        // Heartbeats are queued only between startHeartbeat() and stopHeartbeat(); a missing
        // context silently skips the beat.
        if (dispatcher.heartbeatEnabled) {
            Logger.debug("send heartbeat event");
            Context context = CAAgent.sharedInstance().getContext();
            if (context != null) {
                // The beat goes through addEvent like any other event, so each beat also triggers
                // a store-and-upload check.
                dispatcher.addEvent(new HeartbeatEvent(context));
            }
        }
    }

    /**
     * Each queued element's JSON text becomes one "userEvent" record; a JSON error skips only that
     * element.
     */
    final void flushPendingEvents() {
        if (this.pendingEvents != null) {
            synchronized (PENDING_LOCK) {
                for (int i = 0; i < this.pendingEvents.length(); i++)
                    try {
                        String event = this.pendingEvents.get(i).toString();
                        this.addRecordToDataBase("userEvent", event);
                    } catch (JSONException ex) {
                        Logger.error(ex);
                    }
                this.pendingEvents = new JSONArray();
            }
        }
    }

    public final void destroy() {
        Logger.debug("destroy...");
        this.flushPendingEvents();
    }

    public final void addEvent(Event event) {
        if (this.pendingEvents != null) {
            synchronized (PENDING_LOCK) {
                // Scheduled while the lock is held; the task's flush takes the same lock on the
                // scheduler thread, so it runs only after this append is finished.
                this.pendingEvents.put(event.toJson());
                this.scheduler.execute(new EventAddedTask(this));
            }
        }
    }

    public final void stopHeartbeat() {
        this.heartbeatEnabled = false;
    }

    public final void startHeartbeat() {
        this.heartbeatEnabled = true;
    }
}
