package com.cyrivo.client.android.wallet.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;


import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.wallet.domain.ETHWallet;
import com.cyrivo.client.android.wallet.domain.VerifyMnemonicWordTag;
import com.cyrivo.client.android.wallet.ui.adapter.VerifyBackupMnemonicWordsAdapter;
import com.cyrivo.client.android.wallet.utils.WalletDaoUtils;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The ETH/BSC wallet of DWalletHome: create a wallet, then send from it with its password. */
@RunWith(AppTestRunner.class)
public class DWalletTest {

    /** The last create screen, which starts the mnemonic check. */
    private static CreateWalletActivity created;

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
        CreateWalletActivity create = created = open(CreateWalletActivity.class, shadowOf(home).getNextStartedActivity());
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

    /** Taps the row at position of a word list, laid out first as the screen would. */
    private static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void pick(Activity verify, List<String> words) {
        RecyclerView list = verify.findViewById(R.id.rv_mnemonic);
        List<VerifyMnemonicWordTag> tags = ((VerifyBackupMnemonicWordsAdapter) list.getAdapter()).getData();
        for (String word : words) {
            int i = 0;
            while (tags.get(i).isSelected() || !tags.get(i).getMnemonicWord().equals(word)) {
                i++;
            }
            tap(list, i);
        }
    }

    @Test
    public void createdMnemonicIsBackedUpInItsOrderOnly() {
        ETHWallet wallet = create("main", "Passw0rd!", "Passw0rd!");
        AppTests.waitFor(() -> shadowOf(created).peekNextStartedActivity() != null);
        VerifyMnemonicActivity verify = open(VerifyMnemonicActivity.class, shadowOf(created).getNextStartedActivity());
        List<String> words = Arrays.asList(wallet.getMnemonic().split(" "));
        List<String> reversed = new ArrayList<>(words);
        Collections.reverse(reversed);
        pick(verify, reversed);
        verify.findViewById(R.id.btn_confirm).performClick();
        assertEquals(verify.getString(R.string.wallet_verify_mnemonic_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(WalletDaoUtils.getCurrent().getIsBackup());

        for (String ignored : words) {
            tap(verify.findViewById(R.id.rv_selected), 0);
        }
        pick(verify, words);
        verify.findViewById(R.id.btn_confirm).performClick();
        assertTrue(verify.isFinishing());
        assertTrue(WalletDaoUtils.getCurrent().getIsBackup());
    }
}
