/*
 * Hooks an AppCompatActivity into Hilt. The constructor registers a context-available listener,
 * which calls inject(), and inject() asks the lazily built component to run onActivityReady on
 * this activity. The default ViewModel factory is also routed through Hilt, so ViewModels for this
 * activity come from its component.
 */
package com.dravalix.scs.assettrackle.ui.activation;

import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.activation.ActivationActivityListener;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class ActivationActivityBase extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManager {
  /**
   * Volatile so the unlocked first check in getComponentManager never sees a half-built manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  ActivationActivityBase() {
    // Registered in the constructor because ComponentActivity dispatches context availability
    // during its onCreate. Injection is therefore done before subclass code after super.onCreate
    // reads injected fields.
    registerContextListener();
  }

  // Injects the activity as soon as its context becomes available.
  private void registerContextListener() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  /**
   * Returns the component manager for this activity, creating it once under a lock.
   */
  public final ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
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
   * Injects the activity through the generated component, only on the first call.
   */
  protected void inject() {
    if (!injected) {
      // The flag is set first, so a repeated context-available callback on the same instance does
      // not inject twice.
      injected = true;
      ((ActivationActivityListener) generatedComponent()).onActivityReady((ActivationActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
