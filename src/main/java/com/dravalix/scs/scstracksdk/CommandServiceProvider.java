/*
 * Provider that builds the device command API by passing a cooler repository and a command DAO,
 * taken from two upstream providers, to the module's createCommandRepository. The static provide
 * method does the construction and the null check, so it can be called without a provider
 * instance. get() only gathers the arguments, and nothing is cached here, so every call builds a
 * new result through the module.
 */
package com.dravalix.scs.scstracksdk;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommandServiceProvider implements Provider {
   private final TrackComponent.TrackModule module;
   private final Provider coolerRepositoryProvider;
   private final Provider commandDaoProvider;

   public CommandServiceProvider(TrackComponent.TrackModule module, Provider coolerRepositoryProvider, Provider commandDaoProvider) {
      this.module = module;
      this.coolerRepositoryProvider = coolerRepositoryProvider;
      this.commandDaoProvider = commandDaoProvider;
   }

   public static CommandServiceProvider create(TrackComponent.TrackModule module, Provider coolerRepositoryProvider, Provider commandDaoProvider) {
      return new CommandServiceProvider(module, coolerRepositoryProvider, commandDaoProvider);
   }

   public static ScsDeviceApi provideScsDeviceApi(TrackComponent.TrackModule module, CoolerRepository2 coolerRepository, ScsCommandDao2 commandDao) {
      // A null result from the module throws here instead of reaching the injection site.
      return (ScsDeviceApi)Preconditions.checkNotNullFromProvides(module.createCommandRepository(coolerRepository, commandDao));
   }

   @Override
   public ScsDeviceApi get() {
      // Each upstream result is cast unchecked, so a provider bound to the wrong type fails here
      // with ClassCastException.
      return provideScsDeviceApi(this.module, (CoolerRepository2)this.coolerRepositoryProvider.get(), (ScsCommandDao2)this.commandDaoProvider.get());
   }
}
