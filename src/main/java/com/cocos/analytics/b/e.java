package com.cocos.analytics.b;

/** Runs after each queued event: stores it and uploads. */
final class e implements Runnable {
    private final a a;

    e(a dispatcher) {
        this.a = dispatcher;
    }

    @Override
    public void run() {
        try {
            a.access$6700(a);
        } catch (Throwable t) {
            com.cocos.analytics.c.b.a(t);
        }
    }
}
