package com.cocos.analytics.b;

import com.cocos.analytics.CAAgent;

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
final class d implements Runnable {
    private static final int BATCH = 100;

    d(a dispatcher) {
    }

    @Override
    public void run() {
        CAAgent agent = CAAgent.sharedInstance();
        String server = agent.getServerUrl();
        if (server == null) {
            com.cocos.analytics.c.b.b("upload: no server address");
            return;
        }
        try {
            while (true) {
                JSONArray records = new JSONArray();
                long last = f.a(records, BATCH);
                if (last < 0) {
                    return;
                }
                JSONObject body = new JSONObject().put("appId", agent.getAppId()).put("records", records);
                int code = a(server, body.toString().getBytes(StandardCharsets.UTF_8));
                if (code / 100 != 2) {
                    com.cocos.analytics.c.b.b("upload refused: HTTP " + code);
                    return;
                }
                f.a(last);
                com.cocos.analytics.c.b.c("uploaded " + records.length() + " records");
            }
        } catch (IOException | JSONException ex) {
            com.cocos.analytics.c.b.a(ex);
        }
    }

    private static int a(String server, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
