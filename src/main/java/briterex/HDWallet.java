/*
 * A Java handle on a native wallet record (mnemonic, entropy, seed and DCode), reached through the
 * go.Seq binding by a refnum. It follows the same proxy pattern as Address. The static block loads
 * Briterex first, each accessor is a native call, and both constructors register with
 * Seq.trackGoRef.
 */
package briterex;

import go.Seq;

public final class HDWallet implements Seq.Proxy {
    static {
        // Makes sure the native library is initialized before any native method of this class
        // runs.
        Briterex.touch();
    }

    /**
     * The key native code uses to find the wallet record; it is fixed for the proxy's life.
     */
    private final int refnum;

    @Override
    public final int incRefnum() {
        // Keeps the native record alive for whoever receives the refnum.
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    HDWallet(int refnum) {
        this.refnum = refnum;
        // Wraps a refnum that already exists and starts tracking it.
        Seq.trackGoRef(refnum, this);
    }

    public HDWallet() {
        // Allocates a new, separate native record rather than sharing an existing one.
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    public final native String getMnemonic();

    public final native void setMnemonic(String Mnemonic);

    public final native String getEntropy();

    public final native void setEntropy(String Entropy);

    public final native String getSeed();

    public final native void setSeed(String Seed);

    public final native String getDCode();

    public final native void setDCode(String DCode);

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof HDWallet)) {
            return false;
        }
        HDWallet that = (HDWallet) o;
        // All four string fields are compared null-safely: two nulls match, and null against a
        // value does not.
        String thisMnemonic = this.getMnemonic();
        String thatMnemonic = that.getMnemonic();
        if (thisMnemonic == null) {
            if (thatMnemonic != null) {
                return false;
            }
        } else if (!thisMnemonic.equals(thatMnemonic)) {
            return false;
        }
        String thisEntropy = this.getEntropy();
        String thatEntropy = that.getEntropy();
        if (thisEntropy == null) {
            if (thatEntropy != null) {
                return false;
            }
        } else if (!thisEntropy.equals(thatEntropy)) {
            return false;
        }
        String thisSeed = this.getSeed();
        String thatSeed = that.getSeed();
        if (thisSeed == null) {
            if (thatSeed != null) {
                return false;
            }
        } else if (!thisSeed.equals(thatSeed)) {
            return false;
        }
        String thisDCode = this.getDCode();
        String thatDCode = that.getDCode();
        if (thisDCode == null) {
            if (thatDCode != null) {
                return false;
            }
        } else if (!thisDCode.equals(thatDCode)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals uses, so equal wallets hash alike.
        return java.util.Arrays.hashCode(new Object[]{getMnemonic(), getEntropy(), getSeed(), getDCode()});
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        // Prints every field, including mnemonic and seed, in the form
        // HDWallet{Mnemonic:...,DCode:...,}.
        b.append("HDWallet").append("{");
        b.append("Mnemonic:").append(getMnemonic()).append(",");
        b.append("Entropy:").append(getEntropy()).append(",");
        b.append("Seed:").append(getSeed()).append(",");
        b.append("DCode:").append(getDCode()).append(",");
        return b.append("}").toString();
    }
}
