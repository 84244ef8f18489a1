/*
 * Holds two string values, To and Value, in a native object that is addressed by an integer
 * handle. Both constructors register that handle with Seq. Equality, hashing and printing all read
 * the live values through native getters.
 */
package ethereum;

import go.Seq;

import java.util.Arrays;

public final class Erc20TransferInputParameters implements Seq.Proxy
{
    static { Ethereum.touch(); }
    
    /**
     * Fixed handle into the native object that every accessor uses.
     */
    private final int refnum;
    
    /**
     * Counts one more native reference before the handle is given to the native side, which keeps
     * the object alive there.
     */
    @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
    }
    
    /**
     * Allocates through __New and then tracks the returned handle.
     */
    public Erc20TransferInputParameters() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    /**
     * Adopts an existing native handle without allocating.
     */
    Erc20TransferInputParameters(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    
    public final native String getTo();
    public final native void setTo(String v);
    
    public final native String getValue();
    public final native void setValue(String v);
    
    @Override public boolean equals(Object o) {
        // Compares To and then Value without regard to the handle, so separate native objects with
        // the same values are equal.
        if (o == null || !(o instanceof Erc20TransferInputParameters)) {
            return false;
        }
        Erc20TransferInputParameters that = (Erc20TransferInputParameters)o;
        String thisTo = this.getTo();
        String thatTo = that.getTo();
        if (thisTo == null) {
            if (thatTo != null) {
                return false;
            }
        } else if (!thisTo.equals(thatTo)) {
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
        return true;
    }
    
    @Override public int hashCode() {
        // Uses the same two fields as equals, so the contract between the two holds.
        return Arrays.hashCode(new Object[] {getTo(), getValue()});
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Erc20TransferInputParameters").append("{");
        b.append("To:").append(getTo()).append(",");
        // Leaves a trailing comma, for example Erc20TransferInputParameters{To:x,Value:5,}.
        b.append("Value:").append(getValue()).append(",");
        return b.append("}").toString();
    }
}
