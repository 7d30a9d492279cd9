/*
 * Base fragment that wires its concrete LogFragment subclass into Hilt dependency injection. On
 * attach it wraps the host context in a component-aware ContextWrapper and then injects exactly
 * once, through a FragmentComponentManager that is created lazily and shared by later calls.
 * getContext and the layout inflater hand out wrapped contexts instead of the raw host context.
 * The default view model factory is routed through Hilt's fragment factory.
 */
package com.dravalix.scs.assettrackle.ui.log;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import app.log.LogFragmentInjector;

public abstract class HiltLogFragment extends Fragment implements GeneratedComponentManager<Object> {
    /**
     * Volatile so the double-checked locking in getComponentManager never hands another thread a
     * partly built manager.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    /**
     * Both onAttach overloads call inject, so this flag keeps the injector from running twice on
     * one instance.
     */
    private boolean injected = false;

    /**
     * Built once, on the first attach or getContext call, and then reused, so the fragment stays
     * bound to its first host.
     */
    private ContextWrapper contextWrapper;

    private boolean disableGetContextFix;

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    HiltLogFragment() {}

    private void initContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Read at the same moment as the wrapper is built, so getContext knows whether to
            // return null once the fragment is detached.
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Inflated views get a context wrapped around this fragment rather than the bare inflater
        // context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    public final FragmentComponentManager getComponentManager() {
        // The unlocked check is the fast path; the second check inside the lock stops two racing
        // threads from each creating a manager.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        if (!this.injected) {
            // The flag is set before the injector call, so any later attach skips injection.
            this.injected = true;
            ((LogFragmentInjector) generatedComponent()).injectLog((LogFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // On a repeat attach, the existing wrapper must resolve to the same activity; a different
        // activity makes checkState throw, so the fragment cannot be carried over to a new host.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        inject();
    }

    @Override
    public Context getContext() {
        // While detached, null is returned unless the fix is disabled; in that case the wrapper
        // cached from the earlier attach is returned.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }
}
