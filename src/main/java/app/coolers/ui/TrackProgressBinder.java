/*
 * Declares a callback that receives a track progress fragment to bind.
 */
package app.coolers.ui;

import com.dravalix.scs.assettrackle.ui.trackprogress.TrackProgressFragment;

public interface TrackProgressBinder {
   void bindFragment(TrackProgressFragment fragment);
}
