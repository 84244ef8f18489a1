// Part of the stand-in for the gomobile-bound native code: the fields of a briterex.Address.
package go.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = briterex.Address.class, isInAndroidSdk = false)
public class ShadowAddress extends GoObjectShadow {
    @Implementation
    protected static int __New() {
        return GoHeap.newRefnum();
    }

    @Implementation
    protected boolean getIsSegwit() { return bool("IsSegwit"); }

    @Implementation
    protected void setIsSegwit(boolean v) { put("IsSegwit", v); }

    @Implementation
    protected boolean getIsWIF() { return bool("IsWIF"); }

    @Implementation
    protected void setIsWIF(boolean v) { put("IsWIF", v); }

    @Implementation
    protected String getPath() { return str("Path"); }

    @Implementation
    protected void setPath(String v) { put("Path", v); }

    @Implementation
    protected String getCoinSymbol() { return str("CoinSymbol"); }

    @Implementation
    protected void setCoinSymbol(String v) { put("CoinSymbol", v); }

    @Implementation
    protected long getCoinIndex() { return lng("CoinIndex"); }

    @Implementation
    protected void setCoinIndex(long v) { put("CoinIndex", v); }

    @Implementation
    protected long getAddressIndex() { return lng("AddressIndex"); }

    @Implementation
    protected void setAddressIndex(long v) { put("AddressIndex", v); }

    @Implementation
    protected String getPrivateKey() { return str("PrivateKey"); }

    @Implementation
    protected void setPrivateKey(String v) { put("PrivateKey", v); }

    @Implementation
    protected String getPublicKey() { return str("PublicKey"); }

    @Implementation
    protected void setPublicKey(String v) { put("PublicKey", v); }

    @Implementation
    protected String getAddress() { return str("Address"); }

    @Implementation
    protected void setAddress(String v) { put("Address", v); }
}
