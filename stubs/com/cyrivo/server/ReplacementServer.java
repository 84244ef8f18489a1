package com.cyrivo.server;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Replacement of the app's backend, in-process, on 127.0.0.1 only.
 *
 * Own server: every path of the contract under the base URL ({@link #getBaseUrl()}), POST + JSON
 * with the {"resCode","resMsg","data"} envelope; GET captcha, market/trend..., v1/coin/apiType;
 * multipart uploads; web pages (*.html, pp/, pr/, r/; the close-account page cancelAccount_app.html
 * posts accountapi/cancelAccount), coin icons (any *.png) and the APK
 * (download/app-<versionCode>.apk, any *.apk).
 *
 * Third-party hosts, served under the same base:
 *   ext/etherscan/api, ext/bscscan/api   explorer API (module=account, action=balance|tokenbalance|txlist|tokentx)
 *   ext/rpc/eth, ext/rpc/bsc             Ethereum JSON-RPC of the ETH and BSC chains
 *   ext/rpc/sol                          Solana JSON-RPC (blockhash, mint decimals, signed transactions)
 *   ext/mytoken/...                      market quotes (currency/rank, currency/marketinfo, symbol/trend)
 *   ext/market/...                       the market web page
 *
 * The web page's red packet claim is redPacket/receive (packetId, session); the group-buy page's
 * purchase is purchase/join (coin, amount, session).
 *
 * Tests reach what a user would see outside the app through {@link #state()}: lastCode(userNo),
 * lastCaptcha(equipmentNo, timestamp), gaSecret(userNo) + State.totp(secret, seconds),
 * lastResetPassword(userNo), depositAddress(userNo, coin), creditDeposit(address, coin, amount),
 * setPrice(coin, usd), reviewKyc(userNo, approve, reason), requireKycToWithdraw(userNo, required),
 * fundChain(chain, address, wei),
 * fundToken(chain, contract, address, amount), tokenContract(coin), appVersionCode,
 * and passDays(days), which moves the server's clock on (daily interest, releases, mining).
 * {@link #bridgeUrl()} starts the WalletConnect bridge (a WebSocket server of its own) on first use.
 */
public final class ReplacementServer {

    static final ObjectMapper JSON = new ObjectMapper();

    private static final class Route {
        final Api.Handler handler;
        final boolean login;

        Route(Api.Handler handler, boolean login) {
            this.handler = handler;
            this.login = login;
        }
    }

    private final State state = new State();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Api.Handler> prefixes = new LinkedHashMap<>();
    private HttpServer server;
    private Bridge bridge;

    public ReplacementServer() {
        System.setProperty("java.awt.headless", "true");
        Api[] areas = {new AccountApi(state), new AssetApi(state), new SwapApi(state), new PayApi(state), new TradeApi(state),
            new MarketApi(state), new KycApi(state), new OtcApi(state), new EarnApi(state),
            new MiscApi(state), new ChainApi(state)};
        for (Api a : areas) {
            a.register(this);
        }
    }

    /**
     * Runs the server alone: args are the port (0 or none: any free port) and optionally the
     * seconds to run; prints the base URL and stops on Enter, at the end of input or after those
     * seconds.
     */
    public static void main(String[] args) throws Exception {
        ReplacementServer s = new ReplacementServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Replacement server at " + s.getBaseUrl());
        if (args.length > 1) {
            Thread.sleep(Long.parseLong(args[1]) * 1000);
        } else {
            System.in.read();
        }
        s.stop();
        System.out.println("Replacement server stopped");
        System.exit(0);
    }

    /** Registers a handler for an exact path (no leading slash). */
    void on(String path, boolean login, Api.Handler h) {
        routes.put(path, new Route(h, login));
    }

    /** Registers a handler for every path starting with the prefix (raw replies). */
    void onPrefix(String prefix, Api.Handler h) {
        prefixes.put(prefix, h);
    }

    public State state() {
        return state;
    }

    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        state.baseUrl = getBaseUrl();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The WalletConnect v1 bridge's URL, as a wc: URI's bridge parameter names it. */
    public synchronized String bridgeUrl() throws InterruptedException {
        if (bridge == null) {
            bridge = Bridge.launch();
        }
        return bridge.url();
    }

    public synchronized void stop() {
        if (bridge != null) {
            try {
                bridge.stop();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            bridge = null;
        }
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            byte[] raw = readAll(ex.getRequestBody());
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, byte[]> files = new HashMap<>();
            JsonNode body = null;
            if (ctype.startsWith("multipart/form-data")) {
                body = Multipart.parse(raw, ctype, files);
            } else if (ctype.startsWith("application/x-www-form-urlencoded")) {
                body = JSON.valueToTree(parseForm(new String(raw, StandardCharsets.UTF_8)));
            } else if (raw.length > 0) {
                try {
                    body = JSON.readTree(new String(raw, StandardCharsets.UTF_8));
                } catch (IOException e) {
                    body = null;
                }
            }
            Api.Req req = new Api.Req(path, body, query, files);
            Route route = routes.get(path);
            if (route != null) {
                reply(ex, 200, "application/json;charset=utf-8", envelope(route, req));
                return;
            }
            for (Map.Entry<String, Api.Handler> e : prefixes.entrySet()) {
                if (path.startsWith(e.getKey())) {
                    Object out = e.getValue().handle(req);
                    if (out instanceof Api.Raw) {
                        Api.Raw r = (Api.Raw) out;
                        reply(ex, r.status, r.type, r.body);
                    } else {
                        reply(ex, 200, "application/json;charset=utf-8", JSON.writeValueAsBytes(out));
                    }
                    return;
                }
            }
            Api.Raw page = staticContent(path, req);
            reply(ex, page.status, page.type, page.body);
        } catch (Exception e) {
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private byte[] envelope(Route route, Api.Req req) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        try {
            if (route.login) {
                req.user = sessionUser(req);
                if (req.user == null) {
                    throw Api.fail("951", "Not logged in or session expired");
                }
            } else {
                req.user = sessionUser(req);
            }
            Object data = route.handler.handle(req);
            out.put("resCode", "800");
            out.put("resMsg", "success");
            if (data instanceof Api.WithExtra) {
                out.putAll(((Api.WithExtra) data).extra);
                data = ((Api.WithExtra) data).data;
            }
            out.put("data", data == null ? "" : data);
        } catch (Api.Fail f) {
            out.put("resCode", f.code);
            out.put("resMsg", f.getMessage());
            out.put("data", f.data == null ? "" : f.data);
        } catch (Exception e) {
            out.put("resCode", "999");
            out.put("resMsg", "Server error: " + e);
            out.put("data", "");
        }
        return JSON.writeValueAsBytes(out);
    }

    /** The user of the request's sessionUuid, when it belongs to the request's userNo. */
    private State.User sessionUser(Api.Req req) {
        String uuid = req.s("sessionUuid");
        String userNo = req.s("userNo");
        String owner = uuid == null ? null : state.sessions.get(uuid);
        if (owner == null || (userNo != null && !userNo.isEmpty() && !owner.equals(userNo))) {
            return null;
        }
        return state.users.get(owner);
    }

    /** Web pages, images, captcha and the APK. */
    private Api.Raw staticContent(String path, Api.Req req) throws IOException {
        if (path.equals("captcha")) {
            String text = state.newCaptcha(req.s("equipmentNo", ""), req.s("timestamp", ""));
            return new Api.Raw(200, "image/png", image(text, 100, 36));
        }
        if (path.endsWith(".png") || path.endsWith(".jpg") || path.contains("/images/")) {
            byte[] stored = state.files.get(path);
            return new Api.Raw(200, "image/png", stored != null ? stored : image("", 48, 48));
        }
        if (path.endsWith(".apk")) {
            return new Api.Raw(200, "application/vnd.android.package-archive",
                    ("APK " + state.appVersionCode).getBytes(StandardCharsets.UTF_8));
        }
        if (path.endsWith("cancelAccount_app.html")) {
            return new Api.Raw(200, "text/html;charset=utf-8", closeAccountPage().getBytes(StandardCharsets.UTF_8));
        }
        if (path.endsWith(".html") || path.endsWith(".htm") || path.startsWith("pp/") || path.startsWith("pr/")
                || path.startsWith("r/") || path.startsWith("ext/market")) {
            String title = path.substring(path.lastIndexOf('/', path.length() - 2) + 1);
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h1>" + title + "</h1></body></html>";
            return new Api.Raw(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        return new Api.Raw(404, "text/plain", ("No such path: " + path).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The close-account page: the password and a button that closes the account with the session
     * the app's bridge (window.android) gives, then tells the app it is closed.
     */
    private String closeAccountPage() {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Close account</title></head><body>"
                + "<h1>Close account</h1><p><input type=\"password\" id=\"pw\" placeholder=\"Login password\"></p>"
                + "<p><button onclick=\"closeAccount()\">Close account</button></p><p id=\"msg\"></p><script>"
                + "function closeAccount() {"
                + " var body = JSON.parse(android.getUserInfo());"
                + " body.userPassword = document.getElementById('pw').value;"
                + " var x = new XMLHttpRequest();"
                + " x.open('POST', '" + getBaseUrl() + "accountapi/cancelAccount');"
                + " x.setRequestHeader('Content-Type', 'application/json');"
                + " x.onload = function () {"
                + "  var r = JSON.parse(x.responseText);"
                + "  if (r.resCode == '800') { android.cancelAccountFinished(); } else { document.getElementById('msg').textContent = r.resMsg; }"
                + " };"
                + " x.send(JSON.stringify(body));"
                + "}</script></body></html>";
    }

    /** A small PNG with the text drawn on it. */
    static byte[] image(String text, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEF2F7));
        g.fillRect(0, 0, w, h);
        if (!text.isEmpty()) {
            g.setColor(new Color(0x1F3A60));
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, h * 2 / 3));
            g.drawString(text, 6, h * 3 / 4);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                map.put(k, v);
            }
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
