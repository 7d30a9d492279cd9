/*
 * Callback contract for receiving an ActivationActivity once it is ready.
 */
package app.activation;

import com.dravalix.scs.assettrackle.ui.activation.ActivationActivity;

public interface ActivationActivityListener {
  void onActivityReady(ActivationActivity activity);
}
