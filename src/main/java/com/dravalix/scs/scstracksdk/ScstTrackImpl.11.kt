package com.dravalix.scs.scstracksdk

import android.content.Context
import android.os.Bundle
import android.util.Patterns
import androidx.lifecycle.MutableLiveData
import com.dravalix.scs.scstracksdk.workers.UploadFcmTokenWorker
import cooler.CoolerHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLog
import java.io.IOException

/**
 * Bridges the CoolerHost service to the public Scst_Track API. Service events arrive through
 * onServiceMessage and the CoolerEventListener callbacks, and are forwarded to registered
 * callbacks.
 */
class ScstTrackImpl(
    applicationContext: Context
) : TrackManager(applicationContext), Scst_Track, CoolerHost.CoolerEventListener {
    private val connectionManager: CoolerHost = ConnectionManagerImpl(applicationContext, this)
    private val availableCoolers = MutableLiveData<Map<Any, Any>>()
    private val entryMap: MutableMap<Any, Any> = HashMap()
    private val syncFcmTokenListeners: MutableSet<Scst_OnSyncFcmTokenListener> = HashSet()
    private val togglePushListeners: MutableSet<Scst_OnTogglePushNotificationSupportedListener> =
        HashSet()

    companion object {
        private val logger = AppLog
        private val threadUtils = ThreadUtils.instance
    }

    internal interface StringCallback {
        fun onResult(value: String)
    }

    init {
        // Starts with an empty map, so observers never see an absent value before the first cooler
        // update.
        availableCoolers.l(HashMap())
    }

    /**
     * Codes 2001–2003, 2006 and 2007 share one bundle layout: eventTypeId, description and
     * isError. If eventTypeId is missing or unknown to fromValue, nothing is notified. A missing
     * description gives an empty string, and a missing isError gives false.
     */
    override fun onServiceMessage(type: Int, data: Bundle?) {
        // Message codes sent by the tracking service, with their payload in the bundle.
        when (type) {
            2001 -> {
                var state: Scst_TrackServiceState? = null
                var deviceId = ""
                var isError = false

                if (data != null) {
                    if (data.containsKey("eventTypeId")) {
                        val value = data.getInt("eventTypeId")
                        state = Scst_TrackServiceState.fromValue(value)
                    }
                    if (data.containsKey("description")) {
                        deviceId = data.getString("description") ?: ""
                    }
                    if (data.containsKey("isError")) {
                        isError = data.getBoolean("isError")
                    }
                }

                if (state != null) {
                    notifyTrackServiceStateChanged(
                        state,
                        deviceId,
                        isError
                    )
                }
            }

            2002 -> {
                var state: Scst_BluetoothState? = null
                var deviceId = ""
                var isError = false

                if (data != null) {
                    if (data.containsKey("eventTypeId")) {
                        val nativeState = data.getInt("eventTypeId")
                        state = Scst_BluetoothState.fromValue(nativeState)
                    }
                    if (data.containsKey("description")) {
                        deviceId = data.getString("description") ?: ""
                    }
                    if (data.containsKey("isError")) {
                        isError = data.getBoolean("isError")
                    }
                }

                if (state != null) {
                    notifyBluetoothStateChanged(
                        state,
                        deviceId,
                        isError
                    )
                }
            }

            2003 -> {
                var state: Scst_LocationServiceState? = null
                var deviceId = ""
                var isError = false

                if (data != null) {
                    if (data.containsKey("eventTypeId")) {
                        val nativeState = data.getInt("eventTypeId")
                        state = Scst_LocationServiceState.fromValue(nativeState)
                    }
                    if (data.containsKey("description")) {
                        deviceId = data.getString("description") ?: ""
                    }
                    if (data.containsKey("isError")) {
                        isError = data.getBoolean("isError")
                    }
                }

                if (state != null) {
                    notifyLocationServicesStateChanged(
                        state,
                        deviceId,
                        isError
                    )
                }
            }

            2008 -> {
                // Parcelable payloads are dropped silently when the bundle, the key or the parcel
                // is absent.
                if (data == null || !data.containsKey("scanState")) {
                    return
                }

                val scanStateInfo = data.getParcelable<ScanStateInfo>("scanState") ?: return
                notifyScanState(scanStateInfo)
            }

            2004 -> {
                if (data == null || !data.containsKey("uploadState")) {
                    return
                }

                val uploadState =
                    data.getParcelable<UploadState>("uploadState") ?: return
                notifyUploadState(uploadState)
            }

            2006 -> {
                var state: Scst_OperationState? = null
                var deviceId = ""
                var isError = false

                if (data != null) {
                    if (data.containsKey("eventTypeId")) {
                        val nativeState = data.getInt("eventTypeId")
                        state = Scst_OperationState.fromValue(nativeState)
                    }
                    if (data.containsKey("description")) {
                        deviceId = data.getString("description") ?: ""
                    }
                    if (data.containsKey("isError")) {
                        isError = data.getBoolean("isError")
                    }
                }

                if (state != null) {
                    notifyOperationState(
                        state,
                        deviceId,
                        isError
                    )
                }
            }

            2007 -> {
                var state: Scst_LocationState? = null
                var deviceId = ""
                var isError = false

                if (data != null) {
                    if (data.containsKey("eventTypeId")) {
                        val nativeState = data.getInt("eventTypeId")
                        state = Scst_LocationState.fromValue(nativeState)
                    }
                    if (data.containsKey("description")) {
                        deviceId = data.getString("description") ?: ""
                    }
                    if (data.containsKey("isError")) {
                        isError = data.getBoolean("isError")
                    }
                }

                if (state != null) {
                    notifyLocationState(
                        state,
                        deviceId,
                        isError
                    )
                }
            }

            2005 -> {
                if (data == null || !data.containsKey("coolerState")) {
                    return
                }

                val coolerState =
                    data.getParcelable<CoolerTrackState>("coolerState") ?: return
                onCoolerFound(coolerState)
            }

            2009 -> {
                if (data == null || !data.containsKey("appAccessResponse")) {
                    return
                }

                // App access handling runs off the main thread on Default.
                scope.launch(Dispatchers.Default) {
                    AppAccessReceiver(data, this@ScstTrackImpl)
                }
            }

            2010 -> {
                logger.log(
                    "Received SET_SERVICE_START_ALARM.  On Thread: %s",
                    threadUtils.describeThread()
                )

                scope.launch(Dispatchers.IO) {
                    ensureStartServiceWorker()
                }
            }

            2011 -> {
                scope.launch(Dispatchers.Main) {
                    notifyAllStates()
                }
            }

            2012 -> {
                if (data == null || !data.containsKey("coolerScanDetails")) return

                scope.launch(Dispatchers.Main) {
                    CoolerScanReceiver(data, this@ScstTrackImpl)
                }
            }

            2013 -> {
                if (data != null && data.containsKey("unclaimedCooler")) {
                    scope.launch(Dispatchers.Main) {
                        UnclaimedCoolerReceiver(data, this@ScstTrackImpl)
                    }
                }
                // The available coolers are reset to an empty map even when the bundle carries no
                // unclaimedCooler.
                availableCoolers.l(HashMap())
            }

            2016 -> {
                if (data != null && data.containsKey("unclaimedCoolerName")) {
                    data.getString("unclaimedCoolerName")?.let {
                        notifyUnclaimedCoolerIdentifiersFailed(it)
                    }
                }
                // Reset happens whether or not a cooler name came with the failure.
                availableCoolers.l(HashMap())
            }
            // 2015 reports that loading is active, and 2014 reports that it has ended.
            2015 -> notifyDataLoadState(true)
            2014 -> notifyDataLoadState(false)
            2017 -> {
                val scstTrackServiceStateExtension =  TrackServiceStateExtensionImpl(
                    Scst_TrackServiceState.CHECKIN_STARTED,
                    context.getString(ResourceIds.scst_attempt_checkin),
                    false
                )

                scope.launch(Dispatchers.Main) {
                    // Callbacks are always invoked on Main for this event.
                    for (callback in callbacks) {
                        callback.onScsTrackServiceStateChanged(scstTrackServiceStateExtension)
                    }
                }
            }
            2018 -> {
                // This uses the scope's default dispatcher. Each callback is called only when a
                // coolerName string is present.
                scope.launch() {
                    for (callback in callbacks) {
                        if (data != null) {
                            data.getString("coolerName")?.let { callback.onParameterSetUpdateCompleted(it) }
                        }
                    }
                }
            }
        }
    }

    override fun onOutletUpdated(coolerEntity: CoolerEntity) {
        // This single slot is handed to LoadCoolersAction along with the entity.
        val coolerIn = arrayOfNulls<Scst_Cooler>(1)
        scope.launch(Dispatchers.IO) {
            LoadCoolersAction(coolerIn, this@ScstTrackImpl, coolerEntity)
        }
    }

    override fun onCoolerListRefreshed(cachedCoolers: List<Scst_Cooler>) {
        scope.launch(Dispatchers.Default) {
            // The list is processed on Default, and settings are refreshed before the listeners
            // are told. The notifier runs on Main.
            val tracedEntities = callProcessList(this@ScstTrackImpl, cachedCoolers)

            settingsRepo?.refresh()
            withContext(Dispatchers.Main) {
                CoolerListNotifier(this@ScstTrackImpl, tracedEntities)
            }
        }
    }

    /**
     * Returns true once the refresh is queued, not when it finishes. Returns false without doing
     * anything if there is no network or the SDK is not initialised.
     */
    override fun refreshAssignedCoolers(): Boolean {
        if (cacheRepository.isNetworkAvailable() && isInitialized()) {
            scope.launch(Dispatchers.IO) {
                // =====    Clear Cooler Cache    =====

                withContext(Dispatchers.Main) {
                    // withContext suspends here, so the cache is cleared on Main before the app
                    // access request is made.
                    ClearCoolerCacheAction(this@ScstTrackImpl)
                }

                val appAccessResponse = callGetAppAccess()

                handleAppAccessResponse(appAccessResponse)

            }

            return true
        } else
            return false
    }

    override fun refreshServerData() {
        scope.launch(Dispatchers.IO) {
            callQueryDeviceCount(this@ScstTrackImpl)
        }
    }

    /**
     * Removing a listener that was never added does nothing. The HashSet keeps each listener only
     * once.
     */
    override fun removeOnSyncFcmTokenListener(listener: Scst_OnSyncFcmTokenListener) {
        syncFcmTokenListeners.remove(listener)
    }

    override fun removeOnTogglePushNotificationSupportedListener(listener: Scst_OnTogglePushNotificationSupportedListener) {
        togglePushListeners.remove(listener)
    }

    @Throws(IOException::class)
    override fun resetPassword(initialisationCode: String, emailAddress: String): Scst_TrackResponse {

        // Only the digits of the initialisation code are kept.
        val numberBuilder = StringBuilder()
        // Every non-digit is dropped before validation. Spaces and dashes in a typed code
        // therefore never cause rejection.
        for (char: Char in initialisationCode) {
            if (char.isDigit()) {
                numberBuilder.append(char)
            }
        }
        // Only digits remain in numString, so in practice this matches exactly 11 digits. For
        // example, "1234-5678-901" becomes "12345678901" and passes.
        val serialPattern: java.util.regex.Pattern =
            "-?\\d{11}(\\.\\d{11})?".toPattern()
        val numString = numberBuilder.toString()
        val serialMatcher = serialPattern.matcher(numString)
        // Checks run in a fixed order: code (error 28), then email (27), then network (6). Only
        // the first failure is reported.
        return if (serialMatcher.matches()) {
            if (Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) {
                if (cacheRepository.isNetworkAvailable()) {
                    val clientId = numString.toCharArray()
                    fetchCompanyDetails(clientId, object : TrackManager.BooleanCallback {
                        override fun onChanged(value: Boolean) {
                            if (value) {
                                // Parse is initialised only on first need. If that fails, the
                                // error is reported, and the isInitialized check below then skips
                                // the reset request.
                                if (!isInitialized()) {
                                    if (!initParse()) {
                                        notifyAuthenticationState(
                                            Scst_AuthenticationState.SERVER_COMMUNICATION_ERROR,
                                            context.getString(ResourceIds.scst_could_not_connect_to_server)
                                        )
                                    }
                                }

                                if (isInitialized()) {
                                    scope.launch(Dispatchers.Main) {
                                        ResetPasswordAction(
                                            this@ScstTrackImpl,
                                            emailAddress
                                        )
                                    }
                                }
                            }
                        }
                    })
                    // SUCCESS only means the company lookup was started. The reset outcome, or a
                    // SERVER_COMMUNICATION_ERROR, is reported later through the callbacks.
                    TrackResponseImpl(Scst_ResponseStatus.SUCCESS)
                } else {
                    TrackResponseImpl(
                        Scst_ResponseStatus.FAILED,
                        ScstException2(
                            6,
                            context.getString(ResourceIds.scst_no_network_connection)
                        )
                    )
                }
            } else {
                TrackResponseImpl(
                    Scst_ResponseStatus.FAILED,
                    ScstException2(
                        27,
                        context.getString(ResourceIds.scst_email_address_invalid)
                    )
                )
            }
        } else {

            TrackResponseImpl(
                Scst_ResponseStatus.FAILED,
                ScstException2(
                    28,
                    context.getString(ResourceIds.scst_initialisation_code_invalid)
                )
            )
        }
    }

    override fun saveFcmToken(token: String) {
        // Blank tokens are ignored. A valid token is stored even when no upload is scheduled.
        if (!token.isBlank()) {
            activation.fcmToken = token
            if (activation.shouldUploadFcmToken) {
                UploadFcmTokenWorker.schedule(context)
            }
        }
    }

    override fun setBluetoothScanningEnabled(enabled: Boolean) {
        // Acts only when the request flips the current state. Enabling while paused resets
        // tracking, and disabling while running stops scanning. Any other call does nothing.
        if (enabled == (activation.isScanRemotePaused)) {
            if (enabled) {
                super.resetTracking()
            } else {
                super.stopScanning()
            }
        }
    }

}
