/*
 * Supplies the scs.cooler AssetVerifier dependency by calling module.createAssetLoader() on each
 * get().
 */
package com.dravalix.scs.scscommunicationsdk;

import scs.cooler.AssetVerifier;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RemoteConfigFactory implements Provider<AssetVerifier> {
   private final SdkComponent.SdkModule component;

   public RemoteConfigFactory(SdkComponent.SdkModule module) {
      this.component = module;
   }

   public static RemoteConfigFactory create(SdkComponent.SdkModule module) {
      return new RemoteConfigFactory(module);
   }

   public static AssetVerifier provide(SdkComponent.SdkModule module) {
      // checkNotNullFromProvides throws a NullPointerException when the module returns null,
      // instead of passing null on.
      return (AssetVerifier)Preconditions.checkNotNullFromProvides(module.createAssetLoader());
   }

   @Override
   public AssetVerifier get() {
      return provide(this.component);
   }
}
