package com.cyrivo.server;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.codehaus.jackson.JsonNode;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * WalletConnect v1 bridge on 127.0.0.1 (WebSocket): a client's {"topic","type":"sub"} subscribes
 * it to a topic; {"topic","type":"pub","payload"} goes to the topic's subscribers, or waits until
 * one subscribes. Payloads stay sealed between the peers; the bridge only relays them.
 */
final class Bridge extends WebSocketServer {

    private final Map<String, Set<WebSocket>> subscribers = new HashMap<>();
    private final Map<String, List<String>> pending = new HashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    private Bridge() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setDaemon(true);
        setReuseAddr(true);
    }

    static Bridge launch() throws InterruptedException {
        Bridge b = new Bridge();
        b.start();
        b.started.await();
        return b;
    }

    String url() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        try {
            JsonNode m = ReplacementServer.JSON.readTree(text);
            String topic = m.path("topic").getTextValue();
            if ("sub".equals(m.path("type").getTextValue())) {
                subscribers.computeIfAbsent(topic, t -> new HashSet<>()).add(conn);
                for (String queued : pending.getOrDefault(topic, new ArrayList<>())) {
                    conn.send(queued);
                }
                pending.remove(topic);
            } else if ("pub".equals(m.path("type").getTextValue())) {
                Set<WebSocket> to = subscribers.getOrDefault(topic, new HashSet<>());
                to.removeIf(c -> !c.isOpen());
                if (to.isEmpty()) {
                    pending.computeIfAbsent(topic, t -> new ArrayList<>()).add(text);
                }
                for (WebSocket c : to) {
                    c.send(text);
                }
            }
        } catch (Exception e) {
            conn.close(1003, "not a bridge message");
        }
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        for (Set<WebSocket> s : subscribers.values()) {
            s.remove(conn);
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        started.countDown();
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
