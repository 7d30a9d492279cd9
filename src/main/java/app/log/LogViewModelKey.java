package app.log;

/**
 * Key of LogViewModel in the view model component's map: its fully qualified class name.
 */
public abstract class LogViewModelKey {
    public static String provide() {
        return "com.dravalix.scs.assettrackle.ui.log.LogViewModel";
    }
}
