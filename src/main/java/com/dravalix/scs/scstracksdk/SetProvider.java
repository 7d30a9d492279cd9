package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger provider of the holder's getStatisticsToRetain() set, read anew on every get(). A null
 * set throws.
 */
public final class SetProvider implements Provider {
  private final ActiveSession.ComponentHolder holder;

  public SetProvider(ActiveSession.ComponentHolder holder) {
    this.holder = holder;
  }

  @Override
  public Set get() {
    return provideSet(holder);
  }

  public static SetProvider create(ActiveSession.ComponentHolder holder) {
    return new SetProvider(holder);
  }

  public static Set provideSet(ActiveSession.ComponentHolder instance) {
    return Preconditions.checkNotNullFromProvides(instance.getStatisticsToRetain());
  }
}
