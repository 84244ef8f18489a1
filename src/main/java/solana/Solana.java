/*
 * Loading the class initializes the Go bindings once, through go.Seq.touch and then _init. Each
 * static native function takes a JSON string, returns a string, and may throw Exception.
 */
package solana;

public abstract class Solana {
    static {
        go.Seq.touch();
        _init();
    }
    
    private static native void _init();
    
    /**
     * Empty; calling it only forces class loading and thus the static block above.
     */
    public static void touch() {}
    
    private Solana() {} // uninstantiable
    
    public static native String getSolTokenDecimals(String objJSON) throws Exception;
    
    public static native String signTransaction(String objJSON) throws Exception;
    
    public static native String solErc20Transaction(String objJSON) throws Exception;
    
    public static native String solTransaction(String objJSON) throws Exception;
    
}
