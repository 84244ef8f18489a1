package com.cyrivo.client.android.view;

import static com.cyrivo.client.android.view.EarnUi.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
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

    @Test
    public void showsTheInvitedFriendAndCopiesTheInviteLink() throws Exception {
        String user = EarnUi.newUser("inviter");
        String friend = "friend" + System.nanoTime() % 100000 + "@mail.test";
        friendRegisters(friend, user);

        ShareAwardActivity a = Robolectric.buildActivity(ShareAwardActivity.class).setup().get();
        ListView list = a.findViewById(R.id.share_listview);
        AppTests.waitFor(() -> list.getAdapter() != null);
        assertEquals("1", ((TextView) a.findViewById(R.id.share_number)).getText().toString());
        assertEquals(friend, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.lv_name)).getText().toString());

        click(a.findViewById(R.id.share_btn_copy));
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clip.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.startsWith(AppTestRunner.server().getBaseUrl()) && link.endsWith("InviteSignup.html?referrer=" + user));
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
