/*
 * Builds the dependency graph on demand and injects the running application into it before the
 * rest of onCreate runs. The component manager holds a supplier that builds the graph,
 * generatedComponent returns the manager's component, and injectIfNeeded casts that component to
 * AppInjector and injects this instance once.
 */
package app.di;

import android.app.Application;

import com.dravalix.scs.assettrackle.AssetTrackApp;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class AppBase extends Application implements GeneratedComponentManager {
    private boolean injected = false;

    /**
     * The supplier builds the graph with this application as the Context source; the manager hands
     * the result out through generatedComponent.
     */
    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return DaggerAppComponent.builder()
                    .appModule(new ApplicationContextModule(AppBase.this))
                    .build();
        }
    });

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final ApplicationComponentManager getComponentManager() {
        return componentManager;
    }

    /**
     * The flag is set before injecting, so a second call, including one made while injection is
     * still running, returns without injecting again.
     */
    protected void injectIfNeeded() {
        if (!injected) {
            injected = true;
            ((AppInjector) generatedComponent()).inject(UnsafeCasts.<AssetTrackApp>unsafeCast(this));
        }
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate, so the tracker and worker-factory fields are
        // already set when any later onCreate code runs.
        injectIfNeeded();
        super.onCreate();
    }
}
