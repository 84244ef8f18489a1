package com.cyrivo.client.android.wallet.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;


import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.wallet.domain.ETHWallet;
import com.cyrivo.client.android.wallet.utils.WalletDaoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The ETH/BSC wallet of DWalletHome: create a wallet, then send from it with its password. */
@RunWith(AppTestRunner.class)
public class DWalletTest {

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static ETHWallet create(String name, String pwd, String again) {
        DWalletHome home = open(DWalletHome.class, null);
        home.findViewById(R.id.btn_create_wallet).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.chain_eth).performClick();
        CreateWalletActivity create = open(CreateWalletActivity.class, shadowOf(home).getNextStartedActivity());
        type(create, R.id.et_wallet_name, name);
        type(create, R.id.et_wallet_pwd, pwd);
        type(create, R.id.et_wallet_pwd_again, again);
        ((CheckBox) create.findViewById(R.id.cb_agreement)).setChecked(true);
        create.findViewById(R.id.btn_create_wallet).performClick();
        if (!pwd.equals(again)) {
            return null;
        }
        AppTests.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return WalletDaoUtils.getCurrent();
    }

    @Test
    public void createdWalletSendsWithItsPassword() {
        ETHWallet wallet = create("main", "Passw0rd!", "Passw0rd!");
        assertEquals("main", wallet.getName());
        String to = "0x" + "cd".repeat(20);
        AppTestRunner.server().state().fundChain("eth", wallet.getAddress(), "2000000000000000000");

        Intent intent = new Intent().putExtra("balance", "2");
        SendActivity send = open(SendActivity.class, intent);
        type(send, R.id.et_transfer_address, to);
        type(send, R.id.send_amount, "0.5");
        send.findViewById(R.id.btn_next).performClick();
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.et_wallet_pwd)).setText("wrong");
        pwd.findViewById(R.id.btn_confirm).performClick();
        assertEquals(send.getString(R.string.wallet_detail_wrong_pwd), ShadowToast.getTextOfLatestToast());
        ((EditText) pwd.findViewById(R.id.et_wallet_pwd)).setText("Passw0rd!");
        pwd.findViewById(R.id.btn_confirm).performClick();
        AppTests.waitFor(send::isFinishing);
        assertEquals("500000000000000000", AppTestRunner.server().state().chainBalance("eth", to));
    }

    @Test
    public void mismatchedPasswordsCreateNoWallet() {
        int before = WalletDaoUtils.loadAll().size();
        assertNull(create("other", "Passw0rd!", "Passw0rd?"));
        assertEquals(before, WalletDaoUtils.loadAll().size());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
