/*
 * Dagger provider for the module's CoroutineScope. get delegates to the static
 * provideCoroutineScope, which calls the module on each request without caching and rejects a null
 * scope with a NullPointerException. create is a static factory equivalent to the constructor.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class CoroutineScopeProvider implements Provider {
  private final TrackComponent.TrackModule holder;

  public CoroutineScopeProvider(TrackComponent.TrackModule holder) {
    this.holder = holder;
  }

  @Override
  public CoroutineScope get() {
    return provideCoroutineScope(holder);
  }

  public static CoroutineScopeProvider create(TrackComponent.TrackModule holder) {
    return new CoroutineScopeProvider(holder);
  }

  public static CoroutineScope provideCoroutineScope(TrackComponent.TrackModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getCoroutineScope());
  }
}
