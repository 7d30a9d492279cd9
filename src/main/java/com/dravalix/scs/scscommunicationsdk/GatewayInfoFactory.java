/*
 * Supplies the ScannedDeviceFactory dependency by calling module.createHttpClient() on each get().
 */
package com.dravalix.scs.scscommunicationsdk;

import scs.cooler.ScannedDeviceFactory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class GatewayInfoFactory implements Provider<ScannedDeviceFactory> {
   private final SdkComponent.SdkModule component;

   public GatewayInfoFactory(SdkComponent.SdkModule module) {
      this.component = module;
   }

   public static GatewayInfoFactory create(SdkComponent.SdkModule module) {
      return new GatewayInfoFactory(module);
   }

   public static ScannedDeviceFactory provide(SdkComponent.SdkModule module) {
      // checkNotNullFromProvides throws a NullPointerException when the module returns null, so no
      // null reaches BottlerCommunication.
      return (ScannedDeviceFactory)Preconditions.checkNotNullFromProvides(module.createHttpClient());
   }

   @Override
   public ScannedDeviceFactory get() {
      return provide(this.component);
   }
}
