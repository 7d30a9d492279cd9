/*
 * Stand-in for the library check of the native library scs_communication_decoder (not in the
 * tree): LibraryVerifierImpl.verify. What the real library checks cannot be had here, so the
 * stand-in vouches for nothing and always refuses; the SDK then reports its verification failure.
 * A Robolectric shadow, listed in src/test/resources/robolectric.properties with the classes it
 * instruments; Robolectric turns the library load (System.loadLibrary) into a no-op.
 */
package standins.comms;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.dravalix.scs.scscommunicationsdk.LibraryVerifierImpl")
public class VerifierLibrary {

    @Implementation
    protected boolean verify(AssetManager assetManager) {
        return false;
    }
}
