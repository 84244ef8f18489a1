package com.cyrivo.client.android.view;

import static com.cyrivo.client.android.view.SwftPayTest.click;
import static com.cyrivo.client.android.view.SwftPayTest.fund;
import static com.cyrivo.client.android.view.SwftPayTest.next;
import static com.cyrivo.client.android.view.SwftPayTest.pickCoin;
import static com.cyrivo.client.android.view.SwftPayTest.st;
import static com.cyrivo.client.android.view.SwftPayTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;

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
        assertEquals("0.7", st().available("jack@red.test", "ETH"));
    }

    @Test
    public void redPacketNeedsACount() {
        AppTests.signIn("kate@red.test");
        fund("kate@red.test", "ETH", "1");
        RedEnvelopeActivity red = Robolectric.buildActivity(RedEnvelopeActivity.class).setup().get();
        click(red.findViewById(R.id.coin_list_select_but));
        pickCoin("ETH");
        type(red, R.id.red_envelop_edit_quantity, "0.1");
        type(red, R.id.red_envelop_edit_number, "0");
        click(red.findViewById(R.id.red_envelop_button_confirm));
        assertEquals(red.getString(R.string.input_withdraw_number),
                String.valueOf(((EditText) red.findViewById(R.id.red_envelop_edit_number)).getError()));
        assertEquals("1", st().available("kate@red.test", "ETH"));
    }
}
