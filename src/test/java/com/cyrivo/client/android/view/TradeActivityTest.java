package com.cyrivo.client.android.view;

import static com.cyrivo.client.android.AppTests.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.server.State;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Order-book trading on TradeActivity (the PayPopup "trade" entry) against the server's engine. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class TradeActivityTest {

    private final State st = AppTestRunner.server().state();

    public static void fund(State st, String userNo, String coin, String amount) {
        st.creditDeposit(st.depositAddress(userNo, coin), coin, amount);
    }

    /** A tap after the click guard's window has passed. */
    public static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(v.performClick());
    }

    /**
     * The click guard's last click is static and the test clock restarts with each test: forget
     * it, as a fresh start of the app would.
     */
    @Before
    public void fresh() throws ReflectiveOperationException {
        freshClickGuard();
    }

    public static void freshClickGuard() throws ReflectiveOperationException {
        java.lang.reflect.Field f = com.cyrivo.client.android.util.ClickGuard.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, 0);
    }

    public static void pause(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        long end = System.currentTimeMillis() + ms;
        until(() -> System.currentTimeMillis() > end);
    }

    /** Waits for the app's requests with the screen's clock running, so its 1 s polls go on. */
    public static void until(BooleanSupplier done) {
        AppTests.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view under root showing exactly this text. */
    public static View withText(View root, String s) {
        if (root instanceof TextView && s.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), s);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static ActivityController<TradeActivity> open() {
        ActivityController<TradeActivity> c = Robolectric.buildActivity(TradeActivity.class, new Intent()).setup();
        TradeActivity a = c.get();
        until(() -> text(a.getWindow().getDecorView(), R.id.deal_available).contains("USDT")
                && !text(a.getWindow().getDecorView(), R.id.deal_available).contains("--"));
        return c;
    }

    /** Types price and amount and taps the deal button; a first order asks for the password and the terms. */
    private static void order(TradeActivity a, String price, String amount) {
        ((EditText) onScreen(a.findViewById(R.id.deal_price))).setText(price);
        ((EditText) onScreen(a.findViewById(R.id.deal_amount))).setText(amount);
        ShadowToast.reset();
        tap(onScreen(a.findViewById(R.id.deal_btn)));
    }

    @Test
    public void twoUsersOrdersMatchAndAnOpenOrderIsCancelled() {
        String seller = "seller-" + System.nanoTime() + "@trade.test";
        String buyer = "buyer-" + System.nanoTime() + "@trade.test";
        fund(st, seller, "BTC", "0.01");
        fund(st, buyer, "USDT", "320");

        // The seller opens the trade screen on BTC/USDT, switches to selling and places an order.
        AppTests.signIn(seller);
        ActivityController<TradeActivity> ca = open();
        TradeActivity a = ca.get();
        assertEquals("BTC", text(a.getWindow().getDecorView(), R.id.deal_pair_head));
        assertEquals("USDT", text(a.getWindow().getDecorView(), R.id.deal_pair_end));
        tap(onScreen(a.findViewById(R.id.deal_sell_btn)));
        until(() -> text(a.getWindow().getDecorView(), R.id.deal_available).contains("0.01 BTC"));
        order(a, "30000", "0.01");
        // the app is locked since start: the password unlocks it
        Dialog pw = ShadowDialog.getLatestDialog();
        ((TextView) pw.findViewById(R.id.password_view)).setText("Passw0rd!");
        tap(withText(pw.getWindow().getDecorView(), a.getString(R.string.ok)));
        // the first order is refused until the trading terms are agreed
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow terms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(terms.getContentView().findViewById(R.id.pop_ok));
        pause(1000); // agreeing answers silently
        tap(a.findViewById(R.id.deal_btn));
        until(() -> a.getString(R.string.deal_entrust_success).equals(ShadowToast.getTextOfLatestToast()));
        ListView open = a.findViewById(R.id.deal_entrust_listview);
        until(() -> open.getAdapter().getCount() == 1);
        View row = open.getAdapter().getView(0, null, open);
        assertEquals("BTC/USDT", text(row, R.id.entrust_pair));
        assertEquals("0.01", text(row, R.id.entrust_amount));
        assertEquals(View.VISIBLE, row.findViewById(R.id.entrust_sell).getVisibility());
        until(() -> text(a.getWindow().getDecorView(), R.id.deal_available).contains(" 0 BTC"));
        ca.pause().stop().destroy();

        // The buyer buys at that price: the orders match and both sides are settled.
        AppTests.signIn(buyer);
        TradeActivity b = open().get();
        order(b, "30000", "0.01");
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != terms);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_ok));
        pause(1000);
        tap(b.findViewById(R.id.deal_btn));
        until(() -> b.getString(R.string.deal_entrust_success).equals(ShadowToast.getTextOfLatestToast()));
        until(() -> text(b.getWindow().getDecorView(), R.id.deal_available).contains(" 20 USDT"));
        ListView mine = b.findViewById(R.id.deal_entrust_listview);
        assertEquals(0, mine.getAdapter().getCount());

        // A buy below the market rests in the book; the buyer cancels it and gets the funds back.
        order(b, "20000", "0.001");
        until(() -> mine.getAdapter().getCount() == 1);
        until(() -> text(b.getWindow().getDecorView(), R.id.deal_available).contains(" 0 USDT"));
        tap(onScreen(mine.getChildAt(0).findViewById(R.id.entrust_cancel)));
        until(() -> b.getString(R.string.deal_order_cancel).equals(ShadowToast.getTextOfLatestToast()));
        until(() -> mine.getAdapter().getCount() == 0
                && text(b.getWindow().getDecorView(), R.id.deal_available).contains(" 20 USDT"));
        assertEquals(View.VISIBLE, b.findViewById(R.id.deal_no).getVisibility());
        tap(b.findViewById(R.id.deal_sell_btn));
        until(() -> text(b.getWindow().getDecorView(), R.id.deal_available).contains(" 0.00999 BTC"));
    }

    @Test
    public void tooSmallAnOrderIsRefusedOnScreenAndOneOverTheBalanceByTheServer() {
        String user = "small-" + System.nanoTime() + "@trade.test";
        fund(st, user, "USDT", "10");
        AppTests.signIn(user);
        TradeActivity a = open().get();
        order(a, "30000", "0.00001");
        Dialog pw = ShadowDialog.getLatestDialog();
        ((TextView) pw.findViewById(R.id.password_view)).setText("Passw0rd!");
        tap(withText(pw.getWindow().getDecorView(), a.getString(R.string.ok)));
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("0.000034 BTC"));

        order(a, "30000", "0.01");
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_ok));
        pause(1000);
        ShadowToast.reset();
        tap(a.findViewById(R.id.deal_btn));
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("exceeds your available balance"));
        assertEquals(0, ((ListView) a.findViewById(R.id.deal_entrust_listview)).getAdapter().getCount());
        assertTrue(text(a.getWindow().getDecorView(), R.id.deal_available).contains(" 10 USDT"));
    }
}
