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

import androidx.fragment.app.Fragment;

import com.cyrivo.client.android.fragment.AccountGroupFragment;
import com.cyrivo.client.android.fragment.AccountGroupInterestFragment;
import com.cyrivo.client.android.fragment.ProfitHistoryFragment;
import com.google.android.material.tabs.TabLayout;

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

    /**
     * Job 51: a group buy shows as a batch in the coin's history, whose detail lists its locked
     * release; two days of a lock's profit, unlocked once from the profit tab, show in its histories.
     */
    @Test
    public void showsAGroupBuyBatchItsReleaseAndTheLocksDailyProfit() {
        String user = EarnUi.newUser("grouper");
        AppSession.getInstance().setLanguage("zh");
        EarnUi.fund(user, "USDT", "100");
        EarnUi.fund(user, "BTC", "1");
        String uuid = AppSession.getInstance().getSessionUuid();
        // the group-buy web page's buy, and the lock of job 52
        EarnUi.call(user, uuid, "purchase/join", "coinCode", "SWFTC", "amount", "5000");
        EarnUi.call(user, uuid, "finance/createOrder", "coinCode", "BTC", "cycle", "30", "amount", "0.1",
                "authType", "onlypasswd", "userPassword", "Passw0rd!");
        EarnUi.state().passDays(2);
        assertEquals("90", EarnUi.state().balance(user, "USDT"));

        GroupCoinActivity a = Robolectric.buildActivity(GroupCoinActivity.class).setup().get();
        ListView groups = fragment(a, AccountGroupFragment.class).getView().findViewById(R.id.message_listview);
        AppTests.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 1);
        // the header in SWFTC at the server's price (BTC 30000 USD, SWFTC 0.002 USD): the lock, its profit, the group buy
        AppTests.waitFor(() -> "600".equals(text(a, R.id.group_tab_got_asset)));
        assertEquals("1500000", text(a, R.id.group_tab_asset));
        ((TabLayout) a.findViewById(R.id.group_tab)).getTabAt(1).select();
        assertEquals("5000", text(a, R.id.group_tab_asset));
        EarnUi.click(groups);
        groups.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("SWFTC", next.getStringExtra("code"));
        GroupCoinHistoryActivity history = Robolectric.buildActivity(GroupCoinHistoryActivity.class, next).setup().get();
        ListView batches = history.findViewById(R.id.group_history_listview);
        AppTests.waitFor(() -> batches.getAdapter() != null && batches.getAdapter().getCount() == 1);
        assertEquals("5000", ((TextView) history.findViewById(R.id.group_history_total)).getText().toString());
        assertEquals("Group batch: 1", text(batches, R.id.group_history_item_period));
        EarnUi.click(batches);
        batches.performItemClick(null, 0, 0);
        next = shadowOf(history).getNextStartedActivity();
        GroupCoinHistoryDetailActivity detail = Robolectric.buildActivity(GroupCoinHistoryDetailActivity.class, next).setup().get();
        ListView releases = detail.findViewById(R.id.group_detail_listview);
        AppTests.waitFor(() -> releases.getAdapter() != null && releases.getAdapter().getCount() == 1);
        assertEquals("5000", ((TextView) detail.findViewById(R.id.group_detail_amount)).getText().toString());
        assertEquals("Group locked wait", text(releases, R.id.group_detail_item_state));

        ((TabLayout) a.findViewById(R.id.group_tab)).getTabAt(2).select();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView profits = fragment(a, AccountGroupInterestFragment.class).getView().findViewById(R.id.message_listview);
        AppTests.waitFor(() -> profits.getAdapter() != null && profits.getAdapter().getCount() == 1);
        android.view.View row = profits.getAdapter().getView(0, null, profits);
        assertEquals("0.00004", ((TextView) row.findViewById(R.id.unlock_number)).getText().toString());
        EarnUi.click(row.findViewById(R.id.unlock_btn));
        AppTests.waitFor(() -> "Unlock success".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("0.90004", EarnUi.state().balance(user, "BTC"));
        // a second tap while it shows "unlocking" sends nothing
        row = profits.getAdapter().getView(0, row, profits);
        assertEquals("Profit unlocking", ((TextView) row.findViewById(R.id.unlock_btn)).getText().toString());
        EarnUi.click(row.findViewById(R.id.unlock_btn));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("0.90004", EarnUi.state().balance(user, "BTC"));
        EarnUi.click(row.findViewById(R.id.history_guide));
        next = shadowOf(a).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<ProfitHistoryActivity> profitHistory =
                Robolectric.buildActivity(ProfitHistoryActivity.class, next).setup();
        ProfitHistoryActivity p = profitHistory.get();
        ListView days = fragment(p, ProfitHistoryFragment.class).getView().findViewById(R.id.message_listview);
        AppTests.waitFor(() -> days.getAdapter() != null && days.getAdapter().getCount() == 2);
        assertEquals("0.00002", text(days, R.id.got));
        assertEquals("0.00004", text(days, R.id.total));
        EarnUi.click(p.findViewById(R.id.unlock_tab));
        ListView unlocks = fragment(p, com.cyrivo.client.android.fragment.UnlockHistoryFragment.class).getView().findViewById(R.id.message_listview);
        AppTests.waitFor(() -> unlocks.getAdapter() != null && unlocks.getAdapter().getCount() == 1);
        assertEquals("Profit unlocked", text(unlocks, R.id.type));

        // a recreate (a rotation) brings the screen back, on its profit tab
        ListView again = fragment(profitHistory.recreate().get(), ProfitHistoryFragment.class).getView().findViewById(R.id.message_listview);
        AppTests.waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 2);
    }

    @Test
    public void leavingTheProfitTabShowsTheTabNameAndAmountRowAgain() {
        EarnUi.newUser("tabber");
        AppSession.getInstance().setLanguage("zh");
        GroupCoinActivity a = Robolectric.buildActivity(GroupCoinActivity.class).setup().get();
        AppTests.waitFor(() -> "0".equals(text(a, R.id.group_tab_got_asset)));
        TabLayout tabs = a.findViewById(R.id.group_tab);
        tabs.getTabAt(2).select();
        assertEquals(android.view.View.GONE, a.findViewById(R.id.group_tab_name).getVisibility());
        tabs.getTabAt(0).select();
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.group_tab_name).getVisibility());
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.group_tab_name_value).getVisibility());
        assertEquals(a.getString(R.string.group_manage_account_asset), text(a, R.id.group_tab_name));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A text of the first row as the list draws it. */
    private static String text(ListView list, int id) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    private static <T extends Fragment> T fragment(androidx.fragment.app.FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
