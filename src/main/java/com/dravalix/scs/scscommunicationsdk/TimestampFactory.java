/*
 * Supplies the module's getTimeout() as a Long, reading the primitive long again on each get() and
 * boxing it.
 */
package com.dravalix.scs.scscommunicationsdk;

import javax.inject.Provider;

public final class TimestampFactory implements Provider<Long> {
   private final SdkComponent.SdkModule component;

   public TimestampFactory(SdkComponent.SdkModule module) {
      this.component = module;
   }

   public static TimestampFactory create(SdkComponent.SdkModule module) {
      return new TimestampFactory(module);
   }

   public static long provide(SdkComponent.SdkModule module) {
      return module.getTimeout();
   }

   @Override
   public Long get() {
      return provide(this.component);
   }
}
