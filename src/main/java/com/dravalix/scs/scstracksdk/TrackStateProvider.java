package com.dravalix.scs.scstracksdk;

import Q3.d_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class TrackStateProvider implements R3.a_2 {
  private final TrackModules.TrackModule module;

  private final R3.a_2 sessionProvider;

  private final R3.a_2 eventsDaoProvider;

  public TrackStateProvider(TrackModules.TrackModule module, R3.a_2 sessionProvider,
      R3.a_2 eventsDaoProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.eventsDaoProvider = eventsDaoProvider;
  }

  @Override
  public CoolerRegisterStore get() {
    // The injected providers must supply a CoolerRepository and a CoolerRegisterDao respectively,
    // or these casts fail.
    return provideTrackState(module, (CoolerRepository) sessionProvider.get(), (CoolerRegisterDao) eventsDaoProvider.get());
  }

  public static TrackStateProvider create(TrackModules.TrackModule module,
      R3.a_2 sessionProvider, R3.a_2 eventsDaoProvider) {
    return new TrackStateProvider(module, sessionProvider, eventsDaoProvider);
  }

  public static CoolerRegisterStore provideTrackState(TrackModules.TrackModule instance,
      CoolerRepository sessionProvider, CoolerRegisterDao eventsDaoProvider) {
    return (CoolerRegisterStore) d_2.d(instance.createCoolerRegisterRepository(sessionProvider, eventsDaoProvider));
  }
}
