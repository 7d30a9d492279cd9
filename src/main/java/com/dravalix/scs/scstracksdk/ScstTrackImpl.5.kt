package com.dravalix.scs.scstracksdk

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import androidx.lifecycle.MutableLiveData
import cooler.CoolerHost
import org.json.JSONArray
import org.json.JSONException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLog
import usecase.CloudUseCase

/**
 * Track implementation that also receives cooler events. The internal constructor limits creation
 * to this module.
 */
class ScstTrackImpl internal constructor() : AbstractTrack(), Scst_Track, CoolerHost.CoolerEventListener {

    private val coolerHost: CoolerHost
    private val assignedCoolers: MutableLiveData<Any?>
    private val trackedCoolers: Set<*>
    private val pendingCoolers: Set<*>

    // Callback that receives a single string value
    private interface MessageCallback {
        fun onMessage(message: String)
    }

    //------------------------------------------------------------------------------------------------------
    // Internal Helper Methods
    //------------------------------------------------------------------------------------------------------

    private fun onCoolerEvent(event: CoolerEvent) {
        // Dispatch the cooler event on the main thread

        val coolerName = event.getCoolerName()

        AppLog.log("onCoolerEvent : %s - eventType: %s.  On Thread: %s", coolerName, event.getEventType() ,ThreadUtils.describeThread())

        // Hop to the main thread so the dispatcher always runs there. The log line above records
        // the thread the event arrived on.
        scope.launch(Dispatchers.Main) {
            CoolerEventDispatcher(event, this@ScstTrackImpl, coolerName)
        }
    }

    private fun notifyBluetoothStateChanged(state: Scst_BluetoothState, statusString: String, isError: Boolean) {
        // Only act when the status text differs from the current track status
        if (trackStatus.trackStatusState != statusString) {
            val bluetoothStateExtension = BluetoothStateExtensionImpl(state, statusString, isError)
            updateBluetoothState(bluetoothStateExtension)
            // notify all listeners
            for (listener in callbacks) {
                listener.onBluetoothStateChange(bluetoothStateExtension)
            }
        }
    }

    private fun notifyLocationServicesStateChanged(state: Scst_LocationServiceState, statusString: String, isError: Boolean) {
        val locationServiceStateExtension = LocationServiceStateExtensionImpl(state, statusString, isError)
        // While the app is not activated, the location state is neither stored nor relayed, so
        // such changes are dropped, not queued.
        if (activation.isAppActivated()) {
            // ===== ONLY WHILE THE APP IS ACTIVATED ARE EVENTS RELAYED TO LISTENERS =====
            setLocationServiceState(locationServiceStateExtension)
            updateLocationServicesStatus(locationServiceStateExtension)
            // notify all listeners
            for (listener in callbacks) {

                listener.onLocationServicesStateChange(locationServiceStateExtension)
            }
        }
    }

    private fun notifyTrackServiceStateChanged(state: Scst_TrackServiceState, statusString: String, isError: Boolean) {
        val trackServiceStateExtension = TrackServiceStateExtensionImpl(state, statusString, isError)

        // Unlike the location state, this is stored and relayed whether or not the app is
        // activated.
        updateTrackServiceStatus(trackServiceStateExtension)

        // ===== ALWAYS NOTIFY LISTENERS OF TRACKSERVICE STATUS =====
        // Listeners are told about every state change, regardless of activation status
        for (listener in callbacks) {
            listener.onScsTrackServiceStateChanged(trackServiceStateExtension)
        }
    }

    private fun initialiseSdk() {
        activation.setHistoryDaysToRetain(historyDaysToRetain)
        // INITIALISING is published before the package lookup, so a failed lookup below replaces
        // it with INITIALISATION_FAILED.
        updateTrackState(Scst_TrackState.INITIALISING, true, "ScsTrack initialising", false)

        try {
            // Init from the package
            val packageManager: PackageManager? = context.packageManager
            val callingAppPackageName = context.packageName
            val applicationInfo: ApplicationInfo? = packageManager?.getApplicationInfoCompat(callingAppPackageName)

            val callingAppName : String = applicationInfo?.let { packageManager?.getApplicationLabel(it) } as String
            setCallingAppName(callingAppName)

            setCallingAppVersion(context.getPackageInfoCompat().versionName)
            setScanCount(context.getPackageInfoCompat().versionCode)

        } catch (exc: PackageManager.NameNotFoundException){
            updateTrackState(Scst_TrackState.INITIALISATION_FAILED, false, context.getString(R.string.scst_invalid_package), true)
            return
        }

        // Reached only when the package lookups above did not throw NameNotFoundException.
        initialise()
    }

    private fun notifyCoolerScanned(coolerScanDetails: CoolerScanDetails) {
        // Transform CoolerScanDetails to CoolerScanDetailsImpl and notify callbacks
        val scanDetailsImpl = CoolerScanDetailsImpl(
            coolerScanDetails.coolerName,
            coolerScanDetails.coolerRssi,
            coolerScanDetails.coolerScannedTimeMs,
            coolerScanDetails.claimed
        )
        for (listener in callbacks) {
            listener.onCoolerScanned(scanDetailsImpl)
        }
    }

    /**
     * Collects the serial number patterns for the cooler's model off the main thread, then hands
     * them to the notifier on the main thread.
     */
    private suspend fun updateUnclaimedCoolerIdentifiers(coolerIdentifiers: CoolerIdentifiers) {

        /// look up the serial number patterns of the cooler's model
        /// then pass them to the listeners
        val unclaimedCoolerNameAndSerialNumbers = mutableListOf<String>()

        withContext(Dispatchers.IO) {
            var modelRegex: String = ""

            AppLog.log("CLAIM: updateUnclaimedCoolerIdentifiers.  On Thread: %s", ThreadUtils.describeThread())

            val modelResult = syosRepository.getCoolerByAddress(coolerIdentifiers.getModel())
            val cooler = if (modelResult is Result.Success) modelResult.value else null

           // A missing cooler or a failed register call both give an empty list, so no patterns
           // are found.
           val relatedInfoRecordsForModel : List<RelatedInfoEntity> = if (cooler != null) {
                when (val resultData = outletService.register("CoolerModel", cooler.modelName, cooler.modelAncestors )) {
                is Result.Success -> { resultData.value
                }
                is Result.Failure -> {
                    AppLog.error(resultData.throwable)
                    emptyList() }
        }} else emptyList()

            // The name is matched case-insensitively. If several records match, the last one wins.
            relatedInfoRecordsForModel.forEach { relatedInfoModelEntity ->
                if (relatedInfoModelEntity.itemName.equals("serialNumberRegex", ignoreCase = true) )  {
                    modelRegex = relatedInfoModelEntity.itemValue
                }
            }

            // The value must be a JSON array of strings, e.g. ["A.*","B.*"] adds two entries.
            // Malformed JSON fails in the constructor, so the list stays empty.
            try {
                if (modelRegex.isNotEmpty()) {
                    val regexArray = JSONArray(modelRegex)
                    (0..<regexArray.length()).forEach { i ->
                        val regex = regexArray[i].toString()

                        unclaimedCoolerNameAndSerialNumbers.add(regex)
                    }
                }
            } catch (e: JSONException) {
                AppLog.error(e)
            }

        }

        // The notifier always runs, even with an empty list.
        withContext(Dispatchers.Main) {
            UnclaimedCoolerNotifier(coolerIdentifiers, unclaimedCoolerNameAndSerialNumbers, this@ScstTrackImpl)
        }
    }


    private fun notifyUnclaimedCoolerIdentifiersFailed(errorMessage: String) {
        AppLog.log("CLAIM: updateUnclaimedCoolerIdentifiersFailed.  On Thread: %s",  ThreadUtils.describeThread())

        for (listener in this.callbacks) {
            listener.onGetUnclaimedCoolerIdentifiersFailed(errorMessage)
        }
    }

    private suspend fun queryDeviceCount(): Boolean {
        val result = dataCollector.cloudResponseData(CloudUseCase.BaseUseCase())

        // Only the success flag is returned. The response content is not used.
        return result.isSuccessful()
    }

    /**
     * Stores the address record with the activation code and device id. Returns whether it was
     * stored.
     */
    private suspend fun activateDevice(
        firstLine: String, secondLine: String, postCode: String, city: String, country: String, spokenLanguage: String
    ): Boolean {
        val activationCode = activation.getActivationCode()
        val deviceName = activation.getLocalDeviceId().toCharArray()

        val id = settingsRepository.insertFullRecord(firstLine, secondLine, postCode, city, country, spokenLanguage, activationCode, deviceName)
        // The refresh runs on the caller's context. Only the cache clearing is moved to the main
        // thread.
        if (id) {
            // if the record was stored, refresh the assigned coolers and continue on the main thread
            refreshAssignedCoolers()
            withContext(Dispatchers.Main) {ClearCacheCoroutine(this@ScstTrackImpl)}
        }
        return id
    }

}
