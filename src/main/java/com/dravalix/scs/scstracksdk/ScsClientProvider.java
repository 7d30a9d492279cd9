/*
 * Dagger provider for a StartServiceUseCase. Each get resolves a Context from contextProvider and
 * hands it to the module's createDeviceSettings, whose result checkNotNullFromProvides checks for
 * null.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

import android.content.Context;

import app.access.StartServiceUseCase;

import javax.inject.Provider;

public final class ScsClientProvider implements Provider {
  private final TrackComponent.TrackModule holder;

  private final Provider<Context> contextProvider;

  public ScsClientProvider(TrackComponent.TrackModule holder,
      Provider<Context> contextProvider) {
    this.holder = holder;
    this.contextProvider = contextProvider;
  }

  @Override
  public StartServiceUseCase get() {
    // The Context is fetched on every call rather than stored, so the provider keeps no state
    // beyond the module and the upstream provider.
    return provideScsClient(holder, contextProvider.get());
  }

  public static ScsClientProvider create(TrackComponent.TrackModule holder,
      Provider<Context> contextProvider) {
    return new ScsClientProvider(holder, contextProvider);
  }

  public static StartServiceUseCase provideScsClient(TrackComponent.TrackModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.createDeviceSettings(context));
  }
}
