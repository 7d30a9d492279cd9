package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Dagger provider that asks the holder for a coroutine scope on every get(). Nothing is cached
 * here.
 */
public final class CoroutineScopeProvider implements Provider {
  private final ActiveSession.ComponentHolder holder;

  public CoroutineScopeProvider(ActiveSession.ComponentHolder holder) {
    this.holder = holder;
  }

  @Override
  public CoroutineScope get() {
    return provideCoroutineScope(holder);
  }

  public static CoroutineScopeProvider create(ActiveSession.ComponentHolder holder) {
    return new CoroutineScopeProvider(holder);
  }

  /**
   * Throws if the holder returns null, instead of injecting null.
   */
  public static CoroutineScope provideCoroutineScope(ActiveSession.ComponentHolder instance) {
    return Preconditions.checkNotNullFromProvides(instance.getCoroutineScope());
  }
}
