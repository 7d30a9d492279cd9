/*
 * Supplies the AutoTimeChecker dependency by calling module.createResourceLoader() on each get().
 */
package com.dravalix.scs.scscommunicationsdk;

import scs.cooler.AutoTimeChecker;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProtocolConfigFactory implements Provider<AutoTimeChecker> {
   private final SdkComponent.SdkModule component;

   public ProtocolConfigFactory(SdkComponent.SdkModule module) {
      this.component = module;
   }

   public static ProtocolConfigFactory create(SdkComponent.SdkModule module) {
      return new ProtocolConfigFactory(module);
   }

   public static AutoTimeChecker provide(SdkComponent.SdkModule module) {
      // checkNotNullFromProvides throws a NullPointerException when the module returns null, so a
      // missing value fails at lookup time.
      return (AutoTimeChecker)Preconditions.checkNotNullFromProvides(module.createResourceLoader());
   }

   @Override
   public AutoTimeChecker get() {
      return provide(this.component);
   }
}
