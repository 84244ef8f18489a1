// Stand-in for the WalletConnect v1 session (kotlin-walletconnect-lib): keeps the pairing read from
// the wc: URI, the peer's metadata, what the wallet approved and how it answered each request.
// No relay server is reached: a peer's calls come in through receive(), which hands each one to
// the registered callback.
package org.walletconnect;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Session {
    /** Receives the peer's calls. */
    public interface Callback {
        void onMethodCall(MethodCall call);
    }

    private final Config config;
    private final PeerMeta clientMeta;
    private final Callback callback;
    private PeerData peer;
    private boolean approved, closed;
    private List<String> accounts = Collections.emptyList();
    private long chainId;
    private final Map<Long, Object> answers = new LinkedHashMap<>();

    public Session(Config config, PeerMeta clientMeta, Callback callback) {
        this.config = config;
        this.clientMeta = clientMeta;
        this.callback = callback;
    }

    /** A call from the peer (what the relay would deliver): the session request's peer is kept. */
    public void receive(MethodCall call) {
        synchronized (this) {
            if (closed) {
                return;
            }
            if (call instanceof MethodCall.SessionRequest) {
                peer = ((MethodCall.SessionRequest) call).getPeer();
            } else if (call instanceof MethodCall.SessionUpdate && !((MethodCall.SessionUpdate) call).isApproved()) {
                closed = true;
            }
        }
        if (callback != null) {
            callback.onMethodCall(call);
        }
    }

    public synchronized void approve(List<String> accounts, long chainId) {
        this.accounts = new ArrayList<>(accounts);
        this.chainId = chainId;
        approved = true;
    }

    public synchronized void reject() {
        approved = false;
        closed = true;
    }

    public synchronized void approveRequest(long id, Object response) {
        answers.put(id, response);
    }

    public synchronized void rejectRequest(long id, long errorCode, String errorMsg) {
        answers.put(id, new MethodCall.Error(errorCode, errorMsg));
    }

    public synchronized void kill() {
        closed = true;
    }

    public Config getConfig() { return config; }
    public PeerMeta getClientMeta() { return clientMeta; }
    public synchronized PeerMeta peerMeta() { return peer != null ? peer.getMeta() : null; }
    public synchronized boolean isApproved() { return approved && !closed; }
    public synchronized boolean isClosed() { return closed; }
    public synchronized List<String> approvedAccounts() { return accounts; }
    public synchronized long getChainId() { return chainId; }
    /** The answer given to request id: its result, a MethodCall.Error, or null if not answered. */
    public synchronized Object getAnswer(long id) { return answers.get(id); }

    /** The pairing of a wc:topic@version?bridge=...&key=... URI. */
    public static class Config {
        private final String handshakeTopic, bridge, key, protocol;
        private final int version;

        public Config(String handshakeTopic, String bridge, String key, String protocol, int version) {
            this.handshakeTopic = handshakeTopic;
            this.bridge = bridge;
            this.key = key;
            this.protocol = protocol;
            this.version = version;
        }

        public static Config fromWCUri(String uri) {
            int at = uri.indexOf('@'), q = uri.indexOf('?');
            if (!uri.startsWith("wc:") || at < 0 || q < at) {
                throw new IllegalArgumentException("Invalid WalletConnect URI: " + uri);
            }
            Uri params = Uri.parse("wc://x" + uri.substring(q));
            return new Config(uri.substring(3, at), params.getQueryParameter("bridge"), params.getQueryParameter("key"),
                    "wc", Integer.parseInt(uri.substring(at + 1, q)));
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
            this.icons = icons;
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
