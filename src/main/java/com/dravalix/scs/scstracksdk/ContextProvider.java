/*
 * Dagger provider that hands out the module's Android Context. Each get asks the module again, and
 * checkNotNullFromProvides turns a null Context into a NullPointerException at injection time.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

import android.content.Context;

import javax.inject.Provider;

public final class ContextProvider implements Provider {
  private final TrackComponent.TrackModule holder;

  public ContextProvider(TrackComponent.TrackModule holder) {
    this.holder = holder;
  }

  @Override
  public Context get() {
    return provideContext(holder);
  }

  public static ContextProvider create(TrackComponent.TrackModule holder) {
    return new ContextProvider(holder);
  }

  public static Context provideContext(TrackComponent.TrackModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getContext());
  }
}
