/*
 * Base for SyOSActivity that wires in Hilt. It creates the component manager lazily, injects the
 * activity once when a context becomes available, and wraps the default ViewModel factory with
 * Hilt's activity factory.
 */
package com.dravalix.scs.assettrackle.syos.ui;

import dagger.hilt.internal.GeneratedComponentManager;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import app.syos.SyOSActivityInjector;

public abstract class SyOSBaseActivity extends AppCompatActivity implements GeneratedComponentManager {
  /**
   * volatile lets the unlocked first check in getComponentManager see a manager that another
   * thread has fully built.
   */
  private volatile ActivityComponentManager componentManager;
  private final Object componentLock;
  private boolean injected;

  SyOSBaseActivity() {
    componentLock = new Object();
    injected = false;
    // The listener is added in the constructor, before any context exists. ComponentActivity
    // dispatches it during its onCreate, so scstTrack is set once super.onCreate returns in
    // SyOSActivity.
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  /**
   * Double-checked locking: the second null check inside the lock stops two threads from each
   * creating a manager.
   */
  public final ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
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

  /**
   * The injected flag limits injection to once per instance, even if a context becomes available
   * again. The cast assumes the instance is a SyOSActivity.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((SyOSActivityInjector) generatedComponent()).injectSyOS((SyOSActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory wraps the factory from AppCompatActivity, so ViewModels can be created with
    // injection.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
