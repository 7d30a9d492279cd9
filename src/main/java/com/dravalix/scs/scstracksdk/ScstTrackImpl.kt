package com.dravalix.scs.scstracksdk

import android.content.Context
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLog
import com.dravalix.scs.scstracksdk.ThreadInfo

internal class ScstTrackImpl(
    private val context: Context,
    private val coolerRepository: CoolerRepository,
    private val modelRepository: CoolerModelRepository,
    private val commandRepository: CommandRepository,
    private val registerRepository: SoftModeRegisterRepository,
    private val softModeRepository: SoftModeRepository,
    private val eventRepository: EventRepository,
    private val alarmRepository: AlarmRepository,
    private val timeProvider: TimeProvider
) {
    /* Coroutine scope for async operations */
    private val scope = CoroutineScope(Dispatchers.Main + Job())

    /* Callbacks implemented by the application for SDK actions */
    private val callbacks = mutableListOf<Scst_TrackCallback>()

    interface CompletionListener {
        fun onComplete(message: String)
    }

    /**
     * Applies the given soft modes to a cooler by queueing the register writes configured for each mode,
     * then records a parameter update event for the cooler.
     */
    suspend fun setSoftModes(name: String, softModes: List<String>) {
        // These are vars because they are assigned inside the withContext block and read after it.
        var cooler: Cooler? = null
        var modelCode: String? = null
        var modelRevision: String? = null

        /* Look up the cooler and its model */
        withContext(Dispatchers.IO) {
            cooler = coolerRepository.findByName(name)
            // Leaving the block here keeps cooler null, so an unknown name makes the whole call
            // return quietly below, with nothing queued and no event.
            val found = cooler ?: return@withContext
            val model = when (val result = modelRepository.findModel(found.modelKey)) {
                is Result.Success -> result.value
                is Result.Failure -> null
            }
            if (model == null) {
                val message = String.format(context.getString(R.string.scst_cooler_model_not_found), modelCode)
                throw ScsEx(17, message)
            }
            modelCode = model.code
            modelRevision = model.revision
        }

        val foundCooler = cooler ?: return

        withContext(Dispatchers.IO) {
            // A failed register lookup is only logged and gives an empty map, so each soft mode is
            // still checked for support and the event is still recorded, but no registers are
            // written.
            val registersBySoftMode = when (val result = registerRepository.findSoftModeRegisters(
                foundCooler.productType.value,
                foundCooler.controllerCode,
                foundCooler.controllerCodeRevision,
                modelCode,
                modelRevision
            )) {
                is Result.Success -> result.value
                is Result.Failure -> {
                    AppLog.error(result.throwable)
                    emptyMap()
                }
            }

            for (softMode in softModes) {
                val supportedSoftMode = when (val result = softModeRepository.findSoftMode(modelCode, modelRevision, softMode)) {
                    is Result.Success -> result.value
                    is Result.Failure -> null
                }
                // The first unsupported mode aborts the call, but register writes already queued
                // for earlier modes in the list stay queued, and no event is recorded.
                if (supportedSoftMode == null) {
                    val message = String.format(context.getString(R.string.scst_softmode_not_supported), softMode)
                    throw ScsEx(22, message)
                }

                val registers = registersBySoftMode[softMode]
                if (registers != null) {
                    for (register in registers) {
                        val command = withContext(Dispatchers.Default) {
                            commandRepository.findCommand(name, register.name)
                        }
                        /* Read-only registers are not written */
                        if (command != null && register.access != "r") {
                            AppLog.debug("REGISTERS. " + register.name + " " + register.value + " Rounded: "
                                    + register.value.toDouble().roundToInt() + "  On Thread: %s", ThreadInfo.instance.describeThread())
                            // The stored value is rounded to the nearest whole number before
                            // queueing, e.g. 2.5 becomes 3 and 2.4 becomes 2.
                            commandRepository.queueRegisterWrite(
                                name,
                                register.name,
                                register.value.toDouble().roundToInt(),
                                timeProvider.currentTimeMillis()
                            )
                            // Register names are compared ignoring case, and every SET_SM_STATE
                            // write also queues a DISPLAY_LEDS command.
                            if (register.name.equals(CommandName.SET_SM_STATE.toString(), ignoreCase = true)) {
                                commandRepository.queueCommand(name, CommandName.DISPLAY_LEDS.toString(), 0L)
                            }
                        } else {
                            // Read-only registers also land here, not only registers without a
                            // matching command.
                            AppLog.info("SOFT_MODE: scsCommandsForCooler NULL for cooler %s soft mode: %s. On Thread: %s",
                                name, softMode, ThreadInfo.instance.describeThread())
                        }
                    }
                }
                AppLog.info("SOFT_MODE: Set cooler soft mode %s mode: %s. On Thread: %s", name, softMode, ThreadInfo.instance.describeThread())
            }
        }

        withContext(Dispatchers.IO) {
            // Runs only after every soft mode was handled without an exception. When the cooler
            // has no nickname, its name is used instead.
            eventRepository.insertEvent(
                foundCooler.id,
                name,
                foundCooler.nickname ?: name,
                -1,
                String.format("About to update parameters for: %s", name),
                false,
                timeProvider.currentTimeMillis()
            )
        }
    }

    /**
     * Returns a listener that resets the stored state of the named cooler when notified.
     */
    fun resetStateListener(name: String): CompletionListener = object : CompletionListener {
        override fun onComplete(message: String) {
            // onComplete returns at once and the message is ignored; the state reset runs later on
            // the IO dispatcher.
            scope.launch(Dispatchers.IO) {
                coolerRepository.updateState(name, CoolerState.Default)
            }
        }
    }

    /**
     * Notifies all registered callbacks that store hours were set.
     */
    suspend fun notifyStoreHoursSet(hours: Scst_CoolerStoreHours) {
        // Callbacks always run on the main thread and are always told the store hours were set.
        withContext(Dispatchers.Main) {
            for (callback in callbacks) {
                callback.onSetStoreHours(hours, true)
            }
        }
    }

    /**
     * Loads the alarm history of the named cooler.
     */
    suspend fun getAlarmHistory(name: String): List<AlarmHistoryItem> {
        val history = mutableListOf<AlarmHistoryItem>()
        withContext(Dispatchers.IO) {
            AppLog.info("getAlarmHistory.  On Thread: %s", ThreadInfo.instance.describeThread())
            for (alarm in alarmRepository.findHistory(coolerRepository.findIdByName(name))) {
                history.add(AlarmHistoryItem(alarm.code, alarm.time))
            }
            AppLog.info("getAlarmHistory - got data.  On Thread: %s", ThreadInfo.instance.describeThread())
        }
        return history
    }
}
