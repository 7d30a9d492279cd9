package app.main;

/**
 * Key of MainViewModel in the view model component's map: its fully qualified class name.
 */
public abstract class MainViewModelKey {
    public static String provide() {
        return "com.dravalix.scs.assettrackle.ui.main.MainViewModel";
    }
}
