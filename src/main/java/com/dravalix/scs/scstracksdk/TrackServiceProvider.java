/*
 * Builds a CoolerController on each get() call. It pulls a communication channel, an ScsDao, a
 * CoolerRegisterStore, a ScanTimer and a CoroutineScope from their providers and hands them to
 * TrackModule.createCoolerClient. This class keeps no result between calls, so whether callers
 * share one controller depends on the module and the providers. The static createService lets the
 * same construction run without a provider instance, and a null return from the module fails there
 * instead of reaching a caller.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;
import com.dravalix.scs.scstracksdk.TrackComponent.TrackModule;
import javax.inject.Provider;

import com.dravalix.scs.scscommunicationsdk.SCSCommunication;

import kotlinx.coroutines.CoroutineScope;

public final class TrackServiceProvider implements Provider {
   private final TrackModule factory;
   private final Provider communicationProvider;
   /**
    * Its value is cast to ScsDao in get().
    */
   private final Provider keyProvider;
   private final Provider coolerRegisterStoreProvider;
   private final Provider scanTimerProvider;
   private final Provider scopeProvider;

   public TrackServiceProvider(TrackModule module, Provider communicationProvider, Provider keyProvider, Provider coolerRegisterStoreProvider, Provider scanTimerProvider, Provider scopeProvider) {
      this.factory = module;
      this.communicationProvider = communicationProvider;
      this.keyProvider = keyProvider;
      this.coolerRegisterStoreProvider = coolerRegisterStoreProvider;
      this.scanTimerProvider = scanTimerProvider;
      this.scopeProvider = scopeProvider;
   }

   public static TrackServiceProvider create(TrackModule module, Provider communicationProvider, Provider keyProvider, Provider coolerRegisterStoreProvider, Provider scanTimerProvider, Provider scopeProvider) {
      return new TrackServiceProvider(module, communicationProvider, keyProvider, coolerRegisterStoreProvider, scanTimerProvider, scopeProvider);
   }

   public static CoolerController createService(TrackModule module, SCSCommunication communication, ScsDao dao, CoolerRegisterStore registerStore, ScanTimer scanTimer, CoroutineScope scope) {
      // checkNotNullFromProvides throws NullPointerException when createCoolerClient returns null.
      return (CoolerController)Preconditions.checkNotNullFromProvides(module.createCoolerClient(communication, dao, registerStore, scanTimer, scope));
   }

   @Override
   public CoolerController get() {
      return createService(this.factory, (SCSCommunication)this.communicationProvider.get(), (ScsDao)this.keyProvider.get(), (CoolerRegisterStore)this.coolerRegisterStoreProvider.get(), (ScanTimer)this.scanTimerProvider.get(), (CoroutineScope)this.scopeProvider.get());
   }
}
