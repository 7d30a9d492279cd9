/*
 * Stand-in for the native library scs_track_utils (not in the tree), the part KeyManagerImpl uses:
 * loadItemA..G, which hand out the SDK's key material (the database passphrase among it). The
 * values here are the stand-in's own, plain text of the lengths KeyManagerImpl reads. A Robolectric
 * shadow, listed in src/test/resources/robolectric.properties with the classes it instruments;
 * Robolectric turns the library load (System.loadLibrary) in the instrumented LibraryLoader into a
 * no-op.
 */
package standins.db;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.dravalix.scs.scstracksdk.KeyManagerImpl")
public class KeyManagerNatives {
    @Implementation
    protected int[] loadItemA(Object context) {
        return codes("stand-in second", 15);
    }

    @Implementation
    protected int[] loadItemB(Object context) {
        return codes("stand-in first", 40);
    }

    @Implementation
    protected int[] loadItemC(Object context) {
        return codes("stand-in padding", 40);
    }

    @Implementation
    protected int[] loadItemD(Object context) {
        return codes("stand-in name", 40);
    }

    @Implementation
    protected int[] loadItemE(Object context) {
        return codes("stand-in third", 36);
    }

    @Implementation
    protected int[] loadItemF(int codeSize, Object context) {
        return codes("stand-in code", codeSize);
    }

    @Implementation
    protected int[] loadItemG(Object context) {
        return codes("stand-in database key", 40);
    }

    /** The text's characters, repeated to the given length. */
    private static int[] codes(String text, int length) {
        int[] codes = new int[length];
        for (int i = 0; i < length; i++) {
            codes[i] = text.charAt(i % text.length());
        }
        return codes;
    }
}
