package app.settings;

import com.dravalix.scs.assettrackle.ui.settings.SettingsFragment;

/**
 * Implemented by the fragment component; HiltSettingsFragment injects SettingsFragment through it.
 */
public interface SettingsFragmentInjector {
    void injectSettings(SettingsFragment instance);
}
