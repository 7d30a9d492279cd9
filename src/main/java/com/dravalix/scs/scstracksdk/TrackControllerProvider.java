/*
 * Builds an ScstTrackImpl for injection from 35 separately supplied dependencies. Each dependency
 * comes from its own javax.inject.Provider held in a field; get() calls every provider, casts or
 * unboxes the results, and hands them to the static createController, which passes them straight
 * to the ScstTrackImpl constructor in the same order. The static create factory and
 * createController let the same wiring be used without keeping an instance. Because every provider
 * is raw, the constructor parameter order is the only thing tying a provider to its argument slot.
 */
package com.dravalix.scs.scstracksdk;

import android.content.Context;

import java.util.Set;

import kotlinx.coroutines.CoroutineScope;

import app.devicestatus.DeviceStatusLogRepository2;

import app.access.AppAccessProvider;
import app.access.LookupUseCase;
import app.access.SetCoolerOutletUseCase;
import app.access.SoftModeLookupUseCase;
import app.access.StartServiceUseCase;

/**
 * Holds no state beyond the final provider fields, so one instance can serve repeated get() calls;
 * whether those calls share dependencies depends on what each provider returns.
 */
public final class TrackControllerProvider implements javax.inject.Provider {
    /**
     * Position 1; its result must be an android Context, cast in get().
     */
    private final javax.inject.Provider contextProvider;

    /**
     * Position 2, yielding the Scst_TrackAppTypes value.
     */
    private final javax.inject.Provider trackAppTypesProvider;
    /**
     * Position 3; must yield a char[], since get() casts to the array type and any other object
     * fails with ClassCastException.
     */
    private final javax.inject.Provider charsProvider;
    /**
     * Position 4; must yield an Integer, which get() unboxes to int, so a null result throws
     * NullPointerException before createController runs.
     */
    private final javax.inject.Provider intProvider;
    /**
     * Positions 5 and 6 both yield raw Sets and are cast only to Set, so swapping them at
     * construction is not detected anywhere in this class, and their element types are not checked
     * either.
     */
    private final javax.inject.Provider firstSetProvider;
    private final javax.inject.Provider secondSetProvider;
    /**
     * Position 7; yields a Boolean that get() unboxes, so null throws NullPointerException just as
     * for intProvider.
     */
    private final javax.inject.Provider enabledProvider;
    /**
     * Position 8, the BooleanResult object; unlike enabledProvider its value is not unboxed.
     */
    private final javax.inject.Provider booleanResultProvider;
    private final javax.inject.Provider networkManagerProvider;
    /**
     * Position 10, yielding a CharArrayProvider object, distinct from the raw char[] at position
     * 3.
     */
    private final javax.inject.Provider charArrayProviderProvider;
    private final javax.inject.Provider settingsRepositoryProvider;
    private final javax.inject.Provider scanTimerProvider;
    /**
     * Positions 13 to 25 follow the same pattern: each field is assigned from the constructor
     * parameter with the same index and read once per get() call in that order.
     */
    private final javax.inject.Provider scsDaoProvider;
    private final javax.inject.Provider eventDaoProvider;
    private final javax.inject.Provider coolerTracksServiceProvider;
    private final javax.inject.Provider statisticsStoreProvider;
    /**
     * Position 17 yields the ScsTrackRepository, the type ProcessorProvider builds.
     */
    private final javax.inject.Provider trackRepositoryProvider;
    private final javax.inject.Provider trackServerClientProvider;
    private final javax.inject.Provider coolerControllerProvider;
    /**
     * Position 20 yields the ScsTrackApi, distinct from the ScsDeviceApi at position 24 and the
     * ServiceApi at position 27.
     */
    private final javax.inject.Provider trackApiProvider;
    private final javax.inject.Provider coolerDataSourceProvider;
    private final javax.inject.Provider coolerRegisterStoreProvider;
    private final javax.inject.Provider coolerDaoProvider;
    private final javax.inject.Provider deviceApiProvider;
    private final javax.inject.Provider credentialsServiceProvider;

    /**
     * Positions 26 to 32 take the DeviceStatusLogRepository2 from app.devicestatus, the
     * ServiceApi, and the app.access types AppAccessProvider, LookupUseCase,
     * SetCoolerOutletUseCase, StartServiceUseCase and SoftModeLookupUseCase, in that order.
     */
    private final javax.inject.Provider deviceStatusLogProvider;
    private final javax.inject.Provider serviceApiProvider;
    /**
     * This field is the javax.inject.Provider; the value it yields is of type AppAccessProvider,
     * cast as such in get().
     */
    private final javax.inject.Provider appAccessProvider;
    private final javax.inject.Provider lookupUseCaseProvider;
    private final javax.inject.Provider setCoolerOutletProvider;
    private final javax.inject.Provider startServiceProvider;
    private final javax.inject.Provider softModeLookupProvider;
    /**
     * Position 33; the only String argument, passed through by this class without a null check.
     */
    private final javax.inject.Provider stringProvider;
    /**
     * Position 34, the CoroutineScope handed to ScstTrackImpl.
     */
    private final javax.inject.Provider scopeProvider;
    /**
     * Position 35, the last argument; yields the EventsDB, the same type EventsStoreProvider
     * consumes.
     */
    private final javax.inject.Provider dbProvider;

    /**
     * Takes the 35 providers positionally and stores each one unchanged; nothing is called or
     * validated here, so a null provider only fails later when get() dereferences it.
     */
    public TrackControllerProvider(javax.inject.Provider provider, javax.inject.Provider provider2, javax.inject.Provider provider3,
                                   javax.inject.Provider provider4, javax.inject.Provider provider5, javax.inject.Provider provider6, javax.inject.Provider provider7,
                                   javax.inject.Provider provider8, javax.inject.Provider provider9, javax.inject.Provider provider10, javax.inject.Provider provider11,
                                   javax.inject.Provider provider12, javax.inject.Provider provider13, javax.inject.Provider provider14, javax.inject.Provider provider15,
                                   javax.inject.Provider provider16, javax.inject.Provider provider17, javax.inject.Provider provider18, javax.inject.Provider provider19,
                                   javax.inject.Provider provider20, javax.inject.Provider provider21, javax.inject.Provider provider22, javax.inject.Provider provider23,
                                   javax.inject.Provider provider24, javax.inject.Provider provider25, javax.inject.Provider provider26, javax.inject.Provider provider27,
                                   javax.inject.Provider provider28, javax.inject.Provider provider29, javax.inject.Provider provider30, javax.inject.Provider provider31,
                                   javax.inject.Provider provider32, javax.inject.Provider provider33, javax.inject.Provider provider34, javax.inject.Provider provider35) {

        // Assignment order mirrors parameter order: providerN lands in the field for slot N, and
        // get() reads the fields in that same slot order.
        this.contextProvider = provider;
        this.trackAppTypesProvider = provider2;
        this.charsProvider = provider3;
        this.intProvider = provider4;
        this.firstSetProvider = provider5;
        this.secondSetProvider = provider6;
        this.enabledProvider = provider7;
        this.booleanResultProvider = provider8;
        this.networkManagerProvider = provider9;
        this.charArrayProviderProvider = provider10;
        this.settingsRepositoryProvider = provider11;
        this.scanTimerProvider = provider12;
        this.scsDaoProvider = provider13;
        this.eventDaoProvider = provider14;
        this.coolerTracksServiceProvider = provider15;
        this.statisticsStoreProvider = provider16;
        this.trackRepositoryProvider = provider17;
        this.trackServerClientProvider = provider18;
        this.coolerControllerProvider = provider19;
        this.trackApiProvider = provider20;
        this.coolerDataSourceProvider = provider21;
        this.coolerRegisterStoreProvider = provider22;
        this.coolerDaoProvider = provider23;
        this.deviceApiProvider = provider24;
        this.credentialsServiceProvider = provider25;

        // Slot 26 starts the app-level group; skipping or reordering any assignment here shifts
        // which dependency reaches which ScstTrackImpl parameter.
        this.deviceStatusLogProvider = provider26;
        this.serviceApiProvider = provider27;
        this.appAccessProvider = provider28;
        this.lookupUseCaseProvider = provider29;
        this.setCoolerOutletProvider = provider30;
        this.startServiceProvider = provider31;
        this.softModeLookupProvider = provider32;
        this.stringProvider = provider33;

        // Slots 34 and 35 are the last two arguments of both createController and the
        // ScstTrackImpl constructor.
        this.scopeProvider = provider34;
        this.dbProvider = provider35;
    }

    /**
     * Static factory with the same 35-parameter order as the constructor; it adds no checks and
     * returns a new instance on every call.
     */
    public static TrackControllerProvider create(javax.inject.Provider provider, javax.inject.Provider provider2, javax.inject.Provider provider3,
                                                javax.inject.Provider provider4, javax.inject.Provider provider5, javax.inject.Provider provider6, javax.inject.Provider provider7,
                                                javax.inject.Provider provider8, javax.inject.Provider provider9, javax.inject.Provider provider10, javax.inject.Provider provider11,
                                                javax.inject.Provider provider12, javax.inject.Provider provider13, javax.inject.Provider provider14, javax.inject.Provider provider15,
                                                javax.inject.Provider provider16, javax.inject.Provider provider17, javax.inject.Provider provider18, javax.inject.Provider provider19,
                                                javax.inject.Provider provider20, javax.inject.Provider provider21, javax.inject.Provider provider22, javax.inject.Provider provider23,
                                                javax.inject.Provider provider24, javax.inject.Provider provider25, javax.inject.Provider provider26, javax.inject.Provider provider27,
                                                javax.inject.Provider provider28, javax.inject.Provider provider29, javax.inject.Provider provider30, javax.inject.Provider provider31,
                                                javax.inject.Provider provider32, javax.inject.Provider provider33, javax.inject.Provider provider34, javax.inject.Provider provider35) {
        // Forwards every argument in its original position to the constructor.
        return new TrackControllerProvider(provider, provider2, provider3, provider4, provider5, provider6,
                                            provider7, provider8, provider9, provider10, provider11, provider12,
                                            provider13, provider14, provider15, provider16, provider17, provider18,
                                            provider19, provider20, provider21, provider22, provider23, provider24,
                                            provider25, provider26, provider27, provider28, provider29, provider30,
                                            provider31, provider32, provider33, provider34, provider35);
    }

    /**
     * Typed entry point that builds the controller from already resolved values, bypassing the
     * providers, so callers holding the objects can use it without creating a
     * TrackControllerProvider. Its parameter list matches the field slots of this class, which
     * makes it the reference for what each provider must yield.
     */
    public static ScstTrackImpl createController(Context context,
                                               Scst_TrackAppTypes scst_TrackAppTypes,
                                               char[] chars,
                                               int intValue, Set set,
                                               Set set2,
                                               boolean enabled,
                                               BooleanResult booleanResult,
                                               NetworkManager networkManager,
                                               CharArrayProvider charArrayProvider,
                                               MultiBottlerSettingsRepository settingsRepository,
                                               ScanTimer scanTimer,
                                               ScsDao scsDao,
                                               EventDao2 eventDao,
                                               CoolerTracksService coolerTracksService,
                                               StatisticsStore statisticsStore,
                                               ScsTrackRepository trackRepository,
                                               TrackServerClient trackServerClient,
                                               CoolerController coolerController,
                                               ScsTrackApi trackApi,
                                               CoolerDataSource coolerDataSource,
                                               CoolerRegisterStore coolerRegisterStore,
                                               CoolerDao coolerDao,
                                               ScsDeviceApi deviceApi,
                                               CredentialsService credentialsService,
                                               DeviceStatusLogRepository2 deviceStatusLogRepository,
                                               ServiceApi serviceApi,
                                               AppAccessProvider appAccessProvider,
                                               LookupUseCase lookupUseCase,
                                               SetCoolerOutletUseCase setCoolerOutletUseCase,
                                               StartServiceUseCase startServiceUseCase,
                                               SoftModeLookupUseCase softModeLookupUseCase,
                                               String str,
                                               CoroutineScope coroutineScope,
                                               EventsDB eventsDB) {
        // Creates a new ScstTrackImpl on every call and passes all 35 values in unchanged order;
        // no value is checked here.
        return new ScstTrackImpl(context, scst_TrackAppTypes, chars, intValue, set, set2, enabled, booleanResult,
                                networkManager, charArrayProvider, settingsRepository, scanTimer, scsDao, eventDao,
                                coolerTracksService, statisticsStore, trackRepository, trackServerClient,
                                coolerController, trackApi, coolerDataSource, coolerRegisterStore, coolerDao,
                                deviceApi, credentialsService, deviceStatusLogRepository, serviceApi,
                                appAccessProvider, lookupUseCase, setCoolerOutletUseCase, startServiceUseCase,
                                softModeLookupUseCase, str, coroutineScope, eventsDB);
    }

    /**
     * Resolves every dependency again on each call. Java evaluates arguments left to right, so the
     * providers are invoked in slot order from contextProvider to dbProvider; if one throws or a
     * cast fails, the providers after it are not called and no ScstTrackImpl is built.
     */
    @Override
    public ScstTrackImpl get() {
        // The casts bridge the raw Provider type to createController's typed parameters; a
        // provider bound to the wrong slot shows up here as ClassCastException naming the expected
        // type, not at construction.
        return createController((Context) this.contextProvider.get(),
                                (Scst_TrackAppTypes) this.trackAppTypesProvider.get(),
                                (char[]) this.charsProvider.get(),
                                (Integer) this.intProvider.get(),
                                (Set) this.firstSetProvider.get(),
                                (Set) this.secondSetProvider.get(),
                                (Boolean) this.enabledProvider.get(),
                                (BooleanResult) this.booleanResultProvider.get(),
                                (NetworkManager) this.networkManagerProvider.get(),
                                (CharArrayProvider) this.charArrayProviderProvider.get(),
                                (MultiBottlerSettingsRepository) this.settingsRepositoryProvider.get(),
                                (ScanTimer) this.scanTimerProvider.get(),
                                (ScsDao) this.scsDaoProvider.get(),
                                (EventDao2) this.eventDaoProvider.get(),
                                (CoolerTracksService) this.coolerTracksServiceProvider.get(),
                                (StatisticsStore) this.statisticsStoreProvider.get(),
                                (ScsTrackRepository) this.trackRepositoryProvider.get(),
                                (TrackServerClient) this.trackServerClientProvider.get(),
                                (CoolerController) this.coolerControllerProvider.get(),
                                (ScsTrackApi) this.trackApiProvider.get(),
                                (CoolerDataSource) this.coolerDataSourceProvider.get(),
                                (CoolerRegisterStore) this.coolerRegisterStoreProvider.get(),
                                (CoolerDao) this.coolerDaoProvider.get(),
                                (ScsDeviceApi) this.deviceApiProvider.get(),
                                (CredentialsService) this.credentialsServiceProvider.get(),
                                (DeviceStatusLogRepository2) this.deviceStatusLogProvider.get(),
                                (ServiceApi) this.serviceApiProvider.get(),
                                (AppAccessProvider) this.appAccessProvider.get(),
                                (LookupUseCase) this.lookupUseCaseProvider.get(),
                                (SetCoolerOutletUseCase) this.setCoolerOutletProvider.get(),
                                (StartServiceUseCase) this.startServiceProvider.get(),
                                (SoftModeLookupUseCase) this.softModeLookupProvider.get(),
                                (String) this.stringProvider.get(),
                                (CoroutineScope) this.scopeProvider.get(),
                                (EventsDB) this.dbProvider.get());
    }
}
