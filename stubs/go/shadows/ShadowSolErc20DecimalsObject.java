// Part of the stand-in for the gomobile-bound native code: the fields of a solana.SolErc20DecimalsObject.
package go.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = solana.SolErc20DecimalsObject.class, isInAndroidSdk = false)
public class ShadowSolErc20DecimalsObject extends GoObjectShadow {
    @Implementation
    protected static int __New() {
        return GoHeap.newRefnum();
    }

    @Implementation
    protected String getRpcUrl() { return str("RpcUrl"); }

    @Implementation
    protected void setRpcUrl(String v) { put("RpcUrl", v); }

    @Implementation
    protected String getMintAddress() { return str("MintAddress"); }

    @Implementation
    protected void setMintAddress(String v) { put("MintAddress", v); }
}
