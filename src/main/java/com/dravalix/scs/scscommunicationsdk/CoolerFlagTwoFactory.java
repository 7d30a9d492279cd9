/*
 * Supplies the module's isLoggingEnabled() as a boxed Boolean, read again on every get();
 * CommunicationModule memoizes it and passes it as the second Boolean to BottlerCommunication.
 */
package com.dravalix.scs.scscommunicationsdk;

import javax.inject.Provider;

public final class CoolerFlagTwoFactory implements Provider<Boolean> {
   private final SdkComponent.SdkModule component;

   public CoolerFlagTwoFactory(SdkComponent.SdkModule module) {
      this.component = module;
   }

   public static CoolerFlagTwoFactory create(SdkComponent.SdkModule module) {
      return new CoolerFlagTwoFactory(module);
   }

   public static boolean provide(SdkComponent.SdkModule module) {
      return module.isLoggingEnabled();
   }

   @Override
   public Boolean get() {
      return provide(this.component);
   }
}
