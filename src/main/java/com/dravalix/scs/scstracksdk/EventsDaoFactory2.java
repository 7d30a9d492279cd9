package com.dravalix.scs.scstracksdk;

import Q3.d_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EventsDaoFactory2 implements R3.a_2 {
  private final TrackComponent.TrackModule module;

  private final R3.a_2 eventsDbProvider;

  public EventsDaoFactory2(TrackComponent.TrackModule module,
      R3.a_2 eventsDbProvider) {
    this.module = module;
    this.eventsDbProvider = eventsDbProvider;
  }

  @Override
  public CoolerHoursSource get() {
    // Whatever eventsDbProvider yields is cast to EventsDB, so a provider of another type throws
    // ClassCastException here.
    return provideEventsDao(module, (EventsDB) eventsDbProvider.get());
  }

  public static EventsDaoFactory2 create(TrackComponent.TrackModule module,
      R3.a_2 eventsDbProvider) {
    return new EventsDaoFactory2(module, eventsDbProvider);
  }

  // Builds a new source on every call and casts it, so a non-CoolerHoursSource result fails at
  // this cast.
  public static CoolerHoursSource provideEventsDao(TrackComponent.TrackModule module,
      EventsDB eventsDb) {
    return (CoolerHoursSource) d_2.d(module.createOutletTypeDataSource(eventsDb));
  }
}
