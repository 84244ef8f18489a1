/*
 * Java proxy for a Go struct holding an RPC URL and a mint address. The object keeps only an
 * integer reference number to the Go value. Every getter and setter is a native call that reads or
 * writes the Go-side field, so no field data is stored in Java.
 */
package solana;

public final class SolErc20DecimalsObject implements go.Seq.Proxy
{
    static {
        // Touching Solana runs its static block (go.Seq.touch and _init) before any native method
        // here can be called.
        Solana.touch();
    }

    private final int refnum;

    /**
     * Registers another Go reference for this refnum through go.Seq before the number is handed
     * out.
     */
    @Override public final int incRefnum() { go.Seq.incGoRef(refnum, this); return refnum; }

    /**
     * Wraps an existing Go object by its refnum; trackGoRef associates that reference with this
     * Java object.
     */
    SolErc20DecimalsObject(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }

    /**
     * __New creates a fresh Go-side struct and returns its refnum.
     */
    public SolErc20DecimalsObject() { this.refnum = __New(); go.Seq.trackGoRef(refnum, this); }

    public final native String getRpcUrl();
    public final native void setRpcUrl(String v);

    public final native String getMintAddress();
    public final native void setMintAddress(String v);

    private static native int __New();

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("SolErc20DecimalsObject").append("{");
        b.append("RpcUrl:").append(getRpcUrl()).append(",");
        b.append("MintAddress:").append(getMintAddress()).append(",");
        return b.append("}").toString();
    }

    @Override public int hashCode() {
        // hashCode and equals both read fields through native calls, so two proxies with equal
        // field values match even when their refnums differ.
        return java.util.Arrays.hashCode(new Object[] {getRpcUrl(), getMintAddress()});
    }

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof SolErc20DecimalsObject)) {
            return false;
        }
        SolErc20DecimalsObject that = (SolErc20DecimalsObject)o;
        boolean eq = true;
        eq = eq && (this.getRpcUrl() == null ? (java.lang.Object)that.getRpcUrl() == null : this.getRpcUrl().equals(that.getRpcUrl()));
        eq = eq && (this.getMintAddress() == null ? (java.lang.Object)that.getMintAddress() == null : this.getMintAddress().equals(that.getMintAddress()));
        return eq;
    }

}
