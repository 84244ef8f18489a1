package com.cyrivo.client.android.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyrivo.client.android.wallet.domain.ETHWallet;
import com.cyrivo.client.android.wallet.utils.ETHWalletUtils;
import com.cyrivo.client.android.wallet.utils.Md5Utils;
import com.cyrivo.client.android.wallet.utils.WalletDaoUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.web3j.crypto.CipherException;

/**
 * The legacy wallet's key life cycle as CreateWalletActivity, the import tabs and
 * WalletDetailActivity run it, against the application's greenDAO "wallet" database.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletLifecycleTest {

    /** Well-known test mnemonic; its first account at m/44'/60'/0'/0/0 is below. */
    private static final String KNOWN_MNEMONIC = "test test test test test test test test test test test junk";
    private static final String KNOWN_ADDRESS = "0xf39Fd6e51aad88F6F4ce6aB8827279cffFb92266";
    private static final String KNOWN_PRIVATE_KEY = "0xac0974bec39a17e36ba4a6b4d238ff944bacb478cbed5efcae784d7bf4f2ff80";
    private static final String PWD = "wallet-pass-1";

    @Test
    public void createdWalletImportsFromItsMnemonicAndExportsAKeystoreThatImportsBack() throws Exception {
        String mnemonic = ETHWalletUtils.generateMnemonic();
        assertEquals(12, mnemonic.split(" ").length);
        ETHWallet created = ETHWalletUtils.generateMnemonicWallet("ETH-Wallet 1", PWD, mnemonic, null, true);
        WalletDaoUtils.insertNewWallet(created);

        ETHWallet current = WalletDaoUtils.getCurrent();
        assertEquals(created.getAddress(), current.getAddress());
        assertEquals(Md5Utils.md5(PWD), current.getPassword());
        assertEquals(mnemonic, current.getMnemonic());
        assertTrue(current.isETHChain());
        assertFalse(current.getIsBackup());
        assertTrue(WalletDaoUtils.walletNameChecking("ETH-Wallet 1"));

        // Importing the same words on the same chain gives the same address, which the import
        // screens refuse as a duplicate; on BSC it is a new wallet.
        ETHWallet fromWords = ETHWalletUtils.generateMnemonicWallet("other", "another-pass", " " + mnemonic + "  ", null, false);
        assertEquals(created.getAddress(), fromWords.getAddress());
        assertTrue(WalletDaoUtils.checkRepeatByAddress(fromWords.getAddress().toLowerCase(), true));
        assertFalse(WalletDaoUtils.checkRepeatByAddress(fromWords.getAddress(), false));
        WalletDaoUtils.insertNewWallet(fromWords);
        assertEquals(fromWords.getId(), WalletDaoUtils.getCurrent().getId());
        assertEquals(1, WalletDaoUtils.loadChainWallets(false).size());

        // Export the first wallet's keystore and import it back with its password.
        String keystore = ETHWalletUtils.deriveKeystore(created, PWD);
        ETHWallet fromKeystore = ETHWalletUtils.importKeystore("back", keystore, PWD, true);
        assertEquals(created.getAddress(), fromKeystore.getAddress());
        assertEquals(ETHWalletUtils.derivePrivateKey(created, PWD), ETHWalletUtils.derivePrivateKey(fromKeystore, PWD));
        try {
            ETHWalletUtils.importKeystore("back", keystore, "wrong-pass", true);
            fail("wrong keystore password accepted");
        } catch (CipherException expected) {
            // the password check of the keystore
        }

        // Switching chains makes the last wallet of that chain current again.
        WalletDaoUtils.switchNet(true);
        assertEquals(created.getId(), WalletDaoUtils.getCurrent().getId());
    }

    @Test
    public void mnemonicAndPrivateKeyOfAKnownAccountGiveItsAddress() throws Exception {
        ETHWallet fromWords = ETHWalletUtils.generateMnemonicWallet("a", PWD, KNOWN_MNEMONIC, null, true);
        assertEquals(KNOWN_ADDRESS, fromWords.getAddress());
        assertEquals(KNOWN_PRIVATE_KEY, ETHWalletUtils.derivePrivateKey(fromWords, PWD));
        ETHWallet fromKey = ETHWalletUtils.importPrivateKey("b", PWD, KNOWN_PRIVATE_KEY, true);
        assertEquals(KNOWN_ADDRESS, fromKey.getAddress());
        try {
            ETHWalletUtils.generateMnemonicWallet("c", PWD, "test test test", null, true);
            fail("bad mnemonic accepted");
        } catch (IllegalArgumentException expected) {
            // checksum and length are checked
        }
    }

    @Test
    public void changedPasswordAndDeletedWallet() throws Exception {
        ETHWallet wallet = ETHWalletUtils.importPrivateKey("w", PWD, KNOWN_PRIVATE_KEY, true);
        WalletDaoUtils.insertNewWallet(wallet);
        String oldFile = wallet.getKeystorePath();
        ETHWalletUtils.modifyPassword(wallet, PWD, "new-pass-22");
        WalletDaoUtils.update(wallet);
        assertFalse(new File(oldFile).exists());
        ETHWallet stored = WalletDaoUtils.getWallet(wallet.getId());
        assertEquals(Md5Utils.md5("new-pass-22"), stored.getPassword());
        assertEquals(KNOWN_PRIVATE_KEY, ETHWalletUtils.derivePrivateKey(stored, "new-pass-22"));

        assertNull(WalletDaoUtils.deleteWallet(wallet.getId()));
        assertFalse(new File(stored.getKeystorePath()).exists());
        assertNull(WalletDaoUtils.getCurrent());
    }
}
