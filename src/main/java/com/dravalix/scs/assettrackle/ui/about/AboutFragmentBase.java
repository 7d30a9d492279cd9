/*
 * Connects a Fragment to Hilt: attaching wraps the host context, the component manager is built on
 * first request, and injectIfNeeded hands the fragment to AboutFragmentInjector.injectAbout.
 * getContext and onGetLayoutInflater both expose the fragment-bound wrapper instead of the raw
 * host context, and the default ViewModel factory is routed through Hilt. contextWrapper,
 * contextChecked and injected are set during onAttach and read afterwards. Because contextChecked
 * starts false, getContext returns null before the first attach.
 */
package com.dravalix.scs.assettrackle.ui.about;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.about.AboutFragmentInjector;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class AboutFragmentBase extends Fragment implements GeneratedComponentManager {
  private ContextWrapper contextWrapper;

  private boolean contextChecked;

  /**
   * Volatile so the unlocked null check in getComponentManager never sees a manager that another
   * thread has only partly built.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  AboutFragmentBase() {
  }

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Read once, together with the first wrapper; getContext uses it to decide whether to keep
      // handing out the wrapper once the host context is gone.
      contextChecked = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater over a wrapper bound to this fragment, so layouts inflated here resolve
    // against the fragment's component context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /**
   * Returns the component manager for this fragment, creating it once under a lock.
   */
  public final FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * Injects the fragment through the generated component, only on the first call.
   */
  protected void injectIfNeeded() {
    if (!injected) {
      // Set before injecting. AndroidX's onAttach(Context) also calls onAttach(Activity), so one
      // attach runs both overrides here, and the flag lets only the first of them inject.
      injected = true;
      ((AboutFragmentInjector) generatedComponent()).injectAbout((AboutFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    Checks: {
      ContextWrapper wrapper = this.contextWrapper;
      // Fails when a wrapper already exists for a different activity, meaning this same instance
      // is being attached to a second host.
      Preconditions.checkState(
          wrapper == null
          || FragmentComponentManager.findActivity(wrapper) == activity,
          "onAttach called multiple times with different Context! Hilt Fragments"
          + " should not be retained.");
    }
    ensureContextWrapper();
    injectIfNeeded();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    injectIfNeeded();
  }

  @Override
  public Context getContext() {
    // With no host context and the flag false, returns null; otherwise returns the cached wrapper,
    // creating it on first use.
    if (super.getContext() == null && !contextChecked) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }
}
