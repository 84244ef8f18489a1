package solana;

/**
 * Java proxy for a Go struct describing a token transfer: an RPC URL, a private key, a mint
 * address, a source token account, a recipient, a decimal count and an amount. Java holds only the
 * refnum, and every accessor crosses into Go through a native call. toString, hashCode and equals
 * each re-read all seven fields, so their cost grows with native calls rather than with stored
 * state.
 */
public final class SolTransactionErc20Object implements go.Seq.Proxy
{
    static {
        // Forces the Solana static block, which initializes the Go bindings, before any native
        // call here.
        Solana.touch();
    }

    private final int refnum;

    @Override public final int incRefnum() { go.Seq.incGoRef(refnum, this); return refnum; }

    SolTransactionErc20Object(int refnum) { this.refnum = refnum; go.Seq.trackGoRef(refnum, this); }

    /**
     * __New allocates the Go struct; trackGoRef ties its refnum to this Java proxy.
     */
    public SolTransactionErc20Object() { this.refnum = __New(); go.Seq.trackGoRef(refnum, this); }

    public final native String getRpcUrl();
    public final native void setRpcUrl(String v);

    public final native String getPrivateKey();
    public final native void setPrivateKey(String v);

    public final native String getMintAddress();
    public final native void setMintAddress(String v);

    public final native String getFromTokenAccount();
    public final native void setFromTokenAccount(String v);

    public final native String getTo();
    public final native void setTo(String v);

    /**
     * Java byte is signed, so this accessor carries values only in the range -128 to 127.
     */
    public final native byte getDecimal();
    public final native void setDecimal(byte v);

    /**
     * The amount crosses as a signed 64-bit long.
     */
    public final native long getValue();
    public final native void setValue(long v);

    private static native int __New();

    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("SolTransactionErc20Object").append("{");
        b.append("RpcUrl:").append(getRpcUrl()).append(",");
        b.append("PrivateKey:").append(getPrivateKey()).append(",");
        b.append("MintAddress:").append(getMintAddress()).append(",");
        b.append("FromTokenAccount:").append(getFromTokenAccount()).append(",");
        b.append("To:").append(getTo()).append(",");
        b.append("Decimal:").append(getDecimal()).append(",");
        // Each field is followed by a comma, the last included, e.g. "...,Decimal:9,Value:5,}".
        b.append("Value:").append(getValue()).append(",");
        return b.append("}").toString();
    }

    @Override public int hashCode() {
        // Arrays.hashCode boxes decimal and value as Byte and Long, whose hashes come from their
        // numeric values, so equal fields give equal hashes.
        return java.util.Arrays.hashCode(new Object[] {getRpcUrl(), getPrivateKey(), getMintAddress(), getFromTokenAccount(), getTo(), getDecimal(), getValue()});
    }

    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof SolTransactionErc20Object)) {
            return false;
        }
        SolTransactionErc20Object that = (SolTransactionErc20Object)o;
        // eq short-circuits: after the first mismatch, the remaining natives are not called.
        boolean eq = true;
        eq = eq && (this.getRpcUrl() == null ? (java.lang.Object)that.getRpcUrl() == null : this.getRpcUrl().equals(that.getRpcUrl()));
        eq = eq && (this.getPrivateKey() == null ? (java.lang.Object)that.getPrivateKey() == null : this.getPrivateKey().equals(that.getPrivateKey()));
        eq = eq && (this.getMintAddress() == null ? (java.lang.Object)that.getMintAddress() == null : this.getMintAddress().equals(that.getMintAddress()));
        eq = eq && (this.getFromTokenAccount() == null ? (java.lang.Object)that.getFromTokenAccount() == null : this.getFromTokenAccount().equals(that.getFromTokenAccount()));
        eq = eq && (this.getTo() == null ? (java.lang.Object)that.getTo() == null : this.getTo().equals(that.getTo()));
        // Primitive fields compare with ==, while the String fields above use a null-aware equals.
        eq = eq && (this.getDecimal() == that.getDecimal());
        eq = eq && (this.getValue() == that.getValue());
        return eq;
    }

}
