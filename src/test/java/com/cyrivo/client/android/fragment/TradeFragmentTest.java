package com.cyrivo.client.android.fragment;

import static com.cyrivo.client.android.AppTests.onScreen;
import static com.cyrivo.client.android.view.TradeActivityTest.fund;
import static com.cyrivo.client.android.view.TradeActivityTest.pause;
import static com.cyrivo.client.android.view.TradeActivityTest.tap;
import static com.cyrivo.client.android.view.TradeActivityTest.text;
import static com.cyrivo.client.android.view.TradeActivityTest.until;
import static com.cyrivo.client.android.view.TradeActivityTest.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.ShadowRealTabHost;
import com.cyrivo.client.android.bean.DepthBean;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.view.SwftActivity;
import com.cyrivo.server.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The trade tab of the main screen (shown when the server enables trading). */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi", shadows = {ShadowRealTabHost.class, ShadowRealTabHost.Spec.class}) // the main screen's tabs
public class TradeFragmentTest {

    @Before
    public void fresh() throws ReflectiveOperationException {
        com.cyrivo.client.android.view.TradeActivityTest.freshClickGuard();
    }


    /** Opens the main screen and taps its tab at index. */
    static <T extends Fragment> T tab(SwftActivity a, int index, Class<T> type) {
        TabWidget tabs = a.findViewById(android.R.id.tabs);
        tap(tabs.getChildTabViewAt(index));
        until(() -> find(a, type) != null && find(a, type).getView() != null);
        return find(a, type);
    }

    /** A fragment of the type on the screen, a tab's own pages included. */
    static <T extends Fragment> T find(SwftActivity a, Class<T> type) {
        return find(a.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(java.util.List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    public void pickAPairInTheTabAndPlaceAnOrderThatRestsInTheBook() {
        State st = AppTestRunner.server().state();
        String user = "tab-" + System.nanoTime() + "@trade.test";
        fund(st, user, "USDT", "100");
        AppTests.signIn(user);
        AppSession.getInstance().setShowTrade(true);
        SwftActivity a = Robolectric.buildActivity(SwftActivity.class).setup().get();
        View v = tab(a, 2, TradeFragment.class).getView();
        until(() -> text(v, R.id.deal_available).contains(" 100 USDT"));

        // the pair picker lists the USDT pairs; the user picks ETH/USDT
        tap(onScreen(v.findViewById(R.id.pop_left_btn)));
        ListView pairs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_deal);
        until(() -> pairs.getAdapter().getCount() == 7);
        int eth = -1;
        for (int i = 0; i < pairs.getAdapter().getCount(); i++) {
            if ("ETH/USDT".equals(((DepthBean) pairs.getAdapter().getItem(i)).getTradePair())) {
                eth = i;
            }
        }
        pairs.performItemClick(null, eth, eth);
        assertEquals("ETH", text(v, R.id.deal_pair_head));
        // the new pair's latest price fills the price field; the user types over it
        until(() -> !text(v, R.id.deal_price).isEmpty());

        ((EditText) onScreen(v.findViewById(R.id.deal_price))).setText("1500");
        ((EditText) onScreen(v.findViewById(R.id.deal_amount))).setText("0.05");
        tap(onScreen(v.findViewById(R.id.deal_btn)));
        Dialog pw = ShadowDialog.getLatestDialog();
        ((TextView) pw.findViewById(R.id.password_view)).setText("Passw0rd!");
        tap(withText(pw.getWindow().getDecorView(), a.getString(R.string.ok)));
        pause(2000);
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_ok) != null);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_ok));
        pause(1000);
        ShadowToast.reset();
        tap(v.findViewById(R.id.deal_btn));
        until(() -> a.getString(R.string.deal_entrust_success).equals(ShadowToast.getTextOfLatestToast()));
        ListView open = v.findViewById(R.id.deal_entrust_listview);
        until(() -> open.getAdapter().getCount() == 1 && text(v, R.id.deal_available).contains(" 25 USDT"));
        View row = open.getAdapter().getView(0, null, open);
        assertEquals("ETH/USDT", text(row, R.id.entrust_pair));
        assertEquals("1500", text(row, R.id.entrust_price));
    }
}
