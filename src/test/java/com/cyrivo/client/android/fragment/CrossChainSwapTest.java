package com.cyrivo.client.android.fragment;

import static com.cyrivo.client.android.fragment.SwapUi.nextStarted;
import static com.cyrivo.client.android.fragment.SwapUi.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.view.AdvancedStartActivity;
import com.cyrivo.client.android.view.ExchangeActivity;
import com.cyrivo.client.android.view.SwftActivity;
import com.cyrivo.server.State;

import java.math.BigDecimal;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** A cross-chain swap without login: pay into the order's address, the coin goes to the given address. */
@RunWith(AppTestRunner.class)
public class CrossChainSwapTest {

    private final State st = AppTestRunner.server().state();

    @Before
    public void guest() {
        SwapUi.forgetTaps();
        AppSession.getInstance().setLoginState(false);
    }

    @Test
    public void guestSwapsIntoAnOutsideAddress() {
        SwftActivity a = Robolectric.buildActivity(SwftActivity.class).setup().get();
        TextView range = a.findViewById(R.id.deposit_range);
        AppTests.waitFor(() -> range.getText().toString().matches(".*\\d.*"));
        a.findViewById(R.id.advanced_home_tab).performClick();
        ((EditText) a.findViewById(R.id.coin_start_num)).setText("0.01");
        tap(a.findViewById(R.id.start));
        Intent i = nextStarted(a);
        assertTrue(i.getBooleanExtra("isAdvanced", false));
        AdvancedStartActivity confirm = Robolectric.buildActivity(AdvancedStartActivity.class, i).setup().get();

        // the receive address is required
        tap(confirm.findViewById(R.id.affirm));
        EditText receive = confirm.findViewById(R.id.trading_receive_addr);
        assertEquals(confirm.getString(R.string.error_field_required), String.valueOf(receive.getError()));
        assertNull(shadowOf(confirm).peekNextStartedActivity());

        // the SWFTC goes to an address outside the app (here a deposit address of another account)
        String outside = st.depositAddress("friend@example.com", "SWFTC");
        receive.setText(outside);
        ((EditText) confirm.findViewById(R.id.trading_refund_addr)).setText("bc1qrefundaddress0000000000000000000000");
        tap(confirm.findViewById(R.id.affirm));
        Intent status = nextStarted(confirm);
        assertEquals(ExchangeActivity.class.getName(), status.getComponent().getClassName());

        ExchangeActivity ex = Robolectric.buildActivity(ExchangeActivity.class, status).setup().get();
        TextView payInto = ex.findViewById(R.id.deposit_addr);
        AppTests.waitFor(() -> payInto.getText().toString().startsWith("0x"));
        tap(ex.findViewById(R.id.deposit_linear));
        ClipboardManager clip = (ClipboardManager) ex.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(payInto.getText().toString(), clip.getPrimaryClip().getItemAt(0).getText().toString());

        // the user pays into that address; the next poll shows the order done and the coin sent
        assertTrue(st.creditDeposit(payInto.getText().toString(), "BTC", "0.01"));
        TextView state = ex.findViewById(R.id.order_state);
        String done = ex.getString(R.string.order_state_done);
        AppTests.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return done.contentEquals(state.getText());
        });
        BigDecimal got = new BigDecimal(st.balance("friend@example.com", "SWFTC"));
        assertTrue(got.toPlainString(), got.compareTo(new BigDecimal("149000")) > 0);
    }
}
