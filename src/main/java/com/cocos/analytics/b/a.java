package com.cocos.analytics.b;

import android.content.Context;

import com.cocos.analytics.CAAgent;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Batches analytics events in memory and flushes them to a local database from a single scheduler
 * thread; uploads run on a separate single-thread executor so only one upload is in flight at a
 * time.
 */
public final class a {
    /**
     * Shared lock guarding the pending array d; both appends and the flush swap hold it so no
     * event is lost between copy and reset.
     */
    private static final Object e = new Object();
    private ScheduledExecutorService a = null;
    ExecutorService b_2 = null;
    Future c = null;
    private JSONArray d = new JSONArray();
    boolean f_2 = false;

    public a() {
        this.a = Executors.newSingleThreadScheduledExecutor();
        // Two periodic jobs on the same thread: one every 30 s, one every 60 s, each first firing
        // after its own delay.
        this.a.scheduleWithFixedDelay(new b(this), 30L, 30L, TimeUnit.SECONDS);
        this.a.scheduleWithFixedDelay(new c(this), 60L, 60L, TimeUnit.SECONDS);
        this.b_2 = Executors.newSingleThreadExecutor();
    }

    // Writes queued events to the database and starts an upload when records are waiting and none is running
    static void access$6700(a dispatcher) {
        com.cocos.analytics.c.b.c("checkAndUploadLog");
        if (CAAgent.isInited()) {
            if (!f.b()) {
                f.a();
            }
            if (!f.b()) {
                com.cocos.analytics.c.b.b("checkAndUploadLog, database is not open!");
                return;
            }
            dispatcher.d();
            // A new upload is submitted only when the database holds records and the previous
            // upload future is absent or finished.
            if (f.c() != 0 && (dispatcher.c == null || dispatcher.c.isDone())) {
                dispatcher.c = dispatcher.b_2.submit(new d(dispatcher));
            }
        }
    }

    private synchronized void a(String type, String data) {
        if(f.b()) {
            // A null payload reaches the store when data is null or UTF-8 encoding fails.
            f.a(type, a(data));
        } else {
            com.cocos.analytics.c.b.b("addRecordToDataBase, database init failed!");
        }
    }

    private static byte[] a(String content) {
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
    static void access$6800(a dispatcher) {
        // Heartbeats are queued only between c() and b(); a missing context silently skips the
        // beat.
        if (dispatcher.f_2) {
            com.cocos.analytics.c.b.c("send heartbeat event");
            Context context = CAAgent.sharedInstance().getContext();
            if (context != null) {
                dispatcher.a(new com.cocos.analytics.a.e(context));
            }
        }
    }

    /**
     * Copies every pending event into the database as a "userEvent" record, then replaces the
     * array; an entry that throws JSONException is logged and dropped.
     */
    final void d() {
        if (this.d != null) {
            synchronized (e) {
                for (int i = 0; i < this.d.length(); i++)
                    try {
                        String event = this.d.get(i).toString();
                        this.a("userEvent", event);
                    } catch (JSONException ex) {
                        com.cocos.analytics.c.b.a(ex);
                    }
                this.d = new JSONArray();
            }
        }
    }

    public final void a() {
        com.cocos.analytics.c.b.c("destroy...");
        // Flushes pending events without shutting down either executor.
        this.d();
    }

    public final void a(com.cocos.analytics.a.c event) {
        if (this.d != null) {
            synchronized (e) {
                this.d.put(event.b());
                // Each append also schedules a task on the scheduler thread, so events are handled
                // promptly rather than waiting for the next periodic run.
                this.a.execute(new e(this));
            }
        }
    }

    public final void b() {
        this.f_2 = false;
    }

    public final void c() {
        this.f_2 = true;
    }
}
