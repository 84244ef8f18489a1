package com.cyrivo.client.android.view;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.server.State;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Another user trading from their own device: funded by deposits, posting to the server's coinTrade API. */
final class OtherTrader {

    private final String userNo;
    private final String session;

    OtherTrader(String userNo) {
        this.userNo = userNo;
        this.session = AppTestRunner.server().state().signIn(userNo, "Passw0rd!");
        post("coinTrade/agreeTerms", "");
    }

    OtherTrader fund(String coin, String amount) {
        State st = AppTestRunner.server().state();
        st.creditDeposit(st.depositAddress(userNo, coin), coin, amount);
        return this;
    }

    /** The last reply. */
    String last;

    /** Places a limit order; the reply is kept in last. */
    OtherTrader order(String pair, String type, String price, String amount) {
        last = post("coinTrade/trade", ",\"tradePair\":\"" + pair + "\",\"type\":\"" + type + "\",\"price\":\"" + price
                + "\",\"amount\":\"" + amount + "\"");
        return this;
    }

    String post(String path, String fields) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppTestRunner.server().getBaseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            String body = "{\"userNo\":\"" + userNo + "\",\"sessionUuid\":\"" + session + "\"" + fields + "}";
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                String reply = out.toString(StandardCharsets.UTF_8);
                if (!reply.contains("\"resCode\":\"800\"")) {
                    throw new AssertionError(path + " refused: " + reply);
                }
                return reply;
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
