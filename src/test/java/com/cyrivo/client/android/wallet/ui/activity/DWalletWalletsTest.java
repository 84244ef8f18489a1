package com.cyrivo.client.android.wallet.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.R;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.wallet.domain.ETHWallet;
import com.cyrivo.client.android.wallet.utils.ETHWalletUtils;
import com.cyrivo.client.android.wallet.utils.WalletDaoUtils;
import com.google.android.material.tabs.TabLayout;

import java.math.BigInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Wallet;
import org.web3j.protocol.ObjectMapperFactory;

/**
 * DWalletHome's wallets: "import wallet" from the mnemonic, private key and keystore tabs on the
 * chain picked; switching wallets and exporting a keystore from the wallet screen. The wallet's
 * "Me" page (MineFragment, DWalletHome's "Me") with the wallet list and settings.
 */
@RunWith(AppTestRunner.class)
public class DWalletWalletsTest {

    /** Well-known test mnemonic and the key and address of its first account. */
    private static final String MNEMONIC = "test test test test test test test test test test test junk";
    private static final String PRIVATE_KEY = "0xac0974bec39a17e36ba4a6b4d238ff944bacb478cbed5efcae784d7bf4f2ff80";
    private static final String ADDRESS = "0xf39Fd6e51aad88F6F4ce6aB8827279cffFb92266";
    private static final String PWD = "Passw0rd!";

    private ImportWalletActivity screen;

    /** Opens the import screen from the guide on the chain given, on tab index; returns that tab's view. */
    private View importTab(int chain, int index) {
        DWalletHome home = Robolectric.buildActivity(DWalletHome.class).setup().get();
        home.findViewById(R.id.btn_input_wallet).performClick();
        ShadowDialog.getLatestDialog().findViewById(chain).performClick();
        screen = Robolectric.buildActivity(ImportWalletActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = screen.getSupportFragmentManager().getFragments().get(index);
        ((CheckBox) tab.getView().findViewById(R.id.cb_agreement)).setChecked(true);
        return tab.getView();
    }

    private static void type(View tab, int id, String text) {
        ((EditText) tab.findViewById(id)).setText(text);
    }

    /** Taps import and waits for the toast it ends with. */
    private void load(View tab, int toast) {
        tab.findViewById(R.id.btn_load_wallet).performClick();
        AppTests.waitFor(() -> screen.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void importsFromMnemonicAfterABadOneIsRefused() {
        View tab = importTab(R.id.chain_eth, 0);
        type(tab, R.id.et_mnemonic, "test test test");
        type(tab, R.id.et_wallet_pwd, PWD);
        type(tab, R.id.et_wallet_pwd_again, PWD);
        load(tab, R.string.wallet_import_failed);
        assertTrue(WalletDaoUtils.loadAll().isEmpty());
        type(tab, R.id.et_mnemonic, MNEMONIC);
        load(tab, R.string.wallet_import_success);
        assertTrue(screen.isFinishing());
        assertEquals(ADDRESS, WalletDaoUtils.getCurrent().getAddress());
        assertTrue(WalletDaoUtils.getCurrent().isETHChain());
    }

    @Test
    public void importsFromPrivateKeyOnBsc() {
        View tab = importTab(R.id.chain_bsc, 1);
        type(tab, R.id.et_private_key, PRIVATE_KEY);
        type(tab, R.id.et_wallet_pwd, PWD);
        type(tab, R.id.et_wallet_pwd_again, PWD);
        load(tab, R.string.wallet_import_success);
        ETHWallet wallet = WalletDaoUtils.getCurrent();
        assertEquals(ADDRESS, wallet.getAddress());
        assertFalse(wallet.isETHChain());
    }

    @Test
    public void importsFromKeystoreWithItsPasswordOnly() throws Exception {
        ECKeyPair key = ECKeyPair.create(BigInteger.valueOf(123456789));
        String keystore = ObjectMapperFactory.getObjectMapper().writeValueAsString(Wallet.createLight(PWD, key));
        View tab = importTab(R.id.chain_eth, 2);
        type(tab, R.id.et_keystore, keystore);
        type(tab, R.id.et_wallet_pwd, "Wrong-pass1");
        load(tab, R.string.wallet_import_failed);
        assertTrue(WalletDaoUtils.loadAll().isEmpty());
        type(tab, R.id.et_wallet_pwd, PWD);
        load(tab, R.string.wallet_import_success);
        assertEquals(Keys.toChecksumAddress(Keys.getAddress(key)), Keys.toChecksumAddress(WalletDaoUtils.getCurrent().getAddress()));
    }

    @Test
    public void switchesWalletAndExportsItsKeystoreWithItsPassword() throws Exception {
        ETHWallet first = ETHWalletUtils.importPrivateKey("first", PWD, PRIVATE_KEY, true);
        WalletDaoUtils.insertNewWallet(first);
        WalletDaoUtils.insertNewWallet(ETHWalletUtils.importPrivateKey("second", PWD, "0x" + "11".repeat(32), true));
        AppSession.getInstance().setDWalletState(true);
        AppSession.getInstance().setEthWalletState(true);
        DWalletHome home = Robolectric.buildActivity(DWalletHome.class).setup().get();
        TextView name = home.findViewById(R.id.tv_wallet_name);
        AppTests.waitFor(() -> "second".contentEquals(name.getText()));

        home.findViewById(R.id.lly_menu_head).performClick();
        ListView wallets = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_wallet);
        assertEquals(2, wallets.getAdapter().getCount());
        wallets.performItemClick(null, 0, 0);
        AppTests.waitFor(() -> "first".contentEquals(name.getText()));
        assertEquals(first.getId(), WalletDaoUtils.getCurrent().getId());

        home.findViewById(R.id.lly_wallet_detail).performClick();
        WalletDetailActivity detail = Robolectric.buildActivity(WalletDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.rl_derive_keystore).performClick();
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.et_wallet_pwd)).setText("Wrong-pass1");
        pwd.findViewById(R.id.btn_confirm).performClick();
        assertEquals(detail.getString(R.string.wallet_detail_wrong_pwd), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(detail).peekNextStartedActivity());
        ((EditText) pwd.findViewById(R.id.et_wallet_pwd)).setText(PWD);
        pwd.findViewById(R.id.btn_confirm).performClick();
        AppTests.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        ExportKeystoreActivity export = Robolectric.buildActivity(ExportKeystoreActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String keystore = ((TextView) export.findViewById(R.id.tv_keystore)).getText().toString();
        assertEquals(ADDRESS, ETHWalletUtils.importKeystore("back", keystore, PWD, true).getAddress());
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Taps a view, then lets the main looper run, as between two taps of a user (ButterKnife takes one tap a frame). */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mePageListsWalletsSavesSettingsAndContacts() throws Exception {
        ETHWallet bsc = ETHWalletUtils.importPrivateKey("bsc", PWD, "0x" + "33".repeat(32), false);
        WalletDaoUtils.insertNewWallet(bsc);
        AppTestRunner.server().state().fundChain("bsc", bsc.getAddress(), "2500000000000000000");
        ETHWallet eth = ETHWalletUtils.importPrivateKey("eth", PWD, PRIVATE_KEY, true);
        WalletDaoUtils.insertNewWallet(eth);
        AppSession.getInstance().setDWalletState(true);
        AppSession.getInstance().setEthWalletState(true);
        ActivityController<DWalletHome> home = Robolectric.buildActivity(DWalletHome.class).setup();
        DWalletHome host = home.get();
        click(host.findViewById(R.id.d_tab_me));

        click(host.findViewById(R.id.lly_wallet_manage));
        WalletMangerActivity manager = next(host, WalletMangerActivity.class);
        ListView wallets = manager.findViewById(R.id.lv_wallet);
        assertEquals(2, wallets.getAdapter().getCount());
        wallets.performItemClick(null, 1, 1);
        assertEquals((long) eth.getId(), shadowOf(manager).getNextStartedActivity().getLongExtra("walletId", -1));
        // the BSC wallet's screen shows its BNB while the current wallet is on ETH
        wallets.performItemClick(null, 0, 0);
        WalletDetailActivity detail = next(manager, WalletDetailActivity.class);
        AppTests.waitFor(() -> "2.5000".contentEquals(((TextView) detail.findViewById(R.id.tv_eth_balance)).getText()));

        click(host.findViewById(R.id.lly_system_setting));
        SystemSettingActivity settings = next(host, SystemSettingActivity.class);
        click(settings.findViewById(R.id.rl_currency));
        CurrencyUnitSettingActivity unit = next(settings, CurrencyUnitSettingActivity.class);
        assertEquals(View.VISIBLE, unit.findViewById(R.id.iv_usd).getVisibility());
        click(unit.findViewById(R.id.rl_cny));
        click(unit.findViewById(R.id.rl_btn));
        click(settings.findViewById(R.id.rl_currency));
        assertEquals(View.VISIBLE, next(settings, CurrencyUnitSettingActivity.class).findViewById(R.id.iv_cny).getVisibility());
        click(settings.findViewById(R.id.rl_net));
        click(next(settings, NetSettingActivity.class).findViewById(R.id.rl_bsc));
        assertEquals("bsc", WalletDaoUtils.getCurrent().getName());

        click(host.findViewById(R.id.lly_trade_recode));
        TransactionsActivity records = next(host, TransactionsActivity.class);
        click(records.findViewById(R.id.rl_btn));
        SwitchWalletActivity switcher = next(records, SwitchWalletActivity.class);
        ((ListView) switcher.findViewById(R.id.lv_wallet)).performItemClick(null, 1, 1);
        assertTrue(switcher.isFinishing());
        assertEquals(eth.getId(), WalletDaoUtils.getCurrent().getId());

        click(host.findViewById(R.id.lly_contacts));
        ContactsActivity contacts = next(host, ContactsActivity.class);
        ((EditText) contacts.findViewById(R.id.et_contact_name)).setText("Bob");
        ((EditText) contacts.findViewById(R.id.et_contact_address)).setText("0xabc");
        click(contacts.findViewById(R.id.btn_add));
        assertEquals(contacts.getString(R.string.wallet_address_invalid), ShadowToast.getTextOfLatestToast());
        ((EditText) contacts.findViewById(R.id.et_contact_address)).setText(ADDRESS);
        click(contacts.findViewById(R.id.btn_add));
        ListView book = contacts.findViewById(R.id.lv_contacts);
        assertEquals("Bob\n" + ADDRESS, book.getAdapter().getItem(0));

        // back from a screen of the Me page, the Me page is still shown; the wallet word leaves it
        home.pause().resume();
        assertTrue(host.findViewById(R.id.lly_contacts).isShown());

        // a language change from System settings recreates the screen on the Me page, alone
        click(host.findViewById(R.id.lly_system_setting));
        click(next(host, SystemSettingActivity.class).findViewById(R.id.rl_language));
        click(next(host, LanguageSettingActivity.class).findViewById(R.id.rl_chinese));
        DWalletHome again = home.get();
        assertNotSame(host, again);
        assertEquals("zh", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(1, again.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
        assertTrue(again.findViewById(R.id.lly_contacts).isShown());
        click(again.findViewById(R.id.d_tab_wallet));
        assertEquals(1, again.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
        assertTrue(again.findViewById(R.id.tv_wallet_name).isShown());
    }
}
