/*
 * Dagger provider that yields a FeatureFlag by calling the module's getBluetoothScanner on every
 * get. checkNotNullFromProvides throws a NullPointerException when the module returns null, so
 * null never enters the graph.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigProvider implements Provider {
  private final TrackComponent.TrackModule holder;

  public ConfigProvider(TrackComponent.TrackModule holder) {
    this.holder = holder;
  }

  @Override
  public FeatureFlag get() {
    return provideConfig(holder);
  }

  public static ConfigProvider create(TrackComponent.TrackModule holder) {
    return new ConfigProvider(holder);
  }

  public static FeatureFlag provideConfig(TrackComponent.TrackModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getBluetoothScanner());
  }
}
