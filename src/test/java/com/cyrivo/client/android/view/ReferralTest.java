package com.cyrivo.client.android.view;

import static com.cyrivo.client.android.view.EarnUi.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Jobs 59 and 60: the invite link with the friends it brought, and the BD wallet rewards. */
@RunWith(AppTestRunner.class)
public class ReferralTest {

    /** A friend registers on their own phone through the invite link's referrer. */
    private static void friendRegisters(String friend, String referrer) throws Exception {
        String device = "friend-phone";
        String ts = String.valueOf(System.currentTimeMillis());
        try (InputStream in = new URL(AppTestRunner.server().getBaseUrl() + "captcha?timestamp=" + ts + "&equipmentNo=" + device).openStream()) {
            in.readAllBytes();
        }
        EarnUi.call(friend, "", "verifyCode/commonSend", "verifyCodeType", "REGISTER", "language", "en");
        EarnUi.call(friend, "", "accountapi/regist", "password", "Friend123!", "repassword", "Friend123!",
                "checkCode", EarnUi.state().lastCode(friend), "referrer", referrer, "equipmentNo", device, "timestamp", ts,
                "captcha", EarnUi.state().lastCaptcha(device, ts), "language", "en");
    }

    /** The friend swaps 100 and then 200 USDT of their account for BTC. */
    private static void friendSwaps(String friend) {
        String uuid = EarnUi.state().signIn(friend, "Friend123!");
        EarnUi.fund(friend, "USDT", "300");
        for (String amount : new String[] {"100", "200"}) {
            EarnUi.call(friend, uuid, "api/v3/simpleExchange", "depositCoinCode", "USDT", "receiveCoinCode", "BTC", "depositCoinAmt", amount);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheInvitedFriendWithTheRewardOfTheirSwapsAndCopiesTheInviteLink() throws Exception {
        String user = EarnUi.newUser("inviter");
        String friend = "friend" + System.nanoTime() % 100000 + "@mail.test";
        friendRegisters(friend, user);
        friendSwaps(friend);

        ShareAwardActivity a = Robolectric.buildActivity(ShareAwardActivity.class).setup().get();
        ListView list = a.findViewById(R.id.share_listview);
        AppTests.waitFor(() -> list.getAdapter() != null);
        assertEquals("1", ((TextView) a.findViewById(R.id.share_number)).getText().toString());
        // 300 USD swapped at the server's referral rate 0.001, in SWFTC at 0.002 USD
        assertEquals("150", ((TextView) a.findViewById(R.id.share_total)).getText().toString());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(friend, text(row, R.id.lv_name));
        assertEquals("2", text(row, R.id.lv_number));
        assertEquals("150", text(row, R.id.lv_award));

        click(a.findViewById(R.id.share_btn_copy));
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clip.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.startsWith(AppTestRunner.server().getBaseUrl()) && link.endsWith("InviteSignup.html?referrer=" + user));
    }

    @Test
    public void aBdUserSeesEachInvitedWalletsSwapRewardsByDay() throws Exception {
        String bd = "bd-partner@example.com"; // a BD user of the server's seed
        AppTests.signIn(bd);
        String friend = "wallet" + System.nanoTime() % 100000 + "@mail.test";
        friendRegisters(friend, bd);
        friendSwaps(friend);

        ShareBDAwardActivity a = Robolectric.buildActivity(ShareBDAwardActivity.class).setup().get();
        ExpandableListView list = a.findViewById(R.id.bd_listview);
        AppTests.waitFor(() -> list.getExpandableListAdapter() != null);
        assertEquals("1", ((TextView) a.findViewById(R.id.bd_number)).getText().toString());
        // 300 USD swapped at the server's BD rate 0.002, in SWFTC at 0.002 USD
        assertEquals("300", ((TextView) a.findViewById(R.id.bd_total)).getText().toString());
        View group = list.getExpandableListAdapter().getGroupView(0, true, null, list);
        assertEquals(friend, text(group, R.id.lv_wallet));
        // the server keeps its days in GMT+08, as the app reads its times
        assertEquals(java.time.LocalDate.now(java.time.ZoneId.of("GMT+08:00")).toString(), text(group, R.id.lv_time));
        assertEquals("2", text(group, R.id.lv_number));
        assertEquals("300", text(group, R.id.lv_award));
    }

    @Test
    public void aNewAccountHasNoFriendsAndNoBdWallets() {
        EarnUi.newUser("loner");
        ShareAwardActivity a = Robolectric.buildActivity(ShareAwardActivity.class).setup().get();
        AppTests.waitFor(() -> "0".contentEquals(((TextView) a.findViewById(R.id.share_number)).getText()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.share_no_view).getVisibility());

        ShareBDAwardActivity bd = Robolectric.buildActivity(ShareBDAwardActivity.class).setup().get();
        AppTests.waitFor(() -> "0".contentEquals(((TextView) bd.findViewById(R.id.bd_number)).getText()));
        assertEquals(View.VISIBLE, bd.findViewById(R.id.share_no_view).getVisibility());
    }
}
