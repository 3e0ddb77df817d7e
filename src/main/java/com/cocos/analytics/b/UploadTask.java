/*
 * Sends the stored records to the server. run reads the oldest batch, posts it as one JSON body,
 * and on a 2xx answer deletes the rows through the last id it read, then loops. It stops when no
 * record is left, on a non-2xx answer, or on an I/O or JSON error, and leaves unsent rows for a
 * later check.
 */
package com.cocos.analytics.b;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.c.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The upload: POSTs the waiting records, oldest first in batches, to the analytics server as
 * {"appId":..., "records":[{"type":..., "data":...}]} and removes a batch only once the server
 * answered 2xx; otherwise the records stay for the next try.
 */
final class UploadTask implements Runnable {
    /**
     * Example: 250 waiting records go out as batches of 100, 100 and 50, and then a read answering
     * -1 ends the loop.
     */
    private static final int BATCH = 100;

    UploadTask(EventDispatcher dispatcher) {
    }

    @Override
    public void run() {
        CAAgent agent = CAAgent.sharedInstance();
        String server = agent.getServerUrl();
        if (server == null) {
            Logger.error("upload: no server address");
            return;
        }
        try {
            while (true) {
                JSONArray records = new JSONArray();
                long last = RecordStore.readRecords(records, BATCH);
                // -1 means the store is empty or closed.
                if (last < 0) {
                    return;
                }
                JSONObject body = new JSONObject().put("appId", agent.getAppId()).put("records", records);
                int code = post(server, body.toString().getBytes(StandardCharsets.UTF_8));
                // Integer division accepts 200–299: 204 gives 2 and is accepted, 304 gives 3 and
                // is refused.
                if (code / 100 != 2) {
                    Logger.error("upload refused: HTTP " + code);
                    return;
                }
                // Ids only grow, so deleting ids up to the last one read removes exactly this
                // batch; rows stored during the post have larger ids and stay.
                RecordStore.removeRecords(last);
                Logger.debug("uploaded " + records.length() + " records");
            }
        } catch (IOException | JSONException ex) {
            Logger.error(ex);
        }
    }

    private static int post(String server, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server).openConnection();
        try {
            // A 10 s timeout on connecting or reading throws an IOException, which ends this run.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The body length is known in advance, so it streams without buffering and sets
            // Content-Length from the UTF-8 byte count.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // A 4xx or 5xx status comes back as a code here rather than as an exception.
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
