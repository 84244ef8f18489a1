// Part of the stand-in for the gomobile-bound native code: the fields of an ethereum.Erc1155SafeTransferFromInputParameters.
package go.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ethereum.Erc1155SafeTransferFromInputParameters.class, isInAndroidSdk = false)
public class ShadowErc1155SafeTransferFromInputParameters extends GoObjectShadow {
    @Implementation
    protected static int __New() {
        return GoHeap.newRefnum();
    }

    @Implementation
    protected String getFrom() { return str("From"); }

    @Implementation
    protected void setFrom(String v) { put("From", v); }

    @Implementation
    protected String getTo() { return str("To"); }

    @Implementation
    protected void setTo(String v) { put("To", v); }

    @Implementation
    protected String getTokenID() { return str("TokenID"); }

    @Implementation
    protected void setTokenID(String v) { put("TokenID", v); }

    @Implementation
    protected String getValue() { return str("Value"); }

    @Implementation
    protected void setValue(String v) { put("Value", v); }

    @Implementation
    protected String getCallData() { return str("CallData"); }

    @Implementation
    protected void setCallData(String v) { put("CallData", v); }
}
