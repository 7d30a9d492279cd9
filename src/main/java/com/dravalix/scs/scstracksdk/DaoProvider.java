/*
 * Dagger-style provider of a CoolerDataSource. On each get() it pulls a CoolerRepository2 and a
 * CoolerHoursSource from two other providers and passes them to the module's
 * createOutletTypeRepository factory method. The static create and provide methods let generated
 * component code build the provider, or call the factory directly.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaoProvider implements Provider {
    private final TrackComponent.TrackModule daoFactory;
    private final Provider repositoryProvider;
    private final Provider hoursSourceProvider;

    public DaoProvider(TrackComponent.TrackModule daoFactory, Provider repositoryProvider, Provider hoursSourceProvider) {
        super();
        this.daoFactory = daoFactory;
        this.repositoryProvider = repositoryProvider;
        this.hoursSourceProvider = hoursSourceProvider;
    }

    public static DaoProvider create(TrackComponent.TrackModule daoFactory, Provider repositoryProvider, Provider hoursSourceProvider) {
        return new DaoProvider(daoFactory, repositoryProvider, hoursSourceProvider);
    }

    public static CoolerDataSource provide(TrackComponent.TrackModule daoFactory, CoolerRepository2 repository, CoolerHoursSource hoursSource) {
        // checkNotNullFromProvides throws if the factory returns null, so get() never hands out
        // null. The cast then narrows the returned Object.
        Object provided = Preconditions.checkNotNullFromProvides(daoFactory.createOutletTypeRepository(repository, hoursSource));
        return (CoolerDataSource)provided;
    }

    @Override
    public CoolerDataSource get() {
        return DaoProvider.provide(this.daoFactory, (CoolerRepository2)this.repositoryProvider.get(), (CoolerHoursSource)this.hoursSourceProvider.get());
    }
}
