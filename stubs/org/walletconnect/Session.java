// Stand-in for the WalletConnect v1 session (kotlin-walletconnect-lib): joins the bridge that the
// wc: URI names over a WebSocket (OkHttp), subscribes to the handshake topic and to this wallet's
// client id, opens each peer message (AES-256-CBC, HMAC-SHA256 over data and iv, with the URI's
// key) into a MethodCall for the callback, and seals this wallet's answers to the peer's topic.
package org.walletconnect;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.web3j.utils.Numeric;

public class Session {
    /** Receives the peer's calls. */
    public interface Callback {
        void onMethodCall(MethodCall call);
    }

    private final Config config;
    private final PeerMeta clientMeta;
    private final String clientId;
    private final Callback callback;
    private final WebSocket socket;
    private PeerData peer;
    private Long handshakeId;
    private boolean approved, closed;

    public Session(Config config, PeerMeta clientMeta, String clientId, Callback callback) {
        this.config = config;
        this.clientMeta = clientMeta;
        this.clientId = clientId;
        this.callback = callback;
        socket = new OkHttpClient().newWebSocket(new Request.Builder().url(config.getBridge()).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket ws, String text) {
                receive(text);
            }
        });
        for (String topic : new String[]{config.getHandshakeTopic(), clientId}) {
            socket.send(bridgeMessage(topic, "sub", ""));
        }
    }

    private static String bridgeMessage(String topic, String type, String payload) {
        try {
            return new JSONObject().put("topic", topic).put("type", type).put("payload", payload).put("silent", true).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void receive(String text) {
        MethodCall call;
        synchronized (this) {
            try {
                JSONObject msg = new JSONObject(text);
                if (closed || !"pub".equals(msg.optString("type"))) {
                    return;
                }
                call = toCall(new JSONObject(open(new JSONObject(msg.getString("payload")))));
            } catch (Exception e) {
                return; // not sealed with this session's key, or not JSON-RPC
            }
        }
        if (callback != null) {
            callback.onMethodCall(call);
        }
    }

    private MethodCall toCall(JSONObject rpc) throws JSONException {
        long id = rpc.getLong("id");
        if (!rpc.has("method")) {
            JSONObject e = rpc.optJSONObject("error");
            return new MethodCall.Response(id, rpc.opt("result"), e == null ? null : new MethodCall.Error(e.optLong("code"), e.optString("message")));
        }
        JSONArray params = rpc.optJSONArray("params");
        JSONObject p = params == null ? new JSONObject() : params.optJSONObject(0) == null ? new JSONObject() : params.optJSONObject(0);
        switch (rpc.getString("method")) {
            case "wc_sessionRequest": {
                JSONObject m = p.optJSONObject("peerMeta") == null ? new JSONObject() : p.optJSONObject("peerMeta");
                List<String> icons = new ArrayList<>();
                for (int i = 0; m.optJSONArray("icons") != null && i < m.optJSONArray("icons").length(); i++) {
                    icons.add(m.optJSONArray("icons").getString(i));
                }
                handshakeId = id;
                peer = new PeerData(p.getString("peerId"), new PeerMeta(str(m, "url"), str(m, "name"), str(m, "description"), icons));
                return new MethodCall.SessionRequest(id, peer);
            }
            case "wc_sessionUpdate":
                if (!p.optBoolean("approved")) {
                    end();
                }
                return new MethodCall.SessionUpdate(id, p.optBoolean("approved"));
            case "eth_sendTransaction":
                return new MethodCall.SendTransaction(id, str(p, "from"), str(p, "to"), str(p, "nonce"), str(p, "gasPrice"),
                        p.has("gas") ? str(p, "gas") : str(p, "gasLimit"), str(p, "value"), str(p, "data"));
            case "eth_sign":
                return new MethodCall.SignMessage(id, params.getString(0), params.getString(1));
            case "personal_sign":
                return new MethodCall.SignMessage(id, params.getString(1), params.getString(0));
            default: {
                List<Object> list = new ArrayList<>();
                for (int i = 0; params != null && i < params.length(); i++) {
                    list.add(params.get(i));
                }
                return new MethodCall.Custom(id, rpc.getString("method"), list);
            }
        }
    }

    private static String str(JSONObject o, String key) {
        return o.isNull(key) ? null : o.optString(key);
    }

    private String open(JSONObject payload) throws Exception {
        byte[] key = Numeric.hexStringToByteArray(config.getKey());
        byte[] data = Numeric.hexStringToByteArray(payload.getString("data"));
        byte[] iv = Numeric.hexStringToByteArray(payload.getString("iv"));
        if (!MessageDigest.isEqual(mac(key, data, iv), Numeric.hexStringToByteArray(payload.getString("hmac")))) {
            throw new SecurityException("bad hmac");
        }
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return new String(c.doFinal(data), StandardCharsets.UTF_8);
    }

    private String seal(String json) throws Exception {
        byte[] key = Numeric.hexStringToByteArray(config.getKey());
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] data = c.doFinal(json.getBytes(StandardCharsets.UTF_8));
        return new JSONObject().put("data", Numeric.toHexStringNoPrefix(data)).put("hmac", Numeric.toHexStringNoPrefix(mac(key, data, iv)))
                .put("iv", Numeric.toHexStringNoPrefix(iv)).toString();
    }

    private static byte[] mac(byte[] key, byte[] data, byte[] iv) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        mac.update(data);
        return mac.doFinal(iv);
    }

    /** Seals a JSON-RPC message (a result or error for id, or a call) to the peer's topic. */
    private void send(long id, String key, Object value) {
        if (peer == null) {
            return;
        }
        try {
            JSONObject rpc = new JSONObject().put("id", id).put("jsonrpc", "2.0");
            if ("wc_sessionUpdate".equals(key)) {
                rpc.put("method", key).put("params", new JSONArray().put(value));
            } else {
                rpc.put(key, value);
            }
            socket.send(bridgeMessage(peer.getId(), "pub", seal(rpc.toString())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject sessionParams(boolean approved, List<String> accounts, long chainId) throws JSONException {
        JSONObject p = new JSONObject().put("approved", approved);
        if (approved) {
            JSONObject meta = new JSONObject().put("url", clientMeta.getUrl()).put("name", clientMeta.getName())
                    .put("description", clientMeta.getDescription()).put("icons", new JSONArray(clientMeta.getIcons()));
            p.put("chainId", chainId).put("accounts", new JSONArray(accounts)).put("peerId", clientId).put("peerMeta", meta);
        }
        return p;
    }

    public synchronized void approve(List<String> accounts, long chainId) {
        if (handshakeId == null || closed) {
            return;
        }
        try {
            send(handshakeId, "result", sessionParams(true, accounts, chainId));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        approved = true;
    }

    /** Declines a pending session request, or ends an approved session; either way the peer is told. */
    public synchronized void reject() {
        try {
            if (approved) {
                send(System.currentTimeMillis(), "wc_sessionUpdate", sessionParams(false, null, 0));
            } else if (handshakeId != null) {
                send(handshakeId, "result", sessionParams(false, null, 0));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        end();
    }

    public synchronized void approveRequest(long id, Object response) {
        send(id, "result", response);
    }

    public synchronized void rejectRequest(long id, long errorCode, String errorMsg) {
        try {
            send(id, "error", new JSONObject().put("code", errorCode).put("message", errorMsg));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the session; an approved one tells the peer first. */
    public synchronized void kill() {
        if (!closed && approved) {
            reject();
        }
        end();
    }

    private synchronized void end() {
        if (!closed) {
            closed = true;
            approved = false;
            socket.close(1000, null);
        }
    }

    public Config getConfig() { return config; }
    public synchronized boolean isClosed() { return closed; }

    /** The pairing of a wc:topic@version?bridge=...&key=... URI. */
    public static class Config {
        private final String handshakeTopic, bridge, key;
        private final int version;

        public Config(String handshakeTopic, String bridge, String key, int version) {
            this.handshakeTopic = handshakeTopic;
            this.bridge = bridge;
            this.key = key;
            this.version = version;
        }

        public static Config fromWCUri(String uri) {
            int at = uri.indexOf('@'), q = uri.indexOf('?');
            if (!uri.startsWith("wc:") || at < 0 || q < at) {
                throw new IllegalArgumentException("Invalid WalletConnect URI: " + uri);
            }
            Uri params = Uri.parse("wc://x" + uri.substring(q));
            return new Config(uri.substring(3, at), params.getQueryParameter("bridge"), params.getQueryParameter("key"),
                    Integer.parseInt(uri.substring(at + 1, q)));
        }

        public String getHandshakeTopic() { return handshakeTopic; }
        public String getBridge() { return bridge; }
        public String getKey() { return key; }
        public int getVersion() { return version; }
    }

    public static class PeerMeta {
        private final String url, name, description;
        private final List<String> icons;

        public PeerMeta(String url, String name, String description, List<String> icons) {
            this.url = url;
            this.name = name;
            this.description = description;
            this.icons = icons == null ? Collections.emptyList() : icons;
        }

        public String getUrl() { return url; }
        public String getName() { return name; }
        public String getDescription() { return description; }
        public List<String> getIcons() { return icons; }
    }

    public static class PeerData {
        private final String id;
        private final PeerMeta meta;

        public PeerData(String id, PeerMeta meta) {
            this.id = id;
            this.meta = meta;
        }

        public String getId() { return id; }
        public PeerMeta getMeta() { return meta; }
    }

    public abstract static class MethodCall {
        private final long id;

        MethodCall(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public static class SessionRequest extends MethodCall {
            private final PeerData peer;

            public SessionRequest(long id, PeerData peer) {
                super(id);
                this.peer = peer;
            }

            public PeerData getPeer() { return peer; }
        }

        public static class SessionUpdate extends MethodCall {
            private final boolean approved;

            public SessionUpdate(long id, boolean approved) {
                super(id);
                this.approved = approved;
            }

            public boolean isApproved() { return approved; }
        }

        public static class SendTransaction extends MethodCall {
            private final String from, to, nonce, gasPrice, gasLimit, value, data;

            public SendTransaction(long id, String from, String to, String nonce, String gasPrice, String gasLimit, String value, String data) {
                super(id);
                this.from = from;
                this.to = to;
                this.nonce = nonce;
                this.gasPrice = gasPrice;
                this.gasLimit = gasLimit;
                this.value = value;
                this.data = data;
            }

            public String getFrom() { return from; }
            public String getTo() { return to; }
            public String getNonce() { return nonce; }
            public String getGasPrice() { return gasPrice; }
            public String getGasLimit() { return gasLimit; }
            public String getValue() { return value; }
            public String getData() { return data; }
        }

        public static class SignMessage extends MethodCall {
            private final String address, message;

            public SignMessage(long id, String address, String message) {
                super(id);
                this.address = address;
                this.message = message;
            }

            public String getAddress() { return address; }
            public String getMessage() { return message; }
        }

        public static class Custom extends MethodCall {
            private final String method;
            private final List<?> params;

            public Custom(long id, String method, List<?> params) {
                super(id);
                this.method = method;
                this.params = params;
            }

            public String getMethod() { return method; }
            public List<?> getParams() { return params; }
        }

        public static class Response extends MethodCall {
            private final Object result;
            private final Error error;

            public Response(long id, Object result, Error error) {
                super(id);
                this.result = result;
                this.error = error;
            }

            public Object getResult() { return result; }
            public Error getError() { return error; }
        }

        public static class Error {
            private final long code;
            private final String message;

            public Error(long code, String message) {
                this.code = code;
                this.message = message;
            }

            public long getCode() { return code; }
            public String getMessage() { return message; }

            @Override
            public String toString() {
                return "Error(code=" + code + ", message=" + message + ")";
            }
        }
    }
}
