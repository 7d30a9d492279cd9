package app.about;

/**
 * Key of AboutViewModel in the view model component's map: its fully qualified class name.
 */
public abstract class AboutViewModelKey {
    public static String provide() {
        return "com.dravalix.scs.assettrackle.ui.about.AboutViewModel";
    }
}
