// Part of the stand-in for the gomobile-bound native code: the fields of a solana.SolTransactionObject.
package go.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = solana.SolTransactionObject.class, isInAndroidSdk = false)
public class ShadowSolTransactionObject extends GoObjectShadow {
    @Implementation
    protected static int __New() {
        return GoHeap.newRefnum();
    }

    @Implementation
    protected String getRpcUrl() { return str("RpcUrl"); }

    @Implementation
    protected void setRpcUrl(String v) { put("RpcUrl", v); }

    @Implementation
    protected String getPrivateKey() { return str("PrivateKey"); }

    @Implementation
    protected void setPrivateKey(String v) { put("PrivateKey", v); }

    @Implementation
    protected String getTo() { return str("To"); }

    @Implementation
    protected void setTo(String v) { put("To", v); }

    @Implementation
    protected long getValue() { return lng("Value"); }

    @Implementation
    protected void setValue(long v) { put("Value", v); }
}
