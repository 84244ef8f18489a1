// Part of the stand-in for the gomobile-bound native code: the fields of an ethereum.Erc20TransferInputParameters.
package go.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ethereum.Erc20TransferInputParameters.class, isInAndroidSdk = false)
public class ShadowErc20TransferInputParameters extends GoObjectShadow {
    @Implementation
    protected static int __New() {
        return GoHeap.newRefnum();
    }

    @Implementation
    protected String getTo() { return str("To"); }

    @Implementation
    protected void setTo(String v) { put("To", v); }

    @Implementation
    protected String getValue() { return str("Value"); }

    @Implementation
    protected void setValue(String v) { put("Value", v); }
}
