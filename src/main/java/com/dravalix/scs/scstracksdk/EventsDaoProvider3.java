/*
 * Dagger provider for a StatHistoryStore built from the events database. Each get first resolves
 * an EventsDB from dbProvider and then passes it to the module's createTrackingStatusSource; a
 * null result fails with a NullPointerException.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventsDaoProvider3 implements Provider {
  private final TrackComponent.TrackModule holder;

  private final Provider<EventsDB> dbProvider;

  public EventsDaoProvider3(TrackComponent.TrackModule holder,
      Provider<EventsDB> dbProvider) {
    this.holder = holder;
    this.dbProvider = dbProvider;
  }

  @Override
  public StatHistoryStore get() {
    // The database is resolved on every call, so whether instances are shared depends on how
    // dbProvider is scoped.
    return provideEventsDao(holder, dbProvider.get());
  }

  public static EventsDaoProvider3 create(TrackComponent.TrackModule holder,
      Provider<EventsDB> dbProvider) {
    return new EventsDaoProvider3(holder, dbProvider);
  }

  public static StatHistoryStore provideEventsDao(TrackComponent.TrackModule instance,
      EventsDB db) {
    return Preconditions.checkNotNullFromProvides(instance.createTrackingStatusSource(db));
  }
}
