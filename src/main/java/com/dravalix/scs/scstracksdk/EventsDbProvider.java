/*
 * Supplies a CoolerRegisterDao each time get() is called. It takes an EventsDB from the wrapped
 * provider and has the module build the DAO from it. A null result from the module throws instead
 * of being returned.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class EventsDbProvider implements javax.inject.Provider {
  private final TrackComponent.TrackModule module;

  private final javax.inject.Provider dbProvider;

  public EventsDbProvider(TrackComponent.TrackModule module, javax.inject.Provider dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public CoolerRegisterDao get() {
    // The dependency provider is untyped, so its result is cast to EventsDB. Any other type fails
    // here with a ClassCastException.
    return provideEventsDao(module, (EventsDB) dbProvider.get());
  }

  public static EventsDbProvider create(TrackComponent.TrackModule module, javax.inject.Provider dbProvider) {
    return new EventsDbProvider(module, dbProvider);
  }

  public static CoolerRegisterDao provideEventsDao(TrackComponent.TrackModule instance, EventsDB dbProvider) {
    // checkNotNullFromProvides throws if createCoolerRegisterSource returns null, so callers never
    // receive a null DAO.
    return (CoolerRegisterDao) Preconditions.checkNotNullFromProvides(instance.createCoolerRegisterSource(dbProvider));
  }
}
