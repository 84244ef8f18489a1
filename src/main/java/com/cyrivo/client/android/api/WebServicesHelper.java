/*
 * Wraps the app's network calls so that each endpoint method returns a parsed Jackson JsonNode, or
 * null when the call fails. Most methods build a URL on the exchange service from getBaseUrl and
 * POST a JSON-serialised object through postForJson and postJson. The chain explorer and market
 * calls GET through getForJson and getText, choosing the Ethereum or BSC host from AppSession's
 * wallet state on each call. The text paths pass their URL through route, so setting the
 * "cyrivo.server" property sends the service and the listed outside hosts to one server; multipart
 * uploads use OkHttp and are not routed. All calls block the calling thread until the reply is
 * read or a timeout fires.
 */
package com.cyrivo.client.android.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.JsonUtils;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

/**
 * One shared instance is reached through getInstance, but the constructor is public, so callers
 * may make more; each one gets its own OkHttpClient while reading the same static routing
 * settings.
 */
public class WebServicesHelper {

    /**
     * Public and mutable, and read by getBaseUrl on every call, so a change takes effect for the
     * next URL built; the system property override takes precedence over it either way.
     */
    public static boolean useProduction = true;
    /**
     * Built eagerly when the class initialises, so AppSession.getInstance() must already work at
     * that point, because the constructor calls it.
     */
    private static final WebServicesHelper instance = new WebServicesHelper();

    public static WebServicesHelper getInstance() {
        return instance;
    }

    /**
     * Supplies the User-Agent header on every HttpURLConnection request and the Ethereum-or-BSC
     * choice made by the chain helpers.
     */
    private final AppSession appConfig;
    /**
     * Used only by the two multipart upload methods; the text and bitmap calls open their own
     * HttpURLConnection instead.
     */
    private final OkHttpClient httpClient;

    public WebServicesHelper() {
        appConfig = AppSession.getInstance();
        httpClient = new OkHttpClient();
    }

    /**
     * Serialises params with JsonUtils, POSTs the result as a UTF-8 JSON body and returns the
     * reply body with its line breaks removed. A reply other than 200 gives an empty string,
     * because the body is read only on 200. A malformed URL or a protocol error is printed and
     * also gives the text gathered so far. Any other IOException, such as a timeout or a refused
     * connection, propagates to the caller.
     */
    private String postJson(String url, Object params) throws IOException {
        String textParams = JsonUtils.toJsonString(params);

        HttpURLConnection conn = null;
        OutputStream os = null;
        InputStream is = null;
        StringBuilder result = new StringBuilder();
        try {
            // The URL is routed before it is opened, so with the server property set, the chain
            // node URLs used by the queryChain methods are sent to the configured server instead.
            URL serviceUrl = new URL(route(url));
            conn = (HttpURLConnection) serviceUrl.openConnection();

            configureConnection(conn);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("User-Agent", appConfig.getUserAgent());
            // Declares UTF-8 to match the byte encoding used when the body is written just below.
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");

            os = conn.getOutputStream();
            // Writing to the output stream starts the request; the body must be fully written
            // before getResponseCode, which waits for the server's reply.
            os.write(textParams.getBytes(StandardCharsets.UTF_8));
            os.flush();

            int responseCode = conn.getResponseCode();
            // Only an exact 200 is read; any other 2xx code, such as 201 or 204, is treated the
            // same as an error and leaves result empty.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                String line;
                // readLine drops the line terminators, so a reply of two lines, "{" and "}", comes
                // back as "{}". The reader decodes with the platform default charset, not the
                // UTF-8 used for the request.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
            }

        } catch (MalformedURLException e) {
            // Only these two exception types are caught here; a failed connect or read is not, so
            // postForJson's own catch turns it into null.
            e.printStackTrace();
            return result.toString();
        } catch (ProtocolException e) {
            e.printStackTrace();
            return result.toString();
        } finally {
            // Closing is attempted whenever a connection exists. Any exception from it is
            // swallowed, including the one thrown when the stream was never opened after a non-200
            // reply.
            try {
                if (conn != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
            try {
                os.close();
            } catch (Exception e) {
            }
            // Disconnecting releases the underlying socket; it runs on every path, including the
            // early returns from the catch blocks.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result.toString();
    }

    /**
     * The body-less counterpart of postJson: it uses the same timeouts, routing and 200-only
     * reading, and also returns an empty string for a non-200 reply or a URL or protocol error.
     */
    private String getText(String url, String requestMethod) throws IOException {
        HttpURLConnection conn = null;
        InputStream is = null;
        StringBuilder result = new StringBuilder();
        try {
            URL serviceUrl = new URL(route(url));
            conn = (HttpURLConnection) serviceUrl.openConnection();

            configureConnection(conn);
            // Any value other than exactly "POST", including "post", falls back to GET. A null
            // value throws here, and getForJson catches it and returns null.
            if (requestMethod.equals("POST")) {
                conn.setRequestMethod("POST");
            } else {
                conn.setRequestMethod("GET");
            }

            conn.setDoInput(true);
            // No request body is sent, even when the method is POST.
            conn.setDoOutput(false);
            conn.setRequestProperty("User-Agent", appConfig.getUserAgent());

            // The check runs on the URL as passed in, not the routed one, so the key header is
            // still added when the server setting redirects the call.
            if (url.contains("https://pro-api.coinmarketcap.com/")) {
                conn.setRequestProperty("X-CMC_PRO_API_KEY", "YOUR_CMC_API_KEY");
            }

            // As in postJson, only an exact 200 is read into the result.
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
            }

        } catch (MalformedURLException e) {
            // These two failures return whatever was gathered, which is an empty string because
            // they occur before the reply is read; other IOExceptions propagate to getForJson.
            return result.toString();
        } catch (ProtocolException e) {
            return result.toString();
        } finally {
            try {
                if (conn != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result.toString();
    }

    /**
     * The server setting: the system property "cyrivo.server" (a base URL ending in "/") points
     * every request, and the fixed outside hosts in OUTSIDE_HOSTS, at that server; unset keeps the
     * built-in hosts.
     */
    private static final String baseUrlOverride = System.getProperty("cyrivo.server");
    /**
     * Each pair maps a URL prefix to a path under the configured server. Entries are tried in
     * order and the first match wins, which is why both the https and the http form of the same
     * host are listed, each mapping to the same path.
     */
    private static final String[][] OUTSIDE_HOSTS = {
            {"https://api-cn.etherscan.com/", "ext/etherscan/"}, {"https://api.bscscan.com/", "ext/bscscan/"},
            {"https://api.myetherwallet.com/eth", "ext/rpc/eth"}, {"https://bsc-dataseed1.binance.org/", "ext/rpc/bsc"},
            {"https://openapi.mytokenapi.com/", "ext/mytoken/"}, {"http://openapi.mytokenapi.com/", "ext/mytoken/"},
            {"https://mobi.mytokencap.com/", "ext/market/"}};

    /** An outside host's URL as the server setting routes it. */
    public static String route(String url) {
        // Without the property, or for a null URL, the URL is returned unchanged; a URL that
        // matches no prefix is also returned as it is.
        if (baseUrlOverride != null && url != null) {
            for (String[] host : OUTSIDE_HOSTS) {
                if (url.startsWith(host[0])) {
                    // The matched prefix is replaced by the server base plus the mapped path, and
                    // the rest of the URL is kept. With the setting S, the BSC explorer prefix
                    // followed by "api?x" becomes S + "ext/bscscan/api?x".
                    return baseUrlOverride + host[1] + url.substring(host[0].length());
                }
            }
        }
        return url;
    }

    /**
     * The property is read once at class load, so setting it later at run time does not change the
     * base URL.
     */
    public static String getBaseUrl() {
        if (baseUrlOverride != null) {
            return baseUrlOverride;
        }
        // This choice is made on every call, so a URL built before useProduction is changed keeps
        // the old host.
        return useProduction ? "https://www.exchange-service.example/" : "https://test-env.exchange-service.example/";
    }

    /**
     * Applies a 15-second connect timeout and a 15-second read timeout. The read timeout limits
     * each wait for data, not the whole transfer.
     */
    private void configureConnection(URLConnection urlConn) {
        int connTimeout = 15 * 1000; // 15 segundos
        urlConn.setConnectTimeout(connTimeout);
        // setDefaultUseCaches changes the default used by URLConnections opened afterwards, not
        // the settings of urlConn itself.
        urlConn.setDefaultUseCaches(false);
        urlConn.setReadTimeout(connTimeout);
    }

    /**
     * Returns null on any Throwable, whether a network IOException, a serialisation failure or a
     * parse failure. An empty body from a non-200 reply is still handed to the parser.
     */
    private JsonNode postForJson(String service, Object request) {
        try {
            String url = service;
            String content = postJson(url, request);
            if (content == null) {
                String message = "No Response content from : " + url + "on WebServicesHelper.doGetServcie()";
            }
            return JsonUtils.parseJsonNode(content);
        } catch (Throwable e) {
            return null;
        }
    }


    /**
     * Like postForJson but without a request body. A null or unexpected requestMEthod is handled
     * by getText, which treats anything but "POST" as GET.
     */
    private JsonNode getForJson(String service, String requestMEthod) {
        try {
            String url = service;
            String content = getText(url, requestMEthod);
            if (content == null) {
                String message = "No Response content from : " + url + "on WebServicesHelper.doServiceNoParams()";
            }
            return JsonUtils.parseJsonNode(content);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Only builds the URL and does not fetch it. The code is appended directly after "captcha"
     * with no separator, so the caller must supply any "/" or "?" that the endpoint needs.
     */
    public String buildCaptchaUrl(String captchaCode) {
        return this.buildApiUrl("captcha") + captchaCode;
    }

    /**
     * The path is appended to a base that ends in "/", so paths are given without a leading slash.
     */
    private String buildApiUrl(String path) {
        return getBaseUrl() + path;
    }

    /**
     * This fixed host ignores useProduction, but it is one of the OUTSIDE_HOSTS prefixes, so the
     * server setting still reroutes it when the URL reaches getText.
     */
    private String buildOpenApiUrl(String path) {
        return "https://openapi.mytokenapi.com/" + path;
    }

    /**
     * Each one-line endpoint method below follows this pattern: the service path, then a JSON POST
     * of params, returning the parsed reply or null.
     */
    public JsonNode addUsualFriend(Object params) {
        return this.postForJson(this.buildApiUrl("usualFriends/add"), params);
    }

    public JsonNode confirmLoan(Object params) {
        return this.postForJson(this.buildApiUrl("pay/confirmLoan"), params);
    }

    public JsonNode getAssets(Object params) {
        return this.postForJson(this.buildApiUrl("accountapi/getAssets"), params);
    }

    public JsonNode applyCancel(Object params) {
        return this.postForJson(this.buildApiUrl("pay/applyCancel"), params);
    }

    public JsonNode getBaseInfo(Object params) {
        return this.postForJson(this.buildApiUrl("api/v1/getBaseInfo2"), params);
    }

    public JsonNode applyForLoan(Object params) {
        return this.postForJson(this.buildApiUrl("pay/applyForLoan"), params);
    }

    public JsonNode getBindCode(Object params) {
        return this.postForJson(this.buildApiUrl("accountapi/getBindCode"), params);
    }

    /**
     * Builds a multipart/form-data body holding the text fields and an optional image, then POSTs
     * it synchronously with OkHttp. The URL is used as given, without route. It returns the parsed
     * body for a successful reply and null otherwise.
     */
    public JsonNode postMultipart(String url, Map<String, String> params, DownloadInfo file) {
        AndroidUtils.logDebug("Parameters: " + JsonUtils.toJsonString(params));
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        // A null or empty map simply adds no text parts, so a call may carry the file alone.
        if (params != null && params.size() > 0) {

            for (String key : params.keySet()) {
                String value = params.get(key);
                // Entries with a null key or value are skipped rather than sent as empty fields.
                if (key != null && value != null) {
                    multipartBuilder.addPart(
                            Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""),
                            RequestBody.create(null, value));
                }

            }
        }


        if (file != null) {
            // The file's description is used as its content type. MediaType.parse returns null for
            // a string it cannot read, and the part is then sent without a Content-Type.
            MediaType mediaType = MediaType.parse(file.getDescription());
            multipartBuilder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"imgFile\"; filename=\"" + file.getFileName() + "\""),
                    RequestBody.create(mediaType, file.getFile()));

            // The file name is also sent as its own "filename" text field, in addition to the
            // filename in the imgFile part's header.
            multipartBuilder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"filename\""),
                    RequestBody.create(null, file.getFileName()));
        }

        RequestBody requestBody = multipartBuilder.build();


        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        try {
            // execute blocks until the response headers arrive, so this must run off the Android
            // main thread, like the HttpURLConnection paths.
            Response response = httpClient.newCall(request).execute();
            AndroidUtils.logDebug("Response for" + url + " with CODE: " + response.code());
            // OkHttp counts any code from 200 to 299 as success here, which is wider than the
            // exact-200 test used by postJson and getText.
            if (response.isSuccessful()) {

                String responseBody = response.body().string();
                AndroidUtils.logDebug("Response for" + url + " is " + responseBody);
                return JsonUtils.parseJsonNode(responseBody);
            } else {
                // The error body is read only to be logged; the caller receives null with no
                // status code.
                AndroidUtils.logDebug("Response for" + url + " with info: " + response.body().string());
                return null;
            }

        } catch (IOException e) {
            // A failed call gives null. Parse failures inside the success branch are not
            // IOExceptions, so they are not caught here.
            return null;
        }
    }

    /**
     * Fetches an image with a GET and decodes it into a Bitmap. The URL is used as given, without
     * route. It returns null for a reply other than 200 or for any exception.
     */
    public Bitmap downloadBitmap(String url) {
        InputStream is = null;
        HttpURLConnection conn = null;
        Bitmap bitmap;
        try {
            URL myUrl = new URL(url);
            conn = (HttpURLConnection) myUrl.openConnection();
            configureConnection(conn);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setRequestProperty("User-Agent", appConfig.getUserAgent());
            int responseCode = conn.getResponseCode();
            // Returning early still runs the finally block, which disconnects the connection.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return null;
            }
            is = conn.getInputStream();
            // BitmapFactory.decodeStream returns null when the bytes are not a decodable image, so
            // a 200 reply can still produce null.
            bitmap = BitmapFactory.decodeStream(is);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (conn != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * The same flow as postMultipart, except the file goes into a "videoFile" part with no content
     * type and no separate filename field.
     */
    public JsonNode postMultipartVideo(String url, Map<String, String> params, DownloadInfo file) {
        AndroidUtils.logDebug("Parameters: " + JsonUtils.toJsonString(params));
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        if (params != null && params.size() > 0) {

            for (String key : params.keySet()) {
                String value = params.get(key);
                if (key != null && value != null) {
                    multipartBuilder.addPart(
                            Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""),
                            RequestBody.create(null, value));
                }

            }
        }


        if (file != null) {
            multipartBuilder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"videoFile\"; filename=\"" + file.getFileName() + "\""),
                    RequestBody.create(null, file.getFile()));
        }

        RequestBody requestBody = multipartBuilder.build();


        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        try {
            Response response = httpClient.newCall(request).execute();
            AndroidUtils.logDebug("Response for" + url + " with CODE: " + response.code());
            if (response.isSuccessful()) {

                String responseBody = response.body().string();
                AndroidUtils.logDebug("Response for" + url + " is " + responseBody);
                return JsonUtils.parseJsonNode(responseBody);
            } else {
                AndroidUtils.logDebug("Response for" + url + " with info: " + response.body().string());
                return null;
            }

        } catch (IOException e) {
            return null;
        }
    }

    public JsonNode queryRemoveTrade(Object params) {
        return this.postForJson(this.buildApiUrl("api/v3/queryRemoveTrade"), params);
    }

    public JsonNode getCoinId(Object params) {
        return this.postForJson(this.buildApiUrl("market/getCoinId"), params);
    }

    public JsonNode queryAllTrades(Object params) {
        return this.postForJson(this.buildApiUrl("api/v2/ios/queryAllTradeV3"), params);
    }

    public JsonNode deleteUsualFriend(Object params) {
        return this.postForJson(this.buildApiUrl("usualFriends/delete"), params);
    }

    public JsonNode queryAsset(Object params) {
        return this.postForJson(this.buildApiUrl("api/v3/queryAsset"), params);
    }

    /**
     * Reads the wallet state from AppSession at call time, so the chain follows the current wallet
     * selection.
     */
    public JsonNode getCoinBalance(String coinCodes) {
        return getCoinBalance(coinCodes, appConfig.isEthWalletState());
    }

    /** The same on the chain given: the Ethereum explorer when eth, else the BSC explorer. */
    public JsonNode getCoinBalance(String coinCodes, boolean eth) {
        String url = "";
        if (eth) {
            // coinCodes is placed in the address query parameter. Values are concatenated into the
            // URL without encoding, and the GET passes through route.
            url = "https://api-cn.etherscan.com/api?module=account&action=balance&address=" + coinCodes + "&tag=latest&apikey=" + "YOUR_ETHERSCAN_API_KEY";
        } else {
            url = "https://api.bscscan.com/api?module=account&action=balance&address=" + coinCodes + "&tag=latest&apikey=" + "YOUR_BSCSCAN_API_KEY";
        }
        return this.getForJson(url, "GET");
    }

    public JsonNode getBindInfo(Object params) {
        return this.postForJson(this.buildApiUrl("accountapi/getBindInfo"), params);
    }

    /**
     * Picks the explorer the same way getCoinBalance does, then queries the token balance for
     * userAddress under contractAddress.
     */
    public JsonNode getTokenBalance(String userAddress, String contractAddress) {
        String url = "";
        if (appConfig.isEthWalletState()) {
            url = "https://api-cn.etherscan.com/api?module=account&action=tokenbalance&contractaddress=" + contractAddress + "&address=" + userAddress + "&tag=latest&apikey=" + "YOUR_ETHERSCAN_API_KEY";
        } else {
            url = "https://api.bscscan.com/api?module=account&action=tokenbalance&contractaddress=" + contractAddress + "&address=" + userAddress + "&tag=latest&apikey=" + "YOUR_BSCSCAN_API_KEY";
        }
        return this.getForJson(url, "GET");
    }

    public JsonNode queryDrawAndChargeRecord(Object params) {
        return this.postForJson(this.buildApiUrl("api/v3/queryDrawAndChargeRecord"), params);
    }

    /**
     * Requests the address's token transfers from the current chain's explorer, newest first
     * because of sort=desc.
     */
    public JsonNode getTokenTransfers(String address) {
        String url = "";
        if (appConfig.isEthWalletState()) {
            url = "https://api-cn.etherscan.com/api?module=account&action=tokentx&address=" + address + "&startblock=0&endblock=999999999&sort=desc&apikey=" + "YOUR_ETHERSCAN_API_KEY";
        } else {
            url = "https://api.bscscan.com/api?module=account&action=tokentx&address=" + address + "&startblock=0&endblock=999999999&sort=desc&apikey=" + "YOUR_BSCSCAN_API_KEY";
        }
        return this.getForJson(url, "GET");
    }

    public JsonNode listUsualAddresses(Object params) {
        return this.postForJson(this.buildApiUrl("usualAddress/list"), params);
    }

    /**
     * Lists the address's normal transactions from the current chain's explorer, newest first.
     */
    public JsonNode getTransactions(String address) {
        String url = "";
        if (appConfig.isEthWalletState()) {
            url = "https://api-cn.etherscan.com/api?module=account&action=txlist&address=" + address + "&startblock=0&endblock=999999999&sort=desc&apikey=" + "YOUR_ETHERSCAN_API_KEY";
        } else {
            url = "https://api.bscscan.com/api?module=account&action=txlist&address=" + address + "&startblock=0&endblock=999999999&sort=desc&apikey=" + "YOUR_BSCSCAN_API_KEY";
        }
        return this.getForJson(url, "GET");
    }

    public JsonNode queryCoinList(Object params) {
        return this.postForJson(this.buildApiUrl("api/v1/queryCoinList"), params);
    }

    public JsonNode listUsualFriends(Object params) {
        return this.postForJson(this.buildApiUrl("usualFriends/list"), params);
    }

    public JsonNode queryMarketByPair(Object params) {
        return this.postForJson(this.buildApiUrl("coinTrade/queryMarketByPair"), params);
    }

    /**
     * The chain node URL depends only on the wallet state; what the call asks for is decided
     * entirely by the params object serialised as the POST body.
     */
    public JsonNode queryChainInfo(Object params) {
        String url = "";
        if (appConfig.isEthWalletState()) {
            url = "https://api.myetherwallet.com/eth";
        } else {
            url = "https://bsc-dataseed1.binance.org/";
        }
        return this.postForJson(url, params);
    }

    public JsonNode getTradeRecord(Object params) {
        return this.postForJson(this.buildApiUrl("coinTrade/getTradeRecord"), params);
    }

    public JsonNode newAuthCode(Object params) {
        return this.postForJson(this.buildApiUrl("auth/newCode"), params);
    }

    public JsonNode listUserSelectedCoins(Object params) {
        return this.postForJson(this.buildApiUrl("userinfo/v1/listUserSelect/mytoken"), params);
    }

    public JsonNode queryKycState(Object params) {
        return this.postForJson(this.buildApiUrl("kyc/queryUserKycState"), params);
    }

    public JsonNode internalTransfer(Object params) {
        return this.postForJson(this.buildApiUrl("api/v3/internalTransfer"), params);
    }

    public JsonNode queryLimitedRemoveTrade(Object params) {
        return this.postForJson(this.buildApiUrl("api/v3/queryLimitedRemoveTrade"), params);
    }

    /**
     * Uses the same node choice as queryChainInfo; only the params supplied by the caller differ.
     */
    public JsonNode queryChainNode(Object params) {
        String url = "";
        if (appConfig.isEthWalletState()) {
            url = "https://api.myetherwallet.com/eth";
        } else {
            url = "https://bsc-dataseed1.binance.org/";
        }
        return this.postForJson(url, params);
    }

    public JsonNode queryLimitedTrades(Object params) {
        return this.postForJson(this.buildApiUrl("api/v3/queryLimitedTradeV3"), params);
    }

    public JsonNode getPlatformCoin(Object params) {
        return this.postForJson(this.buildApiUrl("v1/coin/PlatformCoin"), params);
    }

    public JsonNode queryLimitedTradeDetail(Object params) {
        return this.postForJson(this.buildApiUrl("api/v3/queryLimitedTradeDetail"), params);
    }

    /**
     * Uses the same node choice as queryChainInfo; only the params supplied by the caller differ.
     */
    public JsonNode queryChainPrice(Object params) {
        String url = "";
        if (appConfig.isEthWalletState()) {
            url = "https://api.myetherwallet.com/eth";
        } else {
            url = "https://bsc-dataseed1.binance.org/";
        }
        return this.postForJson(url, params);
    }

    public JsonNode listCoins(Object params) {
        return this.postForJson(this.buildApiUrl("v1/coin/list"), params);
    }

    public JsonNode checkLoanLimit(Object params) {
        return this.postForJson(this.buildApiUrl("pay/checkLimit"), params);
    }

    public JsonNode getCoinDetail(Object params) {
        return this.postForJson(this.buildApiUrl("v1/coin/detail"), params);
    }

    public JsonNode listLoanCoins(Object params) {
        return this.postForJson(this.buildApiUrl("pay/coinList"), params);
    }

    public JsonNode listNotices(Object params) {
        return this.postForJson(this.buildApiUrl("notice/list"), params);
    }

    public JsonNode payOut(Object params) {
        return this.postForJson(this.buildApiUrl("pay/out"), params);
    }

    public JsonNode listTradeNotices(Object params) {
        return this.postForJson(this.buildApiUrl("notice/trade/list"), params);
    }

    public JsonNode payReceive(Object params) {
        return this.postForJson(this.buildApiUrl("pay/receive"), params);
    }

    public JsonNode queryOrderState(Object params) {
        return this.postForJson(this.buildApiUrl("api/v2/queryOrderState"), params);
    }

    public JsonNode listRedPacketCoins(Object params) {
        return this.postForJson(this.buildApiUrl("redPacket/coinCodeListInfo"), params);
    }

    public JsonNode findPayOutAndIn(Object params) {
        return this.postForJson(this.buildApiUrl("pay/findOutAndIn"), params);
    }

    public JsonNode sendCommonVerifyCode(Object params) {
        return this.postForJson(this.buildApiUrl("verifyCode/commonSend"), params);
    }

    public JsonNode findPayById(Object params) {
        return this.postForJson(this.buildApiUrl("pay/findByPayId"), params);
    }

    public JsonNode sendRedPacket(Object params) {
        return this.postForJson(this.buildApiUrl("redPacket/send"), params);
    }

    public JsonNode findReceivedRedPackets(Object params) {
        return this.postForJson(this.buildApiUrl("redPacket/findReceive"), params);
    }

    public JsonNode shareOrder(Object params) {
        return this.postForJson(this.buildApiUrl("api/v3/orderShare"), params);
    }

    public JsonNode findSentRedPackets(Object params) {
        return this.postForJson(this.buildApiUrl("redPacket/findSend"), params);
    }

    public JsonNode findWechatBind(Object params) {
        return this.postForJson(this.buildApiUrl("wechat/findBind"), params);
    }

    /**
     * coinCode is appended directly after "market/trend" with no separator, and the request is a
     * GET through route.
     */
    public JsonNode getMarketTrend(String coinCode) {
        return this.getForJson(this.buildApiUrl("market/trend") + coinCode, "GET");
    }

    public JsonNode listPlatformCoins(Object params) {
        return this.postForJson(this.buildApiUrl("v1/coin/listPlatformCoin"), params);
    }

    public JsonNode bindWechatThirdParty(Object params) {
        return this.postForJson(this.buildApiUrl("wechat/thirdPartBind"), params);
    }

    public JsonNode sendTransferEmail(Object params) {
        return this.postForJson(this.buildApiUrl("api/v3/TransferSendEmail"), params);
    }

    public JsonNode findRedPacketDetail(Object params) {
        return this.postForJson(this.buildApiUrl("redPacket/findDetail"), params);
    }

    public JsonNode addUsualAddress(Object params) {
        return this.postForJson(this.buildApiUrl("usualAddress/add"), params);
    }

    public JsonNode queryDrawAndChargeStatus(Object params) {
        return this.postForJson(this.buildApiUrl("api/v3/queryDrawAndChargeStatus"), params);
    }

    public JsonNode listAllUsualAddresses(Object params) {
        return this.postForJson(this.buildApiUrl("usualAddress/listAll"), params);
    }

    public JsonNode sendVerifyCode(Object params) {
        return this.postForJson(this.buildApiUrl("verifyCode/send"), params);
    }

    public JsonNode register(Object params) {
        return this.postForJson(this.buildApiUrl("accountapi/regist"), params);
    }

    public JsonNode addUserCoin(Object params) {
        return this.postForJson(this.buildApiUrl("userinfo/v1/addcoin"), params);
    }

    public JsonNode getWithdrawCode(Object params) {
        return this.postForJson(this.buildApiUrl("transapi/getWithDrawCode"), params);
    }

    public JsonNode resetPasswordSign(Object params) {
        return this.postForJson(this.buildApiUrl("accountapi/resetPwdSign"), params);
    }

    /**
     * The map is sent as text form fields and the DownloadInfo as the imgFile part, whatever the
     * parameter names suggest.
     */
    public JsonNode addUserPayMethod(Map<String, String> files, DownloadInfo params) {
        return this.postMultipart(this.buildApiUrl("otc/user/addUserPayMethod"), files, params);
    }

    public JsonNode getAvailableAmount(Object params) {
        return this.postForJson(this.buildApiUrl("transapi/availableAmt"), params);
    }

    public JsonNode bindGeTuiCid(Object params) {
        return this.postForJson(this.buildApiUrl("geTui/bindCid2User"), params);
    }

    public JsonNode bindAuth(Object params) {
        return this.postForJson(this.buildApiUrl("auth/bind"), params);
    }

    public JsonNode isUserExists(Object params) {
        return this.postForJson(this.buildApiUrl("accountapi/isExistsUser"), params);
    }

    public JsonNode bindAccount(Object params) {
        return this.postForJson(this.buildApiUrl("accountapi/bind"), params);
    }

    public JsonNode deployGoogleCode(Object params) {
        return this.postForJson(this.buildApiUrl("auth/deployGoogleCode"), params);
    }

    public JsonNode getRecommendDetail(Object params) {
        return this.postForJson(this.buildApiUrl("recommend/recommendDetail"), params);
    }

    public JsonNode cancelLimitedExchange(Object params) {
        return this.postForJson(this.buildApiUrl("api/v3/cancelLimitedExchange"), params);
    }

    public JsonNode queryGroupCoinAssets(Object params) {
        return this.postForJson(this.buildApiUrl("purchase/queryGroupcoinAssets"), params);
    }

    public JsonNode simpleExchange(Object params) {
        return this.postForJson(this.buildApiUrl("api/v3/simpleExchange"), params);
    }

    public JsonNode chargeMoney(Object params) {
        return this.postForJson(this.buildApiUrl("transapi/v2_8_0/chargingMoney"), params);
    }

    public JsonNode queryPurchasePeriod(Object params) {
        return this.postForJson(this.buildApiUrl("purchase/queryPurchasePeriod"), params);
    }

    public JsonNode querySwapQuota(Object params) {
        return this.postForJson(this.buildApiUrl("api/v2/querySwapQuota"), params);
    }

    public JsonNode enableFingerprint(Object params) {
        return this.postForJson(this.buildApiUrl("api/v3/enableFinger"), params);
    }

    public JsonNode queryPurchaseDetails(Object params) {
        return this.postForJson(this.buildApiUrl("purchase/queryPurchaseDetails"), params);
    }

    public JsonNode accountExchange(Object params) {
        return this.postForJson(this.buildApiUrl("api/v2/accountExchange"), params);
    }

    public JsonNode isAuthBound(Object params) {
        return this.postForJson(this.buildApiUrl("auth/isBind"), params);
    }

    public JsonNode queryFinanceDetail(Object params) {
        return this.postForJson(this.buildApiUrl("purchase/queryFinanceDetail"), params);
    }

    /**
     * Sends the map as text fields and the DownloadInfo as the imgFile part, as postMultipart lays
     * them out.
     */
    public JsonNode uploadFiles(Map<String, String> files, DownloadInfo params) {
        return this.postMultipart(this.buildApiUrl("kyc/uploadFiles"), files, params);
    }

    public JsonNode checkPhoneCode(Object params) {
        return this.postForJson(this.buildApiUrl("accountapi/checkPhoneCode"), params);
    }

    public JsonNode findInterestTxRecords(Object params) {
        return this.postForJson(this.buildApiUrl("interest/findTxRecord"), params);
    }

    public JsonNode checkIdentity(Object params) {
        return this.postForJson(this.buildApiUrl("kyc/identityCheck"), params);
    }

    public JsonNode getCurrentVersion(Object params) {
        return this.postForJson(this.buildApiUrl("accountapi/currentVersion"), params);
    }

    public JsonNode markTradeNoticeRead(Object params) {
        return this.postForJson(this.buildApiUrl("notice/trade/read"), params);
    }

    /**
     * Goes through postMultipartVideo, so the file is sent as the videoFile part with no content
     * type.
     */
    public JsonNode uploadVideo(Map<String, String> files, DownloadInfo params) {
        return this.postMultipartVideo(this.buildApiUrl("kyc/uploadVideo"), files, params);
    }

    /**
     * Uses the same node choice as queryChainInfo; only the params supplied by the caller differ.
     */
    public JsonNode queryChainAccount(Object params) {
        String url = "";
        if (appConfig.isEthWalletState()) {
            url = "https://api.myetherwallet.com/eth";
        } else {
            url = "https://bsc-dataseed1.binance.org/";
        }
        return this.postForJson(url, params);
    }

    public JsonNode initPassword(Object params) {
        return this.postForJson(this.buildApiUrl("accountapi/initPwd"), params);
    }

    /**
     * Uses the same multipart layout as addUserPayMethod, at the update path.
     */
    public JsonNode updateUserPayMethod(Map<String, String> files, DownloadInfo params) {
        return this.postMultipart(this.buildApiUrl("otc/user/updateUserPayMethod"), files, params);
    }

    public JsonNode cancelTrade(Object params) {
        return this.postForJson(this.buildApiUrl("coinTrade/cancel"), params);
    }

    public JsonNode isLoggedIn(Object params) {
        return this.postForJson(this.buildApiUrl("accountapi/isLogin"), params);
    }

    public JsonNode judgeSimpleExchange(Object params) {
        return this.postForJson(this.buildApiUrl("api/v3/judgeAvailSimpleExchange"), params);
    }

    public JsonNode deleteUserCoin(Object params) {
        return this.postForJson(this.buildApiUrl("userinfo/v1/delcoin"), params);
    }

    public JsonNode limitedExchange(Object params) {
        return this.postForJson(this.buildApiUrl("api/v3/limitedExchange"), params);
    }

    public JsonNode drawMoney(Object params) {
        return this.postForJson(this.buildApiUrl("transapi/v2_8_0/drawMoney"), params);
    }

    public JsonNode deleteUsualAddress(Object params) {
        return this.postForJson(this.buildApiUrl("usualAddress/delete"), params);
    }

    public JsonNode loginApp(Object params) {
        return this.postForJson(this.buildApiUrl("accountapi/login_app"), params);
    }

    public JsonNode wechatBindLogin(Object params) {
        return this.postForJson(this.buildApiUrl("wechat/wxBindLogin"), params);
    }

    public JsonNode loginWithCaptcha(Object params) {
        return this.postForJson(this.buildApiUrl("accountapi/captcha/login"), params);
    }

    public JsonNode appWechatLogin(Object params) {
        return this.postForJson(this.buildApiUrl("wechat/app_wxLogin"), params);
    }

    public JsonNode logout(Object params) {
        return this.postForJson(this.buildApiUrl("accountapi/logout"), params);
    }

    public JsonNode wechatRegistLogin(Object params) {
        return this.postForJson(this.buildApiUrl("wechat/wxRegistLogin"), params);
    }

    public JsonNode forgetPhonePassword(Object params) {
        return this.postForJson(this.buildApiUrl("accountapi/forgetPhonePwd"), params);
    }

    public JsonNode modifyPassword(Object params) {
        return this.postForJson(this.buildApiUrl("accountapi/modifyPassword"), params);
    }

    public JsonNode forgetPassword(Object params) {
        return this.postForJson(this.buildApiUrl("accountapi/forgetPwd"), params);
    }

    /**
     * page is inserted after "?" unchanged, so the caller passes a complete query string such as
     * "page=2".
     */
    public JsonNode getCurrencyRank(String page) {
        return this.getForJson(this.buildOpenApiUrl("currency/rank") + "?" + page, "GET");
    }

    /**
     * coinCode is likewise the whole query string after "?", passed unencoded.
     */
    public JsonNode getMarketInfo(String coinCode) {
        return this.getForJson(this.buildOpenApiUrl("currency/marketinfo") + "?" + coinCode, "GET");
    }

    /**
     * A plain JSON POST like the other service calls; it returns null on a network or parse
     * failure.
     */
    public JsonNode confirmCancelLoan(Object params) {
        return this.postForJson(this.buildApiUrl("pay/confirmCancelLoan"), params);
    }
}
