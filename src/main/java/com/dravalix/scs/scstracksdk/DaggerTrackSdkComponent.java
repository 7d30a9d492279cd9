/*
 * Wires the tracking SDK's object graph and hands shared instances to its workers and services. A
 * Builder takes the one required TrackModule and constructs TrackComponentImpl, whose constructor
 * runs initialize to assign every provider field in dependency order. Each provider wraps a module
 * factory in DoubleCheck, so each dependency is built once per component and then reused by every
 * injection. The inject overloads fill fields on worker and service instances from those
 * providers. TrackService is filled through a separate injector object from provideSession, which
 * reads the same provider fields, so it shares the component's instances.
 */
package com.dravalix.scs.scstracksdk;

import com.dravalix.scs.assettrackle.syos.SyOSDataUploadWorker;
import com.dravalix.scs.assettrackle.syos.SyOSDatabaseMaintenanceWorker;
import com.dravalix.scs.assettrackle.syos.SyOSLocationUploadWorker;
import com.dravalix.scs.assettrackle.syos.SyOSService;
import com.dravalix.scs.assettrackle.syos.SyOSSyncUploadTimestampWorker;
import com.dravalix.scs.assettrackle.syos.SyOSVisitCompletionWorker;
import com.dravalix.scs.assettrackle.syos.SyOSVisitUploadWorker;

import com.dravalix.scs.scstracksdk.ibeacon.IBeaconDatabaseMaintenanceWorker;
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconLocationUploadWorker;
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconService;
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconVisitCompletionWorker;
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconVisitUploadWorker;

import com.dravalix.scs.scstracksdk.workers.AppDeactivatedWorker;
import com.dravalix.scs.scstracksdk.workers.DBMaintenanceWorker;
import com.dravalix.scs.scstracksdk.workers.DailyCheckInWorker;
import com.dravalix.scs.scstracksdk.workers.DeleteFcmTokenWorker;
import com.dravalix.scs.scstracksdk.workers.DontTrackListTimeoutWorker;
import com.dravalix.scs.scstracksdk.workers.DownloadAssetDisplayNamesWorker;
import com.dravalix.scs.scstracksdk.workers.DownloadRemoteParameterUpdateWorker;
import com.dravalix.scs.scstracksdk.workers.GetBottlerKeysWorker;
import com.dravalix.scs.scstracksdk.workers.GetLookupDataWorker;
import com.dravalix.scs.scstracksdk.workers.RemotePauseTrackTimeoutWorker;
import com.dravalix.scs.scstracksdk.workers.SettingsCheckWorker;
import com.dravalix.scs.scstracksdk.workers.StartServiceWorker;
import com.dravalix.scs.scstracksdk.workers.UploadFcmTokenWorker;
import com.dravalix.scs.scstracksdk.workers.UploadRemoteParameterUpdateWorker;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import devicestatus.DeviceStatusLogRepository;

import host.CoolerHost;

import ibeaconinjection.IBeaconDatabaseMaintenanceWorker_MembersInjector;
import ibeaconinjection.IBeaconLocationUploadWorker_MembersInjector;
import ibeaconinjection.IBeaconService_MembersInjector;
import ibeaconinjection.IBeaconVisitCompletionWorker_MembersInjector;
import ibeaconinjection.IBeaconVisitUploadWorker_MembersInjector;

import kotlinx.coroutines.CoroutineScope;

import app.location.LocationLogEntityDao;

import syosinjection.SyOSDataUploadWorker_MembersInjector;
import syosinjection.SyOSDatabaseMaintenanceWorker_MembersInjector;
import syosinjection.SyOSLocationUploadWorker_MembersInjector;
import syosinjection.SyOSService_MembersInjector;
import syosinjection.SyOSSyncUploadTimestampWorker_MembersInjector;
import syosinjection.SyOSVisitCompletionWorker_MembersInjector;
import syosinjection.SyOSVisitUploadWorker_MembersInjector;

import app.access.AppAccessProvider;
import app.access.DailyCheckInUseCase;
import app.access.DbMaintenanceUseCase;
import app.access.LookupUseCase;
import app.access.ScanTimeUseCase;
import app.access.StartServiceUseCase;
import app.access.TrackTimeIsValidUseCase;
import app.access.UpdateRecentAssetsUseCase;
import app.access.VisitCompletionUseCase;

import workerinjection.AppDeactivatedWorker_MembersInjector;
import workerinjection.DBMaintenanceWorker_MembersInjector;
import workerinjection.DailyCheckInWorker_MembersInjector;
import workerinjection.DeleteFcmTokenWorker_MembersInjector;
import workerinjection.DontTrackListTimeoutWorker_MembersInjector;
import workerinjection.DownloadAssetDisplayNamesWorker_MembersInjector;
import workerinjection.DownloadRemoteParameterUpdateWorker_MembersInjector;
import workerinjection.GetBottlerKeysWorker_MembersInjector;
import workerinjection.GetLookupDataWorker_MembersInjector;
import workerinjection.RemotePauseTrackTimeoutWorker_MembersInjector;
import workerinjection.SettingsCheckWorker_MembersInjector;
import workerinjection.StartServiceWorker_MembersInjector;
import workerinjection.UploadFcmTokenWorker_MembersInjector;
import workerinjection.UploadRemoteParameterUpdateWorker_MembersInjector;

/**
 * Holds only static members and nested classes, and it is abstract, so it cannot be instantiated;
 * builder() is the only entry point to a component.
 */
public abstract class DaggerTrackSdkComponent {
    /**
     * Each call returns a fresh, empty Builder, so trackModule(...) must be called on it before
     * build() or build() fails.
     */
    public static DaggerTrackSdkComponent.Builder builder() {
        return new DaggerTrackSdkComponent.Builder();
    }
    
    /**
     * Collects the single module needed to build a component. It is not reused across components:
     * each build() call makes a new graph from whatever module is held at that moment.
     */
    public static final class Builder {
        /**
         * Stays null until trackModule(...) is called; build() rejects the null case instead of
         * letting a factory fail later.
         */
        private TrackSdkComponent.TrackModule trackModule;
        
        public TrackSdkComponent build() {
            // Dagger's checkBuilderRequirement throws IllegalStateException when the module was
            // never supplied, so a missing module is reported at build time rather than on first
            // injection.
            Preconditions.checkBuilderRequirement(trackModule, TrackSdkComponent.TrackModule.class);
            // Every build() creates a new TrackComponentImpl with its own DoubleCheck providers.
            // Two builds therefore produce two independent graphs, for example two separate events
            // database instances, and objects injected from one never see the other's singletons.
            return new DaggerTrackSdkComponent.TrackComponentImpl(trackModule);
        }
        
        /**
         * Setter used before build(); calling it twice keeps only the last module.
         */
        public Builder trackModule(TrackSdkComponent.TrackModule trackModule) {
            // checkNotNull throws NullPointerException on a null module, so the field can only
            // become non-null here. Returning this allows builder().trackModule(m).build() in one
            // chain.
            this.trackModule = Preconditions.checkNotNull(trackModule);
            return this;
        }
        
        /**
         * Private so that instances can only come from the static builder() method.
         */
        private Builder() {
        }
    }
    
    /**
     * Concrete component behind the TrackSdkComponent interface. All provider fields are non-final
     * and assigned only in initialize, which the private constructor calls before the instance
     * escapes, so every inject method sees a fully wired set of providers.
     */
    private static final class TrackComponentImpl implements TrackSdkComponent {
        /**
         * Root of the graph: many factories below take it, including those for the client, key
         * manager, settings, events database and TrackSdkImpl.
         */
        private Provider contextProvider;
        
        /**
         * The instance it yields is cast to StartServiceUseCase when a StartServiceWorker is
         * injected, so the same object serves as the client and as that use case.
         */
        private Provider scsClientImplProvider;
        
        /**
         * Memoized Boolean from the module; SettingsCheckWorker, StartServiceWorker and
         * TrackService all receive this same value.
         */
        private Provider booleanProvider;
        
        private Provider temperatureSettingsProvider;
        
        private Provider deviceConfigProvider;
        
        /**
         * Required by the events database, the communication factory, the daily check-in use case
         * and TrackSdkImpl, so it must be assigned before all of them.
         */
        private Provider keyManagerImplProvider;
        
        private Provider scsSettingsProvider;
        
        /**
         * One instance serves several roles: it is cast to AppSettings for most consumers and to
         * AuthCredentials for the FCM token, don't-track-list and remote-pause workers.
         */
        private Provider appSettingsImplProvider;
        
        /**
         * Passed into nearly every repository factory alongside a DAO, so all those repositories
         * share one instance.
         */
        private Provider scsDaoImplProvider;
        
        /**
         * Every DAO provider below takes this provider, so all DAOs come from a single database
         * instance per component.
         */
        private Provider eventsDbProvider;
        
        private Provider eventsDaoImplProvider;
        
        private Provider networkManagerProvider;
        
        /**
         * Depends on appSettings and is consumed by repositories, the cooler controller, use cases
         * and TrackService; it must be assigned after appSettings and before any of them.
         */
        private Provider schedulerSourceProvider;
        
        private Provider assetRepositoryProvider;
        
        private Provider trackEventDaoProvider;
        
        private Provider trackEventRepositoryProvider;
        
        private Provider coolerEventEntityImplProvider;
        
        private Provider scsTrackRepositoryImplProvider;
        
        private Provider storeHoursDaoProvider;
        
        private Provider storeHoursRepositoryImplProvider;
        
        private Provider assetStateDaoProvider;
        
        private Provider assetStateRepositoryProvider;
        
        private Provider coolerEventsServiceDaoProvider;
        
        private Provider coolerEventsServiceImplProvider;
        
        private Provider coolerEventsDaoProvider;
        
        private Provider coolerEventsRepositoryProvider;
        
        /**
         * Aggregates several repositories and services into one object that is injected into
         * AppDeactivatedWorker and TrackService and passed to TrackSdkImpl.
         */
        private Provider appAccessProvider;
        
        private Provider trackAppTypeProvider;
        
        private Provider charArrayProvider;
        
        private Provider countProvider;
        
        private Provider setProvider;
        
        private Provider softModesProvider;
        
        private Provider booleanFlagProvider;
        
        private Provider foregroundModeProvider;
        
        private Provider temperatureDaoProvider;
        
        private Provider temperatureRepoImplProvider;
        
        private Provider trackStateDaoProvider;
        
        private Provider trackStateImplProvider;
        
        private Provider communicationFactoryImplProvider;
        
        private Provider coolerCommandDaoProvider;
        
        private Provider coolerCommandRepositoryProvider;
        
        /**
         * One coroutine scope per component, shared by the cooler controller, TrackSdkImpl and
         * TrackService.
         */
        private Provider coroutineScopeProvider;
        
        private Provider coolerControllerImplProvider;
        
        private Provider assetDisplayNameDaoProvider;
        
        private Provider assetDisplayNameRepositoryProvider;
        
        private Provider lookupDaoProvider;
        
        private Provider lookupRepositoryProvider;
        
        private Provider deviceStatusLogDaoProvider;
        
        private Provider deviceStatusLogRepositoryImplProvider;
        
        private Provider syncTimestampDaoProvider;
        
        private Provider syncTimestampRepositoryProvider;
        
        /**
         * Built by ProvideLookupUseCaseFactory and injected wherever a LookupUseCase is expected,
         * in GetLookupDataWorker and TrackService.
         */
        private Provider lookupServiceImplProvider;
        
        private Provider coolerGraphImplProvider;
        
        private Provider assetLookupServiceProvider;
        
        private Provider communicationEngineImplProvider;
        
        /**
         * The most widely used provider: most worker inject methods, the TrackService injector and
         * provideSettings read it, and coolerHostProvider is built on top of it.
         */
        private Provider trackSdkImplProvider;
        
        /**
         * Built from trackSdkImplProvider, so it can only be assigned after that provider exists.
         */
        private Provider coolerHostProvider;
        
        private Provider dailyCheckInUseCaseProvider;
        
        private Provider dbMaintenanceUseCaseProvider;
        
        private Provider locationLogDaoProvider;
        
        private Provider locationLogEntityDaoProvider;
        
        private Provider visitCompletionUseCaseProvider;
        
        private Provider updateRecentAssetsUseCaseProvider;
        
        private Provider trackTimeIsValidUseCaseProvider;
        
        private Provider scanTimeUseCaseProvider;
        
        /**
         * Read only by the TrackService injector; no worker in this component receives it.
         */
        private Provider trackConfigProvider;
        
        /**
         * Self-reference handed to each TrackServiceMembersInjector so it can reach this
         * component's provider fields.
         */
        private final DaggerTrackSdkComponent.TrackComponentImpl trackComponentImpl = this;
        
        /**
         * Fills a location upload worker with the shared TrackSdkImpl. The first get() on a
         * DoubleCheck provider creates and caches the instance; later calls, from any worker,
         * return that same object.
         */
        private SyOSLocationUploadWorker injectSyOSLocationUploadWorker(SyOSLocationUploadWorker instance) {
            // Providers are raw types, so a cast is needed; a factory returning the wrong type
            // would only show up as ClassCastException here, at injection time.
            SyOSLocationUploadWorker_MembersInjector.injectTrackSdk(instance, (TrackSdkImpl) trackSdkImplProvider.get());
            return instance;
        }
        
        /**
         * Gives the service the same TrackSdkImpl every other consumer gets, so state held by it
         * is shared between the service and the workers.
         */
        private SyOSService injectSyOSService(SyOSService instance) {
            SyOSService_MembersInjector.injectTrackSdk(instance, (TrackSdkImpl) trackSdkImplProvider.get());
            return instance;
        }
        
        private SyOSSyncUploadTimestampWorker injectSyOSSyncUploadTimestampWorker(
            SyOSSyncUploadTimestampWorker instance) {
            SyOSSyncUploadTimestampWorker_MembersInjector.injectTrackSdk(instance, (TrackSdkImpl) trackSdkImplProvider.get());
            return instance;
        }
        
        private SyOSVisitCompletionWorker injectSyOSVisitCompletionWorker(
            SyOSVisitCompletionWorker instance) {
            SyOSVisitCompletionWorker_MembersInjector.injectTrackSdk(instance, (TrackSdkImpl) trackSdkImplProvider.get());
            return instance;
        }
        
        private SyOSVisitUploadWorker injectSyOSVisitUploadWorker(SyOSVisitUploadWorker instance) {
            SyOSVisitUploadWorker_MembersInjector.injectTrackSdk(instance, (TrackSdkImpl) trackSdkImplProvider.get());
            return instance;
        }
        
        /**
         * Only credentials are injected; the object is the shared appSettings instance viewed
         * through the AuthCredentials type.
         */
        private UploadFcmTokenWorker injectUploadFcmTokenWorker(UploadFcmTokenWorker instance) {
            UploadFcmTokenWorker_MembersInjector.injectAuthCredentials(instance, (AuthCredentials) appSettingsImplProvider.get());
            return instance;
        }
        
        /**
         * Injects four dependencies in sequence; each get() may trigger construction of that
         * dependency's own providers the first time, so the first call on a fresh component can be
         * the one that builds the database and repositories.
         */
        private UploadRemoteParameterUpdateWorker injectUploadRemoteParameterUpdateWorker(
            UploadRemoteParameterUpdateWorker instance) {
            UploadRemoteParameterUpdateWorker_MembersInjector.injectEventsDB(instance, (EventsDB) eventsDbProvider.get());
            UploadRemoteParameterUpdateWorker_MembersInjector.injectAppSettings(instance, (AppSettings) appSettingsImplProvider.get());
            UploadRemoteParameterUpdateWorker_MembersInjector.injectAssetRepository(instance, (AssetRepository) assetRepositoryProvider.get());
            // Done last, after the cheaper dependencies; by then the events database and asset
            // repository it also depends on are already cached.
            UploadRemoteParameterUpdateWorker_MembersInjector.injectTrackSdk(instance, (TrackSdkImpl) trackSdkImplProvider.get());
            return instance;
        }
        
        // Providers are created in dependency order; each one is memoized by DoubleCheck.
        private void initialize(final TrackSdkComponent.TrackModule trackModuleParam) {
            // Each create call captures the current value of the provider fields passed to it. If
            // a field were assigned after a factory that uses it, that factory would hold null and
            // fail on first use, so reordering these lines requires keeping every provider after
            // all of its inputs. Creating providers builds no objects; construction happens lazily
            // on the first get().
            this.contextProvider = DoubleCheck.provider(ProvideContextFactory.create(trackModuleParam));
            this.scsClientImplProvider = DoubleCheck.provider(ProvideScsClientFactory.create(trackModuleParam, contextProvider));
            // No inputs besides the module, like the other module-only providers; these may sit
            // anywhere before their first consumer.
            this.booleanProvider = DoubleCheck.provider(ProvideBooleanFactory.create(trackModuleParam));
            this.temperatureSettingsProvider = DoubleCheck.provider(ProvideTemperatureSettingsFactory.create(trackModuleParam));
            this.deviceConfigProvider = DoubleCheck.provider(ProvideDeviceConfigFactory.create(trackModuleParam));
            this.keyManagerImplProvider = DoubleCheck.provider(ProvideKeyManagerFactory.create(trackModuleParam, contextProvider));
            this.scsSettingsProvider = DoubleCheck.provider(ProvideScsSettingsFactory.create(trackModuleParam));
            // Combines context, temperature settings, device config, key manager and SCS settings,
            // all of which are assigned on the lines above.
            this.appSettingsImplProvider = DoubleCheck.provider(ProvideAppSettingsFactory.create(trackModuleParam, contextProvider, temperatureSettingsProvider, deviceConfigProvider, keyManagerImplProvider, scsSettingsProvider));
            this.scsDaoImplProvider = DoubleCheck.provider(ProvideScsDaoFactory.create(trackModuleParam));
            // The database depends on the key manager as well as the context, so
            // keyManagerImplProvider has to be assigned first.
            this.eventsDbProvider = DoubleCheck.provider(ProvideEventsDbFactory.create(trackModuleParam, contextProvider, keyManagerImplProvider));
            // First of the DAO providers derived from the single events database provider.
            this.eventsDaoImplProvider = DoubleCheck.provider(ProvideEventsDaoFactory.create(trackModuleParam, eventsDbProvider));
            this.networkManagerProvider = DoubleCheck.provider(ProvideNetworkManagerFactory.create(trackModuleParam));
            this.schedulerSourceProvider = DoubleCheck.provider(ProvideSchedulerSourceFactory.create(trackModuleParam, contextProvider, appSettingsImplProvider));
            // Needs the SCS DAO, the events DAO, the network manager and the scheduler source, so
            // it comes after all four.
            this.assetRepositoryProvider = DoubleCheck.provider(ProvideAssetRepositoryFactory.create(trackModuleParam, scsDaoImplProvider, eventsDaoImplProvider, networkManagerProvider, schedulerSourceProvider));
            this.trackEventDaoProvider = DoubleCheck.provider(ProvideTrackEventDaoFactory.create(trackModuleParam, eventsDbProvider));
            this.trackEventRepositoryProvider = DoubleCheck.provider(ProvideTrackEventRepositoryFactory.create(trackModuleParam, scsDaoImplProvider, trackEventDaoProvider, schedulerSourceProvider));
            this.coolerEventEntityImplProvider = DoubleCheck.provider(ProvideCoolerEventEntityFactory.create(trackModuleParam, eventsDbProvider));
            this.scsTrackRepositoryImplProvider = DoubleCheck.provider(ProvideScsTrackRepositoryFactory.create(trackModuleParam, scsDaoImplProvider, coolerEventEntityImplProvider, schedulerSourceProvider));
            this.storeHoursDaoProvider = DoubleCheck.provider(ProvideStoreHoursDaoFactory.create(trackModuleParam, eventsDbProvider));
            this.storeHoursRepositoryImplProvider = DoubleCheck.provider(ProvideStoreHoursRepositoryFactory.create(trackModuleParam, scsDaoImplProvider, storeHoursDaoProvider));
            this.assetStateDaoProvider = DoubleCheck.provider(ProvideAssetStateDaoFactory.create(trackModuleParam, eventsDbProvider));
            this.assetStateRepositoryProvider = DoubleCheck.provider(ProvideAssetStateRepositoryFactory.create(trackModuleParam, scsDaoImplProvider, assetStateDaoProvider));
            this.coolerEventsServiceDaoProvider = DoubleCheck.provider(ProvideCoolerEventsServiceDaoFactory.create(trackModuleParam, eventsDbProvider));
            // Combines a DAO with the network manager; the resulting service is used later by the
            // app access provider, the cooler graph and TrackSdkImpl.
            this.coolerEventsServiceImplProvider = DoubleCheck.provider(ProvideCoolerEventsServiceFactory.create(trackModuleParam, scsDaoImplProvider, coolerEventsServiceDaoProvider, networkManagerProvider));
            this.coolerEventsDaoProvider = DoubleCheck.provider(ProvideCoolerEventsDaoFactory.create(trackModuleParam, eventsDbProvider));
            this.coolerEventsRepositoryProvider = DoubleCheck.provider(ProvideCoolerEventsRepositoryFactory.create(trackModuleParam, scsDaoImplProvider, coolerEventsDaoProvider));
            // Takes nine providers, each assigned above; adding a dependency here means that
            // provider must also be assigned earlier in this method.
            this.appAccessProvider = DoubleCheck.provider(ProvideAppAccessProviderFactory.create(trackModuleParam, appSettingsImplProvider, assetRepositoryProvider, trackEventRepositoryProvider, scsTrackRepositoryImplProvider, storeHoursRepositoryImplProvider, assetStateRepositoryProvider, coolerEventsServiceImplProvider, coolerEventsRepositoryProvider, schedulerSourceProvider));
            // The following module-only providers feed TrackSdkImpl or TrackService and need
            // nothing else from the graph.
            this.trackAppTypeProvider = DoubleCheck.provider(ProvideTrackAppTypeFactory.create(trackModuleParam));
            this.charArrayProvider = DoubleCheck.provider(ProvideCharArrayFactory.create(trackModuleParam));
            this.countProvider = DoubleCheck.provider(ProvideCountFactory.create(trackModuleParam));
            this.setProvider = DoubleCheck.provider(ProvideSetFactory.create(trackModuleParam));
            this.softModesProvider = DoubleCheck.provider(ProvideSoftModesFactory.create(trackModuleParam));
            this.booleanFlagProvider = DoubleCheck.provider(ProvideBooleanFlagFactory.create(trackModuleParam));
            this.foregroundModeProvider = DoubleCheck.provider(ProvideForegroundModeFactory.create(trackModuleParam));
            this.temperatureDaoProvider = DoubleCheck.provider(ProvideTemperatureDaoFactory.create(trackModuleParam, eventsDbProvider));
            this.temperatureRepoImplProvider = DoubleCheck.provider(ProvideTemperatureRepositoryFactory.create(trackModuleParam, scsDaoImplProvider, temperatureDaoProvider));
            this.trackStateDaoProvider = DoubleCheck.provider(ProvideTrackStateDaoFactory.create(trackModuleParam, eventsDbProvider));
            // Track state depends on its DAO and the network manager; it is later needed by
            // TrackSdkImpl, three use cases and TrackService.
            this.trackStateImplProvider = DoubleCheck.provider(ProvideTrackStateFactory.create(trackModuleParam, scsDaoImplProvider, trackStateDaoProvider, networkManagerProvider));
            // The communication factory needs context, key manager and scheduler source; the
            // cooler controller and communication engine are both built on it.
            this.communicationFactoryImplProvider = DoubleCheck.provider(ProvideCommunicationFactoryFactory.create(trackModuleParam, contextProvider, keyManagerImplProvider, schedulerSourceProvider));
            this.coolerCommandDaoProvider = DoubleCheck.provider(ProvideCoolerCommandDaoFactory.create(trackModuleParam, eventsDbProvider));
            this.coolerCommandRepositoryProvider = DoubleCheck.provider(ProvideCoolerCommandRepositoryFactory.create(trackModuleParam, scsDaoImplProvider, coolerCommandDaoProvider));
            this.coroutineScopeProvider = DoubleCheck.provider(ProvideCoroutineScopeFactory.create(trackModuleParam));
            this.coolerControllerImplProvider = DoubleCheck.provider(ProvideCoolerControllerFactory.create(trackModuleParam, communicationFactoryImplProvider, assetRepositoryProvider, coolerCommandRepositoryProvider, schedulerSourceProvider, coroutineScopeProvider));
            this.assetDisplayNameDaoProvider = DoubleCheck.provider(ProvideAssetDisplayNameDaoFactory.create(trackModuleParam, eventsDbProvider));
            this.assetDisplayNameRepositoryProvider = DoubleCheck.provider(ProvideAssetDisplayNameRepositoryFactory.create(trackModuleParam, scsDaoImplProvider, assetDisplayNameDaoProvider));
            this.lookupDaoProvider = DoubleCheck.provider(ProvideLookupDaoFactory.create(trackModuleParam, eventsDbProvider));
            this.lookupRepositoryProvider = DoubleCheck.provider(ProvideLookupRepositoryFactory.create(trackModuleParam, scsDaoImplProvider, lookupDaoProvider));
            this.deviceStatusLogDaoProvider = DoubleCheck.provider(ProvideDeviceStatusLogDaoFactory.create(trackModuleParam, eventsDbProvider));
            this.deviceStatusLogRepositoryImplProvider = DoubleCheck.provider(ProvideDeviceStatusLogRepositoryFactory.create(trackModuleParam, scsDaoImplProvider, deviceStatusLogDaoProvider));
            this.syncTimestampDaoProvider = DoubleCheck.provider(ProvideSyncTimestampDaoFactory.create(trackModuleParam, eventsDbProvider));
            this.syncTimestampRepositoryProvider = DoubleCheck.provider(ProvideSyncTimestampRepositoryFactory.create(trackModuleParam, scsDaoImplProvider, syncTimestampDaoProvider));
            this.lookupServiceImplProvider = DoubleCheck.provider(ProvideLookupUseCaseFactory.create(trackModuleParam, coolerEventsRepositoryProvider, assetDisplayNameRepositoryProvider, lookupRepositoryProvider, assetRepositoryProvider, syncTimestampRepositoryProvider, appSettingsImplProvider));
            this.coolerGraphImplProvider = DoubleCheck.provider(ProvideCoolerGraphFactory.create(trackModuleParam, coolerEventsServiceImplProvider, networkManagerProvider, appSettingsImplProvider, assetRepositoryProvider));
            this.assetLookupServiceProvider = DoubleCheck.provider(ProvideAssetLookupServiceFactory.create(trackModuleParam, assetDisplayNameRepositoryProvider, lookupRepositoryProvider, assetRepositoryProvider));
            this.communicationEngineImplProvider = DoubleCheck.provider(ProvideCommunicationEngineFactory.create(trackModuleParam, communicationFactoryImplProvider));
            // TrackSdkImpl_Factory receives providers rather than instances and no module, so the
            // providers it lists must all be assigned above this line; only when TrackSdkImpl is
            // first requested are its dependencies actually built.
            this.trackSdkImplProvider = DoubleCheck.provider(TrackSdkImpl_Factory.create(contextProvider, trackAppTypeProvider, charArrayProvider, countProvider, setProvider, softModesProvider, booleanFlagProvider, foregroundModeProvider, networkManagerProvider, keyManagerImplProvider, appSettingsImplProvider, schedulerSourceProvider, assetRepositoryProvider, temperatureRepoImplProvider, trackStateImplProvider, trackEventRepositoryProvider, scsTrackRepositoryImplProvider, storeHoursRepositoryImplProvider, coolerControllerImplProvider, coolerEventsServiceImplProvider, assetStateRepositoryProvider, coolerCommandRepositoryProvider, coolerEventsRepositoryProvider, assetDisplayNameRepositoryProvider, lookupRepositoryProvider, deviceStatusLogRepositoryImplProvider, syncTimestampRepositoryProvider, appAccessProvider, lookupServiceImplProvider, coolerGraphImplProvider, scsClientImplProvider, assetLookupServiceProvider, communicationEngineImplProvider, coroutineScopeProvider, eventsDbProvider));
            // Depends on trackSdkImplProvider, so requesting a CoolerHost also relies on the
            // TrackSdkImpl being available.
            this.coolerHostProvider = DoubleCheck.provider(ProvideCoolerHostFactory.create(trackModuleParam, trackSdkImplProvider));
            // Use-case providers from here on are not inputs to TrackSdkImpl; they are consumed
            // only by workers and the TrackService injector.
            this.dailyCheckInUseCaseProvider = DoubleCheck.provider(ProvideDailyCheckInUseCaseFactory.create(trackModuleParam, appSettingsImplProvider, trackStateImplProvider, schedulerSourceProvider, keyManagerImplProvider, deviceStatusLogRepositoryImplProvider, contextProvider));
            this.dbMaintenanceUseCaseProvider = DoubleCheck.provider(ProvideDbMaintenanceUseCaseFactory.create(trackModuleParam, appSettingsImplProvider, scsTrackRepositoryImplProvider, trackEventRepositoryProvider, temperatureRepoImplProvider, schedulerSourceProvider));
            this.locationLogDaoProvider = DoubleCheck.provider(ProvideLocationLogDaoFactory.create(trackModuleParam, eventsDbProvider));
            this.locationLogEntityDaoProvider = DoubleCheck.provider(ProvideLocationLogEntityDaoFactory.create(trackModuleParam, scsDaoImplProvider, locationLogDaoProvider));
            this.visitCompletionUseCaseProvider = DoubleCheck.provider(ProvideVisitCompletionUseCaseFactory.create(trackModuleParam, trackStateImplProvider, assetRepositoryProvider));
            this.updateRecentAssetsUseCaseProvider = DoubleCheck.provider(ProvideUpdateRecentAssetsUseCaseFactory.create(trackModuleParam, appSettingsImplProvider, locationLogEntityDaoProvider, trackStateImplProvider, assetRepositoryProvider));
            this.trackTimeIsValidUseCaseProvider = DoubleCheck.provider(ProvideTrackTimeIsValidUseCaseFactory.create(trackModuleParam, appSettingsImplProvider));
            this.scanTimeUseCaseProvider = DoubleCheck.provider(ProvideScanTimeUseCaseFactory.create(trackModuleParam, appSettingsImplProvider));
            // Module-only and consumed only by the TrackService injector, so its position at the
            // end is free.
            this.trackConfigProvider = DoubleCheck.provider(ProvideTrackConfigFactory.create(trackModuleParam));
        }
        
        /**
         * Fills three fields; obtaining the CoolerHost relies on the TrackSdkImpl graph, so the
         * first AppDeactivatedWorker injection on a fresh component can be expensive.
         */
        private AppDeactivatedWorker injectAppDeactivatedWorker(AppDeactivatedWorker instance) {
            AppDeactivatedWorker_MembersInjector.injectAppAccessProvider(instance, (AppAccessProvider) appAccessProvider.get());
            AppDeactivatedWorker_MembersInjector.injectCoolerHost(instance, (CoolerHost) coolerHostProvider.get());
            AppDeactivatedWorker_MembersInjector.injectAppSettings(instance, (AppSettings) appSettingsImplProvider.get());
            return instance;
        }
        
        private DBMaintenanceWorker injectDBMaintenanceWorker(DBMaintenanceWorker instance) {
            // The use case it receives was built from appSettings, two repositories, the
            // temperature repository and the scheduler source.
            DBMaintenanceWorker_MembersInjector.injectDbMaintenanceUseCase(instance, (DbMaintenanceUseCase) dbMaintenanceUseCaseProvider.get());
            return instance;
        }
        
        private DailyCheckInWorker injectDailyCheckInWorker(
            DailyCheckInWorker instance) {
            DailyCheckInWorker_MembersInjector.injectDailyCheckInUseCase(instance, (DailyCheckInUseCase) dailyCheckInUseCaseProvider.get());
            DailyCheckInWorker_MembersInjector.injectAppSettings(instance, (AppSettings) appSettingsImplProvider.get());
            return instance;
        }
        
        private DeleteFcmTokenWorker injectDeleteFcmTokenWorker(
            DeleteFcmTokenWorker instance) {
            // The same appSettings instance, viewed as AuthCredentials.
            DeleteFcmTokenWorker_MembersInjector.injectAuthCredentials(instance, (AuthCredentials) appSettingsImplProvider.get());
            return instance;
        }
        
        private DontTrackListTimeoutWorker injectDontTrackListTimeoutWorker(
            DontTrackListTimeoutWorker instance) {
            DontTrackListTimeoutWorker_MembersInjector.injectAuthCredentials(instance, (AuthCredentials) appSettingsImplProvider.get());
            return instance;
        }
        
        private DownloadAssetDisplayNamesWorker injectDownloadAssetDisplayNamesWorker(
            DownloadAssetDisplayNamesWorker instance) {
            DownloadAssetDisplayNamesWorker_MembersInjector.injectAppSettings(instance, (AppSettings) appSettingsImplProvider.get());
            // Receives the same asset repository instance used by TrackSdkImpl and TrackService,
            // so downloads written through it are visible to them.
            DownloadAssetDisplayNamesWorker_MembersInjector.injectAssetRepository(instance, (AssetRepository) assetRepositoryProvider.get());
            return instance;
        }
        
        private DownloadRemoteParameterUpdateWorker injectDownloadRemoteParameterUpdateWorker(
            DownloadRemoteParameterUpdateWorker instance) {
            DownloadRemoteParameterUpdateWorker_MembersInjector.injectTrackSdk(instance, (TrackSdkImpl) trackSdkImplProvider.get());
            return instance;
        }
        
        private GetBottlerKeysWorker injectGetBottlerKeysWorker(
            GetBottlerKeysWorker instance) {
            GetBottlerKeysWorker_MembersInjector.injectAppSettings(instance, (AppSettings) appSettingsImplProvider.get());
            return instance;
        }
        
        private GetLookupDataWorker injectGetLookupDataWorker(
            GetLookupDataWorker instance) {
            // The lookupServiceImpl instance is cast to LookupUseCase here, so it must implement
            // that interface.
            GetLookupDataWorker_MembersInjector.injectLookupUseCase(instance, (LookupUseCase) lookupServiceImplProvider.get());
            return instance;
        }
        
        private IBeaconDatabaseMaintenanceWorker injectIBeaconDatabaseMaintenanceWorker(
            IBeaconDatabaseMaintenanceWorker instance) {
            IBeaconDatabaseMaintenanceWorker_MembersInjector.injectTrackSdk(instance, (TrackSdkImpl) trackSdkImplProvider.get());
            return instance;
        }
        
        private IBeaconLocationUploadWorker injectIBeaconLocationUploadWorker(
            IBeaconLocationUploadWorker instance) {
            IBeaconLocationUploadWorker_MembersInjector.injectTrackSdk(instance, (TrackSdkImpl) trackSdkImplProvider.get());
            return instance;
        }
        
        private IBeaconService injectIBeaconService(IBeaconService instance) {
            IBeaconService_MembersInjector.injectTrackSdk(instance, (TrackSdkImpl) trackSdkImplProvider.get());
            return instance;
        }
        
        private IBeaconVisitCompletionWorker injectIBeaconVisitCompletionWorker(
            IBeaconVisitCompletionWorker instance) {
            IBeaconVisitCompletionWorker_MembersInjector.injectTrackSdk(instance, (TrackSdkImpl) trackSdkImplProvider.get());
            return instance;
        }
        
        private IBeaconVisitUploadWorker injectIBeaconVisitUploadWorker(
            IBeaconVisitUploadWorker instance) {
            IBeaconVisitUploadWorker_MembersInjector.injectTrackSdk(instance, (TrackSdkImpl) trackSdkImplProvider.get());
            return instance;
        }
        
        private RemotePauseTrackTimeoutWorker injectRemotePauseTrackTimeoutWorker(
            RemotePauseTrackTimeoutWorker instance) {
            // Receives both credentials and the TrackSdkImpl; both come from component-wide
            // providers.
            RemotePauseTrackTimeoutWorker_MembersInjector.injectAuthCredentials(instance, (AuthCredentials) appSettingsImplProvider.get());
            RemotePauseTrackTimeoutWorker_MembersInjector.injectTrackSdk(instance, (TrackSdkImpl) trackSdkImplProvider.get());
            return instance;
        }
        
        private SettingsCheckWorker injectSettingsCheckWorker(SettingsCheckWorker instance) {
            SettingsCheckWorker_MembersInjector.injectAppSettings(instance, (AppSettings) appSettingsImplProvider.get());
            SettingsCheckWorker_MembersInjector.injectSchedulerSource(instance, (SchedulerSource) schedulerSourceProvider.get());
            // The Boolean is memoized, so whatever the module returns on the first request stays
            // fixed for the life of the component.
            SettingsCheckWorker_MembersInjector.injectBoolean(instance, (Boolean) booleanProvider.get());
            return instance;
        }
        
        private StartServiceWorker injectStartServiceWorker(
            StartServiceWorker instance) {
            // The SCS client instance is injected as the StartServiceUseCase, so that object must
            // implement the interface or this cast fails.
            StartServiceWorker_MembersInjector.injectStartServiceUseCase(instance, (StartServiceUseCase) scsClientImplProvider.get());
            StartServiceWorker_MembersInjector.injectBoolean(instance, (Boolean) booleanProvider.get());
            return instance;
        }
        
        private SyOSDataUploadWorker injectSyOSDataUploadWorker(SyOSDataUploadWorker instance) {
            SyOSDataUploadWorker_MembersInjector.injectTrackSdk(instance, (TrackSdkImpl) trackSdkImplProvider.get());
            return instance;
        }
        
        private SyOSDatabaseMaintenanceWorker injectSyOSDatabaseMaintenanceWorker(
            SyOSDatabaseMaintenanceWorker instance) {
            SyOSDatabaseMaintenanceWorker_MembersInjector.injectTrackSdk(instance, (TrackSdkImpl) trackSdkImplProvider.get());
            return instance;
        }
        
        /**
         * Public entry points required by TrackSdkComponent; each overload only delegates to its
         * private inject helper. Java picks the overload from the argument's static type, and
         * calling inject again on the same instance re-assigns the same cached singletons.
         */
        @Override()
        public void inject(final DBMaintenanceWorker dBMaintenanceWorker) {
            injectDBMaintenanceWorker(dBMaintenanceWorker);
        }
        
        @Override()
        public void inject(final DownloadRemoteParameterUpdateWorker downloadRemoteParameterUpdateWorker) {
            injectDownloadRemoteParameterUpdateWorker(downloadRemoteParameterUpdateWorker);
        }
        
        @Override()
        public void inject(final UploadFcmTokenWorker uploadFcmTokenWorker) {
            injectUploadFcmTokenWorker(uploadFcmTokenWorker);
        }
        
        @Override()
        public void inject(final SyOSLocationUploadWorker syOSLocationUploadWorker) {
            injectSyOSLocationUploadWorker(syOSLocationUploadWorker);
        }
        
        @Override()
        public void inject(final StartServiceWorker startServiceWorker) {
            injectStartServiceWorker(startServiceWorker);
        }
        
        @Override()
        public void inject(final SyOSDatabaseMaintenanceWorker syOSDatabaseMaintenanceWorker) {
            injectSyOSDatabaseMaintenanceWorker(syOSDatabaseMaintenanceWorker);
        }
        
        @Override()
        public void inject(final GetLookupDataWorker getLookupDataWorker) {
            injectGetLookupDataWorker(getLookupDataWorker);
        }
        
        @Override()
        public void inject(final DeleteFcmTokenWorker deleteFcmTokenWorker) {
            injectDeleteFcmTokenWorker(deleteFcmTokenWorker);
        }
        
        @Override()
        public void inject(final IBeaconLocationUploadWorker iBeaconLocationUploadWorker) {
            injectIBeaconLocationUploadWorker(iBeaconLocationUploadWorker);
        }
        
        @Override()
        public void inject(final UploadRemoteParameterUpdateWorker uploadRemoteParameterUpdateWorker) {
            injectUploadRemoteParameterUpdateWorker(uploadRemoteParameterUpdateWorker);
        }
        
        @Override()
        public void inject(final IBeaconVisitCompletionWorker iBeaconVisitCompletionWorker) {
            injectIBeaconVisitCompletionWorker(iBeaconVisitCompletionWorker);
        }
        
        @Override()
        public void inject(final DailyCheckInWorker dailyCheckInWorker) {
            injectDailyCheckInWorker(dailyCheckInWorker);
        }
        
        @Override()
        public void inject(final SyOSDataUploadWorker syOSDataUploadWorker) {
            injectSyOSDataUploadWorker(syOSDataUploadWorker);
        }
        
        @Override()
        public void inject(final DownloadAssetDisplayNamesWorker downloadAssetDisplayNamesWorker) {
            injectDownloadAssetDisplayNamesWorker(downloadAssetDisplayNamesWorker);
        }
        
        @Override()
        public void inject(final IBeaconService iBeaconService) {
            injectIBeaconService(iBeaconService);
        }
        
        @Override()
        public void inject(final RemotePauseTrackTimeoutWorker remotePauseTrackTimeoutWorker) {
            injectRemotePauseTrackTimeoutWorker(remotePauseTrackTimeoutWorker);
        }
        
        @Override()
        public void inject(final AppDeactivatedWorker appDeactivatedWorker) {
            injectAppDeactivatedWorker(appDeactivatedWorker);
        }
        
        @Override()
        public void inject(final SyOSVisitUploadWorker syOSVisitUploadWorker) {
            injectSyOSVisitUploadWorker(syOSVisitUploadWorker);
        }
        
        @Override()
        public void inject(final DontTrackListTimeoutWorker dontTrackListTimeoutWorker) {
            injectDontTrackListTimeoutWorker(dontTrackListTimeoutWorker);
        }
        
        @Override()
        public void inject(final IBeaconVisitUploadWorker iBeaconVisitUploadWorker) {
            injectIBeaconVisitUploadWorker(iBeaconVisitUploadWorker);
        }
        
        @Override()
        public TrackServiceInjector provideSession(final TrackServiceHolder trackServiceHolder) {
            // Throws NullPointerException if the holder is null, before any injector is created.
            Preconditions.checkNotNull(trackServiceHolder);
            return new DaggerTrackSdkComponent.TrackServiceMembersInjector(trackComponentImpl, trackServiceHolder);
        }
        
        @Override()
        public void inject(final SyOSVisitCompletionWorker syOSVisitCompletionWorker) {
            injectSyOSVisitCompletionWorker(syOSVisitCompletionWorker);
        }
        
        @Override()
        public void inject(final GetBottlerKeysWorker getBottlerKeysWorker) {
            injectGetBottlerKeysWorker(getBottlerKeysWorker);
        }
        
        @Override()
        public TrackSdk provideSettings() {
            return (TrackSdk) trackSdkImplProvider.get();
        }
        
        @Override()
        public void inject(final SettingsCheckWorker settingsCheckWorker) {
            injectSettingsCheckWorker(settingsCheckWorker);
        }
        
        @Override()
        public void inject(final SyOSSyncUploadTimestampWorker syOSSyncUploadTimestampWorker) {
            injectSyOSSyncUploadTimestampWorker(syOSSyncUploadTimestampWorker);
        }
        
        @Override()
        public void inject(final IBeaconDatabaseMaintenanceWorker iBeaconDatabaseMaintenanceWorker) {
            injectIBeaconDatabaseMaintenanceWorker(iBeaconDatabaseMaintenanceWorker);
        }
        
        @Override()
        public void inject(final SyOSService syOSService) {
            injectSyOSService(syOSService);
        }
        
        /**
         * Private so only Builder.build() can create a component; initialize runs before the
         * constructor returns, so no caller can observe unassigned providers.
         */
        private TrackComponentImpl(TrackSdkComponent.TrackModule trackModuleParam) {
            initialize(trackModuleParam);
        }
    }
    
    /**
     * Fills a TrackService using the owning component's provider fields directly, as a nested
     * class may read the enclosing class's private members.
     */
    private static final class TrackServiceMembersInjector implements TrackServiceInjector {
        private final DaggerTrackSdkComponent.TrackServiceMembersInjector trackServiceMembersInjector = this;
        
        /**
         * The component whose providers supply every TrackService dependency; it is set once in
         * the constructor.
         */
        private final DaggerTrackSdkComponent.TrackComponentImpl trackComponentImpl;
        
        /**
         * Fills the service's fields one after another from component-wide providers; for example
         * the AssetRepository here is the same instance given to DownloadAssetDisplayNamesWorker,
         * and the Boolean is the same value SettingsCheckWorker receives.
         */
        private TrackService injectTrackService(TrackService instance) {
            // The first get() on a fresh component may construct TrackSdkImpl and its whole
            // dependency set; later fields then come from the cache.
            TrackService_MembersInjector.injectTrackSdk(instance, (TrackSdkImpl) trackComponentImpl.trackSdkImplProvider.get());
            TrackService_MembersInjector.injectNetworkManager(instance, (NetworkManager) trackComponentImpl.networkManagerProvider.get());
            TrackService_MembersInjector.injectKeyManager(instance, (KeyManager) trackComponentImpl.keyManagerImplProvider.get());
            TrackService_MembersInjector.injectAppSettings(instance, (AppSettings) trackComponentImpl.appSettingsImplProvider.get());
            TrackService_MembersInjector.injectAssetRepository(instance, (AssetRepository) trackComponentImpl.assetRepositoryProvider.get());
            TrackService_MembersInjector.injectLocationLogEntityDao(instance, (LocationLogEntityDao) trackComponentImpl.locationLogEntityDaoProvider.get());
            TrackService_MembersInjector.injectTemperatureRepository(instance, (TemperatureRepository) trackComponentImpl.temperatureRepoImplProvider.get());
            TrackService_MembersInjector.injectTrackState(instance, (TrackState) trackComponentImpl.trackStateImplProvider.get());
            TrackService_MembersInjector.injectCoolerEventsRepository(instance, (CoolerEventsRepository) trackComponentImpl.coolerEventsRepositoryProvider.get());
            TrackService_MembersInjector.injectStoreHoursRepository(instance, (StoreHoursRepository) trackComponentImpl.storeHoursRepositoryImplProvider.get());
            TrackService_MembersInjector.injectTrackEventRepository(instance, (TrackEventRepository) trackComponentImpl.trackEventRepositoryProvider.get());
            TrackService_MembersInjector.injectScsTrackRepository(instance, (ScsTrackRepository) trackComponentImpl.scsTrackRepositoryImplProvider.get());
            TrackService_MembersInjector.injectCoolerCommandRepository(instance, (CoolerCommandRepository) trackComponentImpl.coolerCommandRepositoryProvider.get());
            TrackService_MembersInjector.injectLookupRepository(instance, (LookupRepository) trackComponentImpl.lookupRepositoryProvider.get());
            TrackService_MembersInjector.injectAssetDisplayNameRepository(instance, (AssetDisplayNameRepository) trackComponentImpl.assetDisplayNameRepositoryProvider.get());
            TrackService_MembersInjector.injectSchedulerSource(instance, (SchedulerSource) trackComponentImpl.schedulerSourceProvider.get());
            TrackService_MembersInjector.injectCoolerController(instance, (CoolerController) trackComponentImpl.coolerControllerImplProvider.get());
            TrackService_MembersInjector.injectAppAccessProvider(instance, (AppAccessProvider) trackComponentImpl.appAccessProvider.get());
            TrackService_MembersInjector.injectLookupUseCase(instance, (LookupUseCase) trackComponentImpl.lookupServiceImplProvider.get());
            TrackService_MembersInjector.injectDailyCheckInUseCase(instance, (DailyCheckInUseCase) trackComponentImpl.dailyCheckInUseCaseProvider.get());
            TrackService_MembersInjector.injectVisitCompletionUseCase(instance, (VisitCompletionUseCase) trackComponentImpl.visitCompletionUseCaseProvider.get());
            TrackService_MembersInjector.injectUpdateRecentAssetsUseCase(instance, (UpdateRecentAssetsUseCase) trackComponentImpl.updateRecentAssetsUseCaseProvider.get());
            TrackService_MembersInjector.injectTrackTimeIsValidUseCase(instance, (TrackTimeIsValidUseCase) trackComponentImpl.trackTimeIsValidUseCaseProvider.get());
            TrackService_MembersInjector.injectScanTimeUseCase(instance, (ScanTimeUseCase) trackComponentImpl.scanTimeUseCaseProvider.get());
            TrackService_MembersInjector.injectDeviceStatusLogRepository(instance, (DeviceStatusLogRepository) trackComponentImpl.deviceStatusLogRepositoryImplProvider.get());
            // CoolerHost is built on TrackSdkImpl, which the first line of this method already
            // materialized.
            TrackService_MembersInjector.injectCoolerHost(instance, (CoolerHost) trackComponentImpl.coolerHostProvider.get());
            TrackService_MembersInjector.injectCoroutineScope(instance, (CoroutineScope) trackComponentImpl.coroutineScopeProvider.get());
            TrackService_MembersInjector.injectTrackConfig(instance, (TrackConfig) trackComponentImpl.trackConfigProvider.get());
            TrackService_MembersInjector.injectBoolean(instance, (Boolean) trackComponentImpl.booleanProvider.get());
            TrackService_MembersInjector.injectForegroundMode(instance, (ForegroundMode) trackComponentImpl.foregroundModeProvider.get());
            return instance;
        }
        
        @Override()
        public void injectMembers(final TrackService instance) {
            injectTrackService(instance);
        }
        
        /**
         * Keeps only the component reference; the holder is checked for null by provideSession
         * before this constructor runs.
         */
        private TrackServiceMembersInjector(DaggerTrackSdkComponent.TrackComponentImpl trackComponentImpl,
                TrackServiceHolder trackServiceHolder) {
            this.trackComponentImpl = trackComponentImpl;
        }
    }
}
