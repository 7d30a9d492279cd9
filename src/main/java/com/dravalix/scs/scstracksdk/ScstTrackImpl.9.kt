package com.dravalix.scs.scstracksdk

import app.access.SetCoolerOutletUseCase
import app.access.SoftModeLookupUseCase
import cooler.CoolerHost
import java.util.Collections
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import logging.AppLog
import mapper.toOutletList

class ScstTrackImpl : AbstractTrack(), Scst_Track, CoolerHost.CoolerEventListener {

    private lateinit var connectionManager: CoolerHost

    private lateinit var dataStore: SoftModeLookupUseCase

    private lateinit var client: SetCoolerOutletUseCase

    private lateinit var contextHolder: SettingsEditor

    private lateinit var togglePushListeners: Set<*>

    private interface StringCallback {
        fun onResult(result: String)
    }

    override val lastSyncedFcmTokenTimestamp: Long?
        get() = trackPreferences.lastSyncedFcmTokenTimestamp

    override fun getLatestAverageReturnAirTemperature(
        coolerName: String,
    ): Scst_TrackResponse = runBlocking {
            // runBlocking holds the calling thread until the IO work finishes.
            return@runBlocking async(Dispatchers.IO) {
                fetchLatestAverageReturnAirTemperature(coolerName)
            }.await()
        }

    override val log: List<ActivatedBottlerInfo>
        get() = super.blockingActivatedBottlers()

    /**
     * A failed lookup is logged and returns an empty list, never null.
     */
    override fun getOutletTypes(): List<String?> = runBlocking(Dispatchers.IO){
        when (val response = stateService.getAllCoolers()) {
            is Result.Success -> response.value.map { it.outletTypeName }
            is Result.Failure -> {
                AppLog.info("No outlet types found")
                ArrayList()
            }
        }
    }

    /**
     * Gets the list of outlets available in the access service.
     * @return A list of available outlets, or an empty list on failure.
     */
    override fun getOutlets(): List<Outlet> = runBlocking {
        when (val response = accessService.fetchAllOutlets()) {
            is Result.Success -> response.value.toOutletList()
            is Result.Failure -> ArrayList()
        }
    }

    /**
 * Fetches the product types for a specific cooler by its name.
 *
 * @param coolerName Display name of the cooler.
 * @return The product types, or an empty list if the cooler or its model cannot be found.
 */
override fun getProductTypes(coolerName: String): List<Scst_ProductType> = runBlocking {
    if (!isCoolerNameValid(coolerName))
        throw ScstTrackSDKException(16, context.getString(R.string.scst_invalid_cooler_name))
    // An unknown cooler yields an empty read-only list, unlike an invalid name, which throws error
    // 16.
    val store = settingsRepository.findByKeyRaw(coolerName)
        ?: return@runBlocking Collections.unmodifiableList(ArrayList<Scst_ProductType>())

    val modelResult = withContext(Dispatchers.IO) {
        fetchCoolerProfile(store)
    }

    val model = when (modelResult) {
        is Result.Success -> modelResult.value
        is Result.Failure -> null
    }

    if (model == null) return@runBlocking Collections.unmodifiableList(ArrayList<Scst_ProductType>())

    val version = model.modelName
    val flavor = model.modelAncestors

    val registryResult = dataSource.registerCooler("productType", version, flavor)
    // A registry failure is logged and an empty map is passed on, so processing still runs.
    val typeMap: List<ProductTypeEntity> = when (registryResult) {
        is Result.Success -> registryResult.value
        is Result.Failure -> {
            AppLog.error(registryResult.throwable)
            emptyList()
        }
    }

    return@runBlocking Collections.unmodifiableList(
        callProcessRequestWithStrings(
            store, version, flavor, typeMap
        )
    )
}

    override val pushNotificationSupported: Boolean
        get() = trackPreferences.pushNotificationSupported

    override val savedFcmToken: String?
        get() = trackPreferences.fcmToken

override val scsTrackVersionInfo: String
    get() = super.getVersionInfo()

    /**
 * Gets store hours for a specific cooler.
 *
 * @param coolerName The name of the cooler for which to get store hours.
 * @param forceNetworkRefresh Whether to fetch the store hours through [FetchStoreHoursUseCase] when the cooler is connected.
 */
override fun getStoreHours(
    coolerName: String,
    forceNetworkRefresh: Boolean
) {
    // The name check runs inside the launched coroutine, so an invalid name throws there rather
    // than in the caller, which returns at once.
    scope.launch(Dispatchers.IO) {
        if (!isCoolerNameValid(coolerName))
            throw ScstTrackSDKException(16,
                context.getString(R.string.scst_invalid_cooler_name))
        val cooler = settingsRepository.deleteByKey(coolerName) ?: return@launch

        // The network fetch runs only when a refresh is requested and the cooler is connected;
        // otherwise the name goes to callProcessString.
        if (forceNetworkRefresh && cooler.isConnected) {
            fetchStoreHoursUseCase.invoke(
                coolerName, timeProvider.now(),
                StoreHoursCallback(this@ScstTrackImpl, cooler, coolerName)
            )
        } else
            callProcessString(coolerName)
    }
}

override fun getTemperatureAlarm(coolerName: String): Scst_CoolerTemperatureAlarmSettings = runBlocking {

    if (!isCoolerNameValid(coolerName))
        throw ScstTrackSDKException(16, context.getString(R.string.scst_invalid_cooler_name))

    val entityLow: Device? = scannerRepository.findRegisterNames(coolerName, SettingKey.LOW_TEMPERATURE_ALARM_SET_POINT.toString())

    val entityHigh: Device? = scannerRepository.findRegisterNames(coolerName, SettingKey.HIGH_TEMPERATURE_ALARM_SET_POINT.toString())

    val entityFailed: Device? = scannerRepository.findRegisterNames(coolerName, SettingKey.PRODUCT_OOR_ALARM_ACTIVE_DELAY.toString())

    // Low and high set points are required (error 18), while the delay register is optional and
    // falls back to null and not pending.
    if (entityLow == null || entityHigh == null)
        throw ScstTrackSDKException(18, context.getString(R.string.scst_temperature_alarm_not_available))

    val lowSetPoint = if (entityLow.registerValue == "disabled") null else entityLow.registerValue.toDouble()
    val highSetPoint = if (entityHigh.registerValue == "disabled") null else entityHigh.registerValue.toDouble()

    return@runBlocking CoolerTemperatureAlarmSettingsImpl(
        coolerName,
        lowSetPoint != null && lowSetPoint < 32001.0 && highSetPoint != null && highSetPoint < 32001.0,
        lowSetPoint,
        entityLow.isSyncPending,
        highSetPoint,
        entityHigh.isSyncPending,
        if (entityFailed != null) {
            // Zero after scaling means no delay is set, so null is reported; otherwise the value
            // is scaled and rounded, e.g. "300" with scale 10 gives 30.
            if (entityFailed.registerValue.toDouble() / entityFailed.scale == 0.0) null else (entityFailed.registerValue.toDouble() / entityFailed.scale).roundToInt()
        } else null,
        entityFailed?.isSyncPending ?: false,
        entityLow.minValue, entityLow.maxValue,
        entityHigh.minValue, entityHigh.maxValue
    )
}
}
