/*
 * Sets the dependencies of a TrackService instance one at a time. Most static methods write their
 * argument straight into a field of the given service. Two go through service methods instead, and
 * one wraps its argument before storing it. Nothing is checked or ordered: the service holds
 * whatever was last assigned, and a null instance throws NullPointerException on first access.
 */
package com.dravalix.scs.scstracksdk;

import kotlinx.coroutines.CoroutineScope;

import host.CoolerHost;

import app.access.AppAccessProvider;
import app.access.DailyCheckInUseCase;
import app.access.LookupUseCase;
import app.access.ScanTimeUseCase;
import app.access.TrackTimeIsValidUseCase;
import app.access.UpdateRecentAssetsUseCase;
import app.access.VisitCompletionUseCase;

import app.location.LocationLogEntityDao;

import app.devicestatus.DeviceStatusLogRepository2;

/**
 * Declared abstract and holding only static methods. TrackService needs no import, so it is in
 * this package, and the fields written here must not be private.
 */
public abstract class TrackServiceFields {

    public static void setScope(TrackService instance, CoroutineScope trackSDKCoroutineScope) {
        instance.trackSDKCoroutineScope = trackSDKCoroutineScope;
    }

    public static void setTrackingHelper(TrackService instance, CoolerHost trackServiceResultReceiver) {
        instance.trackServiceResultReceiver = trackServiceResultReceiver;
    }

    public static void setStateHolder(TrackService instance, TrackTimeIsValidUseCase trackTimeIsValidUseCase) {
        instance.trackTimeIsValidUseCase = trackTimeIsValidUseCase;
    }

    public static void setRunner(TrackService instance, UpdateRecentAssetsUseCase updateRecentAssetsWithLocationUseCase) {
        instance.updateRecentAssetsWithLocationUseCase = updateRecentAssetsWithLocationUseCase;
    }

    public static void setAlarmHandler(TrackService instance, ScanTimeUseCase calculateScanTimeUseCase) {
        instance.calculateScanTimeUseCase = calculateScanTimeUseCase;
    }

    public static void setNotifier(TrackService instance, VisitCompletionUseCase checkForVisitCompletionUseCase) {
        instance.checkForVisitCompletionUseCase = checkForVisitCompletionUseCase;
    }

    /**
     * Method names often differ from the field they set, so go by the assignment: this one stores
     * coolerController.
     */
    public static void setPowerMonitor(TrackService instance, CoolerController coolerController) {
        instance.coolerController = coolerController;
    }

    public static void setNetworkMonitor(TrackService instance, CoolerDao coolerModelRepository) {
        instance.coolerModelRepository = coolerModelRepository;
    }

    public static void setSchedule(TrackService instance, CoolerRegisterStore coolerRegisterRepository) {
        instance.coolerRegisterRepository = coolerRegisterRepository;
    }

    /**
     * Java picks between the two setTimer overloads by the static type of the argument, so a bare
     * null argument is ambiguous and does not compile.
     */
    public static void setTimer(TrackService instance, StoreHoursRepository coolerStoreHoursRepository) {
        // This overload does not store its argument. It builds a CloudStoreHoursClient around a
        // newly created CoolerRepository2 and the given repository, so each call makes a fresh
        // CoolerRepository2 shared with nothing else.
        instance.coolerStoreHoursRepository = new CloudStoreHoursClient(new CoolerRepository2(), coolerStoreHoursRepository);
    }

    // The service reads and sends store hours through the server client over the local store.
    public static void setTimer(TrackService instance, TrackServerClient coolerStoreHoursRepository) {
        instance.coolerStoreHoursRepository = coolerStoreHoursRepository;
    }

    public static void setTracker(TrackService instance, ScsDao coolersRepository) {
        instance.coolersRepository = coolersRepository;
    }

    public static void setSync(TrackService instance, DailyCheckInUseCase dailyCheckInUseCase) {
        instance.dailyCheckInUseCase = dailyCheckInUseCase;
    }

    public static void setBroadcastHandler(TrackService instance, FeatureFlag defaultBluetoothScanner) {
        instance.defaultBluetoothScanner = defaultBluetoothScanner;
    }

    public static void setJobScheduler(TrackService instance, DeviceStatusLogRepository2 deviceStatusLogRepository) {
        instance.deviceStatusLogRepository = deviceStatusLogRepository;
    }

    public static void setLocator(TrackService instance, ScsTrackRepository eventHistoryRepository) {
        instance.eventHistoryRepository = eventHistoryRepository;
    }

    public static void setRecorder(TrackService instance, CoolerTracksService eventsRepository) {
        instance.eventsRepository = eventsRepository;
    }

    public static void setPolicy(TrackService instance, AppAccessProvider appAccessUseCase) {
        // The target field is named getAppAccessUseCase; the lookup setter below likewise writes
        // getLookupDataUseCase.
        instance.getAppAccessUseCase = appAccessUseCase;
    }

    public static void setCallback(TrackService instance, LookupUseCase lookupUseCase) {
        instance.getLookupDataUseCase = lookupUseCase;
    }

    public static void setKeyManager(TrackService instance, CharArrayProvider scanPreferences) {
        instance.scanPreferences = scanPreferences;
    }

    public static void setClient(TrackService instance, LocationLogEntityDao locationLogRepository) {
        instance.locationLogRepository = locationLogRepository;
    }

    public static void setReceiver(TrackService instance, EventDao2 logRepository) {
        instance.logRepository = logRepository;
    }

    public static void setCollector(TrackService instance, NetworkManager networkManager) {
        instance.networkManager = networkManager;
    }

    public static void setRepository(TrackService instance, ScsDeviceApi scsCommandRepository) {
        instance.scsCommandRepository = scsCommandRepository;
    }

    /**
     * Unlike the field setters, this passes the result to setWakeupState, so whatever that method
     * does runs at injection time.
     */
    public static void setConfig(TrackService instance, BooleanResult result) {
        instance.setWakeupState(result);
    }

    /**
     * restart is handed to setRestarting rather than stored directly.
     */
    public static void setActive(TrackService instance, boolean restart) {
        instance.setRestarting(restart);
    }

    public static void setSettings(TrackService instance, MultiBottlerSettingsRepository settingsRepository) {
        instance.settingsRepository = settingsRepository;
    }

    public static void setStorage(TrackService instance, CredentialsService softModeRepository) {
        instance.softModeRepository = softModeRepository;
    }

    public static void setAnalytics(TrackService instance, StatisticsStore statisticsHistoryRepository) {
        instance.statisticsHistoryRepository = statisticsHistoryRepository;
    }

    public static void setEventSink(TrackService instance, ScanTimer scanTimer) {
        // The ScanTimer lands in the field syncedTimeClock.
        instance.syncedTimeClock = scanTimer;
    }

    public static void setContext(TrackService instance, ScstTrackImpl trackImpl) {
        instance.trackImpl = trackImpl;
    }
}
