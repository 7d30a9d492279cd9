/*
 * Provider that turns the EventsDB from another provider into a ReportDao through
 * TrackModule.createLogDataSource, fetching the database on each get call.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

public final class EventsDatabaseFactory implements javax.inject.Provider {
   private final javax.inject.Provider databaseProvider;
   private final TrackComponent.TrackModule trackModule;

   public EventsDatabaseFactory(TrackComponent.TrackModule trackModule, javax.inject.Provider databaseProvider) {
      this.trackModule = trackModule;
      this.databaseProvider = databaseProvider;
   }

   public static EventsDatabaseFactory create(TrackComponent.TrackModule trackModule, javax.inject.Provider databaseProvider) {
      return new EventsDatabaseFactory(trackModule, databaseProvider);
   }

   public static ReportDao provide(TrackComponent.TrackModule trackModule, EventsDB database) {
      // A null from the module throws NullPointerException here instead of being injected.
      return (ReportDao)Preconditions.checkNotNullFromProvides(trackModule.createLogDataSource(database));
   }

   @Override
   public ReportDao get() {
      return provide(this.trackModule, (EventsDB)this.databaseProvider.get());
   }
}
