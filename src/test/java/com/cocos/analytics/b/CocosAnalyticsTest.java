/*
 * Each test starts an analytics server, initialises CAAgent against it with the app id "test-app"
 * and takes the agent's EventDispatcher; the server is stopped after each test. Tests run
 * HeartbeatTask and PeriodicUploadTask by hand, then poll or block until the asynchronous upload
 * finishes. They then check what the server received and how many records RecordStore still holds.
 */
package com.cocos.analytics.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.server.AnalyticsServer;
import com.solvobex.GameTestBase;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The agent as the game's scripts start it, pointed at the server stand-in. The periodic tasks
 * (HeartbeatTask every 30 s, PeriodicUploadTask every 60 s) are run here as the scheduler runs
 * them, so no test waits minutes.
 */
public class CocosAnalyticsTest extends GameTestBase {
    private AnalyticsServer server;
    /**
     * Its uploadFuture stays null until an upload is started, which lets pausedAppSendsNoHeartbeat
     * tell whether any upload began.
     */
    private EventDispatcher dispatcher;

    @Before
    public void initAgent() throws Exception {
        server = AnalyticsServer.start();
        CAAgent.init(activity, "test-app", server.url());
        dispatcher = CAAgent.dispatcher();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void resumedAppHeartbeatIsUploaded() throws Exception {
        controller.pause().resume();
        new HeartbeatTask(dispatcher).run();

        // Waiting for the upload future as well as the server's copy means the record count is
        // read only after the upload task has finished.
        await(() -> server.received().size() == 1 && dispatcher.uploadFuture != null && dispatcher.uploadFuture.isDone());
        String body = server.received().get(0);
        assertTrue(body, body.contains("\"appId\":\"test-app\"") && body.contains("heartbeat"));
        assertEquals(0, RecordStore.count());
    }

    @Test
    public void destroyFlushesQueuedEvents() throws Exception {
        // Holding the store keeps the scheduler thread from storing the queued heartbeat itself.
        synchronized (RecordStore.class) {
            // Java monitors are reentrant, so this thread's own store calls, including those made
            // during destroy, still get through while the scheduler thread is blocked.
            EventDispatcher.sendHeartbeat(dispatcher);
            controller.pause().stop().destroy();
            assertEquals(1, RecordStore.count());
        }
        // The flushed record is uploaded only after the lock is released.
        await(() -> server.received().size() == 1);
    }

    @Test
    public void failedUploadKeepsRecordsForTheNextUpload() throws Exception {
        server.refuse(true);
        new HeartbeatTask(dispatcher).run();
        // Waits for the refused upload to finish, so the record it kept can be counted.
        await(() -> dispatcher.uploadFuture != null && dispatcher.uploadFuture.isDone());
        assertEquals(1, RecordStore.count());
        assertEquals(List.of(), server.received());

        server.refuse(false);
        new PeriodicUploadTask(dispatcher).run();
        // get() blocks until the upload finishes and turns a failure into an exception that fails
        // the test.
        dispatcher.uploadFuture.get();
        assertEquals(0, RecordStore.count());
        assertEquals(1, server.received().size());
    }

    @Test
    public void pausedAppSendsNoHeartbeat() {
        controller.pause();
        new HeartbeatTask(dispatcher).run();
        new PeriodicUploadTask(dispatcher).run();

        assertEquals(0, RecordStore.count());
        // A paused app neither records a heartbeat nor starts an upload.
        assertNull(dispatcher.uploadFuture);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 s. The final assert checks once more, so a
        // condition met during the last sleep still passes.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
