package com.cyrivo.client.android.view;

import static com.cyrivo.client.android.AppTests.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.fragment.InviteMiningFragment;
import com.cyrivo.client.android.fragment.OwnMiningFragment;
import com.cyrivo.client.android.share.ShareDialog;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 55: own mining pays a day's reward on held VAC; the first invite share costs 5 VAC. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class MiningPromoteTest {

    @Test
    public void aDayOfHoldingVacShowsItsMiningReward() throws Exception {
        String user = EarnUi.newUser("miner");
        EarnUi.fund(user, "VAC", "1000");
        MiningPromoteActivity a = Robolectric.buildActivity(MiningPromoteActivity.class).setup().get();
        View own = fragment(a, OwnMiningFragment.class).getView();
        ListView list = own.findViewById(R.id.own_listview);
        AppTests.waitFor(() -> list.getAdapter() != null && "1000".contentEquals(((TextView) own.findViewById(R.id.vac_amount)).getText()));
        assertEquals(View.VISIBLE, own.findViewById(R.id.own_no_view).getVisibility());

        EarnUi.state().passDays(1);
        // the user pulls the list down
        java.lang.reflect.Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(own.findViewById(R.id.own_swiperefreshview))).onRefresh();
        AppTests.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, own.findViewById(R.id.own_no_view).getVisibility());
        assertEquals("1010", EarnUi.state().balance(user, "VAC"));
        assertTrue(EarnUi.withText(list.getAdapter().getView(0, null, list), "10") != null);

        EarnUi.click(onScreen(own.findViewById(R.id.deposit_btn)));
        Intent deposit = shadowOf(a).getNextStartedActivity();
        assertEquals(SaveMoneyActivity.class.getName(), deposit.getComponent().getClassName());
        assertEquals("VAC", deposit.getStringExtra("code"));
    }

    @Test
    public void theFirstInviteSharePaysFiveVacWithThePassword() {
        String user = EarnUi.newUser("sharer");
        EarnUi.fund(user, "VAC", "100");
        MiningPromoteActivity a = inviteTab();
        View invite = fragment(a, InviteMiningFragment.class).getView();
        EarnUi.click(onScreen(invite.findViewById(R.id.share_btn)));
        AppTests.waitFor(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View pop = EarnUi.popup();
        assertEquals("首次分享需要支付5VAC", ((TextView) pop.findViewById(R.id.pop_content)).getText().toString());
        ((EditText) pop.findViewById(R.id.edt_pwd)).setText("Passw0rd!");
        EarnUi.click(pop.findViewById(R.id.pop_confirm));
        AppTests.waitFor(() -> "95".equals(EarnUi.state().balance(user, "VAC")));

        AppTests.waitFor(() -> "已生成专属分享链接".equals(ShadowToast.getTextOfLatestToast()));
        EarnUi.click(invite.findViewById(R.id.share_btn));
        AppTests.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        EarnUi.click(ShadowDialog.getLatestDialog().findViewById(R.id.share_system));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.endsWith(AppTestRunner.server().getBaseUrl() + "swft-v3/InviteSignup.html?referrer=" + user));
        assertEquals("95", EarnUi.state().balance(user, "VAC"));
    }

    @Test
    public void aWrongPasswordTakesNoVacAndLeavesNoLink() {
        String user = EarnUi.newUser("guesser");
        EarnUi.fund(user, "VAC", "100");
        MiningPromoteActivity a = inviteTab();
        EarnUi.click(fragment(a, InviteMiningFragment.class).getView().findViewById(R.id.share_btn));
        AppTests.waitFor(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View pop = EarnUi.popup();
        ((EditText) pop.findViewById(R.id.edt_pwd)).setText("wrong-one");
        EarnUi.click(pop.findViewById(R.id.pop_confirm));
        AppTests.waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100", EarnUi.state().balance(user, "VAC"));
    }

    private static MiningPromoteActivity inviteTab() {
        MiningPromoteActivity a = Robolectric.buildActivity(MiningPromoteActivity.class).setup().get();
        ((TabLayout) a.findViewById(R.id.mining_promote_tab)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        a.findViewById(R.id.mining_promote_pager).computeScroll(); // the frame that ends the page's slide (no frame is drawn here)
        View invite = fragment(a, InviteMiningFragment.class).getView();
        AppTests.waitFor(() -> invite.findViewById(R.id.share_no_view).getVisibility() == View.VISIBLE);
        return a;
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
