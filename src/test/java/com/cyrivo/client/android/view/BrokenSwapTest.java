package com.cyrivo.client.android.view;

import static com.cyrivo.client.android.view.WalletScreens.next;
import static com.cyrivo.client.android.view.WalletScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Dust consolidation: small balances swapped into SWFTC in one order, its state and history. */
@RunWith(AppTestRunner.class)
public class BrokenSwapTest {

    private final State st = AppTestRunner.server().state();

    /** A user with small balances of BTC and TRX (worth the given USD amounts at 30000 and 0.1). */
    private String userWithDust(String btc, String trx) {
        String user = "dust" + System.nanoTime() + "@example.com";
        AppTests.signIn(user);
        st.creditDeposit(st.depositAddress(user, "BTC"), "BTC", btc);
        st.creditDeposit(st.depositAddress(user, "TRX"), "TRX", trx);
        return user;
    }

    private BrokenSwapActivity openWithAllTicked() {
        BrokenSwapActivity a = Robolectric.buildActivity(BrokenSwapActivity.class).setup().get();
        AppTests.waitFor(() -> ((TextView) a.findViewById(R.id.limit_tips)).getText().length() > 0);
        tap(a.findViewById(R.id.token_all_select_linear));
        return a;
    }

    @Test
    public void tickedSmallBalancesBecomeSwftcAndShowInTheHistory() {
        String user = userWithDust("0.0001", "10");
        BrokenSwapActivity a = openWithAllTicked();
        tap(a.findViewById(R.id.broken_swap_btn));
        AppTests.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.tb_confirm) != null));
        Dialog sheet = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tb_confirm) != null).findFirst().get();
        tap(sheet.findViewById(R.id.tb_confirm));

        AppTests.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        BrokenSwapStateActivity state = next(a, BrokenSwapStateActivity.class);
        TextView text = state.findViewById(R.id.broken_text);
        AppTests.waitFor(() -> text.getText().toString().equals(state.getString(R.string.broken_trade_success)));
        // 3 + 1 USD at 0.002 USD a SWFTC, less 0.3 % (the server's swap fee)
        assertEquals("0", st.balance(user, "BTC"));
        assertEquals("0", st.balance(user, "TRX"));
        assertEquals(st.balance(user, "SWFTC"), ((TextView) state.findViewById(R.id.broken_swap_num)).getText().toString());
        assertTrue(Double.parseDouble(st.balance(user, "SWFTC")) > 1900);

        tap(state.findViewById(R.id.broken_history_btn));
        BrokenSwapHistoryActivity history = next(state, BrokenSwapHistoryActivity.class);
        ListView list = history.findViewById(R.id.broken_listview);
        AppTests.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    @Test
    public void aTotalAboveTheLimitIsRefusedOnTheScreen() {
        String user = userWithDust("0.0003", "50");
        BrokenSwapActivity a = openWithAllTicked();
        tap(a.findViewById(R.id.broken_swap_btn));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(R.id.tb_confirm) != null));
        assertEquals("0.0003", st.balance(user, "BTC"));
    }
}
