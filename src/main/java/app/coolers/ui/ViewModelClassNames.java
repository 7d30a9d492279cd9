/*
 * Supplies the fully qualified track progress view model class name as a fixed string.
 */
package app.coolers.ui;

public abstract class ViewModelClassNames {
   public static String viewModelClassName() {
      return "com.dravalix.scs.assettrackle.ui.trackprogress.TrackProgressViewModel";
   }
}
