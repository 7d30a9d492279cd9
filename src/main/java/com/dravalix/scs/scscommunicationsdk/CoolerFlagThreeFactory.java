/*
 * Supplies the module's isCacheEnabled() as a boxed Boolean, read again on every get();
 * CommunicationModule memoizes it and passes it as the third Boolean to BottlerCommunication.
 */
package com.dravalix.scs.scscommunicationsdk;

import javax.inject.Provider;

public final class CoolerFlagThreeFactory implements Provider<Boolean> {
   private final SdkComponent.SdkModule component;

   public CoolerFlagThreeFactory(SdkComponent.SdkModule module) {
      this.component = module;
   }

   public static CoolerFlagThreeFactory create(SdkComponent.SdkModule module) {
      return new CoolerFlagThreeFactory(module);
   }

   public static boolean provide(SdkComponent.SdkModule module) {
      return module.isCacheEnabled();
   }

   @Override
   public Boolean get() {
      return provide(this.component);
   }
}
