package app.about;

import com.dravalix.scs.assettrackle.ui.about.AboutFragment;

/**
 * Implemented by the fragment component; AboutFragmentBase injects AboutFragment through it.
 */
public interface AboutFragmentInjector {
    void injectAbout(AboutFragment instance);
}
