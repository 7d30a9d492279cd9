/*
 * Callback contract for receiving an ActivationFragment once it is ready.
 */
package app.activation;

import com.dravalix.scs.assettrackle.ui.activation.ActivationFragment;

public interface ActivationFragmentListener {
  void onFragmentReady(ActivationFragment fragment);
}
