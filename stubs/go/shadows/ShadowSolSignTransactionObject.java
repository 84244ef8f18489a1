// Part of the stand-in for the gomobile-bound native code: the fields of a solana.SolSignTransactionObject.
package go.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = solana.SolSignTransactionObject.class, isInAndroidSdk = false)
public class ShadowSolSignTransactionObject extends GoObjectShadow {
    @Implementation
    protected static int __New() {
        return GoHeap.newRefnum();
    }

    @Implementation
    protected String getPrivateKey() { return str("PrivateKey"); }

    @Implementation
    protected void setPrivateKey(String v) { put("PrivateKey", v); }

    @Implementation
    protected String getMessage() { return str("Message"); }

    @Implementation
    protected void setMessage(String v) { put("Message", v); }
}
