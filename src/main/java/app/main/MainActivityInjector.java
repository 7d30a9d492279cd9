package app.main;

import com.dravalix.scs.assettrackle.ui.main.MainActivity;

/**
 * Implemented by the activity component; HiltMainActivity injects MainActivity through it.
 */
public interface MainActivityInjector {
    void injectMain(MainActivity instance);
}
