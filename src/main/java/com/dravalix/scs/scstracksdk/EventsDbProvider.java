package com.dravalix.scs.scstracksdk;

import Q3.d_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class EventsDbProvider implements R3.a_2 {
  private final TrackModules.TrackModule module;

  private final R3.a_2 dbProvider;

  public EventsDbProvider(TrackModules.TrackModule module, R3.a_2 dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public CoolerRegisterDao get() {
    // The injected provider must supply an EventsDB; any other type fails this cast.
    return provideEventsDao(module, (EventsDB) dbProvider.get());
  }

  public static EventsDbProvider create(TrackModules.TrackModule module, R3.a_2 dbProvider) {
    return new EventsDbProvider(module, dbProvider);
  }

  public static CoolerRegisterDao provideEventsDao(TrackModules.TrackModule instance, EventsDB dbProvider) {
    return (CoolerRegisterDao) d_2.d(instance.createCoolerRegisterSource(dbProvider));
  }
}
