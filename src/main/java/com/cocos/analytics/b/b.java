package com.cocos.analytics.b;

import com.cocos.analytics.CAAgent;

/** The 30 s job: queues a heartbeat while heartbeats are on. */
final class b implements Runnable {
    private final a a;

    b(a dispatcher) {
        this.a = dispatcher;
    }

    @Override
    public void run() {
        // A dispatcher replaced by a later init retires; a throw would end the schedule, so none
        // escapes.
        try {
            if (CAAgent.dispatcher() == a) {
                a.access$6800(a);
            }
        } catch (Throwable t) {
            com.cocos.analytics.c.b.a(t);
        }
    }
}
