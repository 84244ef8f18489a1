// Part of the stand-in for the gomobile-bound native code: the fields of a briterex.HDWallet.
package go.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = briterex.HDWallet.class, isInAndroidSdk = false)
public class ShadowHDWallet extends GoObjectShadow {
    @Implementation
    protected static int __New() {
        return GoHeap.newRefnum();
    }

    @Implementation
    protected String getMnemonic() { return str("Mnemonic"); }

    @Implementation
    protected void setMnemonic(String v) { put("Mnemonic", v); }

    @Implementation
    protected String getEntropy() { return str("Entropy"); }

    @Implementation
    protected void setEntropy(String v) { put("Entropy", v); }

    @Implementation
    protected String getSeed() { return str("Seed"); }

    @Implementation
    protected void setSeed(String v) { put("Seed", v); }

    @Implementation
    protected String getDCode() { return str("DCode"); }

    @Implementation
    protected void setDCode(String v) { put("DCode", v); }
}
