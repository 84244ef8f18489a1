// Stand-in for gomobile's go.Seq runtime: counts the references Java proxies hold on objects of
// the bound packages (ethereum, solana, briterex). No Go library is loaded: the bound native
// methods are served by the Robolectric shadows in go.shadows, which keep those objects in GoHeap.
package go;

import java.util.HashMap;
import java.util.Map;

public class Seq {
    private static final Map<Integer, Integer> goRefs = new HashMap<>();

    private Seq() {
    }

    /** Loads this class, so the bridge is ready before a bound package sets itself up. */
    public static void touch() {
    }

    /** A proxy now stands for refnum: the Go object is kept alive while it does. */
    public static synchronized void trackGoRef(int refnum, GoObject obj) {
        if (refnum < 0) {
            throw new RuntimeException("trackGoRef called with Java refnum " + refnum);
        }
        goRefs.merge(refnum, 1, Integer::sum);
    }

    /** The proxy hands refnum on to Go: one more reference is held there. */
    public static synchronized void incGoRef(int refnum, GoObject obj) {
        goRefs.merge(refnum, 1, Integer::sum);
    }

    /** References held on refnum, 0 once none are. */
    public static synchronized int goRefCount(int refnum) {
        return goRefs.getOrDefault(refnum, 0);
    }

    /** An object that lives on the Go side. */
    public interface GoObject {
        int incRefnum();
    }

    /** A Java proxy of a Go object. */
    public interface Proxy extends GoObject {
    }
}
