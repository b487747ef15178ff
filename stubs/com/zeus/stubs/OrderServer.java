/*
 * Stand-in for the game's order server, which learns of paid orders from the payment provider:
 * a small HTTP server on 127.0.0.1 with a free port; see README.md.
 */
package com.zeus.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers GET /order/query?zeusOrderId=ID with 200 and the order's status for an order marked
 * paid, and 404 otherwise.
 */
public class OrderServer {

    private final Set<String> mPaidOrders = ConcurrentHashMap.newKeySet();
    private final HttpServer mServer;

    public OrderServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/order/query", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getRawQuery();
                String id = null == query || !query.startsWith("zeusOrderId=") ? ""
                        : URLDecoder.decode(query.substring("zeusOrderId=".length()), "UTF-8");
                boolean paid = mPaidOrders.contains(id);
                byte[] body = (paid ? "{\"zeusOrderId\":\"" + id + "\",\"status\":\"paid\"}" : "order not paid")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(paid ? 200 : 404, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        mServer.start();
    }

    /**
     * The base address, for the game's param ZeusServerUrl.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void markPaid(String zeusOrderId) {
        mPaidOrders.add(zeusOrderId);
    }

    public void stop() {
        mServer.stop(0);
    }
}
