/*
 * Holds the values for one transaction in a native object addressed by an integer handle. These
 * are three long fields (ChainID, GasLimit, Nonce) and five string fields (Data, GasPrice,
 * PrivateKey, To, Value). Constructors allocate or adopt that handle and register it with Seq. The
 * accessors are native calls, so the Java object stores no field values. equals, hashCode and
 * toString read all eight values through the getters on each call.
 */
package ethereum;

import go.Seq;

import java.util.Arrays;

public final class TransactionObject implements Seq.Proxy
{
    static { Ethereum.touch(); }
    
    /**
     * Handle naming the native object. Every getter and setter acts on it.
     */
    private final int refnum;
    
    /**
     * Adds a native reference before the handle leaves Java, so the object outlives this hand-off.
     */
    @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
    }
    
    /**
     * Allocation through __New comes first, and trackGoRef then binds the native object's lifetime
     * to this wrapper.
     */
    public TransactionObject() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    /**
     * Wraps an already existing native object by its handle.
     */
    TransactionObject(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    
    public final native long getChainID();
    public final native void setChainID(long v);
    
    public final native String getData();
    public final native void setData(String v);
    
    public final native long getGasLimit();
    public final native void setGasLimit(long v);
    
    public final native String getGasPrice();
    public final native void setGasPrice(String v);
    
    public final native long getNonce();
    public final native void setNonce(long v);
    
    public final native String getPrivateKey();
    public final native void setPrivateKey(String v);
    
    public final native String getTo();
    public final native void setTo(String v);
    
    public final native String getValue();
    public final native void setValue(String v);
    
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof TransactionObject)) {
            return false;
        }
        TransactionObject that = (TransactionObject)o;
        // ChainID, Nonce and GasLimit are primitive longs compared with !=. The string fields use
        // the null-safe pattern, where both null counts as equal. Any difference returns false
        // without reading the remaining fields.
        if (this.getChainID() != that.getChainID()) {
            return false;
        }
        String thisPrivateKey = this.getPrivateKey();
        String thatPrivateKey = that.getPrivateKey();
        if (thisPrivateKey == null) {
            if (thatPrivateKey != null) {
                return false;
            }
        } else if (!thisPrivateKey.equals(thatPrivateKey)) {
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
        String thisValue = this.getValue();
        String thatValue = that.getValue();
        if (thisValue == null) {
            if (thatValue != null) {
                return false;
            }
        } else if (!thisValue.equals(thatValue)) {
            return false;
        }
        if (this.getNonce() != that.getNonce()) {
            return false;
        }
        if (this.getGasLimit() != that.getGasLimit()) {
            return false;
        }
        String thisGasPrice = this.getGasPrice();
        String thatGasPrice = that.getGasPrice();
        if (thisGasPrice == null) {
            if (thatGasPrice != null) {
                return false;
            }
        } else if (!thisGasPrice.equals(thatGasPrice)) {
            return false;
        }
        String thisData = this.getData();
        String thatData = that.getData();
        if (thisData == null) {
            if (thatData != null) {
                return false;
            }
        } else if (!thisData.equals(thatData)) {
            return false;
        }
        return true;
    }
    
    @Override public int hashCode() {
        // The long values are boxed to Long inside the array. All eight fields appear, so objects
        // that equals accepts also hash the same.
        return Arrays.hashCode(new Object[] {getChainID(), getPrivateKey(), getTo(), getValue(), getNonce(), getGasLimit(), getGasPrice(), getData()});
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("TransactionObject").append("{");
        b.append("ChainID:").append(getChainID()).append(",");
        // PrivateKey is appended exactly as its getter returns it, so the printed string contains
        // that value whenever one is set.
        b.append("PrivateKey:").append(getPrivateKey()).append(",");
        b.append("To:").append(getTo()).append(",");
        b.append("Value:").append(getValue()).append(",");
        b.append("Nonce:").append(getNonce()).append(",");
        b.append("GasLimit:").append(getGasLimit()).append(",");
        b.append("GasPrice:").append(getGasPrice()).append(",");
        // Like the other fields, Data is followed by a comma, for example
        // ...GasPrice:20,Data:0x,}.
        b.append("Data:").append(getData()).append(",");
        return b.append("}").toString();
    }
}
