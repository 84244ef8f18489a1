/*
 * A Java handle on an address record held by native code through the go.Seq binding, which finds
 * the record by an integer refnum. Every getter and setter is a native call on that record, so no
 * field value is stored in Java. The package-private constructor wraps a refnum supplied by the
 * caller, and the public constructor asks native code to allocate a new record. Both constructors
 * register the proxy with Seq.trackGoRef. equals, hashCode and toString read all nine fields
 * through the native getters.
 */
package briterex;

import go.Seq;

public final class Address implements Seq.Proxy {
    static {
        // Loading Briterex runs its static initializer, so the native side is set up before any
        // native method here is called.
        Briterex.touch();
    }

    /**
     * This is the only link to the native record; it is final, so a proxy keeps pointing at the
     * same record.
     */
    private final int refnum;

    @Override
    public final int incRefnum() {
        // Increases the native reference count before the refnum is handed out, so the record
        // stays reachable while the receiver holds the refnum.
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    Address(int refnum) {
        this.refnum = refnum;
        // Registers this proxy against the refnum so Seq can tie the native record's lifetime to
        // it.
        Seq.trackGoRef(refnum, this);
    }

    public Address() {
        // Native code allocates a fresh record and returns its refnum.
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    public final native boolean getIsSegwit();

    public final native void setIsSegwit(boolean IsSegwit);

    public final native boolean getIsWIF();

    public final native void setIsWIF(boolean IsWIF);

    public final native String getPath();

    public final native void setPath(String Path);

    public final native String getCoinSymbol();

    public final native void setCoinSymbol(String CoinSymbol);

    public final native long getCoinIndex();

    public final native void setCoinIndex(long CoinIndex);

    public final native long getAddressIndex();

    public final native void setAddressIndex(long AddressIndex);

    public final native String getPrivateKey();

    public final native void setPrivateKey(String PrivateKey);

    public final native String getPublicKey();

    public final native void setPublicKey(String PublicKey);

    public final native String getAddress();

    public final native void setAddress(String Address);

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Address)) {
            return false;
        }
        Address that = (Address) o;
        // Fields are compared in order and the first mismatch returns false. Booleans and longs
        // use ==, and strings go through a null-safe check.
        if (this.getIsSegwit() != that.getIsSegwit()) {
            return false;
        }
        if (this.getIsWIF() != that.getIsWIF()) {
            return false;
        }
        String thisPath = this.getPath();
        String thatPath = that.getPath();
        // In the null-safe check, two nulls are equal and null against a non-null value is
        // unequal; otherwise String.equals decides.
        if (thisPath == null) {
            if (thatPath != null) {
                return false;
            }
        } else if (!thisPath.equals(thatPath)) {
            return false;
        }
        String thisCoinSymbol = this.getCoinSymbol();
        String thatCoinSymbol = that.getCoinSymbol();
        if (thisCoinSymbol == null) {
            if (thatCoinSymbol != null) {
                return false;
            }
        } else if (!thisCoinSymbol.equals(thatCoinSymbol)) {
            return false;
        }
        if (this.getCoinIndex() != that.getCoinIndex()) {
            return false;
        }
        if (this.getAddressIndex() != that.getAddressIndex()) {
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
        String thisPublicKey = this.getPublicKey();
        String thatPublicKey = that.getPublicKey();
        if (thisPublicKey == null) {
            if (thatPublicKey != null) {
                return false;
            }
        } else if (!thisPublicKey.equals(thatPublicKey)) {
            return false;
        }
        String thisAddress = this.getAddress();
        String thatAddress = that.getAddress();
        if (thisAddress == null) {
            if (thatAddress != null) {
                return false;
            }
        } else if (!thisAddress.equals(thatAddress)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, so equal proxies hash alike.
        // Arrays.hashCode counts null strings as 0.
        return java.util.Arrays.hashCode(new Object[]{getIsSegwit(), getIsWIF(), getPath(), getCoinSymbol(), getCoinIndex(), getAddressIndex(), getPrivateKey(), getPublicKey(), getAddress()});
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        // The output looks like Address{IsSegwit:true,...,Address:x,} with a comma before the
        // closing brace, and a null string prints as null.
        b.append("Address").append("{");
        b.append("IsSegwit:").append(getIsSegwit()).append(",");
        b.append("IsWIF:").append(getIsWIF()).append(",");
        b.append("Path:").append(getPath()).append(",");
        b.append("CoinSymbol:").append(getCoinSymbol()).append(",");
        b.append("CoinIndex:").append(getCoinIndex()).append(",");
        b.append("AddressIndex:").append(getAddressIndex()).append(",");
        b.append("PrivateKey:").append(getPrivateKey()).append(",");
        b.append("PublicKey:").append(getPublicKey()).append(",");
        b.append("Address:").append(getAddress()).append(",");
        return b.append("}").toString();
    }
}
