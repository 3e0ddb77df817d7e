package com.cocos.analytics.b;

import com.cocos.analytics.CAAgent;

/** The 60 s job: stores the queued events and uploads the waiting records. */
final class c implements Runnable {
    private final a a;

    c(a dispatcher) {
        this.a = dispatcher;
    }

    @Override
    public void run() {
        try {
            if (CAAgent.dispatcher() == a) {
                a.access$6700(a);
            }
        } catch (Throwable t) {
            com.cocos.analytics.c.b.a(t);
        }
    }
}
