// Part of the stand-in for the gomobile-bound native code: the briterex package's HD wallet
// functions, bound to briterex.Briterex's native methods as a Robolectric shadow and done with
// web3j (BIP39 mnemonics, BIP32 secp256k1 keys) and Wallets (SLIP-10 ed25519 for Solana).
// coinIndex is the SLIP-44 coin type: 0 Bitcoin (P2PKH, or P2WPKH when isSegwit), 60 Ethereum
// and EVM chains, 501 Solana; the key is the one at m/44'/coin'/0'/0/addressIndex (Solana:
// m/44'/501'/addressIndex'/0'). An HD wallet's DCode is its coin's code. The AsString variants
// return the wallet as JSON with its fields (Go's names) and the derived Address under "Address".
package go.shadows;

import briterex.Address;
import briterex.HDWallet;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.web3j.crypto.Bip32ECKeyPair;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Keys;
import org.web3j.crypto.MnemonicUtils;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

import java.security.SecureRandom;
import java.util.Arrays;

@Implements(value = briterex.Briterex.class, isInAndroidSdk = false)
public class ShadowBriterex {
    private static final int H = Bip32ECKeyPair.HARDENED_BIT;

    @Implementation
    protected static void _init() {
        go.Seq.touch();
    }

    /** A new 12-word BIP39 mnemonic (128 bits of entropy). */
    @Implementation
    protected static String createMnemonic() throws Exception {
        byte[] entropy = new byte[16];
        new SecureRandom().nextBytes(entropy);
        return MnemonicUtils.generateMnemonic(entropy);
    }

    @Implementation
    protected static HDWallet getHDWalletFromMnemonic(String mnemonic, String passphrase, long coinIndex, long addressIndex, boolean isSegwit) throws Exception {
        return (HDWallet) fromMnemonic(mnemonic, passphrase, coinIndex, addressIndex, isSegwit)[0];
    }

    @Implementation
    protected static String getHDWalletFromMnemonicAsString(String mnemonic, String passphrase, long coinIndex, long addressIndex, boolean isSegwit) throws Exception {
        Object[] w = fromMnemonic(mnemonic, passphrase, coinIndex, addressIndex, isSegwit);
        return json((HDWallet) w[0], (Address) w[1]);
    }

    /** The wallet of a bare key: hex for Ethereum, or WIF (isWIF) for Bitcoin. No mnemonic, no seed. */
    @Implementation
    protected static HDWallet getHDWalletFromPrivateKey(String privateKey, String passphrase, boolean isSegwit, boolean isWIF) throws Exception {
        return (HDWallet) fromPrivateKey(privateKey, isSegwit, isWIF)[0];
    }

    @Implementation
    protected static String getHDWalletFromPrivateKeyAsString(String privateKey, String passphrase, boolean isSegwit, boolean isWIF) throws Exception {
        Object[] w = fromPrivateKey(privateKey, isSegwit, isWIF);
        return json((HDWallet) w[0], (Address) w[1]);
    }

    private static Object[] fromMnemonic(String mnemonic, String passphrase, long coinIndex, long addressIndex, boolean isSegwit) throws Exception {
        String words = mnemonic.trim().replaceAll("\\s+", " ");
        if (!MnemonicUtils.validateMnemonic(words)) {
            throw new Exception("invalid mnemonic");
        }
        byte[] seed = MnemonicUtils.generateSeed(words, passphrase);
        HDWallet wallet = wallet(words, Numeric.toHexStringNoPrefix(MnemonicUtils.generateEntropy(words)),
                Numeric.toHexStringNoPrefix(seed), coinIndex);
        Address address = new Address();
        address.setCoinIndex(coinIndex);
        address.setAddressIndex(addressIndex);
        address.setIsSegwit(isSegwit);
        if (coinIndex == 501) {
            address.setPath("m/44'/501'/" + addressIndex + "'/0'");
            byte[] secret = Wallets.ed25519Derive(seed, 44, 501, (int) addressIndex, 0);
            byte[] pub = Wallets.ed25519Public(secret);
            address.setCoinSymbol("SOL");
            address.setPrivateKey(Wallets.base58(Wallets.concat(secret, pub)));
            address.setPublicKey(Wallets.base58(pub));
            address.setAddress(Wallets.base58(pub));
        } else {
            address.setPath("m/44'/" + coinIndex + "'/0'/0/" + addressIndex);
            int[] path = {44 | H, (int) coinIndex | H, H, 0, (int) addressIndex};
            secp256k1(address, Bip32ECKeyPair.deriveKeyPair(Bip32ECKeyPair.generateKeyPair(seed), path), coinIndex, isSegwit, false);
        }
        return new Object[]{wallet, address};
    }

    private static Object[] fromPrivateKey(String privateKey, boolean isSegwit, boolean isWIF) throws Exception {
        Address address = new Address();
        address.setIsSegwit(isSegwit);
        address.setIsWIF(isWIF);
        long coin;
        ECKeyPair key;
        if (isWIF) {
            byte[] payload = Wallets.unbase58Check(privateKey.trim());
            if (payload[0] != (byte) 0x80 || (payload.length != 33 && payload.length != 34)) {
                throw new Exception("invalid WIF private key");
            }
            key = ECKeyPair.create(Arrays.copyOfRange(payload, 1, 33));
            coin = 0;
        } else {
            key = ShadowEthereum.key(privateKey);
            coin = 60;
        }
        address.setCoinIndex(coin);
        secp256k1(address, key, coin, isSegwit, isWIF);
        return new Object[]{wallet("", "", "", coin), address};
    }

    private static HDWallet wallet(String mnemonic, String entropy, String seed, long coinIndex) throws Exception {
        HDWallet wallet = new HDWallet();
        wallet.setMnemonic(mnemonic);
        wallet.setEntropy(entropy);
        wallet.setSeed(seed);
        wallet.setDCode(symbol(coinIndex));
        return wallet;
    }

    private static void secp256k1(Address address, ECKeyPair key, long coinIndex, boolean isSegwit, boolean isWIF) throws Exception {
        byte[] priv = Numeric.toBytesPadded(key.getPrivateKey(), 32);
        byte[] compressed = Sign.publicPointFromPrivate(key.getPrivateKey()).getEncoded(true);
        address.setCoinSymbol(symbol(coinIndex));
        address.setPublicKey(Numeric.toHexStringNoPrefix(compressed));
        if (coinIndex == 0) {
            byte[] h160 = Wallets.hash160(compressed);
            address.setAddress(isSegwit ? Wallets.bech32Segwit("bc", h160) : Wallets.base58Check(Wallets.concat(new byte[]{0}, h160)));
            address.setPrivateKey(isWIF ? Wallets.base58Check(Wallets.concat(new byte[]{(byte) 0x80}, priv, new byte[]{1}))
                    : Numeric.toHexStringNoPrefix(priv));
        } else {
            address.setAddress(Keys.toChecksumAddress(Keys.getAddress(key)));
            address.setPrivateKey(Numeric.toHexString(priv));
        }
    }

    private static String symbol(long coinIndex) throws Exception {
        if (coinIndex == 0) return "BTC";
        if (coinIndex == 60) return "ETH";
        if (coinIndex == 501) return "SOL";
        throw new Exception("unsupported coin index " + coinIndex);
    }

    private static String json(HDWallet w, Address a) throws Exception {
        JSONObject address = new JSONObject()
                .put("IsSegwit", a.getIsSegwit()).put("IsWIF", a.getIsWIF()).put("Path", a.getPath())
                .put("CoinSymbol", a.getCoinSymbol()).put("CoinIndex", a.getCoinIndex()).put("AddressIndex", a.getAddressIndex())
                .put("PrivateKey", a.getPrivateKey()).put("PublicKey", a.getPublicKey()).put("Address", a.getAddress());
        return new JSONObject().put("Mnemonic", w.getMnemonic()).put("Entropy", w.getEntropy()).put("Seed", w.getSeed())
                .put("DCode", w.getDCode()).put("Address", address).toString();
    }
}
