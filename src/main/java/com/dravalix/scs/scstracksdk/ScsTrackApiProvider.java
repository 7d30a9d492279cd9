/*
 * Dagger-style factory that builds the ScsTrackApi from the TrackModule. It feeds the module a
 * CoolerRepository2, a CoolerDataStore and a NetworkManager, each taken from its own injected
 * provider. The static provideScsTrackApi makes the actual module call, and get() only unwraps the
 * providers and delegates to it.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ScsTrackApiProvider implements Provider {
    private final TrackComponent.TrackModule factory;
    private final Provider dataStoreProvider;
    private final Provider requestDataProvider;
    private final Provider networkManagerProvider;

    /**
     * The argument order differs from the field declaration order. Because all three are Provider,
     * swapping two compiles but fails with ClassCastException in get().
     */
    public ScsTrackApiProvider(TrackComponent.TrackModule factory, Provider requestDataProvider, Provider dataStoreProvider, Provider networkManagerProvider) {
        this.factory = factory;
        this.requestDataProvider = requestDataProvider;
        this.dataStoreProvider = dataStoreProvider;
        this.networkManagerProvider = networkManagerProvider;
    }

    public static ScsTrackApiProvider create(TrackComponent.TrackModule factory, Provider requestDataProvider, Provider dataStoreProvider, Provider networkManagerProvider) {
        return new ScsTrackApiProvider(factory, requestDataProvider, dataStoreProvider, networkManagerProvider);
    }

    /**
     * Throws if the module returns null, so get() either returns an instance or fails with an
     * exception.
     */
    public static ScsTrackApi provideScsTrackApi(TrackComponent.TrackModule factory, CoolerRepository2 requestData, CoolerDataStore dataStore, NetworkManager networkManager) {
        return (ScsTrackApi) Preconditions.checkNotNullFromProvides(factory.provideScsTrackApi(requestData, dataStore, networkManager));
    }

    /**
     * Each call fetches fresh values from all three providers and calls the module again. Whether
     * instances are reused depends on those providers, not on this class.
     */
    public ScsTrackApi get() {
        return provideScsTrackApi(this.factory, (CoolerRepository2) this.requestDataProvider.get(), (CoolerDataStore) this.dataStoreProvider.get(), (NetworkManager) this.networkManagerProvider.get());
    }
}
