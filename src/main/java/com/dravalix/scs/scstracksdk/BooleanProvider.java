/*
 * Dagger provider that returns the module's tracking-enabled flag, boxed as a Boolean on each get
 * call. The value is a primitive, so no null check is applied here.
 */
package com.dravalix.scs.scstracksdk;

import javax.inject.Provider;

public final class BooleanProvider implements Provider {
  private final TrackComponent.TrackModule holder;

  public BooleanProvider(TrackComponent.TrackModule holder) {
    this.holder = holder;
  }

  @Override
  public Boolean get() {
    return provideFlag(holder);
  }

  public static BooleanProvider create(TrackComponent.TrackModule holder) {
    return new BooleanProvider(holder);
  }

  public static boolean provideFlag(TrackComponent.TrackModule instance) {
    return instance.isTrackingEnabled();
  }
}
