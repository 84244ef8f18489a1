/*
 * Static entry points into the native library. Loading the class initializes Seq and then calls
 * _init, and touch lets other classes force that loading. The functions create a mnemonic and
 * derive a wallet from a mnemonic or a private key, returned either as a String or as an HDWallet
 * proxy. Native failures surface as Exception.
 */
package briterex;

import go.Seq;

public abstract class Briterex {
    private Briterex() {
    } // uninstantiable

    /**
     * The body is empty on purpose; calling it triggers the static initializer below if it has not
     * run yet.
     */
    public static void touch() {
    }

    static {
        // Seq is set up first because _init runs through the binding.
        Seq.touch();
        _init();
    }

    private static native void _init();

    public static native String createMnemonic() throws Exception;

    /**
     * @throws Exception
     */
    public static native String getHDWalletFromMnemonicAsString(String mnemonic, String passphrase, long coinIndex, long addressIndex, boolean isSegwit) throws Exception;

    public static native String getHDWalletFromPrivateKeyAsString(String privateKey, String passphrase, boolean isSegwit, boolean isWIF) throws Exception;

    /**
     * @throws Exception
     */
    public static native HDWallet getHDWalletFromMnemonic(String mnemonic, String passphrase, long coinIndex, long addressIndex, boolean isSegwit) throws Exception;

    public static native HDWallet getHDWalletFromPrivateKey(String privateKey, String passphrase, boolean isSegwit, boolean isWIF) throws Exception;

}
