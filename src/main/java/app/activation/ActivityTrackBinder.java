/*
 * Static helper that stores a Scst_Track on an ActivationActivity by writing its scstTrack field
 * directly.
 */
package app.activation;

import com.dravalix.scs.assettrackle.ui.activation.ActivationActivity;
import com.dravalix.scs.scstracksdk.Scst_Track;

public abstract class ActivityTrackBinder {
  public static void bindTrack(ActivationActivity activity, Scst_Track track) {
    activity.scstTrack = track;
  }
}
