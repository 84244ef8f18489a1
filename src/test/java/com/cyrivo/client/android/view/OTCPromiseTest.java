package com.cyrivo.client.android.view;

import static com.cyrivo.client.android.view.EarnUi.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.fragment.OtcOrderBuyFragment;
import com.cyrivo.client.android.fragment.OtcOrderSellFragment;
import com.cyrivo.client.android.util.AppSession;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 58: a merchant posts a sell ad from the merchant menu (its coins are held for the ad), or a buy ad, and edits an ad. */
@RunWith(AppTestRunner.class)
public class OTCPromiseTest {

    private static Intent next(Activity a) {
        AppTests.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static OTCPromiseActivity sellForm(String merchant, String total) {
        EarnUi.state().reviewKyc(merchant, true, "");
        EarnUi.fund(merchant, "BTC", "0.1");
        EarnUi.call(merchant, AppSession.getInstance().getSessionUuid(), "otc/user/addUserPayMethod", "type", "1",
                "userName", "Li Wei", "bankName", "Example Bank", "bankNo", "6222000033334444", "bankBranchName", "North");
        OTCPromiseTypeActivity menu = Robolectric.buildActivity(OTCPromiseTypeActivity.class).setup().get();
        click(menu.findViewById(R.id.own_linear));
        OTCPromiseOwnHistoryActivity own = Robolectric.buildActivity(OTCPromiseOwnHistoryActivity.class, next(menu)).setup().get();
        click(own.findViewById(R.id.otc_own_add));
        OTCPromiseActivity form = Robolectric.buildActivity(OTCPromiseActivity.class, next(own)).setup().get();
        TextView coin = form.findViewById(R.id.otc_currency);
        AppTests.waitFor(() -> "BTC".contentEquals(coin.getText()));
        ((TextView) form.findViewById(R.id.edt_amount)).setText("215000");
        ((TextView) form.findViewById(R.id.edt_small)).setText("100");
        ((TextView) form.findViewById(R.id.edt_big)).setText("10000");
        ((TextView) form.findViewById(R.id.edt_total_amount)).setText(total);
        click(form.findViewById(R.id.otc_select_bank));
        click(form.findViewById(R.id.otc_btn));
        return form;
    }

    @Test
    public void postsASellAdAndHoldsItsCoins() {
        String merchant = EarnUi.newUser("promisor");
        OTCPromiseActivity form = sellForm(merchant, "0.05");
        EarnUi.passOtcVerify(merchant);
        AppTests.waitFor(form::isFinishing);
        assertEquals("0.05", EarnUi.state().frozen(merchant, "BTC"));
        assertEquals("0.05", EarnUi.state().balance(merchant, "BTC"));
    }

    @Test
    public void postsABuyAdWithoutATotalAndEditsItsPrice() {
        String merchant = EarnUi.newUser("promisorbuy");
        String uuid = AppSession.getInstance().getSessionUuid();
        EarnUi.state().reviewKyc(merchant, true, "");
        EarnUi.call(merchant, uuid, "otc/user/addUserPayMethod", "type", "1", "userName", "Li Wei", "bankName", "Example Bank",
                "bankNo", "6222000011112222", "bankBranchName", "South");
        OTCPromiseTypeActivity menu = Robolectric.buildActivity(OTCPromiseTypeActivity.class).setup().get();
        click(menu.findViewById(R.id.own_linear));
        ActivityController<OTCPromiseOwnHistoryActivity> ownC = Robolectric.buildActivity(OTCPromiseOwnHistoryActivity.class, next(menu)).setup();
        OTCPromiseOwnHistoryActivity own = ownC.get();
        click(own.findViewById(R.id.otc_own_add));
        OTCPromiseActivity form = Robolectric.buildActivity(OTCPromiseActivity.class, next(own)).setup().get();
        click(form.findViewById(R.id.otc_buy));
        TextView coin = form.findViewById(R.id.otc_currency);
        AppTests.waitFor(() -> "BTC".contentEquals(coin.getText()));
        ((TextView) form.findViewById(R.id.edt_amount)).setText("214000");
        ((TextView) form.findViewById(R.id.edt_small)).setText("100");
        ((TextView) form.findViewById(R.id.edt_big)).setText("5000");
        click(form.findViewById(R.id.otc_select_bank));
        click(form.findViewById(R.id.otc_btn));
        EarnUi.passOtcVerify(merchant);
        AppTests.waitFor(form::isFinishing);
        // with an ad posted the user counts as an OTC merchant
        assertEquals("Y", EarnUi.call(merchant, uuid, "accountapi/isLogin").get("isPromise").getTextValue());

        // back on the ad list, the buy tab's ad opens in the edit form, filled from the ad
        ownC.pause().resume();
        ListView ads = own.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof OtcOrderBuyFragment)
                .findFirst().get().getView().findViewById(R.id.otc_h_listview);
        AppTests.waitFor(() -> ads.getAdapter() != null && ads.getAdapter().getCount() == 1);
        click(ads.getAdapter().getView(0, null, ads).findViewById(R.id.item_edt));
        OTCPromiseActivity edit = Robolectric.buildActivity(OTCPromiseActivity.class, next(own)).setup().get();
        TextView price = edit.findViewById(R.id.edt_amount);
        AppTests.waitFor(() -> "214000".contentEquals(price.getText()));
        price.setText("213000");
        click(edit.findViewById(R.id.otc_btn));
        Dialog pw = ShadowDialog.getLatestDialog();
        ((TextView) pw.findViewById(R.id.password_view)).setText("Passw0rd!");
        click(EarnUi.withText(pw.getWindow().getDecorView(), edit.getString(R.string.ok)));
        AppTests.waitFor(edit::isFinishing);
        assertEquals("213000", EarnUi.call(merchant, uuid, "otc/promisor/findOrderList", "type", "buy").get(0).get("instant").getTextValue());
    }

    @Test
    public void refusesATotalAboveTheBalance() {
        String merchant = EarnUi.newUser("promisorerr");
        OTCPromiseActivity form = sellForm(merchant, "0.5");
        String message = String.format(form.getString(R.string.otc_promise_big_limit_amt), "0.1");
        AppTests.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && EarnUi.withText(d.getWindow().getDecorView(), message) != null));
        assertFalse(form.isFinishing());
        assertEquals("0", EarnUi.state().frozen(merchant, "BTC"));
    }

    @Test
    public void deletesASellAdWithTheMailedCodeAndReturnsItsCoins() {
        String merchant = EarnUi.newUser("promisordel");
        EarnUi.state().reviewKyc(merchant, true, "");
        EarnUi.fund(merchant, "BTC", "0.1");
        String uuid = AppSession.getInstance().getSessionUuid();
        EarnUi.call(merchant, uuid, "otc/user/addUserPayMethod", "type", "1", "userName", "Li Wei", "bankName", "Example Bank",
                "bankNo", "6222000077778888", "bankBranchName", "West");
        EarnUi.call(merchant, uuid, "otc/promisor/createOrder", "type", "sell", "coinCode", "BTC", "leftCoinNum", "0.04",
                "instant", "215000", "limitMinMoney", "100", "limitMaxMoney", "10000", "payMethod", "1", "userPassword", "Passw0rd!");
        OTCPromiseTypeActivity menu = Robolectric.buildActivity(OTCPromiseTypeActivity.class).setup().get();
        click(menu.findViewById(R.id.own_linear));
        OTCPromiseOwnHistoryActivity own = Robolectric.buildActivity(OTCPromiseOwnHistoryActivity.class, next(menu)).setup().get();
        ListView ads = own.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof OtcOrderSellFragment)
                .findFirst().get().getView().findViewById(R.id.otc_h_listview);
        AppTests.waitFor(() -> ads.getAdapter() != null && ads.getAdapter().getCount() == 1 && ads.getChildCount() == 1);
        View row = ads.getChildAt(0);
        assertEquals("0.04 BTC", ((TextView) row.findViewById(R.id.item_total)).getText().toString());

        // A code typed without one mailed is refused; the ad and its coins stay.
        click(row.findViewById(R.id.item_del));
        View popup = EarnUi.popup();
        ((TabLayout) popup.findViewById(R.id.otc_tab)).getTabAt(1).select();
        ((TextView) ((ViewGroup) popup.findViewById(R.id.otc_verify_view)).getChildAt(1)).setText("000000");
        AppTests.waitFor(() -> "Verification code is wrong or expired".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0.04", EarnUi.state().frozen(merchant, "BTC"));

        click(row.findViewById(R.id.item_del));
        EarnUi.passOtcVerify(merchant);
        AppTests.waitFor(() -> ads.getAdapter().getCount() == 0);
        assertEquals("0", EarnUi.state().frozen(merchant, "BTC"));
        assertEquals("0.1", EarnUi.state().balance(merchant, "BTC"));
    }
}
