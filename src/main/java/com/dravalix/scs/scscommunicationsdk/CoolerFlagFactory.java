/*
 * Supplies the module's isRetryEnabled() as a boxed Boolean, read again on every get(); the single
 * read per component comes from the DoubleCheck wrapper in CommunicationModule.
 */
package com.dravalix.scs.scscommunicationsdk;

import javax.inject.Provider;

public final class CoolerFlagFactory implements Provider<Boolean> {
   private final SdkComponent.SdkModule component;

   public CoolerFlagFactory(SdkComponent.SdkModule module) {
      this.component = module;
   }

   public static CoolerFlagFactory create(SdkComponent.SdkModule module) {
      return new CoolerFlagFactory(module);
   }

   public static boolean provide(SdkComponent.SdkModule module) {
      return module.isRetryEnabled();
   }

   @Override
   public Boolean get() {
      return provide(this.component);
   }
}
