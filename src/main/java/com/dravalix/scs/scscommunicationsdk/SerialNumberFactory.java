/*
 * Supplies the module's getSdkKey() as the String dependency, called again on each get().
 */
package com.dravalix.scs.scscommunicationsdk;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SerialNumberFactory implements Provider<String> {
   private final SdkComponent.SdkModule component;

   public SerialNumberFactory(SdkComponent.SdkModule module) {
      this.component = module;
   }

   public static SerialNumberFactory create(SdkComponent.SdkModule module) {
      return new SerialNumberFactory(module);
   }

   public static String provide(SdkComponent.SdkModule module) {
      // A null key throws a NullPointerException here, so consumers never see null.
      return (String)Preconditions.checkNotNullFromProvides(module.getSdkKey());
   }

   @Override
   public String get() {
      return provide(this.component);
   }
}
