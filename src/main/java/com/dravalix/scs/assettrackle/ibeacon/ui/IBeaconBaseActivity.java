/*
 * Base activity that wires dependency injection into IBeaconActivity through Hilt's component
 * manager. The constructor registers a context-available listener so inject runs once the activity
 * has a context. inject then pulls the generated component, casts it to IBeaconEntryPoint and
 * injects the subclass.
 */
package com.dravalix.scs.assettrackle.ibeacon.ui;

import dagger.hilt.internal.GeneratedComponentManager;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.beacon2.IBeaconEntryPoint;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class IBeaconBaseActivity extends AppCompatActivity implements GeneratedComponentManager {
    /**
     * Volatile so the double-checked creation in getComponentManager publishes a fully built
     * manager to other threads.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object lock = new Object();
    /**
     * Set before injecting so repeated context-available callbacks inject only once.
     */
    private boolean injected = false;

    IBeaconBaseActivity() {
        super();
        registerContextListener();
    }

    // Injection runs once the context becomes available
    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }

        return componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            IBeaconEntryPoint iBeaconComponent = ((IBeaconEntryPoint) generatedComponent());
            // Assumes this instance is an IBeaconActivity, the only type the entry point's inject
            // method accepts.
            iBeaconComponent.injectIBeacon(((IBeaconActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory with Hilt's activity factory so view models can receive
        // injected dependencies.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
