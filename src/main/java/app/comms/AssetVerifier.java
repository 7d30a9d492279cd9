/*
 * Contract for checking assets reached through an AssetManager.
 */
package app.comms;

import android.content.res.AssetManager;

public interface AssetVerifier {
    boolean verify(AssetManager dexLocation);
}
