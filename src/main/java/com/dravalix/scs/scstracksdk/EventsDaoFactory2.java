/*
 * Dagger provider for a CoolerHoursSource: each get call pulls an EventsDB from the injected
 * provider and passes it to the module's createOutletTypeDataSource.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EventsDaoFactory2 implements javax.inject.Provider {
  private final TrackComponent.TrackModule module;

  private final javax.inject.Provider eventsDbProvider;

  public EventsDaoFactory2(TrackComponent.TrackModule module,
      javax.inject.Provider eventsDbProvider) {
    this.module = module;
    this.eventsDbProvider = eventsDbProvider;
  }

  @Override
  public CoolerHoursSource get() {
    return provideEventsDao(module, (EventsDB) eventsDbProvider.get());
  }

  public static EventsDaoFactory2 create(TrackComponent.TrackModule module,
      javax.inject.Provider eventsDbProvider) {
    return new EventsDaoFactory2(module, eventsDbProvider);
  }

  // checkNotNullFromProvides throws NullPointerException if the module returns null, so a caller
  // never receives a null source.
  public static CoolerHoursSource provideEventsDao(TrackComponent.TrackModule module,
      EventsDB eventsDb) {
    return (CoolerHoursSource) Preconditions.checkNotNullFromProvides(module.createOutletTypeDataSource(eventsDb));
  }
}
