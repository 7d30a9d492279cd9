/*
 * Wires the communication SDK's object graph from one SdkComponent.SdkModule, using Dagger's
 * DoubleCheck and Preconditions. Builder.build checks that a module was given and creates
 * ComponentImpl, whose initialize wraps one factory per dependency in DoubleCheck, so each value
 * is fetched from the module at most once per component and then shared. getRepository assembles a
 * new BottlerCommunication from those cached values plus a new ConnectionQueue. handleRequest
 * returns a SessionMembersInjector that, when handed a CoolerImpl, sets four states on it through
 * BaseRequest2.
 */
package com.dravalix.scs.scscommunicationsdk;

import android.content.Context;

import app.comms.ItemDataSource;
import scs.cooler.AppExecutors;
import scs.cooler.AssetCopier;
import scs.cooler.AssetVerifier;
import scs.cooler.AutoTimeChecker;
import scs.cooler.BaseRequest2;
import scs.cooler.BottlerCommunication;
import scs.cooler.CommunicationImpl;
import scs.cooler.ConnectionQueue;
import scs.cooler.CoolerFactory;
import scs.cooler.CoolerImpl;
import scs.cooler.CoolerListener;
import scs.cooler.DecoderFactory;
import scs.cooler.DecoderModule;
import scs.cooler.ScannedDeviceFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public abstract class CommunicationModule {
   public static Builder builder() {
      return new Builder();
   }

   /**
    * One instance holds one set of shared dependencies, so building twice from the same module
    * gives two independent caches.
    */
   private static final class ComponentImpl implements SdkComponent {
      /**
       * Always this; handed to each SessionMembersInjector so injected coolers read the same
       * cached providers as getRepository.
       */
      private final ComponentImpl component;
      private Provider<AppExecutors> appExecutorsProvider;
      private Provider<AssetVerifier> assetVerifierProvider;
      private Provider<AutoTimeChecker> autoTimeCheckerProvider;
      private Provider<CoolerFactory> coolerFactoryProvider;
      private Provider<Context> contextProvider;
      private Provider<ScannedDeviceFactory> deviceFactoryProvider;
      /**
       * The five Boolean providers differ only by their position in the BottlerCommunication
       * constructor call, so a swap would still compile.
       */
      private Provider<Boolean> flagProvider;
      private Provider<Boolean> flagProvider2;
      private Provider<Boolean> flagProvider3;
      private Provider<Boolean> flagProvider4;
      private Provider<Boolean> flagProvider5;
      private Provider<Integer> integerProvider;
      private Provider<String> serialNumberProvider;
      private Provider<Long> timestampProvider;
      private Provider<AssetCopier> transportProvider;
      private Provider<app.comms.AssetVerifier> verifierProvider;

      /**
       * initialize must finish before any provider field is read, because every field stays null
       * until then.
       */
      private ComponentImpl(SdkComponent.SdkModule module) {
         this.component = this;
         this.initialize(module);
      }

      private BottlerCommunication createBottlerCommunication() {
         // Arguments are positional and follow the field list; the ConnectionQueue is the only
         // dependency created anew on each call, so every returned BottlerCommunication is
         // distinct but shares the rest.
         return new BottlerCommunication((Context) this.contextProvider.get(), (String) this.serialNumberProvider.get(), (Long) this.timestampProvider.get(), (Boolean) this.flagProvider.get(), (Boolean) this.flagProvider2.get(), (Boolean) this.flagProvider3.get(), (Boolean) this.flagProvider4.get(), (Boolean) this.flagProvider5.get(), (Integer) this.integerProvider.get(), (AssetCopier) this.transportProvider.get(), (AssetVerifier) this.assetVerifierProvider.get(), (ScannedDeviceFactory) this.deviceFactoryProvider.get(), (AutoTimeChecker) this.autoTimeCheckerProvider.get(), new ConnectionQueue(), (AppExecutors) this.appExecutorsProvider.get(), (CoolerFactory) this.coolerFactoryProvider.get(), (app.comms.AssetVerifier) this.verifierProvider.get());
      }

      /**
       * DoubleCheck.provider memoizes the wrapped factory: the first get() calls the module method
       * and later calls return that same result, thread-safely, so the flags, timeout and integer
       * are read once per component and later changes in the module are not seen.
       */
      private void initialize(SdkComponent.SdkModule module) {
         this.contextProvider = DoubleCheck.provider(ContextProvider.create(module));
         this.serialNumberProvider = DoubleCheck.provider(SerialNumberFactory.create(module));
         this.timestampProvider = DoubleCheck.provider(TimestampFactory.create(module));
         this.flagProvider = DoubleCheck.provider(CoolerFlagFactory.create(module));
         this.flagProvider2 = DoubleCheck.provider(CoolerFlagTwoFactory.create(module));
         this.flagProvider3 = DoubleCheck.provider(CoolerFlagThreeFactory.create(module));
         // flagProvider4 comes from DebugFlagProvider and flagProvider5 from
         // CoolerFlagFourFactory; the field numbers do not follow the factory names.
         this.flagProvider4 = DoubleCheck.provider(DebugFlagProvider.create(module));
         this.flagProvider5 = DoubleCheck.provider(CoolerFlagFourFactory.create(module));
         this.integerProvider = DoubleCheck.provider(RetryCountProvider.create(module));
         this.transportProvider = DoubleCheck.provider(TransportProvider.create(module));
         this.assetVerifierProvider = DoubleCheck.provider(RemoteConfigFactory.create(module));
         this.deviceFactoryProvider = DoubleCheck.provider(GatewayInfoFactory.create(module));
         this.autoTimeCheckerProvider = DoubleCheck.provider(ProtocolConfigFactory.create(module));
         this.appExecutorsProvider = DoubleCheck.provider(ConfigProvider.create(module));
         this.coolerFactoryProvider = DoubleCheck.provider(ClientProvider.create(module));
         this.verifierProvider = DoubleCheck.provider(VerifierProvider.create(module));
      }

      @Override
      public CoolerListener handleRequest(DecoderModule decoderModule) {
         // A null module is rejected here, before an injector is built around it.
         Preconditions.checkNotNull(decoderModule);
         // A new injector per call, so each gets its own cached ItemDataSource while the
         // component-level dependencies stay shared.
         return new SessionMembersInjector(this.component, decoderModule);
      }

      @Override
      public CommunicationImpl getRepository() {
         return this.createBottlerCommunication();
      }
   }

   /**
    * Fills a CoolerImpl's states through BaseRequest2 setters rather than a constructor, so it
    * works on instances created elsewhere.
    */
   private static final class SessionMembersInjector implements CoolerListener {
      private final ComponentImpl component;
      /**
       * Memoized in this injector, not in the component, so separate handleRequest calls get
       * separate ItemDataSource instances.
       */
      private Provider<ItemDataSource> decoderFactoryProvider;
      private final SessionMembersInjector injector;

      private SessionMembersInjector(ComponentImpl component, DecoderModule decoderModule) {
         this.injector = this;
         this.component = component;
         this.initialize(decoderModule);
      }

      private void initialize(DecoderModule decoderModule) {
         this.decoderFactoryProvider = DoubleCheck.provider(DecoderFactory.create(decoderModule));
      }

      /**
       * Changes the given cooler in place and returns the same reference; the first, second and
       * fourth values are shared component-wide, the third is per injector.
       */
      private CoolerImpl injectCooler(CoolerImpl cooler) {
         BaseRequest2.setLinkState(cooler, (AssetCopier) this.component.transportProvider.get());
         BaseRequest2.setSessionState(cooler, (AssetVerifier) this.component.assetVerifierProvider.get());
         BaseRequest2.setHandshakeState(cooler, (ItemDataSource) this.decoderFactoryProvider.get());
         BaseRequest2.setIdentifierState(cooler, (AppExecutors) this.component.appExecutorsProvider.get());
         return cooler;
      }

      @Override
      public void handle(CoolerImpl cooler) {
         this.injectCooler(cooler);
      }
   }

   /**
    * Collects the one required module; each build() call creates a separate component.
    */
   public static final class Builder {
      private SdkComponent.SdkModule sdkModule;

      private Builder() {
      }

      public SdkComponent build() {
         Preconditions.checkBuilderRequirement(this.sdkModule, SdkComponent.SdkModule.class);
         return new ComponentImpl(this.sdkModule);
      }

      public Builder sdkModule(SdkComponent.SdkModule module) {
         // A null module fails here at once instead of later in build().
         this.sdkModule = (SdkComponent.SdkModule) Preconditions.checkNotNull(module);
         return this;
      }
   }
}
