package com.cocos.analytics.b;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.c.Logger;

/** The 60 s job: stores the queued events and uploads the waiting records. */
final class PeriodicUploadTask implements Runnable {
    private final EventDispatcher dispatcher;

    PeriodicUploadTask(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        // An escaping throw would suppress every later 60 s run of this job, so all are caught.
        try {
            if (CAAgent.dispatcher() == dispatcher) {
                EventDispatcher.checkAndUploadLog(dispatcher);
            }
        } catch (Throwable t) {
            Logger.error(t);
        }
    }
}
