/*
 * Dagger factory that builds a DeviceStatusLogRepository on each get() call. It pulls an EventsDB
 * from the injected provider and hands it to TrackModule.createEventLocalSource. A null result
 * from the module fails in checkNotNullFromProvides instead of being injected.
 */
package com.dravalix.scs.scstracksdk;

import app.devicestatus.DeviceStatusLogRepository;
import com.dravalix.scs.scstracksdk.TrackComponent.TrackModule;

public final class EventsDaoFactory implements javax.inject.Provider {
  private final TrackModule trackModule;

  private final javax.inject.Provider eventsDbProvider;

  public EventsDaoFactory(TrackModule trackModule, javax.inject.Provider eventsDbProvider) {
    this.trackModule = trackModule;
    this.eventsDbProvider = eventsDbProvider;
  }

  public static EventsDaoFactory create(TrackModule trackModule,
      javax.inject.Provider eventsDbProvider) {
    return new EventsDaoFactory(trackModule, eventsDbProvider);
  }

  public static DeviceStatusLogRepository provideEventsDao(TrackModule instance,
      EventsDB eventsDB) {
    // The module's result is cast to DeviceStatusLogRepository, so any other type throws
    // ClassCastException here.
    return (DeviceStatusLogRepository) dagger.internal.Preconditions.checkNotNullFromProvides(instance.createEventLocalSource(eventsDB));
  }

  @Override
  public DeviceStatusLogRepository get() {
    return provideEventsDao(trackModule, (EventsDB) eventsDbProvider.get());
  }
}
