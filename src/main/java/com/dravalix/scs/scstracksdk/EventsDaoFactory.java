package com.dravalix.scs.scstracksdk;

import app.devicestatus.DeviceStatusLogRepository;
import com.dravalix.scs.scstracksdk.TrackModule;

/**
 * Builds the events DeviceStatusLogRepository from TrackModule. Nothing is cached here.
 */
public final class EventsDaoFactory implements R3.a_2 {
  private final TrackModule trackModule;

  private final R3.a_2 eventsDbProvider;

  public EventsDaoFactory(TrackModule trackModule, R3.a_2 eventsDbProvider) {
    this.trackModule = trackModule;
    this.eventsDbProvider = eventsDbProvider;
  }

  public static EventsDaoFactory create(TrackModule trackModule,
      R3.a_2 eventsDbProvider) {
    return new EventsDaoFactory(trackModule, eventsDbProvider);
  }

  public static DeviceStatusLogRepository provideEventsDao(TrackModule instance,
      EventsDB eventsDB) {
    return (DeviceStatusLogRepository) Q3.d_2.d(instance.createEventLocalSource(eventsDB));
  }

  @Override
  public DeviceStatusLogRepository get() {
    // The EventsDB is fetched from eventsDbProvider anew on every get() call.
    return provideEventsDao(trackModule, (EventsDB) eventsDbProvider.get());
  }
}
