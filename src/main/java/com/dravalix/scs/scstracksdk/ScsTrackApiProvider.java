package com.dravalix.scs.scstracksdk;

import Q3.d_2;
import R3.a_2;

public final class ScsTrackApiProvider implements a_2 {
    private final ActiveSession.ComponentHolder factory;
    private final a_2 dataStoreProvider;
    private final a_2 requestDataProvider;
    private final a_2 networkManagerProvider;

    /**
     * The argument order differs from the field declaration order. Because all three are a_2,
     * swapping two compiles but fails with ClassCastException in get().
     */
    public ScsTrackApiProvider(ActiveSession.ComponentHolder factory, a_2 requestDataProvider, a_2 dataStoreProvider, a_2 networkManagerProvider) {
        this.factory = factory;
        this.requestDataProvider = requestDataProvider;
        this.dataStoreProvider = dataStoreProvider;
        this.networkManagerProvider = networkManagerProvider;
    }

    public static ScsTrackApiProvider create(ActiveSession.ComponentHolder factory, a_2 requestDataProvider, a_2 dataStoreProvider, a_2 networkManagerProvider) {
        return new ScsTrackApiProvider(factory, requestDataProvider, dataStoreProvider, networkManagerProvider);
    }

    public static ScsTrackApi provideScsTrackApi(ActiveSession.ComponentHolder factory, RequestData requestData, CoolerDataStore dataStore, NetworkManager networkManager) {
        return (ScsTrackApi) d_2.d(factory.provideScsTrackApi(requestData, dataStore, networkManager));
    }

    /**
     * Resolves all three dependencies on every call, without caching, and casts each one to the
     * type provideScsTrackApi expects.
     */
    public ScsTrackApi get() {
        return provideScsTrackApi(this.factory, (RequestData) this.requestDataProvider.get(), (CoolerDataStore) this.dataStoreProvider.get(), (NetworkManager) this.networkManagerProvider.get());
    }
}
