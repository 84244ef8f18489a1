// Stand-in for the gomobile-bound keystore package: encrypts a private key into an Ethereum V3
// keystore (scrypt, the light parameters) and decrypts one, with web3j doing the work.
package keystore;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Wallet;
import org.web3j.crypto.WalletFile;
import org.web3j.utils.Numeric;

public abstract class Keystore {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private Keystore() {
    }

    /** privateKey: 64 hex digits (0x optional). Returns the keystore JSON. */
    public static String encryptKeystore(String privateKey, String password) throws Exception {
        ECKeyPair pair = ECKeyPair.create(Numeric.toBigInt(privateKey));
        return MAPPER.writeValueAsString(Wallet.createLight(password, pair));
    }

    /** Returns the private key (64 hex digits, no 0x) of the keystore JSON; a wrong password throws. */
    public static String decryptKeystore(String keystoreJson, String password) throws Exception {
        WalletFile file = MAPPER.readValue(keystoreJson, WalletFile.class);
        return Numeric.toHexStringNoPrefixZeroPadded(Wallet.decrypt(password, file).getPrivateKey(), 64);
    }
}
