/*
 * Supplies a fixed, fully qualified class name for the activation view model.
 */
package app.activation;

public abstract class ViewModelClassNames {
  public static String getViewModelClassName() {
    return "com.dravalix.scs.assettrackle.ui.activation.ActivationViewModel";
  }
}
