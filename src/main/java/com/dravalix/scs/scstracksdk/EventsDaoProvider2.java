/*
 * Provider that takes an EventsDB from its upstream provider, hands it to the module's
 * createCommandDataSource and returns the resulting ScsCommandDao2. Every get() fetches the
 * database again and builds the DAO through the module.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventsDaoProvider2 implements Provider {
   private final TrackComponent.TrackModule module;
   private final Provider dbProvider;

   public EventsDaoProvider2(TrackComponent.TrackModule module, Provider dbProvider) {
      this.module = module;
      this.dbProvider = dbProvider;
   }

   public static EventsDaoProvider2 create(TrackComponent.TrackModule module, Provider dbProvider) {
      return new EventsDaoProvider2(module, dbProvider);
   }

   public static ScsCommandDao2 provideEventsDao(TrackComponent.TrackModule module, EventsDB db) {
      // checkNotNullFromProvides turns a null DAO from the module into an immediate exception.
      return (ScsCommandDao2)Preconditions.checkNotNullFromProvides(module.createCommandDataSource(db));
   }

   @Override
   public ScsCommandDao2 get() {
      return provideEventsDao(this.module, (EventsDB)this.dbProvider.get());
   }
}
