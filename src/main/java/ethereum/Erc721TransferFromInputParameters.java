/*
 * Wraps a native object holding three string values, From, To and TokenID, through an integer
 * handle that Seq tracks for the wrapper's lifetime. The native accessors are the only storage.
 * equals and hashCode read the same three values through them, and toString prints them, so
 * results follow whatever the native side currently holds.
 */
package ethereum;

import go.Seq;

import java.util.Arrays;

public final class Erc721TransferFromInputParameters implements Seq.Proxy
{
    static { Ethereum.touch(); }
    
    /**
     * Handle into the native object. It is never reassigned after construction.
     */
    private final int refnum;
    
    /**
     * Increments the native reference count and returns the unchanged handle, so the native side
     * can hold the object safely.
     */
    @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
    }
    
    /**
     * The new native object from __New is registered right away, so it is released only once this
     * wrapper is gone.
     */
    public Erc721TransferFromInputParameters() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    /**
     * Reuses a handle produced on the native side, for example an object that native code returns.
     */
    Erc721TransferFromInputParameters(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    
    public final native String getFrom();
    public final native void setFrom(String v);
    
    public final native String getTo();
    public final native void setTo(String v);
    
    public final native String getTokenID();
    public final native void setTokenID(String v);
    
    @Override public boolean equals(Object o) {
        // Fields are checked in the order From, To, TokenID. A null equals only a null, and the
        // first difference ends the check.
        if (o == null || !(o instanceof Erc721TransferFromInputParameters)) {
            return false;
        }
        Erc721TransferFromInputParameters that = (Erc721TransferFromInputParameters)o;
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
        return true;
    }
    
    @Override public int hashCode() {
        // Hashes From, To and TokenID in the same order equals checks them. A null entry hashes as
        // 0.
        return Arrays.hashCode(new Object[] {getFrom(), getTo(), getTokenID()});
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Erc721TransferFromInputParameters").append("{");
        b.append("From:").append(getFrom()).append(",");
        b.append("To:").append(getTo()).append(",");
        // The last field keeps its trailing comma before the closing brace.
        b.append("TokenID:").append(getTokenID()).append(",");
        return b.append("}").toString();
    }
}
