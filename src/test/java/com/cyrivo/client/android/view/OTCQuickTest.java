package com.cyrivo.client.android.view;

import static com.cyrivo.client.android.view.EarnUi.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.util.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 56 (quick buy from a merchant's sell ad) with the merchant's release from job 58. */
@RunWith(AppTestRunner.class)
public class OTCQuickTest {

    /** A verified merchant with a bank account and a sell ad of 0.1 BTC at 210000 CNY, limits 100..50000 CNY. */
    private static String merchantSellingBtc() {
        String merchant = "merchant" + System.nanoTime() % 100000 + "@mail.test";
        String uuid = EarnUi.state().signIn(merchant, "Passw0rd!");
        EarnUi.state().reviewKyc(merchant, true, "");
        EarnUi.fund(merchant, "BTC", "0.2");
        EarnUi.call(merchant, uuid, "otc/user/addUserPayMethod", "type", "1", "userName", "Li Merchant",
                "bankName", "Example Bank", "bankNo", "6222000011112222", "bankBranchName", "Main Street");
        EarnUi.call(merchant, uuid, "otc/promisor/createOrder", "type", "sell", "coinCode", "BTC", "leftCoinNum", "0.1",
                "instant", "210000", "limitMinMoney", "100", "limitMaxMoney", "50000", "payMethod", "1", "userPassword", "Passw0rd!");
        return merchant;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static OTCUserActivity buyScreenWith(String cny) {
        // The user agreed to the OTC terms on an earlier visit (OTCSellTest walks through that page).
        EarnUi.call(AppSession.getInstance().getUserNo(), AppSession.getInstance().getSessionUuid(), "otcQuick/agreeTerm");
        OTCUserActivity a = Robolectric.buildActivity(OTCUserActivity.class).setup().get();
        AppTests.waitFor(() -> a.findViewById(R.id.otc_select_bank) != null && text(a, R.id.otc_promise).length() > 0
                && text(a, R.id.otc_currency_rate).startsWith("1 BTC"));
        assertEquals("1 BTC≈210000 CNY", text(a, R.id.otc_currency_rate));
        ((TextView) a.findViewById(R.id.edt_amount)).setText(cny);
        click(a.findViewById(R.id.otc_select_bank));
        click(a.findViewById(R.id.otc_btn));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.otc_pop_btn));
        return a;
    }

    @Test
    public void buysBtcPaysTheMerchantAndGetsTheCoinsOnRelease() {
        String merchant = merchantSellingBtc();
        String buyer = EarnUi.newUser("otcbuyer");
        EarnUi.state().reviewKyc(buyer, true, "");
        OTCUserActivity a = buyScreenWith("2100");
        AppTests.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OTCInfoActivity.class.getName(), next.getComponent().getClassName());

        OTCInfoActivity info = Robolectric.buildActivity(OTCInfoActivity.class, next).setup().get();
        AppTests.waitFor(() -> text(info, R.id.info_type).equals(info.getString(R.string.otc_wait_user_pay)));
        assertEquals("0.01 BTC", text(info, R.id.info_amount).replace(info.getString(R.string.blank), " "));
        assertEquals("6222000011112222", text(info, R.id.info_type_number));
        click(info.findViewById(R.id.info_order_confirm));
        click(EarnUi.popup().findViewById(R.id.info_order_dialog_confirm));
        AppTests.waitFor(() -> text(info, R.id.info_type).equals(info.getString(R.string.otc_wait_acceptances_release)));

        // The merchant, on their phone, sees the payment marked and releases the coins.
        AppTests.signIn(merchant);
        OTCPromiseInfoActivity release = Robolectric.buildActivity(OTCPromiseInfoActivity.class,
                new Intent().putExtra("orderId", info.getIntent().getStringExtra("orderId"))).setup().get();
        AppTests.waitFor(() -> text(release, R.id.info_type).equals(release.getString(R.string.otc_wait_acceptances_release)));
        click(release.findViewById(R.id.info_order_confirm));
        View confirm = EarnUi.popup();
        ((CheckBox) confirm.findViewById(R.id.info_checkbox)).setChecked(true);
        click(confirm.findViewById(R.id.info_order_dialog_confirm));
        EarnUi.passOtcVerify(merchant);
        AppTests.waitFor(() -> "0.01".equals(EarnUi.state().balance(buyer, "BTC")));
        assertEquals("0.09", EarnUi.state().frozen(merchant, "BTC"));
        AppTests.waitFor(() -> text(release, R.id.info_type).equals(release.getString(R.string.otc_result_done)));
    }

    @Test
    public void refusesAnAmountBelowTheMerchantsLimit() {
        merchantSellingBtc();
        String buyer = EarnUi.newUser("otclimit");
        EarnUi.state().reviewKyc(buyer, true, "");
        OTCUserActivity a = buyScreenWith("50");
        AppTests.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("The amount must be between 100"));
        assertEquals(null, shadowOf(a).peekNextStartedActivity());
    }
}
