package com.cocos.analytics.b;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.c.Logger;

/** The 30 s job: queues a heartbeat while heartbeats are on. */
final class HeartbeatTask implements Runnable {
    private final EventDispatcher dispatcher;

    HeartbeatTask(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        // A dispatcher replaced by a later init retires; a throw would end the schedule, so none
        // escapes.
        try {
            // A retired dispatcher's job keeps firing every 30 s but no longer passes this test.
            if (CAAgent.dispatcher() == dispatcher) {
                EventDispatcher.sendHeartbeat(dispatcher);
            }
        } catch (Throwable t) {
            Logger.error(t);
        }
    }
}
