/*
 * Supplies the module's isOfflineMode() as a boxed Boolean, read again on every get();
 * CommunicationModule feeds it into the fifth Boolean position of BottlerCommunication.
 */
package com.dravalix.scs.scscommunicationsdk;

import javax.inject.Provider;

public final class CoolerFlagFourFactory implements Provider<Boolean> {
   private final SdkComponent.SdkModule component;

   public CoolerFlagFourFactory(SdkComponent.SdkModule module) {
      this.component = module;
   }

   public static CoolerFlagFourFactory create(SdkComponent.SdkModule module) {
      return new CoolerFlagFourFactory(module);
   }

   public static boolean provide(SdkComponent.SdkModule module) {
      return module.isOfflineMode();
   }

   @Override
   public Boolean get() {
      return provide(this.component);
   }
}
