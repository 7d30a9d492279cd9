package com.dravalix.scs.scstracksdk

import app.access.AppAccessProvider
import app.access.DailyCheckInUseCase
import app.access.DbMaintenanceUseCase
import app.access.LookupUseCase
import app.access.ScanTimeUseCase
import app.access.SetCoolerOutletUseCase
import app.access.SoftModeLookupUseCase
import app.access.StartServiceUseCase
import app.access.TrackTimeIsValidUseCase
import app.access.UpdateRecentAssetsUseCase
import app.access.VisitCompletionUseCase
import app.devicestatus.DeviceStatusLogRepository2
import app.location.LocationLogEntityDao
import app.ibeacon.dao.IBeaconDatabaseMaintenanceWorkerInjector
import app.ibeacon.dao.IBeaconLocationUploadWorkerInjector
import app.ibeacon.dao.IBeaconServiceInjector
import app.ibeacon.dao.IBeaconVisitCompletionWorkerInjector
import app.ibeacon.dao.IBeaconVisitUploadWorkerInjector
import com.dravalix.scs.assettrackle.syos.SyOSDataUploadWorker
import com.dravalix.scs.assettrackle.syos.SyOSDatabaseMaintenanceWorker
import com.dravalix.scs.assettrackle.syos.SyOSLocationUploadWorker
import com.dravalix.scs.assettrackle.syos.SyOSService
import com.dravalix.scs.assettrackle.syos.SyOSSyncUploadTimestampWorker
import com.dravalix.scs.assettrackle.syos.SyOSVisitCompletionWorker
import com.dravalix.scs.assettrackle.syos.SyOSVisitUploadWorker
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconDatabaseMaintenanceWorker
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconLocationUploadWorker
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconService
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconVisitCompletionWorker
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconVisitUploadWorker
import syos.data.SyOSDataUploadWorkerInjector
import syos.data.SyOSDatabaseMaintenanceWorkerInjector
import syos.data.SyOSLocationUploadWorkerInjector
import syos.data.SyOSServiceInjector
import syos.data.SyOSSyncUploadTimestampWorkerInjector
import syos.data.SyOSVisitCompletionWorkerInjector
import syos.data.SyOSVisitUploadWorkerInjector
import com.dravalix.scs.scstracksdk.workers.AppDeactivatedWorker
import com.dravalix.scs.scstracksdk.workers.DBMaintenanceWorker
import com.dravalix.scs.scstracksdk.workers.DailyCheckInWorker
import com.dravalix.scs.scstracksdk.workers.DeleteFcmTokenWorker
import com.dravalix.scs.scstracksdk.workers.DontTrackListTimeoutWorker
import com.dravalix.scs.scstracksdk.workers.DownloadAssetDisplayNamesWorker
import com.dravalix.scs.scstracksdk.workers.DownloadRemoteParameterUpdateWorker
import com.dravalix.scs.scstracksdk.workers.GetBottlerKeysWorker
import com.dravalix.scs.scstracksdk.workers.GetLookupDataWorker
import com.dravalix.scs.scstracksdk.workers.RemotePauseTrackTimeoutWorker
import com.dravalix.scs.scstracksdk.workers.SettingsCheckWorker
import com.dravalix.scs.scstracksdk.workers.StartServiceWorker
import com.dravalix.scs.scstracksdk.workers.UploadFcmTokenWorker
import com.dravalix.scs.scstracksdk.workers.UploadRemoteParameterUpdateWorker
import dagger.internal.DoubleCheck
import host.CoolerHost
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope

/**
 * The SDK's object graph: one instance of each binding of [TrackComponent.TrackModule], made on
 * first use by the module's provider factories, and the injection of the SDK's workers and
 * services from it. Built once per process by [AbstractTrack.create2].
 */
internal class DaggerTrackComponent(private val module: TrackComponent.TrackModule) : TrackComponent {

    private fun <T : Any> single(provider: Provider<*>): Provider<T> {
        @Suppress("UNCHECKED_CAST")
        return DoubleCheck.provider<Provider<T>, T>(provider as Provider<T>)
    }

    // The module's own values.
    private val contextProvider = single<android.content.Context>(ContextProvider.create(module))
    private val appTypeProvider = single<Scst_TrackAppTypes>(TrackAppTypeProvider.create(module))
    private val activationCodeProvider = single<CharArray>(CharArrayProvider2.create(module))
    private val retentionDaysProvider = single<Int>(CountProvider.create(module))
    private val statisticsToRetainProvider = single<Set<*>>(SetProvider.create(module))
    private val eventsToRetainProvider = single<Set<*>>(SoftModesProvider.of(module))
    private val trackingEnabledProvider = single<Boolean>(BooleanProvider.create(module))
    private val debugModeProvider = single<Boolean>(DebugModeProvider.create(module))
    private val foregroundProvider: Provider<BooleanResult> = Provider { module.foreground }
    private val distanceFilterProvider = single<Float>(DistanceFilterProvider.create(module))
    private val bluetoothScannerProvider = single<FeatureFlag>(ConfigProvider.create(module))
    private val scopeProvider = single<CoroutineScope>(CoroutineScopeProvider.create(module))

    // Keys, database, cloud stores, settings, clock and network.
    private val keyManagerProvider = single<CharArrayProvider>(ContextBoundProvider.create(module, contextProvider))
    private val databaseProvider = single<EventsDB>(EventsDbProvider2.create(module, contextProvider, keyManagerProvider))
    private val entityStoreProvider = single<CoolerRepository2>(DaoProviderFactory.create(module))
    private val settingsEntityStoreProvider = single<StorekeeperCloudService>(TemperatureSettingsFactory.create(module))
    private val settingsCacheProvider = single<EmptyServiceImpl>(DeviceConfigProvider.create(module))
    private val settingsProvider = single<MultiBottlerSettingsRepository>(
        MultiBottlerSettingsRepositoryProvider.create(module, contextProvider, settingsEntityStoreProvider, settingsCacheProvider, keyManagerProvider, distanceFilterProvider)
    )
    private val clockProvider = single<ScanTimer>(StoreHoursProvider.create(module, contextProvider, Provider<TrackSettings> { settingsProvider.get() }))
    private val networkManagerProvider = single<NetworkManager>(NetworkManagerFactory.create(module))

    // Local data sources on the events database.
    private val coolerLocalSourceProvider = single<EventDao>(EventsDaoProvider.create(module, databaseProvider))
    private val commandDataSourceProvider = single<ScsCommandDao2>(EventsDaoProvider2.create(module, databaseProvider))
    private val statusSourceProvider = single<StatHistoryStore>(EventsDaoProvider3.create(module, databaseProvider))
    private val registerSourceProvider = single<CoolerRegisterDao>(EventsDbProvider.create(module, databaseProvider))
    private val deviceStatusSourceProvider = single<app.devicestatus.DeviceStatusLogRepository>(EventsDaoFactory.create(module, databaseProvider))
    private val outletTypeSourceProvider = single<CoolerHoursSource>(EventsDaoFactory2.create(module, databaseProvider))
    private val movementSourceProvider = single<TrackSyncApi>(EventsDaoFactory3.create(module, databaseProvider))
    private val logSourceProvider = single<ReportDao>(EventsDatabaseFactory.create(module, databaseProvider))
    private val locationSourceProvider = single<app.location.LocationLogRepository>(EventsProviderFactory.create(module, databaseProvider))
    private val storeHoursSourceProvider = single<StoreHoursRepository>(EventsRepositoryProvider.create(module, databaseProvider))
    private val lookupSourceProvider = single<ModelRepository>(EventsStoreProvider.create(module, databaseProvider))
    private val eventsSourceProvider = single<CoolerEventStore>(CoolerEventEntityProvider.of(module, databaseProvider))
    private val eventHistorySourceProvider = single<RecordDao>(CoolerEventsProvider.of(module, databaseProvider))
    private val outletSourceProvider = single<CoolerDataStore>(CoolerDataStoreProvider.create(module, databaseProvider))
    private val softModeSourceProvider = single<SoftModeDao2>(SoftModeDao2Provider.create(module, databaseProvider))

    // Repositories: the local source behind the cloud store.
    private val coolersRepositoryProvider = single<ScsDao>(
        TrackerProvider.create(module, entityStoreProvider, coolerLocalSourceProvider, networkManagerProvider, clockProvider)
    )
    private val logRepositoryProvider = single<EventDao2>(CoolerEventsServiceFactory.create(module, entityStoreProvider, logSourceProvider))
    private val eventsRepositoryProvider = single<CoolerTracksService>(
        UploadStateProvider.of(module, entityStoreProvider, eventHistorySourceProvider, networkManagerProvider)
    )
    private val statisticsHistoryProvider = single<StatisticsStore>(TrackComponentProvider.of(module, entityStoreProvider, statusSourceProvider, clockProvider))
    private val eventHistoryProvider = single<ScsTrackRepository>(ProcessorProvider.create(module, entityStoreProvider, eventsSourceProvider, clockProvider))
    private val storeHoursClientProvider = single<TrackServerClient>(CompositeRepositoryProvider.create(module, entityStoreProvider, storeHoursSourceProvider))
    private val registerStoreProvider = single<CoolerRegisterStore>(TrackStateProvider.create(module, entityStoreProvider, registerSourceProvider))
    private val coolerModelRepositoryProvider = single<CoolerDao>(CoolerProviderFactory.create(module, entityStoreProvider, lookupSourceProvider))
    private val commandRepositoryProvider = single<ScsDeviceApi>(CommandServiceProvider.create(module, entityStoreProvider, commandDataSourceProvider))
    private val softModeRepositoryProvider = single<CredentialsService>(CredentialsServiceProvider.create(module, entityStoreProvider, softModeSourceProvider))
    private val relatedInfoRepositoryProvider = single<ServiceApi>(DependencyFactory.create(module, entityStoreProvider, movementSourceProvider))
    private val outletRepositoryProvider = single<ScsTrackApi>(ScsTrackApiProvider.create(module, entityStoreProvider, outletSourceProvider, networkManagerProvider))
    private val outletTypeRepositoryProvider = single<CoolerDataSource>(DaoProvider.create(module, entityStoreProvider, outletTypeSourceProvider))
    private val deviceStatusRepositoryProvider = single<DeviceStatusLogRepository2>(
        DeviceStatusRepositoryProvider.create(module, entityStoreProvider, deviceStatusSourceProvider)
    )
    private val locationLogRepositoryProvider = single<LocationLogEntityDao>(TrackingServiceFactory.create(module, entityStoreProvider, locationSourceProvider))

    // The cooler link.
    private val communicationProvider = single<com.dravalix.scs.scscommunicationsdk.SCSCommunication>(
        CommunicationFactory.create(module, contextProvider, keyManagerProvider, clockProvider)
    )
    private val commsVersionProvider = single<String>(CommunicationIdProvider.create(module, communicationProvider))
    private val coolerControllerProvider = single<CoolerController>(
        TrackServiceProvider.create(module, communicationProvider, coolersRepositoryProvider, registerStoreProvider, clockProvider, scopeProvider)
    )

    // Use cases.
    private val appAccessProvider = single<AppAccessProvider>(
        SoftModeServiceProvider.create(
            module, settingsProvider, coolersRepositoryProvider, statisticsHistoryProvider, eventHistoryProvider, storeHoursClientProvider,
            outletTypeRepositoryProvider, outletRepositoryProvider, coolerModelRepositoryProvider, clockProvider,
        )
    )
    private val lookupUseCaseProvider = single<LookupUseCase>(
        CoolerServiceProvider.create(
            module, coolerModelRepositoryProvider, commandRepositoryProvider, softModeRepositoryProvider, coolersRepositoryProvider,
            relatedInfoRepositoryProvider, settingsProvider,
        )
    )
    private val setCoolerOutletProvider = single<SetCoolerOutletUseCase>(
        ScsServiceProvider.create(module, outletRepositoryProvider, networkManagerProvider, settingsProvider, coolersRepositoryProvider)
    )
    private val startServiceProvider = single<StartServiceUseCase>(ScsClientProvider.create(module, contextProvider))
    private val softModeLookupProvider = single<SoftModeLookupUseCase>(
        ServiceProvider.create(module, commandRepositoryProvider, softModeRepositoryProvider, coolersRepositoryProvider)
    )
    private val scanTimeProvider = single<ScanTimeUseCase>(ApiServiceProvider.create(module, settingsProvider))
    private val trackTimeValidProvider = single<TrackTimeIsValidUseCase>(CoolerStoreProvider.create(module, settingsProvider))
    private val dbMaintenanceProvider = single<DbMaintenanceUseCase>(
        TrackServiceProvider2.create(module, settingsProvider, eventHistoryProvider, statisticsHistoryProvider, logRepositoryProvider, clockProvider)
    )
    private val visitCompletionProvider = single<VisitCompletionUseCase>(SettingsRepositoryProvider.create(module, eventsRepositoryProvider, coolersRepositoryProvider))
    private val recentAssetsProvider = single<UpdateRecentAssetsUseCase>(
        CoolerSyncUseCaseProvider.create(module, settingsProvider, locationLogRepositoryProvider, eventsRepositoryProvider, coolersRepositoryProvider)
    )
    private val dailyCheckInProvider = single<DailyCheckInUseCase>(
        TrackStoreProvider.create(module, settingsProvider, eventsRepositoryProvider, clockProvider, keyManagerProvider, deviceStatusRepositoryProvider, contextProvider)
    )

    // The facade, and the receiver it listens on.
    private val trackProvider = single<ScstTrackImpl>(
        TrackControllerProvider.create(
            contextProvider, appTypeProvider, activationCodeProvider, retentionDaysProvider, statisticsToRetainProvider,
            eventsToRetainProvider, debugModeProvider, foregroundProvider, networkManagerProvider, keyManagerProvider,
            settingsProvider, clockProvider, coolersRepositoryProvider, logRepositoryProvider, eventsRepositoryProvider,
            statisticsHistoryProvider, eventHistoryProvider, storeHoursClientProvider, coolerControllerProvider, outletRepositoryProvider,
            outletTypeRepositoryProvider, registerStoreProvider, coolerModelRepositoryProvider, commandRepositoryProvider, softModeRepositoryProvider,
            deviceStatusRepositoryProvider, relatedInfoRepositoryProvider, appAccessProvider, lookupUseCaseProvider, setCoolerOutletProvider,
            startServiceProvider, softModeLookupProvider, commsVersionProvider, scopeProvider, databaseProvider,
        )
    )
    private val coolerHostProvider = single<CoolerHost>(ApiProvider.create(module, trackProvider))

    override fun provideSettings(): AbstractTrack = trackProvider.get()

    override fun plus(module: TrackSubcomponentModule): TrackSubcomponent = object : TrackSubcomponent {
        override fun inject(service: TrackService) {
            TrackServiceFields.setScope(service, scopeProvider.get())
            TrackServiceFields.setTrackingHelper(service, coolerHostProvider.get())
            TrackServiceFields.setStateHolder(service, trackTimeValidProvider.get())
            TrackServiceFields.setRunner(service, recentAssetsProvider.get())
            TrackServiceFields.setAlarmHandler(service, scanTimeProvider.get())
            TrackServiceFields.setNotifier(service, visitCompletionProvider.get())
            TrackServiceFields.setPowerMonitor(service, coolerControllerProvider.get())
            TrackServiceFields.setNetworkMonitor(service, coolerModelRepositoryProvider.get())
            TrackServiceFields.setSchedule(service, registerStoreProvider.get())
            TrackServiceFields.setTimer(service, storeHoursSourceProvider.get())
            TrackServiceFields.setTracker(service, coolersRepositoryProvider.get())
            TrackServiceFields.setSync(service, dailyCheckInProvider.get())
            TrackServiceFields.setBroadcastHandler(service, bluetoothScannerProvider.get())
            TrackServiceFields.setJobScheduler(service, deviceStatusRepositoryProvider.get())
            TrackServiceFields.setLocator(service, eventHistoryProvider.get())
            TrackServiceFields.setRecorder(service, eventsRepositoryProvider.get())
            TrackServiceFields.setPolicy(service, appAccessProvider.get())
            TrackServiceFields.setCallback(service, lookupUseCaseProvider.get())
            TrackServiceFields.setKeyManager(service, keyManagerProvider.get())
            TrackServiceFields.setClient(service, locationLogRepositoryProvider.get())
            TrackServiceFields.setReceiver(service, logRepositoryProvider.get())
            TrackServiceFields.setCollector(service, networkManagerProvider.get())
            TrackServiceFields.setRepository(service, commandRepositoryProvider.get())
            TrackServiceFields.setConfig(service, foregroundProvider.get())
            TrackServiceFields.setActive(service, trackingEnabledProvider.get())
            TrackServiceFields.setSettings(service, settingsProvider.get())
            TrackServiceFields.setStorage(service, softModeRepositoryProvider.get())
            TrackServiceFields.setAnalytics(service, statisticsHistoryProvider.get())
            TrackServiceFields.setEventSink(service, clockProvider.get())
            TrackServiceFields.setContext(service, trackProvider.get())
        }
    }

    override fun inject(worker: DBMaintenanceWorker) {
        worker.dbMaintenanceUseCase = dbMaintenanceProvider.get()
    }

    override fun inject(worker: DownloadRemoteParameterUpdateWorker) {
        worker.track = trackProvider.get()
    }

    override fun inject(worker: UploadFcmTokenWorker) {
        worker.settingsRepository = settingsProvider.get()
    }

    override fun inject(worker: DeleteFcmTokenWorker) {
        worker.settingsRepository = settingsProvider.get()
    }

    override fun inject(worker: DontTrackListTimeoutWorker) {
        worker.settingsRepository = settingsProvider.get()
    }

    override fun inject(worker: RemotePauseTrackTimeoutWorker) {
        worker.settingsRepository = settingsProvider.get()
    }

    override fun inject(worker: StartServiceWorker) {
        worker.startServiceUseCase = startServiceProvider.get()
    }

    override fun inject(worker: GetLookupDataWorker) {
        worker.getLookupDataUseCase = lookupUseCaseProvider.get()
    }

    override fun inject(worker: UploadRemoteParameterUpdateWorker) {
        worker.database = databaseProvider.get()
        worker.settingsRepository = settingsProvider.get()
        worker.coolersRepository = coolersRepositoryProvider.get()
        worker.track = trackProvider.get()
    }

    override fun inject(worker: DailyCheckInWorker) {
        worker.dailyCheckInUseCase = dailyCheckInProvider.get()
        worker.settingsRepository = settingsProvider.get()
    }

    override fun inject(worker: DownloadAssetDisplayNamesWorker) {
        worker.mSettingsRepo = settingsProvider.get()
        worker.coolersRepository = coolersRepositoryProvider.get()
    }

    override fun inject(worker: AppDeactivatedWorker) {
        worker.getAppAccessUseCase = appAccessProvider.get()
        worker.trackServiceResultReceiver = coolerHostProvider.get()
        worker.settingsRepository = settingsProvider.get()
    }

    override fun inject(worker: GetBottlerKeysWorker) {
        worker.settingsRepository = settingsProvider.get()
    }

    override fun inject(worker: SettingsCheckWorker) {
        worker.settingsRepository = settingsProvider.get()
        worker.syncedTimeClock = clockProvider.get()
    }

    override fun inject(worker: IBeaconLocationUploadWorker) {
        IBeaconLocationUploadWorkerInjector.injectWorkerDependency(worker, trackProvider.get())
    }

    override fun inject(worker: IBeaconVisitCompletionWorker) {
        IBeaconVisitCompletionWorkerInjector.injectCompletionWorkerDependency(worker, trackProvider.get())
    }

    override fun inject(worker: IBeaconVisitUploadWorker) {
        IBeaconVisitUploadWorkerInjector.injectWorkerDependency(worker, trackProvider.get())
    }

    override fun inject(worker: IBeaconDatabaseMaintenanceWorker) {
        IBeaconDatabaseMaintenanceWorkerInjector.injectWorkerDependency(worker, trackProvider.get())
    }

    override fun inject(service: IBeaconService) {
        IBeaconServiceInjector.injectServiceDependency(service, trackProvider.get())
    }

    override fun inject(worker: SyOSLocationUploadWorker) {
        SyOSLocationUploadWorkerInjector.injectTracker(worker, trackProvider.get())
    }

    override fun inject(worker: SyOSDatabaseMaintenanceWorker) {
        SyOSDatabaseMaintenanceWorkerInjector.injectTrackSdk(worker, trackProvider.get())
    }

    override fun inject(worker: SyOSDataUploadWorker) {
        SyOSDataUploadWorkerInjector.injectTrackSdk(worker, trackProvider.get())
    }

    override fun inject(worker: SyOSVisitUploadWorker) {
        SyOSVisitUploadWorkerInjector.injectTracker(worker, trackProvider.get())
    }

    override fun inject(worker: SyOSVisitCompletionWorker) {
        SyOSVisitCompletionWorkerInjector.injectTracker(worker, trackProvider.get())
    }

    override fun inject(worker: SyOSSyncUploadTimestampWorker) {
        SyOSSyncUploadTimestampWorkerInjector.injectTracker(worker, trackProvider.get())
    }

    override fun inject(service: SyOSService) {
        SyOSServiceInjector.injectTracker(service, trackProvider.get())
    }
}
