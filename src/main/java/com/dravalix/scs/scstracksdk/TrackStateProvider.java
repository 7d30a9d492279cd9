/*
 * Supplies a CoolerRegisterStore on each get(). It fetches a CoolerRepository2 from
 * sessionProvider and a CoolerRegisterDao from eventsDaoProvider, then has the module build the
 * store from the two. A null result from the module throws instead of being returned.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class TrackStateProvider implements javax.inject.Provider {
  private final TrackComponent.TrackModule module;

  private final javax.inject.Provider sessionProvider;

  private final javax.inject.Provider eventsDaoProvider;

  public TrackStateProvider(TrackComponent.TrackModule module, javax.inject.Provider sessionProvider,
      javax.inject.Provider eventsDaoProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.eventsDaoProvider = eventsDaoProvider;
  }

  @Override
  public CoolerRegisterStore get() {
    // Both dependencies are requested again on every call. Whether they are shared or new each
    // time depends on the providers passed in. Wrong result types fail with a ClassCastException.
    return provideTrackState(module, (CoolerRepository2) sessionProvider.get(), (CoolerRegisterDao) eventsDaoProvider.get());
  }

  public static TrackStateProvider create(TrackComponent.TrackModule module,
      javax.inject.Provider sessionProvider, javax.inject.Provider eventsDaoProvider) {
    return new TrackStateProvider(module, sessionProvider, eventsDaoProvider);
  }

  public static CoolerRegisterStore provideTrackState(TrackComponent.TrackModule instance,
      CoolerRepository2 sessionProvider, CoolerRegisterDao eventsDaoProvider) {
    // checkNotNullFromProvides throws if createCoolerRegisterRepository returns null, so the store
    // handed out is never null.
    return (CoolerRegisterStore) Preconditions.checkNotNullFromProvides(instance.createCoolerRegisterRepository(sessionProvider, eventsDaoProvider));
  }
}
