package com.cyrivo.client.android.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.util.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Job 51: the holdings screen lists a coin locked for interest; its row opens the lock detail. */
@RunWith(AppTestRunner.class)
public class GroupCoinTest {

    @Test
    public void showsTheLockedCoinAndItsLockDetail() {
        String user = EarnUi.newUser("holder");
        EarnUi.fund(user, "BTC", "1");
        // the lock of job 52, made as the lock screen makes it
        EarnUi.call(user, AppSession.getInstance().getSessionUuid(), "finance/createOrder", "coinCode", "BTC", "cycle", "30",
                "amount", "0.1", "authType", "onlypasswd", "userPassword", "Passw0rd!");

        GroupCoinActivity a = Robolectric.buildActivity(GroupCoinActivity.class).setup().get();
        ListView finance = a.findViewById(R.id.message_listview);
        AppTests.waitFor(() -> finance.getAdapter() != null && finance.getAdapter().getCount() == 1);
        EarnUi.click(finance); // settle the clock for the row's click guard
        finance.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GroupLockDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("BTC", next.getStringExtra("code"));

        GroupLockDetailActivity detail = Robolectric.buildActivity(GroupLockDetailActivity.class, next).setup().get();
        ListView locks = detail.findViewById(R.id.lock_listview);
        AppTests.waitFor(() -> locks.getAdapter() != null && locks.getAdapter().getCount() == 1);
        assertEquals("0.1", ((TextView) detail.findViewById(R.id.lock_total)).getText().toString());
    }
}
