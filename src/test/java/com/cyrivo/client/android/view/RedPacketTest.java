package com.cyrivo.client.android.view;

import static com.cyrivo.client.android.view.SwftPayTest.click;
import static com.cyrivo.client.android.view.SwftPayTest.fund;
import static com.cyrivo.client.android.view.SwftPayTest.next;
import static com.cyrivo.client.android.view.SwftPayTest.pickCoin;
import static com.cyrivo.client.android.view.SwftPayTest.st;
import static com.cyrivo.client.android.view.SwftPayTest.text;
import static com.cyrivo.client.android.view.SwftPayTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.bean.TicketBean;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Red packets (area F): send, history and details, open and claim. */
@RunWith(AppTestRunner.class)
public class RedPacketTest {

    @Before
    public void newProcessTapGuard() throws Exception {
        new SwftPayTest().newProcessTapGuard();
    }

    /** The signed-in user sends a red packet from the red packet screen; returns the share card. */
    static RedEnvelopeImageActivity send(String userNo, String coin, String amount, String count, boolean lucky) {
        RedEnvelopeActivity red = Robolectric.buildActivity(RedEnvelopeActivity.class).setup().get();
        click(red.findViewById(R.id.coin_list_select_but));
        pickCoin(coin);
        if (!lucky) {
            click(red.findViewById(R.id.red_envelop_tv_prompt));
        }
        type(red, R.id.red_envelop_edit_quantity, amount);
        type(red, R.id.red_envelop_edit_number, count);
        type(red, R.id.red_envelope_remark, "cheers");
        click(red.findViewById(R.id.red_envelop_button_confirm));
        RedEnvelopeConfirmActivity confirm = next(red, RedEnvelopeConfirmActivity.class);
        click(confirm.findViewById(R.id.red_envelop_tv_yzm));
        AppTests.waitFor(() -> st().lastCode(userNo) != null);
        type(confirm, R.id.red_envelop_edit_login_pw, "Passw0rd!");
        type(confirm, R.id.red_envelop_edit_yzm, st().lastCode(userNo));
        click(confirm.findViewById(R.id.red_envelop_confirm_button));
        return next(confirm, RedEnvelopeImageActivity.class);
    }

    @Test
    public void sendALuckyRedPacket() {
        AppTests.signIn("jack@red.test");
        fund("jack@red.test", "ETH", "1");
        RedEnvelopeImageActivity card = send("jack@red.test", "ETH", "0.3", "3", true);
        assertTrue(card.getIntent().getStringExtra("packetId").startsWith("R"));
        assertEquals("ETH", card.getIntent().getStringExtra("coinCode"));
        assertEquals("0.7", st().balance("jack@red.test", "ETH"));
    }

    @Test
    public void redPacketNeedsACount() {
        RedEnvelopeActivity red = ethPacketOfCount("kate@red.test", "0");
        click(red.findViewById(R.id.red_envelop_button_confirm));
        assertEquals(red.getString(R.string.input_withdraw_number),
                String.valueOf(((EditText) red.findViewById(R.id.red_envelop_edit_number)).getError()));
        assertEquals("1", st().balance("kate@red.test", "ETH"));
    }

    @Test
    public void aPacketCountOfTenDigitsIsCappedAtTheCoinsLimit() {
        RedEnvelopeActivity red = ethPacketOfCount("quinn@red.test", "9999999999");
        assertEquals("100", text(red, R.id.red_envelop_edit_number));
    }

    /** The user, holding 1 ETH, fills the send screen with 0.1 ETH and count. */
    static RedEnvelopeActivity ethPacketOfCount(String user, String count) {
        AppTests.signIn(user);
        fund(user, "ETH", "1");
        RedEnvelopeActivity red = Robolectric.buildActivity(RedEnvelopeActivity.class).setup().get();
        click(red.findViewById(R.id.coin_list_select_but));
        pickCoin("ETH");
        type(red, R.id.red_envelop_edit_quantity, "0.1");
        type(red, R.id.red_envelop_edit_number, count);
        return red;
    }

    @Test
    public void openAndClaimARedPacket() {
        AppTests.signIn("mia@red.test");
        fund("mia@red.test", "USDT", "30");
        String packetId = send("mia@red.test", "USDT", "20", "2", false).getIntent().getStringExtra("packetId");

        AppTests.signIn("ned@red.test");
        RedPacketListActivity list = Robolectric.buildActivity(RedPacketListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.rp_listview);
        AppTests.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        int at = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            at = packetId.equals(((TicketBean) rows.getAdapter().getItem(i)).getPacketId()) ? i : at;
        }
        rows.performItemClick(null, at, at);
        RedPacketOpenActivity open = next(list, RedPacketOpenActivity.class);
        assertEquals("mia@red.test", text(open, R.id.open_user));
        click(open.findViewById(R.id.open_btn));
        AppTests.waitFor(() -> open.findViewById(R.id.done_view).getVisibility() == View.VISIBLE);
        assertEquals("10 USDT", text(open, R.id.rp_tips_view));
        assertEquals("10", st().balance("ned@red.test", "USDT"));

        // a second open of the same packet is refused
        RedPacketOpenActivity again = Robolectric.buildActivity(RedPacketOpenActivity.class, open.getIntent()).setup().get();
        click(again.findViewById(R.id.open_btn));
        AppTests.waitFor(() -> again.findViewById(R.id.rp_tips_view).getVisibility() == View.VISIBLE);
        assertEquals("Already received", text(again, R.id.rp_tips_view));
        assertEquals("10", st().balance("ned@red.test", "USDT"));

        click(open.findViewById(R.id.done_detail));
        next(open, RedPacketOpenDetailActivity.class);

        // the sender can't open their own packet
        AppTests.signIn("mia@red.test");
        RedPacketOpenActivity own = Robolectric.buildActivity(RedPacketOpenActivity.class, open.getIntent()).setup().get();
        click(own.findViewById(R.id.open_btn));
        AppTests.waitFor(() -> own.findViewById(R.id.rp_tips_view).getVisibility() == View.VISIBLE);
        assertEquals("You cannot open your own red packet", text(own, R.id.rp_tips_view));
        assertEquals("10", st().balance("mia@red.test", "USDT"));
    }

    @Test
    public void sentRedPacketHistoryAndDetails() {
        AppTests.signIn("olga@red.test");
        fund("olga@red.test", "BNB", "5");
        String packetId = send("olga@red.test", "BNB", "1", "2", false).getIntent().getStringExtra("packetId");
        AppTests.signIn("paul@red.test");
        RedPacketOpenActivity open = Robolectric.buildActivity(RedPacketOpenActivity.class, new Intent()
                .putExtra("packetId", packetId).putExtra("remark", "cheers").putExtra("user", "olga@red.test")).setup().get();
        click(open.findViewById(R.id.open_btn));
        AppTests.waitFor(() -> open.findViewById(R.id.done_view).getVisibility() == View.VISIBLE);

        AppTests.signIn("olga@red.test");
        RedEnvelopeHistoryActivity history = Robolectric.buildActivity(RedEnvelopeHistoryActivity.class).setup().get();
        ListView sent = history.pages[0].getRootView().findViewById(R.id.history_listview);
        AppTests.waitFor(() -> sent.getAdapter() != null && sent.getAdapter().getCount() == 1);
        TicketBean row = (TicketBean) sent.getAdapter().getItem(0);
        assertEquals(packetId, row.getPacketId());
        assertEquals("1", row.getSucceedNum());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        sent.performItemClick(null, 0, 0);
        RedEnvelopeDetailsActivity details = next(history, RedEnvelopeDetailsActivity.class);
        ListView claims = details.findViewById(R.id.ticket_detail_listview);
        AppTests.waitFor(() -> claims.getAdapter() != null && claims.getAdapter().getCount() == 1);
        assertEquals("4", st().balance("olga@red.test", "BNB"));
        assertEquals("0.5", st().balance("paul@red.test", "BNB"));
    }
}
