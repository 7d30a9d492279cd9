/*
 * Builds the SDK's object graph and declares where its workers and services get their
 * dependencies. The interface has one inject overload per worker or service class, plus plus() for
 * a subcomponent and provideSettings(). The nested TrackModule does the building. A
 * CharArrayProvider opens the EventsDB and names the communication link. Each local source wraps
 * that EventsDB, and each repository pairs a CoolerRepository2 entity store with one of those
 * sources. Use cases are then built over the repositories. The module's configuration values,
 * mainly appType, includeDeviceInfo, isDebugMode and isLoggingEnabled, are copied into the objects
 * it creates, and its coroutineScope uses a SupervisorJob, so one failing child does not cancel
 * the others.
 */
package com.dravalix.scs.scstracksdk

import android.content.Context

import com.dravalix.scs.assettrackle.syos.SyOSDataUploadWorker
import com.dravalix.scs.assettrackle.syos.SyOSDatabaseMaintenanceWorker
import com.dravalix.scs.assettrackle.syos.SyOSLocationUploadWorker
import com.dravalix.scs.assettrackle.syos.SyOSService
import com.dravalix.scs.assettrackle.syos.SyOSSyncUploadTimestampWorker
import com.dravalix.scs.assettrackle.syos.SyOSVisitCompletionWorker
import com.dravalix.scs.assettrackle.syos.SyOSVisitUploadWorker
import com.dravalix.scs.scscommunicationsdk.SCSCommunication
import com.dravalix.scs.scscommunicationsdk.SCSCommunicationFactory
import com.dravalix.scs.scscommunicationsdk.SCSError
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconDatabaseMaintenanceWorker
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconLocationUploadWorker
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconService
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconVisitCompletionWorker
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconVisitUploadWorker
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

import logging.AppLog
import host.CoolerHost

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

import app.devicestatus.DeviceStatusLogRepository
import app.devicestatus.DeviceStatusLogRepository2
import devicestatus.DeviceStatusLogRepository2Impl
import app.devicestatus.DeviceStatusLogRepositoryImpl

import locationlog.BleConnectionManager
import app.location.LocationLogEntityDao
import app.location.LocationLogRepository
import locationlog.LocationLogRepositoryImpl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

// Injection entry points for the SDK's workers and services
internal interface TrackComponent {
    /**
     * Each inject overload takes one concrete worker class, and Kotlin picks the overload from the
     * argument's static type, so a new worker class needs its own overload here before it can be
     * passed in.
     */
    fun inject(worker: DBMaintenanceWorker)

    fun inject(worker: DownloadRemoteParameterUpdateWorker)

    fun inject(worker: UploadFcmTokenWorker)

    fun inject(worker: SyOSLocationUploadWorker)

    fun inject(worker: StartServiceWorker)

    fun inject(worker: SyOSDatabaseMaintenanceWorker)

    fun inject(worker: GetLookupDataWorker)

    fun inject(worker: DeleteFcmTokenWorker)

    fun inject(worker: IBeaconLocationUploadWorker)

    fun inject(worker: UploadRemoteParameterUpdateWorker)

    fun inject(worker: IBeaconVisitCompletionWorker)

    fun inject(worker: DailyCheckInWorker)

    fun inject(worker: SyOSDataUploadWorker)

    fun inject(worker: DownloadAssetDisplayNamesWorker)

    /**
     * IBeaconService and SyOSService are the two service targets; the other inject overloads take
     * workers.
     */
    fun inject(service: IBeaconService)

    fun inject(worker: RemotePauseTrackTimeoutWorker)

    fun inject(worker: AppDeactivatedWorker)

    fun inject(worker: SyOSVisitUploadWorker)

    fun inject(worker: DontTrackListTimeoutWorker)

    fun inject(worker: IBeaconVisitUploadWorker)

    /**
     * Unlike the inject overloads, this returns an object: a TrackSubcomponent built for the given
     * TrackSubcomponentModule.
     */
    fun plus(module: TrackSubcomponentModule): TrackSubcomponent

    fun inject(worker: SyOSVisitCompletionWorker)

    fun inject(worker: GetBottlerKeysWorker)

    /**
     * Hands out the AbstractTrack instance directly, for callers that have no worker or service to
     * inject into.
     */
    fun provideSettings(): AbstractTrack

    fun inject(worker: SettingsCheckWorker)

    fun inject(worker: SyOSSyncUploadTimestampWorker)

    fun inject(worker: IBeaconDatabaseMaintenanceWorker)

    fun inject(service: SyOSService)

    // Creates the SDK's repositories, data sources and use cases
    open class TrackModule(
        val context: Context,
        val appType: Scst_TrackAppTypes,
        val isTrackingEnabled: Boolean,
        val statisticsRetentionDays: Int,
        val statisticsToRetain: Set<Scst_CoolerStatisticTypes>,
        val eventsToRetain: Set<Int>,
        val activationCode: CharArray,
        val isDebugMode: Boolean,
        private val useSecureChannel: Boolean,
        val foreground: BooleanResult,
        private val isLoggingEnabled: Boolean,
        val distanceFilter: Float,
        private val scanMode: Int,
        private val includeDeviceInfo: Boolean,
        val bluetoothScanner: FeatureFlag
    ) {
        // Create a CoroutineScope with a SupervisorJob
        val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob())

        // Open so a subclass can supply a different SCSCommunication. The arguments are the
        // application context, keyManager.name, the synced clock's current time, the debug and
        // secure-channel flags, a fixed true, whether appType is ASSET_TRACK, and scanMode.
        open fun createScsCommunication(context: Context, keyManager: CharArrayProvider, syncedTimeClock: ScanTimer): SCSCommunication =
            try {
                // Passes applicationContext rather than the caller's context, so the created
                // object holds the application-wide context and not a possibly shorter-lived one.
                SCSCommunicationFactory.create(
                    context.applicationContext,
                    keyManager.name,
                    syncedTimeClock.currentTimeMillis(),
                    isDebugMode,
                    useSecureChannel,
                    true,
                    appType == Scst_TrackAppTypes.ASSET_TRACK,
                    scanMode
                )
            } catch (e: SCSError) {
                // Error code 0: the signing certificate was not approved
                if (e.errorCode == 0) {
                    // Error code 0 is written only as a plain message; every other SCSError code
                    // goes through logException with its stack.
                    AppLog.logMessage("Signing certificate not approved.  Once fixed, do a full uninstall/reinstall")
                } else {
                    AppLog.logException(e)
                }
                // Rethrowing after either log call means creation fails for the caller in both
                // branches; no fallback object is ever returned.
                throw (e)
            }

        // The adapter is whatever trackClient.getClient() returns; the module adds nothing around
        // it.
        fun createTrackClientAdapter(trackClient: ScstTrackImpl): CoolerHost =
            trackClient.getClient()

        // The scope comes in as a parameter rather than from the module's own coroutineScope
        // field, and appType is taken from the module.
        fun createCoolerClient(
            scsCommunication: SCSCommunication,
            coolersRepository: ScsDao,
            coolerRegisterRepository: CoolerRegisterStore,
            syncedTimeClock: ScanTimer,
            trackSDKCoroutineScope: CoroutineScope
        ): CoolerController =
            CoolerTrackManager(scsCommunication, appType, coolersRepository, coolerRegisterRepository, syncedTimeClock, trackSDKCoroutineScope)

        // Besides the nine repositories and the clock, the provider also receives the module's
        // isDebugMode and appType, so modules configured differently yield differently configured
        // providers.
        fun provideAppAccessProvider(
            settingsRepository: MultiBottlerSettingsRepository,
            coolersRepository: ScsDao,
            statisticsHistoryRepository: StatisticsStore,
            eventHistoryRepository: ScsTrackRepository,
            coolerStoreHoursRepository: TrackServerClient,
            outletTypeRepository: CoolerDataSource,
            outletRepository: ScsTrackApi,
            coolerModelRepository: CoolerDao,
            syncedTimeClock: ScanTimer
        ): AppAccessProvider =
            AppAccessProvider(
                settingsRepository,
                coolersRepository,
                statisticsHistoryRepository,
                eventHistoryRepository,
                coolerStoreHoursRepository,
                outletTypeRepository,
                outletRepository,
                coolerModelRepository,
                syncedTimeClock,
                isDebugMode,
                appType
            )

        // Pairs the entity store with the local CoolerDataStore from provideCoolerDataStore, and
        // adds the network manager.
        fun provideScsTrackApi(entityStore: CoolerRepository2, dataSource: CoolerDataStore, networkManager: NetworkManager): ScsTrackApi =
            OutletRepository(entityStore, dataSource, networkManager)

        // Builds its inner TrackTimeIsValidUseCase through createAppSettingsSync over the same
        // settings repository, so both use cases read one instance. MultiBottlerSettingsRepository
        // is accepted where TrackSettings is expected.
        fun createSettingsSync(
            settingsRepository: MultiBottlerSettingsRepository
        ): ScanTimeUseCase =
            ScanTimeUseCase(
                settingsRepository,
                createAppSettingsSync(settingsRepository)
            )

        // Creates a new use case on every call; nothing is cached in the module.
        fun createAppSettingsSync(
            settingsRepository: TrackSettings
        ): TrackTimeIsValidUseCase =
            TrackTimeIsValidUseCase(settingsRepository)

        // Gathers the settings, event history, statistics history and log repositories together
        // with the clock into one DbMaintenanceUseCase.
        fun createSyncSession(
            settingsRepository: TrackSettings,
            eventHistoryRepository: ScsTrackRepository,
            statisticsHistoryRepository: StatisticsStore,
            logRepository: EventDao2,
            syncedTimeClock: ScanTimer
        ): DbMaintenanceUseCase =
            DbMaintenanceUseCase(settingsRepository, eventHistoryRepository, statisticsHistoryRepository, logRepository, syncedTimeClock)

        // The only use case here that is built from a Context alone, with no repository.
        fun createDeviceSettings(
            context: Context
        ): StartServiceUseCase =
            StartServiceUseCase(context)

        // Combines the outlet API with the network manager, settings and cooler repository.
        fun createOutletSync(
            outletRepository: ScsTrackApi,
            networkManager: NetworkManager,
            settingsRepository: TrackSettings,
            coolersRepository: ScsDao
        ): SetCoolerOutletUseCase =
            SetCoolerOutletUseCase(outletRepository, networkManager, settingsRepository, coolersRepository)

        // Takes both the command repository and the soft-mode repository, alongside cooler model,
        // cooler and related-info data.
        fun createSoftModeSync(
            coolerModelRepository: CoolerDao,
            scsCommandRepository: ScsDeviceApi,
            softModeRepository: CredentialsService,
            coolersRepository: ScsDao,
            relatedInfoRepository: ServiceApi,
            settingsRepository: TrackSettings
        ): LookupUseCase =
            LookupUseCase(coolerModelRepository, scsCommandRepository, softModeRepository, coolersRepository, relatedInfoRepository, settingsRepository)

        // Needs only the events service and the cooler repository.
        fun createEventsSync(
            eventsRepository: CoolerTracksService,
            coolersRepository: ScsDao
        ): VisitCompletionUseCase =
            VisitCompletionUseCase(eventsRepository, coolersRepository)

        // Reads the location log through the LocationLogEntityDao that createLocationLogRepository
        // returns.
        fun createLocationSync(
            settingsRepository: MultiBottlerSettingsRepository,
            locationLogRepository: LocationLogEntityDao,
            eventsRepository: CoolerTracksService,
            coolersRepository: ScsDao
        ): UpdateRecentAssetsUseCase =
            UpdateRecentAssetsUseCase(settingsRepository, locationLogRepository, eventsRepository, coolersRepository)

        // The only use case that receives both the key manager and a Context, along with the
        // device status log repository.
        fun createDeviceStatusSync(
            settingsRepository: MultiBottlerSettingsRepository,
            eventsRepository: CoolerTracksService,
            syncedTimeClock: ScanTimer,
            keyManager: CharArrayProvider,
            deviceStatusLogRepository: DeviceStatusLogRepository2,
            context: Context
        ): DailyCheckInUseCase =
            DailyCheckInUseCase(settingsRepository, eventsRepository, syncedTimeClock, keyManager, deviceStatusLogRepository, context)

        // Uses a subset of the inputs that createSoftModeSync takes, with no model, related-info
        // or settings repository.
        fun createCoolerSoftMode(
            scsCommandRepository: ScsDeviceApi,
            softModeRepository: CredentialsService,
            coolersRepository: ScsDao
        ): SoftModeLookupUseCase =
            SoftModeLookupUseCase(scsCommandRepository, softModeRepository, coolersRepository)

        // One of four repositories that get both appType and includeDeviceInfo; the others are
        // SoftModeStore, CoolerRegistry and ScsCommandRepository.
        fun createRelatedInfoRepository(
            entityStore: CoolerRepository2,
            dataSource: TrackSyncApi
        ): ServiceApi =
            RelatedInfoRepository2(entityStore, dataSource, appType, includeDeviceInfo)

        // Wraps the database in RelatedInfoRepository, whose result is the TrackSyncApi that
        // createRelatedInfoRepository takes.
        fun createMovementDataSource(
            database: EventsDB
        ): TrackSyncApi =
            RelatedInfoRepository(database)

        // Receives appType and the synced clock but not includeDeviceInfo, unlike the four
        // repositories noted above.
        fun createCoolersRepository(
            parseCoolersEntityStore: CoolerRepository2,
            coolersLocalDataSource: EventDao,
            networkManager: NetworkManager,
            syncedTimeClock: ScanTimer
        ): ScsDao =
            CoolerSyncRepository(parseCoolersEntityStore, coolersLocalDataSource, networkManager, syncedTimeClock, appType)

        fun createCoolerRegisterRepository(entityStore: CoolerRepository2, dataSource: CoolerRegisterDao): CoolerRegisterStore =
            HybridTrackStore(entityStore, dataSource)

        // The event history store timestamps through the synced clock passed in.
        fun createEventHistoryRepository(
            entityStore: CoolerRepository2,
            dataSource: CoolerEventStore,
            syncedTimeClock: ScanTimer
        ): ScsTrackRepository =
            EventReportingStore(entityStore, dataSource, syncedTimeClock)

        // Gets appType and the network manager but not the clock.
        fun createEventsRepository(
            entityStore: CoolerRepository2,
            dataSource: RecordDao,
            networkManager: NetworkManager
        ): CoolerTracksService =
            ScsTrackSyncService(entityStore, dataSource, appType, networkManager)

        // The same CharArrayProvider supplies name to createScsCommunication, lastChars to
        // createEventsDatabase, and is also passed to the settings repository and
        // DailyCheckInUseCase.
        fun createKeyManager(context: Context): CharArrayProvider =
            KeyManagerImpl(context)

        // The module's isLoggingEnabled flag is handed to LogRecorder here and to nothing else.
        fun createLogRepository(entityStore: CoolerRepository2, logDataSource: ReportDao): EventDao2 =
            LogRecorder(entityStore, logDataSource, isLoggingEnabled)

        // Returns the communication object's version info, which may be null.
        fun getScsVersion(commsSDK: SCSCommunication): String? =
            commsSDK.scsVersionInfo

        // Pairs the entity store with the local source that createEventLocalSource returns.
        fun createDeviceStatusRepository(entityStore: CoolerRepository2, dataSource: DeviceStatusLogRepository): DeviceStatusLogRepository2 = DeviceStatusLogRepository2Impl(entityStore, dataSource)

        // Combines the entity store with the LocationLogRepository from createLocationDataSource.
        fun createLocationLogRepository(entityStore: CoolerRepository2, dataSource: LocationLogRepository): LocationLogEntityDao =
            BleConnectionManager(entityStore, dataSource)

        // Statistics history combines the entity store, the LocalStatisticsStore from
        // createTrackingStatusSource, and the synced clock.
        fun createStatisticsHistory(entityStore: CoolerRepository2, dataSource: StatHistoryStore, syncedTimeClock: ScanTimer): StatisticsStore =
            SyncedStatisticsRepository(entityStore, dataSource, syncedTimeClock)

        fun createTrackingStatusSource(database: EventsDB): StatHistoryStore =
            LocalStatisticsStore(database)

        fun createSoftModeRepository(entityStore: CoolerRepository2, dataSource: SoftModeDao2): CredentialsService =
            SoftModeStore(entityStore, dataSource, appType, includeDeviceInfo)

        // Delegates to SettingsFactory. The filter comes from this argument, not from the module's
        // distanceFilter field, so the caller decides which value is used.
        fun createSettingsRepository(
            context: Context,
            parseSettingsEntityStore: StorekeeperCloudService,
            settingsCacheDataSource: EmptyServiceImpl,
            keyManager: CharArrayProvider,
            filter: Float
        ): MultiBottlerSettingsRepository =
            SettingsFactory.createSettings(context, parseSettingsEntityStore, settingsCacheDataSource, keyManager, filter)

        // CoolerRegistry gets the lookup source from createLookupDataSource plus appType and
        // includeDeviceInfo.
        fun createCoolerRepository(entityStore: CoolerRepository2, dataSource: ModelRepository): CoolerDao =
            CoolerRegistry(entityStore, dataSource, appType, includeDeviceInfo)

        // Each create...Source method from here on wraps the same EventsDB argument in a different
        // local store class.
        fun createEventsSource(database: EventsDB): CoolerEventStore =
            LocalEventsStore(database)

        fun createEventLocalSource(database: EventsDB): DeviceStatusLogRepository =
            DeviceStatusLogRepositoryImpl(database)

        fun createEventHistorySource(database: EventsDB): RecordDao =
            EventsRepositoryImpl(database)

        fun provideTrackServerClient(entityStore: CoolerRepository2, dataSource: StoreHoursRepository): TrackServerClient =
            CloudStoreHoursClient(entityStore, dataSource)

        fun createLocationDataSource(database: EventsDB): LocationLogRepository =
            LocationLogRepositoryImpl(database)

        fun createCommandRepository(entityStore: CoolerRepository2, dataSource: ScsCommandDao2): ScsDeviceApi =
            ScsCommandRepository(entityStore, dataSource, appType, includeDeviceInfo)

        fun createCoolerLocalSource(database: EventsDB): EventDao =
            CoolerRepository(database)

        fun createCommandDataSource(database: EventsDB): ScsCommandDao2 =
            CommandRepository(database)

        fun createOutletTypeRepository(entityStore: CoolerRepository2, dataSource: CoolerHoursSource): CoolerDataSource =
            CoolerStoreSyncRepository(entityStore, dataSource)

        // Uses the module's context field instead of taking a Context argument, unlike the other
        // factories that need one.
        fun createNetworkManager(): NetworkManager =
            ConnectivityReceiver(context)

        // Opens the database through EventsDB.getInstance, keyed by the key manager's lastChars,
        // so the key manager must exist before any local source can be built.
        fun createEventsDatabase(context: Context, keyManager: CharArrayProvider): EventsDB =
            EventsDB.getInstance(context, keyManager.lastChars)

        // The clock depends on a settings repository, and most repositories depend on the clock.
        // The build order is therefore key manager, then settings, then clock, then the time-aware
        // repositories.
        fun createSyncedTimeClock(context: Context, settingsRepository: TrackSettings): ScanTimer =
            ScanTimer(settingsRepository, context)

        fun provideStoreHoursRepository(database: EventsDB): StoreHoursRepository =
            CoolerStoreHoursRepository(database)

        fun createCoolerRegisterSource(database: EventsDB): CoolerRegisterDao =
            CoolerRegisterRepository(database)

        fun createLogDataSource(database: EventsDB): ReportDao =
            EventLogRepository(database)

        fun createOutletTypeDataSource(database: EventsDB): CoolerHoursSource =
            OutletTypeRepository(database)

        // No-argument constructor; each call yields a new StorekeeperCloudService for
        // createSettingsRepository.
        fun createSettingsEntityStore(): StorekeeperCloudService =
            StorekeeperCloudService()

        // Each call creates a new CoolerRepository2; the repository factories above all take one
        // as their entity store.
        fun createEntityStore(): CoolerRepository2 =
            CoolerRepository2()

        fun provideCoolerDataStore(database: EventsDB): CoolerDataStore =
            OutletRepositoryImpl(database)

        fun createSoftModeDataSource(database: EventsDB): SoftModeDao2 =
            SoftModeRepository(database)

        // A new cache source on each call, passed as settingsCacheDataSource to
        // createSettingsRepository.
        fun createSettingsCacheDataSource(): EmptyServiceImpl =
            EmptyServiceImpl()

        // The lookup source is EventCache over the database, consumed by createCoolerRepository.
        fun createLookupDataSource(database: EventsDB): ModelRepository =
            EventCache(database)
    }
}
