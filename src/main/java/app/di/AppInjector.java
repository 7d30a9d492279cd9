/*
 * Injection hook for the application object; SingletonComponentImpl implements it and AppBase
 * calls it through injectIfNeeded.
 */
package app.di;

import com.dravalix.scs.assettrackle.AssetTrackApp;

public interface AppInjector {
    void inject(AssetTrackApp app);
}
