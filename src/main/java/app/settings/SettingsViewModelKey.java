package app.settings;

/**
 * Key of SettingsViewModel in the view model component's map: its fully qualified class name.
 */
public abstract class SettingsViewModelKey {
    public static String provide() {
        return "com.dravalix.scs.assettrackle.ui.settings.SettingsViewModel";
    }
}
