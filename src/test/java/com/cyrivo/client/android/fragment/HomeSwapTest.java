package com.cyrivo.client.android.fragment;

import static com.cyrivo.client.android.AppTests.onScreen;
import static com.cyrivo.client.android.fragment.SwapUi.dialogWith;
import static com.cyrivo.client.android.fragment.SwapUi.findText;
import static com.cyrivo.client.android.fragment.SwapUi.nextStarted;
import static com.cyrivo.client.android.fragment.SwapUi.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.view.AdvancedStartActivity;
import com.cyrivo.client.android.view.HistoryLimitDetailActivity;
import com.cyrivo.client.android.view.LimitSuccessActivity;
import com.cyrivo.client.android.view.TradingActivity;
import com.cyrivo.client.android.view.PwdConfirmationActivity;
import com.cyrivo.client.android.view.SaveMoneyActivity;
import com.cyrivo.client.android.view.SaveMoneySubmitActivity;
import com.cyrivo.client.android.view.SwftActivity;
import com.cyrivo.server.State;
import com.cyrivo.server.SwapProbe;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Swaps started from the Home tab against the replacement server. */
@RunWith(AppTestRunner.class)
public class HomeSwapTest {

    private final State st = AppTestRunner.server().state();

    @Before
    public void freshTaps() {
        SwapUi.forgetTaps();
    }

    /** Home with the user signed in, once the quote of the default pair BTC → SWFTC has arrived. */
    private SwftActivity home(String user) {
        AppTests.signIn(user);
        SwftActivity a = Robolectric.buildActivity(SwftActivity.class).setup().get();
        TextView balance = a.findViewById(R.id.home_balance);
        TextView range = a.findViewById(R.id.deposit_range);
        AppTests.waitFor(() -> balance.getText().toString().contains("BTC") && range.getText().toString().matches(".*\\d.*"));
        return a;
    }

    /** Types an amount on Home and taps start: the confirmation screen of a wallet swap. */
    private AdvancedStartActivity confirmScreen(SwftActivity a, String amount) {
        ((EditText) a.findViewById(R.id.coin_start_num)).setText(amount);
        tap(a.findViewById(R.id.start));
        Intent i = nextStarted(a);
        assertEquals(AdvancedStartActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(amount, i.getStringExtra("damt"));
        return Robolectric.buildActivity(AdvancedStartActivity.class, i).setup().get();
    }

    @Test
    public void instantSwapFromTheBalanceMovesBothBalances() {
        String user = "swapper@example.com";
        st.creditDeposit(st.depositAddress(user, "BTC"), "BTC", "1");
        SwftActivity a = home(user);
        assertTrue(((TextView) a.findViewById(R.id.home_balance)).getText().toString().contains("1 BTC"));

        AdvancedStartActivity confirm = confirmScreen(a, "0.01");
        tap(confirm.findViewById(R.id.affirm));
        Intent pwdIntent = nextStarted(confirm);
        assertEquals(PwdConfirmationActivity.class.getName(), pwdIntent.getComponent().getClassName());

        PwdConfirmationActivity pwd = Robolectric.buildActivity(PwdConfirmationActivity.class, pwdIntent).setup().get();
        ((EditText) pwd.findViewById(R.id.trading_pw)).setText("Passw0rd!");
        tap(pwd.findViewById(R.id.save));
        Intent result = nextStarted(pwd);
        assertEquals(SaveMoneySubmitActivity.class.getName(), result.getComponent().getClassName());

        SaveMoneySubmitActivity done = Robolectric.buildActivity(SaveMoneySubmitActivity.class, result).setup().get();
        TextView title = done.findViewById(R.id.tv_title);
        String success = done.getString(R.string.transaction_request_submission_02);
        AppTests.waitFor(() -> success.contentEquals(title.getText()));

        // 0.01 BTC left the balance and SWFTC at the server's rate (30000 / 0.002, less fees) arrived
        assertEquals(0, new BigDecimal("0.99").compareTo(balance(user, "BTC")));
        BigDecimal swftc = balance(user, "SWFTC");
        assertTrue(swftc.toPlainString(), swftc.compareTo(new BigDecimal("149000")) > 0
                && swftc.compareTo(new BigDecimal("150000")) < 0);
    }

    @Test
    public void shortBalanceOffersADepositAndAWrongPasswordIsRefused() {
        String user = "short@example.com";
        st.creditDeposit(st.depositAddress(user, "BTC"), "BTC", "0.005");
        SwftActivity a = home(user);

        // more than the balance: the confirmation offers to charge the account
        AdvancedStartActivity confirm = confirmScreen(a, "0.01");
        tap(confirm.findViewById(R.id.affirm));
        android.app.Dialog d = dialogWith(confirm.getString(R.string.charge));
        tap(findText(d.getWindow().getDecorView(), confirm.getString(R.string.charge)));
        Intent charge = nextStarted(confirm);
        assertEquals(SaveMoneyActivity.class.getName(), charge.getComponent().getClassName());
        assertEquals("BTC", charge.getStringExtra("code"));

        // within the balance but with a wrong password: refused, nothing moves
        confirm = confirmScreen(a, "0.004");
        tap(confirm.findViewById(R.id.affirm));
        PwdConfirmationActivity pwd = Robolectric.buildActivity(PwdConfirmationActivity.class, nextStarted(confirm)).setup().get();
        ((EditText) pwd.findViewById(R.id.trading_pw)).setText("wrong-pass");
        tap(pwd.findViewById(R.id.save));
        AppTests.waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!pwd.isFinishing());
        assertEquals(0, new BigDecimal("0.005").compareTo(balance(user, "BTC")));
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void coinPickerFiltersByChainAndSearchAndSetsTheDepositCoin() {
        SwftActivity a = home("picker@example.com");
        tap(a.findViewById(R.id.select_deposit_view));
        PopupWindow[] w = new PopupWindow[1];
        AppTests.waitFor(() -> (w[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && w[0].isShowing());
        View pop = w[0].getContentView();

        // the ETH chain's tab, once the user has swiped the tab row to it, then a search within that chain
        View eth = pop.findViewById(R.id.eth_tab);
        tap(onScreen(eth));
        assertTrue(eth.isSelected());
        EditText search = pop.findViewById(R.id.home_coin_search);
        onScreen(search);
        search.setText("USDT");
        ListView list = pop.findViewById(R.id.select_deposit_listview);
        AppTests.waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        onScreen(row);
        list.performItemClick(row, 0, 0);
        AppTests.waitFor(() -> ((TextView) a.findViewById(R.id.coin_start_text)).getText().toString().startsWith("USDT"));
        assertTrue(!w[0].isShowing());
    }

    @Test
    public void aLoneDecimalPointTypedFirstEstimatesZeroInsteadOfCrashing() {
        SwftActivity a = home("dot@example.com");
        // typed into the field itself (Home's own number pad would write "0." instead)
        ((EditText) a.findViewById(R.id.coin_start_num)).setText(".");

        // the user pauses: the estimate is recomputed a second after the last key
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("0", ((TextView) a.findViewById(R.id.coin_end_num)).getText().toString());
        assertEquals("0", ((TextView) a.findViewById(R.id.coin_fee_num)).getText().toString());
    }

    /** The limit tab with an amount and a wanted receive amount, then start. */
    private void limitOrder(SwftActivity a, String amount, String want) {
        a.findViewById(R.id.limit_home_tab).performClick();
        ((EditText) a.findViewById(R.id.coin_start_num)).setText(amount);
        ((EditText) a.findViewById(R.id.limit_end_num)).setText(want);
        tap(a.findViewById(R.id.start));
    }

    @Test
    public void limitOrderLocksTheFundsAndCancellingReleasesThem() {
        String user = "limiter@example.com";
        st.creditDeposit(st.depositAddress(user, "BTC"), "BTC", "1");
        SwftActivity a = home(user);

        // 0.01 BTC for 155000 SWFTC, above today's 149700
        limitOrder(a, "0.01", "155000");
        Intent i = nextStarted(a);
        assertEquals(TradingActivity.class.getName(), i.getComponent().getClassName());
        TradingActivity trading = Robolectric.buildActivity(TradingActivity.class, i).setup().get();
        tap(trading.findViewById(R.id.affirm));
        Intent pwdIntent = nextStarted(trading);
        assertTrue(pwdIntent.getBooleanExtra("limit", false));
        PwdConfirmationActivity pwd = Robolectric.buildActivity(PwdConfirmationActivity.class, pwdIntent).setup().get();
        ((EditText) pwd.findViewById(R.id.trading_pw)).setText("Passw0rd!");
        tap(pwd.findViewById(R.id.save));
        assertEquals(LimitSuccessActivity.class.getName(), nextStarted(pwd).getComponent().getClassName());

        // the amount is locked while the order waits for its price
        assertEquals(0, new BigDecimal("0.99").compareTo(balance(user, "BTC")));
        assertEquals("0.01", st.frozen(user, "BTC"));
        Map<String, Object> order = SwapProbe.lastOrder(st, user);
        assertEquals("pending", order.get("tradeState"));

        // the order's detail page cancels it: the funds come back
        Intent detail = new Intent().putExtra("orderId", (String) order.get("orderId"));
        HistoryLimitDetailActivity d = Robolectric.buildActivity(HistoryLimitDetailActivity.class, detail).setup().get();
        TextView orderNo = d.findViewById(R.id.order_addr);
        AppTests.waitFor(() -> orderNo.getText().toString().equals(order.get("orderId")));
        tap(d.findViewById(R.id.limit_order_cancel));
        android.app.Dialog confirm = dialogWith(d.getString(R.string.limit_order_confirm));
        tap(findText(confirm.getWindow().getDecorView(), d.getString(R.string.ok)));
        AppTests.waitFor(() -> d.findViewById(R.id.limit_order_cancel).getVisibility() == android.view.View.GONE);
        assertEquals("cancel", order.get("tradeState"));
        assertEquals(0, BigDecimal.ONE.compareTo(balance(user, "BTC")));
        assertEquals("0", st.frozen(user, "BTC"));
    }

    @Test
    public void limitBelowTheFloorIsRefusedAndAReachedPriceFillsTheOrder() {
        String user = "filler@example.com";
        st.creditDeposit(st.depositAddress(user, "ETH"), "ETH", "2");
        SwftActivity a = home(user);

        // more than 5 % under the quote: Home refuses before any screen opens
        limitOrder(a, "0.01", "100000");
        dialogWith(a.getString(R.string.limit_price_limit));

        // a limit order placed directly at TradingActivity's password screen, then the price rises
        Intent pwdIntent = new Intent().putExtra("dcode", "ETH").putExtra("damt", "1").putExtra("rcode", "USDT")
                .putExtra("ramt", "2100").putExtra("limit", true);
        PwdConfirmationActivity pwd = Robolectric.buildActivity(PwdConfirmationActivity.class, pwdIntent).setup().get();
        ((EditText) pwd.findViewById(R.id.trading_pw)).setText("Passw0rd!");
        tap(pwd.findViewById(R.id.save));
        nextStarted(pwd);
        assertEquals("1", st.frozen(user, "ETH"));
        st.setPrice("ETH", "2200");
        st.setPrice("ETH", "2000");
        assertEquals("0", st.frozen(user, "ETH"));
        assertEquals(0, new BigDecimal("2100").compareTo(balance(user, "USDT")));
        assertEquals("complete", SwapProbe.lastOrder(st, user).get("tradeState"));
    }

    static BigDecimal balance(String user, String coin) {
        return new BigDecimal(AppTestRunner.server().state().balance(user, coin));
    }
}
