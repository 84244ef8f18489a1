/*
 * Keeps five string values (From, To, TokenID, Value, CallData) in a native object that this class
 * reaches only through an integer handle. A constructor either allocates a new native object or
 * wraps an existing handle, and in both cases registers the handle with Seq so the native object
 * lives as long as this wrapper. Every getter and setter is a native call. equals, hashCode and
 * toString are built on those getters, so they always work with the current native values and not
 * with any Java-side copy.
 */
package ethereum;

import go.Seq;

import java.util.Arrays;

public final class Erc1155SafeTransferFromInputParameters implements Seq.Proxy
{
    static { Ethereum.touch(); }
    
    /**
     * Handle of the native object. It is final, so every accessor on this instance reaches the
     * same object for the wrapper's whole life.
     */
    private final int refnum;
    
    /**
     * Raises the native reference count before the handle crosses back to the native side, so the
     * object is not released while that side still holds it.
     */
    @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
    }
    
    /**
     * __New must allocate first, because trackGoRef needs the new handle to tie the native
     * object's lifetime to this wrapper.
     */
    public Erc1155SafeTransferFromInputParameters() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    /**
     * Wraps a handle the native side already owns instead of allocating a new object.
     */
    Erc1155SafeTransferFromInputParameters(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    
    public final native String getCallData();
    public final native void setCallData(String v);
    
    public final native String getFrom();
    public final native void setFrom(String v);
    
    public final native String getTo();
    public final native void setTo(String v);
    
    public final native String getTokenID();
    public final native void setTokenID(String v);
    
    public final native String getValue();
    public final native void setValue(String v);
    
    @Override public boolean equals(Object o) {
        // Only another instance of this class can match. Two wrappers with different handles are
        // still equal when all five values match.
        if (o == null || !(o instanceof Erc1155SafeTransferFromInputParameters)) {
            return false;
        }
        Erc1155SafeTransferFromInputParameters that = (Erc1155SafeTransferFromInputParameters)o;
        // Each field costs one native call per side. A pair of nulls counts as a match, and one
        // null against a value does not. The first mismatch returns at once.
        String thisFrom = this.getFrom();
        String thatFrom = that.getFrom();
        if (thisFrom == null) {
            if (thatFrom != null) {
                return false;
            }
        } else if (!thisFrom.equals(thatFrom)) {
            return false;
        }
        String thisTo = this.getTo();
        String thatTo = that.getTo();
        if (thisTo == null) {
            if (thatTo != null) {
                return false;
            }
        } else if (!thisTo.equals(thatTo)) {
            return false;
        }
        String thisTokenID = this.getTokenID();
        String thatTokenID = that.getTokenID();
        if (thisTokenID == null) {
            if (thatTokenID != null) {
                return false;
            }
        } else if (!thisTokenID.equals(thatTokenID)) {
            return false;
        }
        String thisValue = this.getValue();
        String thatValue = that.getValue();
        if (thisValue == null) {
            if (thatValue != null) {
                return false;
            }
        } else if (!thisValue.equals(thatValue)) {
            return false;
        }
        String thisCallData = this.getCallData();
        String thatCallData = that.getCallData();
        if (thisCallData == null) {
            if (thatCallData != null) {
                return false;
            }
        } else if (!thisCallData.equals(thatCallData)) {
            return false;
        }
        return true;
    }
    
    @Override public int hashCode() {
        // Hashes the same five fields that equals compares, so equal objects get equal hashes. A
        // null field contributes 0.
        return Arrays.hashCode(new Object[] {getFrom(), getTo(), getTokenID(), getValue(), getCallData()});
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Erc1155SafeTransferFromInputParameters").append("{");
        // Each field is followed by a comma, including the last, for example
        // ...{From:a,To:b,TokenID:1,Value:2,CallData:null,}.
        b.append("From:").append(getFrom()).append(",");
        b.append("To:").append(getTo()).append(",");
        b.append("TokenID:").append(getTokenID()).append(",");
        b.append("Value:").append(getValue()).append(",");
        b.append("CallData:").append(getCallData()).append(",");
        return b.append("}").toString();
    }
}
