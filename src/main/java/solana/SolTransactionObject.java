/*
 * Java proxy for a Go struct describing a plain transfer: an RPC URL, a private key, a recipient
 * and an amount. Only the refnum lives in Java. Each getter and setter calls into Go, and
 * toString, hashCode and equals are built from those reads.
 */
package solana;

public final class SolTransactionObject implements go.Seq.Proxy
{
    static {
        // Loads Solana so its static block initializes the Go bindings before any native method
        // here runs.
        Solana.touch();
    }

    private final int refnum;

    @Override public final int incRefnum() { go.Seq.incGoRef(refnum, this); return refnum; }

    /**
     * Wraps a Go object that already exists, registering its refnum with go.Seq.
     */
    SolTransactionObject(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }

    /**
     * __New creates a new Go struct and returns the refnum this proxy then tracks.
     */
    public SolTransactionObject() { this.refnum = __New(); go.Seq.trackGoRef(refnum, this); }

    public final native String getRpcUrl();
    public final native void setRpcUrl(String v);

    public final native String getPrivateKey();
    public final native void setPrivateKey(String v);

    public final native String getTo();
    public final native void setTo(String v);

    /**
     * The amount is a signed 64-bit long on the Java side.
     */
    public final native long getValue();
    public final native void setValue(long v);

    private static native int __New();

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("SolTransactionObject").append("{");
        b.append("RpcUrl:").append(getRpcUrl()).append(",");
        b.append("PrivateKey:").append(getPrivateKey()).append(",");
        b.append("To:").append(getTo()).append(",");
        // A trailing comma follows the last field too, e.g.
        // "{RpcUrl:u,PrivateKey:k,To:t,Value:5,}".
        b.append("Value:").append(getValue()).append(",");
        return b.append("}").toString();
    }

    @Override public int hashCode() {
        // Value is boxed to Long here, so its hash is derived from the number itself.
        return java.util.Arrays.hashCode(new Object[] {getRpcUrl(), getPrivateKey(), getTo(), getValue()});
    }

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof SolTransactionObject)) {
            return false;
        }
        SolTransactionObject that = (SolTransactionObject)o;
        boolean eq = true;
        // If this side is null, equality needs the other side null as well. Otherwise
        // String.equals decides.
        eq = eq && (this.getRpcUrl() == null ? (java.lang.Object)that.getRpcUrl() == null : this.getRpcUrl().equals(that.getRpcUrl()));
        eq = eq && (this.getPrivateKey() == null ? (java.lang.Object)that.getPrivateKey() == null : this.getPrivateKey().equals(that.getPrivateKey()));
        eq = eq && (this.getTo() == null ? (java.lang.Object)that.getTo() == null : this.getTo().equals(that.getTo()));
        // Value is primitive, so it compares with ==.
        eq = eq && (this.getValue() == that.getValue());
        return eq;
    }

}
