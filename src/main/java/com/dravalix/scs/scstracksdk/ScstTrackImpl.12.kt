package com.dravalix.scs.scstracksdk

import app.access.SetCoolerOutletUseCase
import app.cooler.CoolerHost
import app.scs.convert.StoreHoursMappers
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

public class ScstTrackImpl(
    private val client: SetCoolerOutletUseCase,
    private val gateway: CoolerHost,
    private val scanHelper: Set<*>,
    private val trackContext: TrackContext,
) : AbstractTrack(), Scst_Track, CoolerHost.CoolerEventListener {

    public fun interface StringCallback {
        public fun onResult(value: String)
    }

    /**
     * runBlocking holds the calling thread until the store call completes, so this should not be
     * called from the main thread.
     */
    override fun setCoolerOutlet(
        coolerName: String,
        outletName: String,
    ): Scst_TrackResponse<*> =
        runBlocking {
            val result = store.setCoolerOutlet(SetCoolerOutletUseCase.SetCoolerOutletParams(coolerName, outletName))
            // The failure branch goes through ResultToResponseMapper; the success branch is mapped
            // with the cooler name by SuccessOnBooleanMapper.
            result.fold(ResultToResponseMapper(this@ScstTrackImpl), SuccessOnBooleanMapper(this@ScstTrackImpl, coolerName)) as Scst_TrackResponse<*>
        }

    @Throws(ScstException::class)
    override fun setLocalCoolerName(
        coolerName: String,
        localCoolerName: String,
    ): Scst_TrackResponse<*> {
        // An invalid name throws code 16, while a missing network returns a FAILED response with
        // code 6.
        if (!isCoolerNameValid(coolerName)) {
            throw ScstException(16, context.getString(R.string.scst_invalid_cooler_name))
        }

        return if (isNetworkAvailable()) {
            // Surrounding whitespace is dropped, so " Back Room " is stored as "Back Room".
            val name = localCoolerName.trim()
            renameCooler(coolerName, name.toString())
            TrackResponseImpl(Scst_ResponseStatus.SUCCESS)
        } else {
            TrackResponseImpl(
                Scst_ResponseStatus.FAILED,
                ScstException(
                    6,
                    context.getString(R.string.scst_no_network_connection),
                ),
            )
        }
    }

    /**
     * Only exactly four characters pass; any exception from activation.setPin becomes code 10.
     */
    override fun setPin(pin: CharArray): Scst_TrackResponse<*> =
        if (pin.size != 4) {
            TrackResponseImpl(
                Scst_ResponseStatus.FAILED,
                ScstException(9, context.getString(R.string.scst_pin_length_error)),
            )
        } else {
            try {
                activation.setPin(pin)
                TrackResponseImpl(Scst_ResponseStatus.SUCCESS)
            } catch (e: Exception) {
                TrackResponseImpl(
                    Scst_ResponseStatus.FAILED,
                    ScstException(10, context.getString(R.string.scst_set_pin_error)),
                )
            }
        }

    override fun setSoftMode(
        coolerName: String,
        softModeId: List<Int>,
        enabled: Boolean,
    ) {
        runBlocking {
            if (!isCoolerNameValid(coolerName)) {
                throw ScstException(
                    16,
                    context.getString(R.string.scst_invalid_cooler_name),
                )
            }

            val cooler = Ref.ObjectRef<CoolerEntity?>()
            val processState = Ref.ObjectRef<String>().apply { element = "" }
            val connectState = Ref.ObjectRef<String>().apply { element = "" }
            val loadJob = launch(Dispatchers.IO) {
                LoadCoolerModelCoroutine(cooler, this@ScstTrackImpl, coolerName, processState, connectState)
            }

            // The load runs on IO and fills cooler through the Ref, so it must finish before
            // cooler.element is read.
            loadJob.join()

            // An unknown cooler ends the call silently, with nothing applied and no error.
            val coolerValue = cooler.element ?: return@runBlocking

            withContext(Dispatchers.Default) {
                ApplySoftModeCoroutine(this@ScstTrackImpl, coolerValue, processState, connectState, softModeId, coolerName)
            }

            // Only continue for an idle cooler that was scanned recently or is connected
            if (coolerValue.isProcessing() || (clock.now() - coolerValue.getLastScanTimeUtc() > 10_000L && !coolerValue.isConnected())) {
                return@runBlocking
            }

            // This runs on scope, not in runBlocking, so it can outlive this call and is not
            // awaited before the soft modes are applied.
            scope.launch(Dispatchers.Default) {
                UpdateParametersCoroutine(this@ScstTrackImpl, coolerValue, coolerName)
            }

            coolerNotifier.applySoftModes(coolerName, registerStore.setRegisterEnabled(coolerName, true), enabled)
        }
    }

    override fun setStoreHours(
        coolerName: String,
        updatedStoreHours: Collection<Scst_StoreHours>,
    ) {
        // Everything below runs after this method returns, so the invalid-name exception goes to
        // the scope, never to the caller.
        scope.launch(Dispatchers.IO) {
            if (!isCoolerNameValid(coolerName)) {
                throw ScstException(
                    16,
                    context.getString(R.string.scst_invalid_cooler_name),
                )
            }

            val cooler = coolerRepository.findByKeyRaw(coolerName)
            val result =
                cooler?.let {
                    scannerStore.submitCoolerStates(it, StoreHoursMappers.toStoreHoursRecordList(updatedStoreHours), clock.now())
                }

            result?.let {
                val response =
                    StoreHoursUpdate(
                        cooler = coolerName,
                        storeHours = StoreHoursMappers.toStoreHoursList(it.storeHours),
                        lastSyncTime = it.lastSyncTime,
                        isExpired = it.isExpired,
                    )
                launch(Dispatchers.Main) {
                    NotifyStoreHoursCoroutine(this@ScstTrackImpl, response)
                }
            }

            // The cooler is read again after the submit, and store hours are fetched only while it
            // is connected.
            val c = coolerRepository.findByKeyRaw(coolerName)
            if (c != null && c.isConnected()) {
                val storeHours = scannerStore.fetchStoreHours(c.getDeviceId())
                c.setStoreHours(storeHours)
                coolerNotifier.notifyCoolerUpdated(c, true)
            }
        }
    }

    override fun setTemperatureAlarm(
        coolerName: String,
        enabled: Boolean,
        lowAlarm: Double?,
        highAlarm: Double?,
        activeDelay: Int?,
    ): Scst_CoolerTemperatureAlarmSettings? =
        runBlocking {
            if (!isCoolerNameValid(coolerName)) {
                throw ScstException(
                    16,
                    context.getString(R.string.scst_invalid_cooler_name),
                )
            }

            val nowUtc = clock.now()
            // A null alarm writes the named register with 32001 and "disabled" instead of updating
            // a numeric value.
            if (lowAlarm == null) {
                registerStore.insertNamedRegister(
                    coolerName,
                    SettingKey.LOW_TEMPERATURE_ALARM_SET_POINT.toString(),
                    32001,
                    "disabled",
                    isLocal = false,
                    nowUtc,
                )
            } else {
                registerStore.updateValue(coolerName, SettingKey.LOW_TEMPERATURE_ALARM_SET_POINT.toString(), lowAlarm.toDouble(), nowUtc)
            }

            if (highAlarm == null) {
                registerStore.insertNamedRegister(
                    coolerName,
                    SettingKey.HIGH_TEMPERATURE_ALARM_SET_POINT.toString(),
                    32001,
                    "disabled",
                    isLocal = false,
                    nowUtc,
                )
            } else {
                registerStore.updateValue(coolerName, SettingKey.HIGH_TEMPERATURE_ALARM_SET_POINT.toString(), highAlarm.toDouble(), nowUtc)
            }

            // A null delay is stored as 120.
            val delay = activeDelay ?: 120
            registerStore.updateRegister(coolerName, SettingKey.PRODUCT_OOR_ALARM_ACTIVE_DELAY.toString(), delay, nowUtc)
            coolerRepository.updateEnabled(coolerName, enabled)

            // The settings are read back after all writes, so the result reflects what was stored.
            getTemperatureAlarm(coolerName)
        }
}
