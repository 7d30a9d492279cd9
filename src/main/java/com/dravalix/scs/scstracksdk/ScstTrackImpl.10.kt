package com.dravalix.scs.scstracksdk

import android.util.Patterns
import androidx.lifecycle.MutableLiveData
import app.access.SoftModeLookupUseCase
import connection.CoolerHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

internal class ScstTrackImpl : AbstractTrack(), Scst_Track, CoolerHost.CoolerEventListener {

    private val connectionManager: CoolerHost
    private val coolerCache: MutableMap<String, Any?>
    private val availableCoolers: MutableLiveData
    private val dataStore: SoftModeLookupUseCase
    private val togglePushListeners: MutableSet<Any?>
    private val contextHolder: SettingsEditor

    override fun notifyAuthenticationState(authenticationState: Scst_AuthenticationState, message: String) {
        // The notification runs on the IO dispatcher, so this returns immediately.
        this.scope.launch(Dispatchers.IO) { AuthenticationStateNotifier(authenticationState, this@ScstTrackImpl, message) }
    }

    override fun getTemperatureCalibrationOffset(coolerName: String): Scst_TemperatureCalibrationSetting {
        // This blocks the calling thread. Exceptions thrown inside propagate out of runBlocking to
        // the caller.
        return runBlocking {
            if (!isCoolerNameValid(coolerName)) {
                val reason = context.getString(ResourceIds.f0)
                throw ScstException2(16 /* Invalid cooler name */, reason)
            } else {
                val coolerEntity = settingsRepository.deleteByKey(coolerName)
                if (coolerEntity == null) {
                    val reason = context.getString(ResourceIds.E)
                    throw ScstException2(19 /* Cooler not found */, reason)
                } else if (coolerEntity.productId !== Scst_Product.MONITOR && coolerEntity.protocolVersion == 0x40) {
                    val reason = context.getString(ResourceIds.u)
                    throw ScstException2(1 /* Calibration not available */, reason)
                } else {
                    var holder = 0.0
                    var pendingChange = false
                    val entity = this@ScstTrackImpl.scannerRepository.findRegisterNames(
                            coolerName,
                            SettingKey.CONTROL_PROBE_CALIBRATION_OFFSET.toString()!!)
                    if (entity != null) {
                        // A stored value that does not parse as a number reads as an offset of
                        // 0.0. With no stored register at all, the result is 0.0 with no pending
                        // change.
                        holder = entity.registerValue.toDoubleOrNull() ?: 0.0
                        pendingChange = entity.isSyncPending()
                    }
                    // The offset is reported together with its permitted range of -3.0 to 3.0.
                    CoolerCalibrationSetting(coolerName, holder, -3.0, 3.0, pendingChange)
                }
            }
        }
    }

    override fun getTotalStatValue(coolerName: String,
                                   dice: Int,
                                   coolerStatistic: Scst_CoolerStatisticTypes): Scst_TrackResponse {
        // This blocks the caller until the IO-side statistics sum has completed.
        return runBlocking {
            async(Dispatchers.IO) {
                StatisticsSumContinuation(this@ScstTrackImpl, coolerName, coolerStatistic, dice) as Scst_TrackResponse
            }.await()
        }
    }

    override fun getUserDetails(): Scst_TrackResponse {
        // Any failure while reading activation details yields FAILED with code 13 instead of
        // throwing.
        return try {
            val details: Scst_UserDetails?
            if (this.activation.userStoreOwner) {
                val name = this.activation.getUserFullName()
                val phoneNumber = this.activation.getUserPhoneNumber()
                val email = this.activation.getUserEmailAddress()
                details = UserImpl(
                        name ?: "",
                        "storeOwner",
                        phoneNumber ?: "",
                        email ?: "")
            } else {
                // Staff users always get an empty name, phone number and email.
                details = UserImpl("", "storeStaff", "", "")
            }
            TrackResponseImpl(Scst_ResponseStatus.SUCCESS, details)
        } catch (e: Exception) {
            val reason = context.getString(ResourceIds.X)
            TrackResponseImpl(Scst_ResponseStatus.FAILED,
                    ScstException2(
                            13 /* Local user details error */, reason))
        }
    }

    override fun isActivated(): Boolean {
        return super.isCollectionActive()
    }

    override fun isBluetoothOn(): Boolean {
        return super.isTrackStatusOk()
    }

    override fun isBluetoothScanningEnabled(): Boolean {
        return !this.activation.isScanRemotePaused()
    }

    @Throws(ScstException2::class)
    override fun isCoolerAvailable(coolerName: String): Scst_TrackResponse {
        if (!isCoolerNameValid(coolerName)) {
            val reason = context.getString(ResourceIds.f0)
            throw ScstException2(16 /* Invalid cooler name */, reason)
        } else {
            val result = fetchCoolerStatus(coolerName)
            val value = result.result

            // A null or true status removes the cooler from the sync session and the cache. A
            // false status leaves both untouched.
            if (value == null || (value as Boolean)) {
                val socketHandler = this.syncSession()
                if (socketHandler != null) {
                    socketHandler.removeCooler(coolerName)
                }

                // The cache is republished only when an entry was actually removed.
                if (!this.coolerCache.isEmpty() && this.coolerCache.containsKey(coolerName)) {
                    this.coolerCache.remove(coolerName)
                    this.availableCoolers.l(this.coolerCache)
                }
            }

            return result
        }
    }

    override fun isNetworkAvailable(): Boolean {
        return this.cacheRepository.isNetworkAvailable
    }

    override fun isPinSet(): Boolean {
        return this.activation.isPinSet
    }

    protected override fun createSyosClient(): SettingsEditor {
        return this.contextHolder
    }

    @kotlin.Throws(java.io.IOException::class)
    override fun login(initialisationCode: String,
                       emailAddress: String,
                       password: CharArray): Scst_TrackResponse {
        val stringBuilder = StringBuilder()
        val stringLength = initialisationCode.length
        // Spaces, dashes and other separators are dropped here, so users may type the code in any
        // grouping.
        for (index in 0 until stringLength) {
            val currentChar = initialisationCode[index]
            if (Character.isDigit(currentChar)) {
                stringBuilder.append(currentChar)
            }
        }
        val codeString = stringBuilder.toString()
        // Only digits survive the filter above, so a code passes only when it is exactly 11
        // digits. For example, "123-456-789 01" becomes "12345678901" and is accepted.
        if (!Regex("-?\\d{11}(\\.\\d{11})?").matches(codeString)) {
            val reason = this.context.getString(ResourceIds.d0)
            return TrackResponseImpl(Scst_ResponseStatus.FAILED, ScstException2(28 /* Initialisation code invalid */, reason))
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) {
            val reason = this.context.getString(ResourceIds.Q)
            return TrackResponseImpl(Scst_ResponseStatus.FAILED, ScstException2(27 /* Email address is invalid */, reason))
        } else if (password.size == 0) {
            val reason = this.context.getString(ResourceIds.A0)
            return TrackResponseImpl(Scst_ResponseStatus.FAILED, ScstException2(31 /* Password invalid */, reason))
        } else if (!this.cacheRepository.isNetworkAvailable) {
            val reason = this.context.getString(ResourceIds.w0)
            return TrackResponseImpl(Scst_ResponseStatus.FAILED, ScstException2(6 /* No network connection */, reason))
        } else {
            val array = codeString.toCharArray()
            fetchCompanyDetails(array, object : AbstractTrack.DetailsListener {
                override fun onChanged(ok: Boolean) {
                    if (ok) {
                        // Parsing is attempted only when the instance is not yet initialised. A
                        // failed attempt is reported as a server communication error.
                        if (!this@ScstTrackImpl.isInitialized() && !this@ScstTrackImpl.initParse()) {
                            this@ScstTrackImpl.notifyAuthenticationState(Scst_AuthenticationState.SERVER_COMMUNICATION_ERROR, this@ScstTrackImpl.context.getString(ResourceIds.G))
                        }
                        if (this@ScstTrackImpl.isInitialized()) {
                            // The login continuation runs on the main dispatcher with the
                            // digits-only code, not the raw input.
                            this@ScstTrackImpl.scope.launch(Dispatchers.Main) { AuthenticationLoginContinuation(this@ScstTrackImpl, codeString, emailAddress, password) }
                        } else {
                            this@ScstTrackImpl.notifyAuthenticationState(Scst_AuthenticationState.SERVER_COMMUNICATION_ERROR, this@ScstTrackImpl.context.getString(ResourceIds.G))
                        }
                    }
                }
            })
            // SUCCESS means only that the inputs passed validation and the company-details fetch
            // was started. The real login outcome arrives later through the listener and
            // notifyAuthenticationState. When the fetch reports not ok, this listener does
            // nothing.
            return TrackResponseImpl(Scst_ResponseStatus.SUCCESS)
        }
    }

    override fun loginWithPin(pin: CharArray): Scst_TrackResponse {
        // A PIN of any length other than four is rejected before activation is consulted.
        return if (pin.size != 4) {
            val reason = this.context.getString(ResourceIds.C0)
            TrackResponseImpl(Scst_ResponseStatus.FAILED, ScstException2(9 /* PIN length invalid */, reason))
        } else {
            try {
                when (this.activation.loginWithPin(pin)) {
                    LoginResult.LOGIN_OK -> TrackResponseImpl(Scst_ResponseStatus.SUCCESS)
                    LoginResult.LOGIN_TOO_MANY_ATTEMPTS -> {
                        val reason = this.context.getString(ResourceIds.p0)
                        TrackResponseImpl(Scst_ResponseStatus.FAILED, ScstException2(12 /* Too many attempts */, reason))
                    }
                    // An incorrect PIN, an empty PIN and any other result share code 11, so
                    // callers cannot tell them apart.
                    LoginResult.LOGIN_INCORRECT_PIN, LoginResult.LOGIN_PIN_EMPTY -> {
                        val reason = this.context.getString(ResourceIds.o0)
                        TrackResponseImpl(Scst_ResponseStatus.FAILED, ScstException2(11 /* Login with PIN failed */, reason))
                    }
                    else -> {
                        val reason = this.context.getString(ResourceIds.o0)
                        TrackResponseImpl(Scst_ResponseStatus.FAILED, ScstException2(11 /* Login with PIN failed */, reason))
                    }
                }
            } catch (e: Exception) {
                // An exception during PIN login is reported with the same code 11 as a wrong PIN.
                val reason = this@ScstTrackImpl.context.getString(ResourceIds.o0)
                TrackResponseImpl(Scst_ResponseStatus.FAILED, ScstException2(11 /* Login with PIN failed */, reason))
            }
        }
    }
}
