/*
 * Wraps checkAndUploadLog as a job for the dispatcher's scheduler, so each added event gets stored
 * and may start an upload.
 */
package com.cocos.analytics.b;

import com.cocos.analytics.c.Logger;

/** Runs after each queued event: stores it and uploads. */
final class EventAddedTask implements Runnable {
    private final EventDispatcher dispatcher;

    EventAddedTask(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        try {
            EventDispatcher.checkAndUploadLog(dispatcher);
        } catch (Throwable t) {
            Logger.error(t);
        }
    }
}
