// Part of the stand-in for the gomobile-bound native code: the ethereum package's functions, bound
// to ethereum.Ethereum's native methods as a Robolectric shadow and done with web3j.
// JSON arguments carry the fields of the matching struct (Erc20TransferInputParameters,
// Erc721TransferFromInputParameters, Erc1155SafeTransferFromInputParameters, TransactionObject);
// amounts and token ids are decimal or 0x-hex strings; hex results carry a 0x prefix.
package go.shadows;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.web3j.abi.FunctionEncoder;
import org.web3j.abi.datatypes.Address;
import org.web3j.abi.datatypes.DynamicBytes;
import org.web3j.abi.datatypes.Function;
import org.web3j.abi.datatypes.Type;
import org.web3j.abi.datatypes.generated.Uint256;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.Sign;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.utils.Numeric;

import java.util.Arrays;
import java.util.Collections;

@Implements(value = ethereum.Ethereum.class, isInAndroidSdk = false)
public class ShadowEthereum {
    @Implementation
    protected static void _init() {
        go.Seq.touch();
    }

    /** As go-ethereum's common.IsHexAddress: 40 hex digits, 0x optional. */
    @Implementation
    protected static boolean isHexAddress(String hexAddress) {
        String s = hexAddress.startsWith("0x") || hexAddress.startsWith("0X") ? hexAddress.substring(2) : hexAddress;
        return s.length() == 40 && s.chars().allMatch(c -> Character.digit(c, 16) >= 0);
    }

    /** transfer(address to, uint256 value) call data. */
    @Implementation
    protected static String encodeErc20Transfer(String argsJson) throws Exception {
        JSONObject o = GoHeap.parse(argsJson);
        return encode("transfer", new Address(address(o, "To")), new Uint256(GoHeap.big(o, "Value")));
    }

    /** transferFrom(address from, address to, uint256 tokenId) call data. */
    @Implementation
    protected static String encodeErc721TransferFrom(String argsJson) throws Exception {
        JSONObject o = GoHeap.parse(argsJson);
        return encode("transferFrom", new Address(address(o, "From")), new Address(address(o, "To")),
                new Uint256(GoHeap.big(o, "TokenID")));
    }

    /** safeTransferFrom(address from, address to, uint256 id, uint256 value, bytes data) call data. */
    @Implementation
    protected static String encodeErc1155SafeTransferFrom(String argsJson) throws Exception {
        JSONObject o = GoHeap.parse(argsJson);
        return encode("safeTransferFrom", new Address(address(o, "From")), new Address(address(o, "To")),
                new Uint256(GoHeap.big(o, "TokenID")), new Uint256(GoHeap.big(o, "Value")),
                new DynamicBytes(Numeric.hexStringToByteArray(GoHeap.str(o, "CallData"))));
    }

    /** Signs a 32-byte hash (hex) as it is: 65 bytes r || s || v, v being 27 or 28. */
    @Implementation
    protected static String signData(String privateKey, String hash) throws Exception {
        byte[] digest = Numeric.hexStringToByteArray(hash);
        if (digest.length != 32) {
            throw new Exception("hash is required to be exactly 32 bytes (" + digest.length + ")");
        }
        Sign.SignatureData sig = Sign.signMessage(digest, key(privateKey), false);
        return Numeric.toHexString(Wallets.concat(sig.getR(), sig.getS(), sig.getV()));
    }

    /** Signs a legacy transaction with EIP-155 replay protection: the raw signed transaction. */
    @Implementation
    protected static String signTransaction(String argsJson) throws Exception {
        JSONObject o = GoHeap.parse(argsJson);
        RawTransaction tx = RawTransaction.createTransaction(GoHeap.big(o, "Nonce"), GoHeap.big(o, "GasPrice"),
                GoHeap.big(o, "GasLimit"), address(o, "To"), GoHeap.big(o, "Value"), GoHeap.str(o, "Data"));
        long chainId = GoHeap.big(o, "ChainID").longValueExact();
        Credentials credentials = Credentials.create(key(GoHeap.str(o, "PrivateKey")));
        return Numeric.toHexString(TransactionEncoder.signMessage(tx, chainId, credentials));
    }

    static ECKeyPair key(String privateKey) throws Exception {
        byte[] k = Numeric.hexStringToByteArray(privateKey.trim());
        if (k.length != 32) {
            throw new Exception("invalid private key length " + k.length);
        }
        return ECKeyPair.create(k);
    }

    private static String address(JSONObject o, String field) throws Exception {
        String a = GoHeap.str(o, field);
        if (!isHexAddress(a)) {
            throw new Exception(field + " is not a hex address: \"" + a + "\"");
        }
        return a;
    }

    @SuppressWarnings("rawtypes")
    private static String encode(String name, Type... args) {
        return FunctionEncoder.encode(new Function(name, Arrays.<Type>asList(args), Collections.emptyList()));
    }
}
