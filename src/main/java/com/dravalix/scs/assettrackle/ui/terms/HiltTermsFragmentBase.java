/*
 * Gives a fragment its dependency-injection component and injects it on its first attach. Both
 * onAttach overloads build a context wrapper once through initBaseContext and then call
 * injectOnce. injectOnce asks generatedComponent, which lazily creates one
 * FragmentComponentManager under a lock, to inject this instance as a TermsConditionsFragment.
 * getContext, onGetLayoutInflater and the view-model factory all return wrapped versions, so code
 * using them reaches this fragment's component.
 */
package com.dravalix.scs.assettrackle.ui.terms;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import app.terms.TermsFragmentInjector;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

/**
 * Base for the terms fragment: provides its component through generatedComponent() and injects the fragment once,
 * on first attach.
 */
public abstract class HiltTermsFragmentBase extends Fragment implements GeneratedComponentManager {
  /**
   * Built on the first attach and never reset; getContext returns this wrapper in place of the raw
   * host context.
   */
  private ContextWrapper baseContext;

  /**
   * Result of the FragmentGetContextFix flag check; when true, getContext keeps returning the
   * wrapper after super.getContext() has become null.
   */
  private boolean hasHiltContext;

  /**
   * Set before the injection call, so a later attach skips injection, even if the first attempt
   * threw.
   */
  private boolean injected = false;

  HiltTermsFragmentBase() {
  }

  /**
   * Callers reach this only when super.getContext() is non-null or the wrapper already exists, so
   * the wrapper is never built around a null context.
   */
  private void initBaseContext() {
    if (baseContext == null) {
      baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasHiltContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through this inflater see the fragment's wrapped context rather than the
    // plain host context.
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Double-checked locking: the volatile read skips the lock once the manager is set, and the
   * second check under componentLock stops two threads from each creating one.
   */
  public final FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if(componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager. This method can be overridden to change the creation behavior.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  // Injects this fragment's dependencies the first time it is attached
  protected void injectOnce() {
    // The casts require the concrete class to be TermsConditionsFragment and the component to
    // implement TermsFragmentInjector; otherwise a ClassCastException is thrown here.
    if(!injected) {
      injected = true;
      ((TermsFragmentInjector) generatedComponent()).injectTerms((TermsConditionsFragment) UnsafeCasts.unsafeCast(this));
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
    ContextWrapper wrapper = baseContext;
    // Only this overload checks: re-attaching to a different activity than the one inside the
    // existing wrapper throws IllegalStateException.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    this.initBaseContext();
    this.injectOnce();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // If both overloads run for one attach, the second pair of calls does nothing, because
    // baseContext and injected are already set.
    this.initBaseContext();
    this.injectOnce();
  }

  @Override
  public Context getContext() {
    // Before the first attach this returns null, since hasHiltContext is still false; after detach
    // it returns null only when the flag check gave false.
    if (super.getContext() == null && !hasHiltContext) {
      return null;
    }
    initBaseContext();
    return baseContext;
  }
}
