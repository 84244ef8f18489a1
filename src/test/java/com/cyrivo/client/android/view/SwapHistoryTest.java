package com.cyrivo.client.android.view;

import static com.cyrivo.client.android.fragment.SwapUi.dialogWith;
import static com.cyrivo.client.android.fragment.SwapUi.findText;
import static com.cyrivo.client.android.fragment.SwapUi.nextStarted;
import static com.cyrivo.client.android.fragment.SwapUi.tap;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.fragment.SwapUi;
import com.cyrivo.server.State;
import com.cyrivo.server.SwapProbe;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Swap history: list, filter, delete, deleted orders and details, against the replacement server. */
@RunWith(AppTestRunner.class)
public class SwapHistoryTest {

    private final State st = AppTestRunner.server().state();

    @Before
    public void freshTaps() {
        SwapUi.forgetTaps();
    }

    /** A swap of the balance confirmed with the password, as the confirmation screens send it. */
    private Map<String, Object> swap(String user, String d, String damt, String r, String ramt) {
        Intent i = new Intent().putExtra("dcode", d).putExtra("damt", damt).putExtra("rcode", r).putExtra("ramt", ramt)
                .putExtra("limit", false);
        PwdConfirmationActivity pwd = Robolectric.buildActivity(PwdConfirmationActivity.class, i).setup().get();
        ((EditText) pwd.findViewById(R.id.trading_pw)).setText("Passw0rd!");
        tap(pwd.findViewById(R.id.save));
        nextStarted(pwd);
        return SwapProbe.lastOrder(st, user);
    }

    private static ListView list(android.app.Activity a) {
        return a.findViewById(R.id.history_listview);
    }

    @Test
    public void historyListsFiltersDeletesAndShowsDetails() {
        String user = "history@example.com";
        AppTests.signIn(user);
        st.creditDeposit(st.depositAddress(user, "BTC"), "BTC", "1");
        st.creditDeposit(st.depositAddress(user, "ETH"), "ETH", "1");
        Map<String, Object> btc = swap(user, "BTC", "0.01", "SWFTC", "149700");
        Map<String, Object> eth = swap(user, "ETH", "0.1", "USDT", "199.6");

        HistoryActivity h = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        AppTests.waitFor(() -> list(h).getAdapter() != null && list(h).getAdapter().getCount() == 2);
        // an instant swap's row has no limit-order mark
        assertEquals(View.GONE, list(h).getAdapter().getView(0, null, list(h)).findViewById(R.id.limit_order).getVisibility());

        // filter by the deposit coin
        ((TextView) h.findViewById(R.id.one_history_deposit_coin)).setText("ETH");
        tap(h.findViewById(R.id.one_history_query));
        AppTests.waitFor(() -> list(h).getAdapter().getCount() == 1);
        ((TextView) h.findViewById(R.id.one_history_deposit_coin)).setText(h.getString(R.string.history_all));
        tap(h.findViewById(R.id.one_history_query));
        AppTests.waitFor(() -> list(h).getAdapter().getCount() == 2);

        // details of a row: the order's status screen
        int btcRow = btc.get("orderId").equals(((com.cyrivo.client.android.bean.TradeHistoryBean) list(h).getAdapter().getItem(0))
                .getOrderId()) ? 0 : 1;
        shadowClick(list(h), btcRow);
        Intent detail = nextStarted(h);
        assertEquals(ExchangeActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(btc.get("orderId"), detail.getStringExtra("orderId"));

        // delete: with nothing picked the app says so; with the BTC swap picked it is removed
        tap(h.findViewById(R.id.history_edit));
        tap(h.findViewById(R.id.history_delete));
        assertEquals(h.getString(R.string.history_delete_select_tips), ShadowToast.getTextOfLatestToast());
        shadowClick(list(h), btcRow);
        tap(h.findViewById(R.id.history_delete));
        android.app.Dialog d = dialogWith(h.getString(R.string.history_delete_tips));
        tap(findText(d.getWindow().getDecorView(), h.getString(R.string.ok)));
        AppTests.waitFor(() -> "Y".equals(btc.get("removed")) && list(h).getAdapter().getCount() == 1);
        assertEquals("N", eth.get("removed"));

        // the deleted orders
        tap(h.findViewById(R.id.history_dustbin));
        Intent bin = nextStarted(h);
        HistoryDeleteActivity del = Robolectric.buildActivity(HistoryDeleteActivity.class, bin).setup().get();
        AppTests.waitFor(() -> list(del).getAdapter() != null && list(del).getAdapter().getCount() == 1);
        assertEquals(btc.get("orderId"), ((com.cyrivo.client.android.bean.TradeHistoryBean) list(del).getAdapter().getItem(0)).getOrderId());
    }

    private static void shadowClick(ListView l, int row) {
        SwapUi.tap(l);
        l.performItemClick(l.getAdapter().getView(row, null, l), row, l.getAdapter().getItemId(row));
    }
}
