/*
 * Dagger-style provider that builds a DeviceStatusLogRepository2 from a CoolerRepository2 and a
 * DeviceStatusLogRepository using the module's createDeviceStatusRepository.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

import app.devicestatus.DeviceStatusLogRepository;
import app.devicestatus.DeviceStatusLogRepository2;

import javax.inject.Provider;

public final class DeviceStatusRepositoryProvider implements Provider<DeviceStatusLogRepository2>
{
    private final TrackComponent.TrackModule factory;
    private final Provider contextProvider;
    private final Provider configProvider;

    public DeviceStatusRepositoryProvider(TrackComponent.TrackModule factory, Provider contextProvider, Provider configProvider) {
        this.factory = factory;
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }

    @Override
    public DeviceStatusLogRepository2 get() {
        // contextProvider must yield a CoolerRepository2 and configProvider a
        // DeviceStatusLogRepository; otherwise the casts throw a ClassCastException.
        return provideService(this.factory, (CoolerRepository2)this.contextProvider.get(), (DeviceStatusLogRepository)this.configProvider.get());
    }

    public static DeviceStatusRepositoryProvider create(TrackComponent.TrackModule factory, Provider contextProvider, Provider configProvider) {
        return new DeviceStatusRepositoryProvider(factory, contextProvider, configProvider);
    }

    public static DeviceStatusLogRepository2 provideService(TrackComponent.TrackModule factory, CoolerRepository2 coolerRepository, DeviceStatusLogRepository deviceStatusRepository) {
        // Calls the module afresh on each request and rejects a null result through
        // checkNotNullFromProvides.
        return Preconditions.checkNotNullFromProvides(factory.createDeviceStatusRepository(coolerRepository, deviceStatusRepository));
    }

}
