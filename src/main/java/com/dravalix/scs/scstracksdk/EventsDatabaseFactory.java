package com.dravalix.scs.scstracksdk;

import Q3.d_2;

/**
 * Each get() fetches the database from its provider and calls provide again. The factory itself
 * holds no built instance.
 */
public final class EventsDatabaseFactory implements R3.a_2 {
   private final R3.a_2 databaseProvider;
   private final ActiveSession.TrackModule trackModule;

   public EventsDatabaseFactory(ActiveSession.TrackModule trackModule, R3.a_2 databaseProvider) {
      this.trackModule = trackModule;
      this.databaseProvider = databaseProvider;
   }

   public static EventsDatabaseFactory create(ActiveSession.TrackModule trackModule, R3.a_2 databaseProvider) {
      return new EventsDatabaseFactory(trackModule, databaseProvider);
   }

   public static ReportDao provide(ActiveSession.TrackModule trackModule, EventsDB database) {
      // The module creates the data source from the database, and the result is cast to ReportDao.
      return (ReportDao)d_2.d(trackModule.createLogDataSource(database));
   }

   @Override
   public ReportDao get() {
      return provide(this.trackModule, (EventsDB)this.databaseProvider.get());
   }
}
