/*
 * Static entry point for the package's native functions. Its initializer runs Seq.touch() and then
 * _init(), and the other classes call touch() so that this runs before their own native members
 * are used.
 */
package ethereum;

import go.Seq;

public abstract class Ethereum  {
    private Ethereum() {} // uninstantiable
    
    static { Seq.touch(); _init(); }
    private static native void _init();
    
    // touch is called by the bound classes to initialize this package
    public static void touch() {}
    
    public static native boolean isHexAddress(String hexAddress);
    /**
     * Each encode and sign function returns a string and reports native failure as a checked
     * Exception.
     */
    public static native String encodeErc20Transfer(String argsJson) throws Exception;
    public static native String encodeErc721TransferFrom(String argsJson) throws Exception;
    public static native String encodeErc1155SafeTransferFrom(String argsJson) throws Exception;
    public static native String signData(String privateKey, String hash) throws Exception;
    public static native String signTransaction(String argsJson) throws Exception;
}
