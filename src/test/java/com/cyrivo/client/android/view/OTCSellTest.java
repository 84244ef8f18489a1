package com.cyrivo.client.android.view;

import static com.cyrivo.client.android.view.EarnUi.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.CoinBean;
import com.cyrivo.client.android.bean.OTCBean;
import com.cyrivo.client.android.fragment.OTCUserSellFragment;
import com.cyrivo.client.android.fragment.OtcPromiseHistoryBuyFragment;
import com.cyrivo.client.android.util.AppSession;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 56, sell side: the user's coins are held for the order, the merchant pays (job 58, from the
 * merchant's order history) and the user releases; the user's OTC history and the result screen.
 */
@RunWith(AppTestRunner.class)
public class OTCSellTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity a) {
        AppTests.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static View fragment(FragmentActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A merchant's buy ad at 200000 CNY, paid by bank, with no total (as the app posts one); a verified seller with a bank account. */
    private static String[] merchantAndSeller(String btc) {
        String merchant = "buyer" + System.nanoTime() % 100000 + "@mail.test";
        String uuid = EarnUi.state().signIn(merchant, "Passw0rd!");
        EarnUi.state().reviewKyc(merchant, true, "");
        EarnUi.call(merchant, uuid, "otc/promisor/createOrder", "type", "buy", "coinCode", "BTC",
                "instant", "200000", "limitMinMoney", "100", "limitMaxMoney", "50000", "payMethod", "1", "userPassword", "Passw0rd!");
        String seller = EarnUi.newUser("otcseller");
        EarnUi.state().reviewKyc(seller, true, "");
        EarnUi.fund(seller, "BTC", btc);
        EarnUi.call(seller, AppSession.getInstance().getSessionUuid(), "otc/user/addUserPayMethod", "type", "1",
                "userName", "Wang Fang", "bankName", "Example Bank", "bankNo", "6222000055556666", "bankBranchName", "East");
        return new String[] {merchant, seller};
    }

    /** The sell tab, once the merchant's price and the user's bank account show. */
    private static ActivityController<OTCUserActivity> sellTab(String shownBalance) {
        ActivityController<OTCUserActivity> c = Robolectric.buildActivity(OTCUserActivity.class).setup();
        click(c.get().findViewById(R.id.otc_sell));
        View sell = fragment(c.get(), OTCUserSellFragment.class);
        AppTests.waitFor(() -> text(sell, R.id.otc_currency_rate).equals("1 BTC≈200000 CNY")
                && text(sell, R.id.otc_sell_type_number).equals("6222000055556666"));
        assertEquals(shownBalance + " BTC", text(sell, R.id.otc_sell_account));
        return c;
    }

    private static Dialog confirmSheet() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.otc_pop_btn) != null ? d : null;
    }

    /**
     * A user who agreed to the terms earlier picks the merchant (other tests' merchants offer the
     * same price), types the CNY amount and accepts the confirm sheet.
     */
    private static OTCUserActivity sellFor(String merchant, String cny, String shownBalance) {
        EarnUi.call(AppSession.getInstance().getUserNo(), AppSession.getInstance().getSessionUuid(), "otcQuick/agreeTerm");
        OTCUserActivity a = sellTab(shownBalance).get();
        View sell = fragment(a, OTCUserSellFragment.class);
        click(sell.findViewById(R.id.otc_promise_linear));
        AppTests.waitFor(() -> shadowOf(a.getApplication()).getLatestPopupWindow() != null
                && EarnUi.popup().findViewById(R.id.listview) != null);
        ListView merchants = EarnUi.popup().findViewById(R.id.listview);
        String nick = merchant.replaceAll("@.*", "");
        for (int i = 0; i < merchants.getAdapter().getCount(); i++) {
            if (nick.equals(((OTCBean) merchants.getAdapter().getItem(i)).getNickName())) {
                shadowOf(merchants).performItemClick(i);
            }
        }
        assertEquals(nick, text(sell, R.id.otc_promise));
        ((TextView) sell.findViewById(R.id.edt_amount)).setText(cny);
        click(sell.findViewById(R.id.otc_btn));
        click(confirmSheet().findViewById(R.id.otc_pop_btn));
        return a;
    }

    @Test
    public void sellsBtcTheMerchantPaysAndTheUserReleases() {
        String[] parties = merchantAndSeller("0.05");
        String merchant = parties[0];
        String seller = parties[1];
        OTCUserActivity a = sellFor(merchant, "2000", "0.05");
        OTCInfoActivity info = Robolectric.buildActivity(OTCInfoActivity.class, next(a)).setup().get();
        AppTests.waitFor(() -> text(info.getWindow().getDecorView(), R.id.info_type).equals(info.getString(R.string.otc_wait_acceptances_pay)));
        assertEquals("0.01 BTC", text(info.getWindow().getDecorView(), R.id.info_amount));
        assertEquals("0.01", EarnUi.state().frozen(seller, "BTC"));
        assertEquals("0.04", EarnUi.state().balance(seller, "BTC"));

        // The merchant finds the order under the buy tab of their order history and marks it paid.
        AppTests.signIn(merchant);
        OTCPromiseTypeActivity menu = Robolectric.buildActivity(OTCPromiseTypeActivity.class).setup().get();
        click(menu.findViewById(R.id.user_linear));
        OTCPromiseHistoryActivity history = Robolectric.buildActivity(OTCPromiseHistoryActivity.class, next(menu)).setup().get();
        ListView bought = fragment(history, OtcPromiseHistoryBuyFragment.class).findViewById(R.id.otc_h_listview);
        AppTests.waitFor(() -> bought.getAdapter() != null && bought.getAdapter().getCount() == 1);
        shadowOf(bought).performItemClick(0);
        OTCPromiseInfoActivity pay = Robolectric.buildActivity(OTCPromiseInfoActivity.class, next(history)).setup().get();
        View payView = pay.getWindow().getDecorView();
        AppTests.waitFor(() -> text(payView, R.id.info_type).equals(pay.getString(R.string.otc_wait_acceptances_pay)));
        assertEquals("6222000055556666", text(payView, R.id.info_type_number));
        click(pay.findViewById(R.id.info_order_cancel));
        click(EarnUi.popup().findViewById(R.id.info_order_dialog_confirm));
        AppTests.waitFor(() -> text(payView, R.id.info_type).equals(pay.getString(R.string.otc_wait_user_release)));

        // Back on the user's phone the order screen's next poll shows the payment; the user releases.
        AppTests.signIn(seller);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppTests.waitFor(() -> text(info.getWindow().getDecorView(), R.id.info_type).equals(info.getString(R.string.otc_wait_user_release)));
        click(info.findViewById(R.id.info_order_confirm));
        View confirm = EarnUi.popup();
        ((CheckBox) confirm.findViewById(R.id.info_checkbox)).setChecked(true);
        click(confirm.findViewById(R.id.info_order_dialog_confirm));
        EarnUi.passOtcVerify(seller);
        AppTests.waitFor(() -> "0.01".equals(EarnUi.state().balance(merchant, "BTC")));
        assertEquals("0", EarnUi.state().frozen(seller, "BTC"));
        AppTests.waitFor(() -> text(info.getWindow().getDecorView(), R.id.info_type).equals(info.getString(R.string.otc_result_done)));

        // The history button lists the finished sale; a tap opens its detail.
        click(a.findViewById(R.id.otc_history));
        OTCHistoryActivity mine = Robolectric.buildActivity(OTCHistoryActivity.class, next(a)).setup().get();
        ListView orders = mine.findViewById(R.id.otc_h_listview);
        AppTests.waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 1);
        View row = orders.getAdapter().getView(0, null, orders);
        assertEquals(mine.getString(R.string.otc_sell_text), text(row, R.id.item_type));
        assertEquals(mine.getString(R.string.otc_result_done), text(row, R.id.item_state));
        shadowOf(orders).performItemClick(0);
        Intent detail = next(mine);
        assertEquals(OTCInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(info.getIntent().getStringExtra("orderId"), detail.getStringExtra("orderId"));

        // The result screen (no starter in the app) with the order id it reads.
        OTCResultActivity result = Robolectric.buildActivity(OTCResultActivity.class, detail).setup().get();
        View resultView = result.getWindow().getDecorView();
        AppTests.waitFor(() -> text(resultView, R.id.result_state).equals(result.getString(R.string.otc_sell_success)));
        assertEquals("0.01 BTC", text(resultView, R.id.result_amount));
        assertEquals("¥ 2000", text(resultView, R.id.result_money));
    }

    /**
     * A coin that no merchant buys clears the merchant picked for the last coin. A page left before
     * that reply polls the price again only once the user is back.
     */
    @Test
    public void aCoinWithNoMerchantClearsTheMerchantAndALeftPageWaitsToPoll() {
        String merchant = merchantAndSeller("0.05")[0];
        ActivityController<OTCUserActivity> c = sellTab("0.05");
        View sell = fragment(c.get(), OTCUserSellFragment.class);
        click(sell.findViewById(R.id.otc_currency_linear));
        ListView coins = EarnUi.popup().findViewById(R.id.select_deposit_listview);
        for (int i = 0; i < coins.getAdapter().getCount(); i++) {
            if ("ETH".equals(((CoinBean) coins.getAdapter().getItem(i)).getCoinCode())) {
                shadowOf(coins).performItemClick(i);
            }
        }
        c.pause();
        AppTests.waitFor(() -> text(sell, R.id.otc_promise).isEmpty());

        EarnUi.call(merchant, EarnUi.state().signIn(merchant, "Passw0rd!"), "otc/promisor/createOrder", "type", "buy", "coinCode", "ETH",
                "instant", "20000", "limitMinMoney", "100", "limitMaxMoney", "50000", "payMethod", "1", "userPassword", "Passw0rd!");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        long until = System.currentTimeMillis() + 2000;
        AppTests.waitFor(() -> System.currentTimeMillis() > until);
        assertEquals("1 BTC≈200000 CNY", text(sell, R.id.otc_currency_rate));
        c.resume();
        AppTests.waitFor(() -> text(sell, R.id.otc_currency_rate).equals("1 ETH≈20000 CNY"));
    }

    @Test
    public void refusesToSellMoreThanTheBalance() {
        String[] parties = merchantAndSeller("0.005");
        String seller = parties[1];
        OTCUserActivity a = sellFor(parties[0], "2000", "0.005");
        AppTests.waitFor(() -> a.getString(R.string.res_code952, "Insufficient balance").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(a).peekNextStartedActivity());
        assertEquals("0", EarnUi.state().frozen(seller, "BTC"));
        assertEquals("0.005", EarnUi.state().balance(seller, "BTC"));
    }

    @Test
    public void asksToAgreeToTheTermsOnTheServersPageFirst() throws Exception {
        String seller = merchantAndSeller("0.05")[1];
        ActivityController<OTCUserActivity> c = sellTab("0.05");
        View sell = fragment(c.get(), OTCUserSellFragment.class);
        ((TextView) sell.findViewById(R.id.edt_amount)).setText("2000");
        click(sell.findViewById(R.id.otc_btn));
        View prompt = EarnUi.popup();
        assertEquals(c.get().getString(R.string.otc_term_tips), text(prompt, R.id.pop_content));
        click(prompt.findViewById(R.id.pop_confirm));
        WebOTCTermActivity page = Robolectric.buildActivity(WebOTCTermActivity.class, next(c.get())).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppTestRunner.server().getBaseUrl() + "swft-v3/swft-v3-m/buyCurrency/disclaimerApp.html?"));

        // What the web view shows: the server's terms page; the user submits its agree form.
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher action = Pattern.compile("action=\"/([^\"]+)\"").matcher(html);
        assertTrue(html, action.find());
        StringBuilder form = new StringBuilder();
        for (Matcher f = Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(html); f.find(); ) {
            form.append(form.length() == 0 ? "" : "&").append(f.group(1)).append('=').append(URLEncoder.encode(f.group(2), "UTF-8"));
        }
        HttpURLConnection post = (HttpURLConnection) new URL(AppTestRunner.server().getBaseUrl() + action.group(1)).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        assertTrue(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"800\""));

        // Back on the sell screen, which reloads the terms state on resume, the order goes on to its confirm sheet.
        page.finish();
        c.pause().resume();
        AppTests.waitFor(() -> {
            click(sell.findViewById(R.id.otc_btn));
            return confirmSheet() != null;
        });
        assertEquals("0", EarnUi.state().frozen(seller, "BTC"));
    }
}
