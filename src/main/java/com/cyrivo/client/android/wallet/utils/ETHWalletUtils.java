package com.cyrivo.client.android.wallet.utils;

import com.cyrivo.client.android.wallet.domain.ETHWallet;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;

import org.web3j.crypto.Bip32ECKeyPair;
import org.web3j.crypto.CipherException;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Keys;
import org.web3j.crypto.MnemonicUtils;
import org.web3j.crypto.Wallet;
import org.web3j.crypto.WalletFile;
import org.web3j.crypto.WalletUtils;
import org.web3j.protocol.ObjectMapperFactory;
import org.web3j.utils.Numeric;

/**
 * Makes wallets from a new or given mnemonic, a private key or a keystore, and exports them again.
 * Keys are kept only in a light-scrypt keystore file under AppFilePath's keystore folder; the
 * returned ETHWallet is not stored yet (see WalletDaoUtils.insertNewWallet).
 */
public class ETHWalletUtils {

    /** BIP-44 path of the first account, used for both Ethereum and BSC. */
    public static final String ETH_PATH = "m/44'/60'/0'/0/0";

    /** A new 12-word English mnemonic. */
    public static String generateMnemonic() {
        byte[] entropy = new byte[16];
        new SecureRandom().nextBytes(entropy);
        return MnemonicUtils.generateMnemonic(entropy);
    }

    /** path like "m/44'/60'/0'/0/0"; null or empty means ETH_PATH. */
    public static ETHWallet generateMnemonicWallet(String name, String pwd, String mnemonic, String path, boolean isEth)
            throws CipherException, IOException {
        String words = mnemonic.trim().replaceAll("\\s+", " ");
        if (!MnemonicUtils.validateMnemonic(words)) {
            throw new IllegalArgumentException("invalid mnemonic");
        }
        Bip32ECKeyPair master = Bip32ECKeyPair.generateKeyPair(MnemonicUtils.generateSeed(words, null));
        ECKeyPair keyPair = Bip32ECKeyPair.deriveKeyPair(master, parsePath(path == null || path.isEmpty() ? ETH_PATH : path));
        ETHWallet wallet = createWallet(name, pwd, keyPair, isEth);
        wallet.setMnemonic(words);
        return wallet;
    }

    public static ETHWallet importPrivateKey(String name, String pwd, String privateKey, boolean isEth)
            throws CipherException, IOException {
        String key = Numeric.cleanHexPrefix(privateKey.trim());
        if (!WalletUtils.isValidPrivateKey(key)) {
            throw new IllegalArgumentException("invalid private key");
        }
        return createWallet(name, pwd, ECKeyPair.create(Numeric.toBigInt(key)), isEth);
    }

    /** Decrypts the keystore JSON with pwd and stores the key under the same password. */
    public static ETHWallet importKeystore(String name, String keystore, String pwd, boolean isEth)
            throws CipherException, IOException {
        WalletFile walletFile = ObjectMapperFactory.getObjectMapper().readValue(keystore, WalletFile.class);
        return createWallet(name, pwd, Wallet.decrypt(pwd, walletFile), isEth);
    }

    /** The keystore JSON of the wallet, after checking pwd against it. */
    public static String deriveKeystore(ETHWallet wallet, String pwd) throws CipherException, IOException {
        WalletUtils.loadCredentials(pwd, wallet.getKeystorePath());
        return new String(Files.readAllBytes(new File(wallet.getKeystorePath()).toPath()), StandardCharsets.UTF_8);
    }

    /** The private key as 64 hex digits with 0x prefix. */
    public static String derivePrivateKey(ETHWallet wallet, String pwd) throws CipherException, IOException {
        Credentials credentials = WalletUtils.loadCredentials(pwd, wallet.getKeystorePath());
        return Numeric.toHexStringWithPrefixZeroPadded(credentials.getEcKeyPair().getPrivateKey(), 64);
    }

    /** Re-encrypts the keystore under newPwd; the old file is replaced. */
    public static void modifyPassword(ETHWallet wallet, String oldPwd, String newPwd) throws CipherException, IOException {
        Credentials credentials = WalletUtils.loadCredentials(oldPwd, wallet.getKeystorePath());
        String fileName = WalletUtils.generateWalletFile(newPwd, credentials.getEcKeyPair(), AppFilePath.getKeystoreDir(), false);
        new File(wallet.getKeystorePath()).delete();
        wallet.setKeystorePath(new File(AppFilePath.getKeystoreDir(), fileName).getAbsolutePath());
        wallet.setPassword(Md5Utils.md5(newPwd));
    }

    private static int[] parsePath(String path) {
        String[] parts = path.trim().split("/");
        if (parts.length < 2 || !"m".equals(parts[0])) {
            throw new IllegalArgumentException("invalid path");
        }
        int[] result = new int[parts.length - 1];
        for (int i = 1; i < parts.length; i++) {
            boolean hardened = parts[i].endsWith("'");
            int index = Integer.parseInt(hardened ? parts[i].substring(0, parts[i].length() - 1) : parts[i]);
            result[i - 1] = hardened ? index | Bip32ECKeyPair.HARDENED_BIT : index;
        }
        return result;
    }

    private static ETHWallet createWallet(String name, String pwd, ECKeyPair keyPair, boolean isEth)
            throws CipherException, IOException {
        String fileName = WalletUtils.generateWalletFile(pwd, keyPair, AppFilePath.getKeystoreDir(), false);
        ETHWallet wallet = new ETHWallet();
        wallet.setName(name);
        wallet.setAddress(Keys.toChecksumAddress(Keys.getAddress(keyPair)));
        wallet.setPassword(Md5Utils.md5(pwd));
        wallet.setKeystorePath(new File(AppFilePath.getKeystoreDir(), fileName).getAbsolutePath());
        wallet.setChainType(isEth ? ETHWallet.CHAIN_ETH : ETHWallet.CHAIN_BSC);
        return wallet;
    }
}
