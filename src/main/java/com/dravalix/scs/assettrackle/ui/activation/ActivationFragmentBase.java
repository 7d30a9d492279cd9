/*
 * Connects a Fragment to Hilt: attaching wraps the host context, the component manager is built on
 * first request, and injectIfNeeded hands the fragment to
 * ActivationFragmentListener.onFragmentReady at most once. getContext and onGetLayoutInflater both
 * return the fragment-bound wrapper instead of the raw host context, and the ViewModel factory
 * defaults to Hilt's. contextWrapper, contextChecked and injected are written during onAttach and
 * read later. Since contextChecked starts false, getContext returns null before the first attach.
 */
package com.dravalix.scs.assettrackle.ui.activation;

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

import app.activation.ActivationFragmentListener;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class ActivationFragmentBase extends Fragment implements GeneratedComponentManager {
  private ContextWrapper contextWrapper;

  private boolean contextChecked;

  /**
   * Volatile so a manager published inside the lock is fully visible to threads that take the
   * unlocked fast path.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  ActivationFragmentBase() {
  }

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Captured only when the wrapper is first made; getContext consults it once
      // super.getContext() has gone null.
      contextChecked = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views get a context wrapped around this fragment, not the bare host, so they see
    // the fragment's component.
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
      // Flipped before injecting, because one attach reaches both onAttach overrides here:
      // AndroidX's onAttach(Context) calls onAttach(Activity).
      injected = true;
      ((ActivationFragmentListener) generatedComponent()).onFragmentReady((ActivationFragment) UnsafeCasts.unsafeCast(this));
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
    ContextWrapper wrapper = this.contextWrapper;
    // Once a wrapper exists, it must belong to the activity now attaching; re-attaching this
    // instance to another activity fails here.
    Preconditions.checkState(
        wrapper == null
        || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
        + " should not be retained.");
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
    // Null only when the host context is gone and the flag is false; otherwise the cached wrapper
    // is returned and built on first use.
    if (super.getContext() == null && !contextChecked) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }
}
