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
 * Provider for ScstTrackImpl that holds one provider per constructor argument of the
 * implementation. Nothing is cached here, so each get() resolves all thirty-five dependencies
 * again and constructs a new ScstTrackImpl.
 */
public final class TrackControllerProvider implements R3.a_2 {
    private final R3.a_2 contextProvider;

    private final R3.a_2 trackAppTypesProvider;
    private final R3.a_2 charsProvider;
    private final R3.a_2 intProvider;
    private final R3.a_2 firstSetProvider;
    private final R3.a_2 secondSetProvider;
    private final R3.a_2 enabledProvider;
    private final R3.a_2 booleanResultProvider;
    private final R3.a_2 networkManagerProvider;
    private final R3.a_2 charArrayProviderProvider;
    private final R3.a_2 settingsRepositoryProvider;
    private final R3.a_2 scanTimerProvider;
    private final R3.a_2 scsDaoProvider;
    private final R3.a_2 eventDaoProvider;
    private final R3.a_2 coolerTracksServiceProvider;
    private final R3.a_2 statisticsStoreProvider;
    private final R3.a_2 trackRepositoryProvider;
    private final R3.a_2 trackServerClientProvider;
    private final R3.a_2 coolerControllerProvider;
    private final R3.a_2 trackApiProvider;
    private final R3.a_2 coolerDataSourceProvider;
    private final R3.a_2 coolerRegisterStoreProvider;
    private final R3.a_2 coolerDaoProvider;
    private final R3.a_2 deviceApiProvider;
    private final R3.a_2 credentialsServiceProvider;

    private final R3.a_2 deviceStatusLogProvider;
    private final R3.a_2 serviceApiProvider;
    private final R3.a_2 appAccessProvider;
    private final R3.a_2 lookupUseCaseProvider;
    private final R3.a_2 setCoolerOutletProvider;
    private final R3.a_2 startServiceProvider;
    private final R3.a_2 softModeLookupProvider;
    private final R3.a_2 stringProvider;
    private final R3.a_2 scopeProvider;
    private final R3.a_2 dbProvider;

    /**
     * The parameters are positional and unchecked. The Nth provider feeds the Nth argument of
     * createController, so the order here, the field assignments, the casts in get() and the
     * createController signature must all change together. A provider passed in the wrong slot
     * compiles without error and only fails when get() casts its result.
     */
    public TrackControllerProvider(R3.a_2 provider, R3.a_2 provider2, R3.a_2 provider3,
                                   R3.a_2 provider4, R3.a_2 provider5, R3.a_2 provider6, R3.a_2 provider7,
                                   R3.a_2 provider8, R3.a_2 provider9, R3.a_2 provider10, R3.a_2 provider11,
                                   R3.a_2 provider12, R3.a_2 provider13, R3.a_2 provider14, R3.a_2 provider15,
                                   R3.a_2 provider16, R3.a_2 provider17, R3.a_2 provider18, R3.a_2 provider19,
                                   R3.a_2 provider20, R3.a_2 provider21, R3.a_2 provider22, R3.a_2 provider23,
                                   R3.a_2 provider24, R3.a_2 provider25, R3.a_2 provider26, R3.a_2 provider27,
                                   R3.a_2 provider28, R3.a_2 provider29, R3.a_2 provider30, R3.a_2 provider31,
                                   R3.a_2 provider32, R3.a_2 provider33, R3.a_2 provider34, R3.a_2 provider35) {

        // Slots 1 to 8 supply the context, app type, char array, int, both sets, enabled flag and
        // BooleanResult, in that order.
        this.contextProvider = provider;
        this.trackAppTypesProvider = provider2;
        this.charsProvider = provider3;
        this.intProvider = provider4;
        this.firstSetProvider = provider5;
        this.secondSetProvider = provider6;
        this.enabledProvider = provider7;
        this.booleanResultProvider = provider8;
        // Slots 9 to 25 supply networking, settings, timing, DAOs, services, repositories and
        // APIs, matching createController's order.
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

        // Slots 26 to 33 supply the device status log, service API, app access, the four use cases
        // and the string argument.
        this.deviceStatusLogProvider = provider26;
        this.serviceApiProvider = provider27;
        this.appAccessProvider = provider28;
        this.lookupUseCaseProvider = provider29;
        this.setCoolerOutletProvider = provider30;
        this.startServiceProvider = provider31;
        this.softModeLookupProvider = provider32;
        this.stringProvider = provider33;

        // The last two slots are the coroutine scope and the EventsDB, which are also the final
        // two arguments of ScstTrackImpl.
        this.scopeProvider = provider34;
        this.dbProvider = provider35;
    }

    /**
     * A static factory with exactly the constructor's argument order. It only forwards to the
     * constructor.
     */
    public static TrackControllerProvider create(R3.a_2 provider, R3.a_2 provider2, R3.a_2 provider3,
                                                R3.a_2 provider4, R3.a_2 provider5, R3.a_2 provider6, R3.a_2 provider7,
                                                R3.a_2 provider8, R3.a_2 provider9, R3.a_2 provider10, R3.a_2 provider11,
                                                R3.a_2 provider12, R3.a_2 provider13, R3.a_2 provider14, R3.a_2 provider15,
                                                R3.a_2 provider16, R3.a_2 provider17, R3.a_2 provider18, R3.a_2 provider19,
                                                R3.a_2 provider20, R3.a_2 provider21, R3.a_2 provider22, R3.a_2 provider23,
                                                R3.a_2 provider24, R3.a_2 provider25, R3.a_2 provider26, R3.a_2 provider27,
                                                R3.a_2 provider28, R3.a_2 provider29, R3.a_2 provider30, R3.a_2 provider31,
                                                R3.a_2 provider32, R3.a_2 provider33, R3.a_2 provider34, R3.a_2 provider35) {
        return new TrackControllerProvider(provider, provider2, provider3, provider4, provider5, provider6,
                                            provider7, provider8, provider9, provider10, provider11, provider12,
                                            provider13, provider14, provider15, provider16, provider17, provider18,
                                            provider19, provider20, provider21, provider22, provider23, provider24,
                                            provider25, provider26, provider27, provider28, provider29, provider30,
                                            provider31, provider32, provider33, provider34, provider35);
    }

    /**
     * Builds the implementation straight from resolved values and passes every argument through
     * unchanged and in the same order. Any change to ScstTrackImpl's constructor has to be
     * reflected here and in get().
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
        return new ScstTrackImpl(context, scst_TrackAppTypes, chars, intValue, set, set2, enabled, booleanResult,
                                networkManager, charArrayProvider, settingsRepository, scanTimer, scsDao, eventDao,
                                coolerTracksService, statisticsStore, trackRepository, trackServerClient,
                                coolerController, trackApi, coolerDataSource, coolerRegisterStore, coolerDao,
                                deviceApi, credentialsService, deviceStatusLogRepository, serviceApi,
                                appAccessProvider, lookupUseCase, setCoolerOutletUseCase, startServiceUseCase,
                                softModeLookupUseCase, str, coroutineScope, eventsDB);
    }

    @Override
    public ScstTrackImpl get() {
        // Casts each provider's result to the type its slot expects. The Integer and Boolean
        // results are unboxed for the int and boolean parameters, so if either provider returns
        // null, a NullPointerException is thrown before construction. A provider registered in the
        // wrong position raises ClassCastException here instead of at construction time.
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
