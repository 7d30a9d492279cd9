/*
 * Resolves both dependencies from their providers on every get and passes them to the module.
 * Nothing is cached, and checkNotNullFromProvides turns a null result into a NullPointerException.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

import android.content.Context;

import javax.inject.Provider;

/**
 * Dagger provider of a ScanTimer. The holder's createSyncedTimeClock builds it from a
 * Context and TrackSettings.
 */
public final class StoreHoursProvider implements Provider {
  private final TrackComponent.TrackModule holder;

  private final Provider<Context> contextProvider;

  private final Provider<TrackSettings> trackSettingsProvider;

  public StoreHoursProvider(TrackComponent.TrackModule holder,
      Provider<Context> contextProvider, Provider<TrackSettings> trackSettingsProvider) {
    this.holder = holder;
    this.contextProvider = contextProvider;
    this.trackSettingsProvider = trackSettingsProvider;
  }

  @Override
  public ScanTimer get() {
    // Java evaluates arguments left to right, so the Context provider is always queried before the
    // TrackSettings provider.
    return provideStoreHours(holder, contextProvider.get(), trackSettingsProvider.get());
  }

  /**
   * Static factory equivalent to the constructor; it stores the providers without calling them, so
   * dependencies are resolved only when get runs.
   */
  public static StoreHoursProvider create(TrackComponent.TrackModule holder,
      Provider<Context> contextProvider, Provider<TrackSettings> trackSettingsProvider) {
    return new StoreHoursProvider(holder, contextProvider, trackSettingsProvider);
  }

  public static ScanTimer provideStoreHours(TrackComponent.TrackModule instance,
      Context context, TrackSettings trackSettings) {
    return Preconditions.checkNotNullFromProvides(instance.createSyncedTimeClock(context, trackSettings));
  }
}
