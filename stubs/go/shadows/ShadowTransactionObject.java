// Part of the stand-in for the gomobile-bound native code: the fields of an ethereum.TransactionObject.
package go.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ethereum.TransactionObject.class, isInAndroidSdk = false)
public class ShadowTransactionObject extends GoObjectShadow {
    @Implementation
    protected static int __New() {
        return GoHeap.newRefnum();
    }

    @Implementation
    protected long getChainID() { return lng("ChainID"); }

    @Implementation
    protected void setChainID(long v) { put("ChainID", v); }

    @Implementation
    protected String getPrivateKey() { return str("PrivateKey"); }

    @Implementation
    protected void setPrivateKey(String v) { put("PrivateKey", v); }

    @Implementation
    protected String getTo() { return str("To"); }

    @Implementation
    protected void setTo(String v) { put("To", v); }

    @Implementation
    protected String getValue() { return str("Value"); }

    @Implementation
    protected void setValue(String v) { put("Value", v); }

    @Implementation
    protected long getNonce() { return lng("Nonce"); }

    @Implementation
    protected void setNonce(long v) { put("Nonce", v); }

    @Implementation
    protected long getGasLimit() { return lng("GasLimit"); }

    @Implementation
    protected void setGasLimit(long v) { put("GasLimit", v); }

    @Implementation
    protected String getGasPrice() { return str("GasPrice"); }

    @Implementation
    protected void setGasPrice(String v) { put("GasPrice", v); }

    @Implementation
    protected String getData() { return str("Data"); }

    @Implementation
    protected void setData(String v) { put("Data", v); }
}
