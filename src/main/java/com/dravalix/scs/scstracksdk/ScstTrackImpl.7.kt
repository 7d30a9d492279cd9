package com.dravalix.scs.scstracksdk

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dravalix.scs.scstracksdk.workers.DeleteFcmTokenWorker
import com.dravalix.scs.scstracksdk.workers.UploadFcmTokenWorker
import core.ActivationResultReceiver
import core.CoolerHost
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class ScstTrackImpl(
        context: Context,
        host: CoolerHost,
        lifecycleObserver: LifecycleObserver,
        cacheRepository: CacheRepository,
        coolerRepository: CoolerRepository,
        settingsRepo: KeyValueRepo?,
        activation: Activation,
        trackApiService: TrackApiService,
        awsService: AwsService,
        trackComponent: Track.Component,
        scope: CoroutineScope,
        decoder: Decoder,
) : TrackManager(
    context,
    host,
    lifecycleObserver,
    cacheRepository,
    coolerRepository,
    settingsRepo,
    activation,
    trackApiService,
    awsService,
    trackComponent,
    scope,
    decoder
), Scst_Track, CoolerHost.CoolerEventListener {

    fun interface StringCallback {
        fun onResult(value: String)
    }

    /**
     * Sets ignore a listener registered twice, so each is notified once.
     */
    private val syncFcmTokenListeners = mutableSetOf<Scst_OnSyncFcmTokenListener>()
    private val _availableCoolers = MutableLiveData<List<Cooler>>()

    private val togglePushListeners = mutableSetOf<Scst_OnTogglePushNotificationSupportedListener>()


    override fun addOnSyncFcmTokenListener(listener: Scst_OnSyncFcmTokenListener) {
        syncFcmTokenListeners.add(listener)
    }

    override fun addOnTogglePushNotificationSupportedListener(
        listener: Scst_OnTogglePushNotificationSupportedListener
    ) {
        togglePushListeners.add(listener)
    }

    override fun onRefresh() {
        scope.launch(Dispatchers.Main) { callbacks.forEach { it.onReferenceDataUpdated() } }
    }

    override fun getAvailableCoolers(): LiveData<List<Cooler>> {
        // Each call triggers a refresh but returns the same LiveData instance.
        settingsRepo?.refresh()

        return _availableCoolers
    }

    /**
     * Claims a chiller/freezer.
     *
     * @throws [ScstException] if the chiller/freezer fails to be claimed.
     */
    @Throws(ScstException::class)
    override suspend fun claimCooler(request: Scst_ClaimControllerRequest): Scst_TrackResponse {
        // Without a network a FAILED response with code 6 is returned rather than an exception
        // thrown.
        return if (!isNetworkAvailable()) {
            TrackResponseImpl(
                    Scst_ResponseStatus.FAILED,
                    ScstException(6, context.getString(R.string.scst_no_network_connection))
            )

        } else {
            claimCooler2(request)
        }
    }

    @Throws(IOException::class)
    override fun createAccount(
            initialisationCode: String, userName: String, emailAddress: String, phoneNumber: String, password: CharArray
    ): Scst_TrackResponse {

        // Only the digits of the initialisation code are used
        val cleanInit = initialisationCode.filter { it.isDigit() }
        // Only digits survive the filter above, so the optional sign and fraction can never match
        // and the check passes only for exactly 11 digits, e.g. "123-4567-8901" becomes
        // "12345678901" and is accepted.
        if (!cleanInit.matches("-?\\d{11}(\\.\\d{11})?".toRegex())) {
            return TrackResponseImpl(
                    Scst_ResponseStatus.FAILED,
                    ScstException(28, context.getString(R.string.scst_initialisation_code_invalid))
            )
        }
        if (userName.isBlank()) {
            return TrackResponseImpl(
                    Scst_ResponseStatus.FAILED,
                    ScstException(30, context.getString(R.string.scst_user_name_invalid))
            )
        }
        val emailPattern = Patterns.EMAIL_ADDRESS
        if (!emailPattern.matcher(emailAddress).matches()) {
            return TrackResponseImpl(
                    Scst_ResponseStatus.FAILED,
                    ScstException(27, context.getString(R.string.scst_email_address_invalid))
            )
        }
        if (password.isEmpty()) {
            return TrackResponseImpl(
                    Scst_ResponseStatus.FAILED,
                    ScstException(31, context.getString(R.string.scst_password_invalid))
            )
        }
        if (!cacheRepository.isNetworkAvailable()) {
            return TrackResponseImpl(
                    Scst_ResponseStatus.FAILED,
                    ScstException(6, context.getString(R.string.scst_no_network_connection))
            )

        }
        fetchCompanyDetails(cleanInit.toCharArray(),
                object : BooleanCallback {
                    override fun onChanged(b: Boolean) {
                        if (b) {
                            // initParse is attempted only when not yet initialised; createAccount2
                            // runs only if isInitialized is true after this step, so a failed
                            // parse reports the error and stops there.
                            if (!isInitialized && !initParse()) {
                                notifyAuthenticationState(
                                        Scst_AuthenticationState.SERVER_COMMUNICATION_ERROR,
                                        context.getString(R.string.scst_could_not_connect_to_server)
                                )
                            }
                            if (isInitialized) {
                                scope.launch(Dispatchers.Main) {
                                    createAccount2(
                                        cleanInit,
                                        userName,
                                        emailAddress,
                                        phoneNumber,
                                        password
                                    )
                                }
                            }
                        } else {
                            notifyAuthenticationState(
                                    Scst_AuthenticationState.SERVER_COMMUNICATION_ERROR,
                                    context.getString(R.string.scst_could_not_connect_to_server)
                            )
                        }
                    }
                })
        // SUCCESS only means local validation passed and the company lookup was started; the
        // outcome of account creation arrives later through authentication state notifications.
        return TrackResponseImpl(Scst_ResponseStatus.SUCCESS)
    }

    override fun deleteCooler(coolerName : String): Scst_TrackResponse {
        // Blocks the calling thread until deleteCooler2 finishes on the IO dispatcher; calling
        // this from the main thread stalls the UI for that time.
        return runBlocking {
            timber.log.Timber.Forest.i("deleteCooler called and now blocking on Thread: %s", ThreadInfo.describeThread() )
            lateinit var response : TrackResponseImpl

            // The join guarantees the lateinit response is assigned before it is read below.
            launch(Dispatchers.IO){
                response = deleteCooler2(coolerName)
            }.join()
            timber.log.Timber.Forest.i("deleteCooler - about to return.  On Thread: %s", ThreadInfo.describeThread() )
            response
        }
    }

    /**
     * The token is cleared and any pending upload cancelled before deletion is queued, so a stale
     * token is not uploaded after this call; deletion is queued only when shouldDeleteFcmToken is
     * set.
     */
    override fun deleteFcmToken()= Unit.also {
        activation.apply {
            fcmToken = null
            UploadFcmTokenWorker.cancel(context)
            if (shouldDeleteFcmToken) DeleteFcmTokenWorker.enqueue(context)
        }
    }

    override fun deleteUserAccount(
            initialisationCode: String, emailAddress: String, password: CharArray, callack: Scst_Track.DeleteAccountResponseCallback
    ) {
        scope.launch(Dispatchers.IO) {
            activation.deleteAccount(initialisationCode, emailAddress, password).let {
                // The callback is always delivered on the main thread.
                scope.launch(Dispatchers.Main) {
                    callack.onDeleteAccountComplete(it)
                }
            }
        }
    }

    @Throws(ScstException::class)
    override fun disconnectCooler(coolerName: String) {
        // An invalid name throws at once; a valid name only starts the request in the background
        // and returns immediately.
        coolerName
                .takeIf { isCoolerNameValid(it) }
                ?.let {
                    scope.launch(Dispatchers.IO) {
                        callRequestWithCallback(coolerName, ClearOnCompleteListener(coolerName))
                    }
                }
                ?: throw ScstException(16, context.getString(R.string.scst_invalid_cooler_name))
    }

    /**
     * In response to a request to reset a user's password, the SDK will transition to the
     * [Scst_AuthenticationState.INITIAL_AUTHENTICATION_COMPLETED] state once the endpoints are available.
     *
     * @param initialisationCode A string used to identify the unauthenticated mobile application's
     * account company.
     */

    override fun forgotPassword(initialisationCode: String): Scst_TrackResponse {
        // SUCCESS is returned as soon as the lookup starts; if the lookup fails, no state change
        // or error is reported.
        if (cacheRepository.isNetworkAvailable()) {
            fetchCompanyDetails(initialisationCode.toCharArray(),
                    object : BooleanCallback {
                        override fun onChanged(b: Boolean) {
                            if (b) {
                                setAuthState(Scst_AuthenticationState.INITIAL_AUTHENTICATION_COMPLETED, true, "Endpoint Available", false)
                            }
                        }
                    })
        } else {
            return TrackResponseImpl(
                    Scst_ResponseStatus.FAILED,
                    ScstException(6, context.getString(R.string.scst_no_network_connection))
            )

        }
        return TrackResponseImpl(Scst_ResponseStatus.SUCCESS)
    }

    override fun onClaimStatusChanged(coolerName: String, time: Long) {
        scope.launch(Dispatchers.IO) {
            // A visit event is recorded only when an entry was stored under this name; the asset
            // name falls back to the cooler name when none is set.
            settingsRepository.deleteByKey(coolerName)?.let {
                locationRepository.addEvent(
                        it.coolerId, coolerName, it.nonBlankBottlerAssetName ?: coolerName, -1, "Cooler visit complete: $coolerName", false, uploader.now()
                )
            }
        }
    }

    override fun onEmptyActivationCode() = Unit.also {
        // The main-looper handler makes activation results arrive on the main thread.
        val activationResultReceiver = ActivationResultReceiver(this, Handler(Looper.getMainLooper()))
        val intent = Intent(context, Scst_ActivationActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Required because the context may not be an Activity, and starting an activity from
            // such a context needs a new task.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("deviceId", activation.getLocalDeviceId())
            putExtra("applicationId", String(coolerRepository.applicationId()))
            putExtra("apiKey", String(coolerRepository.apiKey()))
            putExtra("applicationType", appType.toString())
            putExtra("activationResultReceiver", activationResultReceiver)
        }
        context.startActivity(intent)
    }

    override fun getAlarmHistory(coolerName: String): List<Any> {
        return runBlocking {
            timber.log.Timber.Forest.i("getAlarmHistory called and now blocking on Thread: %s", ThreadInfo.describeThread())

            // fetchAlarmHistory fills this list; the join below ensures it is complete before it
            // is returned, blocking the caller meanwhile.
            val returnList = ArrayList<Any>()
            launch(Dispatchers.IO) {
                fetchAlarmHistory(coolerName, returnList)
            }.join()
            timber.log.Timber.Forest.i("getAlarmHistory - about to return.  On Thread: %s", ThreadInfo.describeThread())
            returnList
        }
    }
}
