/*
 * Stand-in for the Cocos analytics server that CAAgent uploads to (it can't be had here): an HTTP
 * server on 127.0.0.1 at an ephemeral port that takes POSTed uploads and keeps their bodies for
 * tests and runs to read, or refuses them (503, nothing kept) when told to. Started by the tests
 * and runs that need it; pass url() to CAAgent.init.
 */
package com.cocos.analytics.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class AnalyticsServer {
    private final HttpServer server;
    private final List<String> received = new ArrayList<>();
    private volatile boolean refusing;

    private AnalyticsServer(HttpServer server) {
        this.server = server;
    }

    public static AnalyticsServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        AnalyticsServer stand = new AnalyticsServer(http);
        http.createContext("/upload", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                boolean take = !stand.refusing && "POST".equals(exchange.getRequestMethod());
                if (take) {
                    synchronized (stand.received) {
                        stand.received.add(body);
                    }
                }
                exchange.sendResponseHeaders(take ? 200 : 503, -1);
            } finally {
                exchange.close();
            }
        });
        http.start();
        return stand;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
    }

    /** The bodies taken so far, in order. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public void refuse(boolean refuse) {
        refusing = refuse;
    }

    public void stop() {
        server.stop(0);
    }
}
