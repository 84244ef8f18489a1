package com.cyrivo.client.android.view;

import static com.cyrivo.client.android.view.LoginActivityTest.post;
import static com.cyrivo.client.android.view.LoginActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.server.State;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Messages: my (trade) notices with their read state, and the system notices. */
@RunWith(AppTestRunner.class)
public class MessageActivityTest {

    private final State state = AppTestRunner.server().state();

    private static int unread(String account) throws Exception {
        AppSession s = AppSession.getInstance();
        return post("notice/trade/list", "userNo", account, "sessionUuid", s.getSessionUuid(), "pageNo", "1", "pageSize", "10")
                .get("data").get("pageContent").get("unReadCount").getValueAsInt();
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void myMessageIsReadWhenOpenedAndSystemMessageOpensItsPage() throws Exception {
        LoginActivityTest.prepareDevice("dev-" + UUID.randomUUID());
        String account = LoginActivityTest.newAccount("msg");
        AppTests.signIn(account);
        assertTrue(state.creditDeposit(state.depositAddress(account, "USDT"), "USDT", "25"));
        assertEquals(1, unread(account));

        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        AppTests.onScreen(a.findViewById(R.id.all_read)); // below the pages
        View mine = a.pages[0].getRootView();
        ListView myList = mine.findViewById(R.id.message_listview);
        AppTests.waitFor(() -> myList.getAdapter() != null && myList.getAdapter().getCount() == 1);
        shadowOf(myList).populateItems();
        assertEquals(View.VISIBLE, myList.getChildAt(0).findViewById(R.id.dot_image).getVisibility());
        shadowOf(Looper()).idleFor(java.time.Duration.ofSeconds(1));
        shadowOf(myList).performItemClick(0);
        Intent record = shadowOf(a).getNextStartedActivity();
        assertEquals(WalletMoneyRecordOtherActivity.class.getName(), record.getComponent().getClassName());
        AppTests.waitFor(() -> {
            try {
                return unread(account) == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        View system = a.pages[1].getRootView();
        ListView sysList = system.findViewById(R.id.message_listview);
        AppTests.waitFor(() -> sysList.getAdapter() != null && sysList.getAdapter().getCount() > 0);
        shadowOf(Looper()).idleFor(java.time.Duration.ofSeconds(1));
        shadowOf(sysList).performItemClick(0);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(WebActivity.EXTRA_URL).contains("swft-v3/notice/"));
    }

    private static android.os.Looper Looper() {
        return android.os.Looper.getMainLooper();
    }
}
