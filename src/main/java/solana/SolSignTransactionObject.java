/*
 * Java proxy for a Go struct holding a private key and a message. Only a refnum is stored in Java,
 * and each accessor is a native call on the Go-side fields. Creation and refnum tracking follow
 * the same pattern as the other solana proxies.
 */
package solana;

public final class SolSignTransactionObject implements go.Seq.Proxy
{
    static {
        // Loads the Solana class so the Go bindings are initialized before any native accessor
        // runs.
        Solana.touch();
    }

    private final int refnum;

    @Override public final int incRefnum() { go.Seq.incGoRef(refnum, this); return refnum; }

    SolSignTransactionObject(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }

    /**
     * __New allocates the Go struct; trackGoRef links its refnum to this object.
     */
    public SolSignTransactionObject() { this.refnum = __New(); go.Seq.trackGoRef(refnum, this); }

    public final native String getPrivateKey();
    public final native void setPrivateKey(String v);

    public final native String getMessage();
    public final native void setMessage(String v);

    private static native int __New();

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("SolSignTransactionObject").append("{");
        // Only whether the key is set is printed, never its value, e.g. "PrivateKey:<hidden>," or
        // "PrivateKey:null,".
        b.append("PrivateKey:").append(getPrivateKey() == null ? "null" : "<hidden>").append(",");
        b.append("Message:").append(getMessage()).append(",");
        return b.append("}").toString();
    }

    @Override public int hashCode() {
        // The key takes part in hashing and equality even though toString hides it.
        return java.util.Arrays.hashCode(new Object[] {getPrivateKey(), getMessage()});
    }

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof SolSignTransactionObject)) {
            return false;
        }
        SolSignTransactionObject that = (SolSignTransactionObject)o;
        boolean eq = true;
        // When this side's value is null, the other side must also be null. Otherwise
        // String.equals decides, which itself returns false for a null argument.
        eq = eq && (this.getPrivateKey() == null ? (java.lang.Object)that.getPrivateKey() == null : this.getPrivateKey().equals(that.getPrivateKey()));
        eq = eq && (this.getMessage() == null ? (java.lang.Object)that.getMessage() == null : this.getMessage().equals(that.getMessage()));
        return eq;
    }

}
