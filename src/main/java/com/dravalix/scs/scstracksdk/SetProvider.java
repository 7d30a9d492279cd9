/*
 * Dagger provider that returns the module's getStatisticsToRetain result as a raw Set. Each get
 * calls the module again, and checkNotNullFromProvides rejects a null set with a
 * NullPointerException.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

public final class SetProvider implements Provider {
  private final TrackComponent.TrackModule holder;

  public SetProvider(TrackComponent.TrackModule holder) {
    this.holder = holder;
  }

  @Override
  public Set get() {
    return provideSet(holder);
  }

  public static SetProvider create(TrackComponent.TrackModule holder) {
    return new SetProvider(holder);
  }

  public static Set provideSet(TrackComponent.TrackModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getStatisticsToRetain());
  }
}
