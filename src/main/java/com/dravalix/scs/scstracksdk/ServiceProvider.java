/*
 * Builds a SoftModeLookupUseCase by passing one ScsDeviceApi, one CredentialsService and one
 * ScsDao to the module's createCoolerSoftMode. Each get call pulls fresh values from the three
 * providers and calls the module again. Whether instances are reused therefore depends on those
 * providers and on the module.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

import app.access.SoftModeLookupUseCase;


import javax.inject.Provider;

public final class ServiceProvider implements Provider<SoftModeLookupUseCase> {
  private final TrackComponent.TrackModule factory;

  private final Provider<ScsDeviceApi> requestProvider;

  private final Provider<CredentialsService> responseProvider;

  private final Provider<ScsDao> configProvider;

  public ServiceProvider(TrackComponent.TrackModule factory, Provider<ScsDeviceApi> requestProvider,
      Provider<CredentialsService> responseProvider, Provider<ScsDao> configProvider) {
    this.factory = factory;
    this.requestProvider = requestProvider;
    this.responseProvider = responseProvider;
    this.configProvider = configProvider;
  }

  /**
   * Static factory with the same arguments as the constructor. It only constructs the provider and
   * does not call the module yet.
   */
  public static ServiceProvider create(TrackComponent.TrackModule factory,
      Provider<ScsDeviceApi> requestProvider, Provider<CredentialsService> responseProvider,
      Provider<ScsDao> configProvider) {
    return new ServiceProvider(factory, requestProvider, responseProvider, configProvider);
  }

  public static SoftModeLookupUseCase provideService(TrackComponent.TrackModule factory,
      ScsDeviceApi request, CredentialsService response, ScsDao config) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so get
    // never hands out null.
    return Preconditions.checkNotNullFromProvides(factory.createCoolerSoftMode(request, response, config));
  }

  @Override
  public SoftModeLookupUseCase get() {
    return provideService(factory, requestProvider.get(), responseProvider.get(), configProvider.get());
  }
}
