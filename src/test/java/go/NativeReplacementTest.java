package go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import briterex.Briterex;
import ethereum.Ethereum;
import ethereum.TransactionObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.web3j.crypto.Keys;
import org.web3j.crypto.SignedRawTransaction;
import org.web3j.crypto.TransactionDecoder;
import org.web3j.utils.Numeric;

/**
 * The gomobile-bound packages (briterex, ethereum) run through their binding classes, whose native
 * methods the go.shadows replacement serves (registered in robolectric.properties).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeReplacementTest {

    private static JSONObject ethWallet(String mnemonic) throws Exception {
        return new JSONObject(Briterex.getHDWalletFromMnemonicAsString(mnemonic, "", 60, 0, false));
    }

    @Test
    public void aMnemonicGivesTheSameAddressTwice() throws Exception {
        String mnemonic = Briterex.createMnemonic();
        assertEquals(12, mnemonic.split(" ").length);

        JSONObject first = ethWallet(mnemonic);
        JSONObject second = ethWallet(mnemonic);
        String address = first.getJSONObject("Address").getString("Address");
        assertTrue(Ethereum.isHexAddress(address));
        assertEquals(address, second.getJSONObject("Address").getString("Address"));
        assertEquals(first.getString("Seed"), second.getString("Seed"));
        assertEquals(mnemonic, first.getString("Mnemonic"));
        // another mnemonic is another wallet
        assertNotEquals(address, ethWallet(Briterex.createMnemonic()).getJSONObject("Address").getString("Address"));
    }

    @Test
    public void aSignedTransactionRecoversToItsSender() throws Exception {
        JSONObject key = ethWallet(Briterex.createMnemonic()).getJSONObject("Address");
        String to = "0x" + "ab".repeat(20);

        // the fields travel as the TransactionObject struct the binding class stands for
        TransactionObject tx = new TransactionObject();
        tx.setChainID(56);
        tx.setNonce(7);
        tx.setGasLimit(60000);
        tx.setGasPrice("5000000000");
        tx.setTo(to);
        tx.setValue("0");
        tx.setPrivateKey(key.getString("PrivateKey"));
        tx.setData(Ethereum.encodeErc20Transfer(new JSONObject().put("To", to).put("Value", "1000").toString()));
        assertTrue(tx.getData().startsWith("0xa9059cbb"));
        JSONObject args = new JSONObject().put("ChainID", tx.getChainID()).put("Nonce", tx.getNonce())
                .put("GasLimit", tx.getGasLimit()).put("GasPrice", tx.getGasPrice()).put("To", tx.getTo())
                .put("Value", tx.getValue()).put("PrivateKey", tx.getPrivateKey()).put("Data", tx.getData());

        SignedRawTransaction signed = (SignedRawTransaction) TransactionDecoder.decode(Ethereum.signTransaction(args.toString()));
        assertEquals(Keys.toChecksumAddress(key.getString("Address")), Keys.toChecksumAddress(signed.getFrom()));
        assertEquals(Long.valueOf(56), signed.getChainId());
        assertEquals(Numeric.cleanHexPrefix(tx.getData()), Numeric.cleanHexPrefix(signed.getData()));
    }
}
