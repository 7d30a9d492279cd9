package app.log;

import com.dravalix.scs.assettrackle.ui.log.LogFragment;

/**
 * Implemented by the fragment component; HiltLogFragment injects LogFragment through it.
 */
public interface LogFragmentInjector {
    void injectLog(LogFragment instance);
}
