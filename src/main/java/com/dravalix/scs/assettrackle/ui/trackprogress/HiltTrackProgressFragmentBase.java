/*
 * Gives the track progress fragment its dependency-injection component and binds it once. Each
 * attach callback first builds a context wrapper through initBaseContext and then calls
 * injectOnce. injectOnce casts the component, which getComponentManager creates lazily under a
 * lock, to TrackProgressBinder and calls bindFragment with this instance. getContext,
 * onGetLayoutInflater and the default view-model factory return wrapped versions tied to that
 * component.
 */
package com.dravalix.scs.assettrackle.ui.trackprogress;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import app.coolers.ui.TrackProgressBinder;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

/**
 * Base for the track progress fragment: exposes its component through generatedComponent() and binds the fragment
 * once, on first attach.
 */
public abstract class HiltTrackProgressFragmentBase extends Fragment implements GeneratedComponentManager {
  /**
   * Wrapper around the host context; it is created by the first attach and returned by getContext
   * from then on.
   */
  private ContextWrapper baseContext;

  /**
   * Filled by the FragmentGetContextFix flag check when the wrapper is built; true lets getContext
   * still return the wrapper once the fragment is detached.
   */
  private boolean hasHiltContext;

  /**
   * Flipped before bindFragment runs, so binding is attempted at most once per instance.
   */
  private boolean injected = false;

  HiltTrackProgressFragmentBase() {
  }

  /**
   * Guarded by the null check, so the wrapper and flag are fixed by whichever call comes first,
   * normally onAttach.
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
    // Cloning with a wrapper means layouts inflated for this fragment resolve the fragment's
    // context, not the activity's.
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * The volatile field plus the recheck inside componentLock make createComponentManager run once,
   * even when threads race here.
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
    // Requires the subclass to be TrackProgressFragment and the component to implement
    // TrackProgressBinder; either cast failing throws ClassCastException.
    if(!injected) {
      injected = true;
      ((TrackProgressBinder) generatedComponent()).bindFragment((TrackProgressFragment) UnsafeCasts.unsafeCast(this));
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
    // A second attach to another activity fails this check with IllegalStateException; a first
    // attach, with no wrapper yet, always passes.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    this.initBaseContext();
    this.injectOnce();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Repeated attaches reach these calls again, but both do nothing once the wrapper exists and
    // the injected flag is set.
    this.initBaseContext();
    this.injectOnce();
  }

  @Override
  public Context getContext() {
    // Example: before attach, super.getContext() is null and hasHiltContext is false, so null is
    // returned without building a wrapper.
    if (super.getContext() == null && !hasHiltContext) {
      return null;
    }
    initBaseContext();
    return baseContext;
  }
}
