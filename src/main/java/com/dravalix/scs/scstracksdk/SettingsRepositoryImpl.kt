package com.dravalix.scs.scstracksdk

import android.content.Context
import android.content.SharedPreferences
import java.util.Collections
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import logging.AppLog
import org.json.JSONArray

/**
 * The settings of one bottler (of the first one for the empty suffix): its activation, its cloud
 * session and the settings its server sends, kept in the bottler's own preferences file.
 * [MultiBottlerSettingsRepository] holds one per activated bottler. Listeners are told of each
 * change through the [SettingsEditor] calls, with this file's suffix.
 */
internal class SettingsRepositoryImpl(
    private val context: Context,
    private val cloudStore: CloudServiceApi,
    private val cache: SettingsMarker,
    private val keyManager: CharArrayProvider,
    private val defaultCostKwh: Float,
    override val sharedPrefsFileSuffix: String,
) : TrackSettings {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(if (sharedPrefsFileSuffix.isEmpty()) PREFS else "$PREFS-$sharedPrefsFileSuffix", Context.MODE_PRIVATE)

    private val listeners: MutableSet<SettingsEditor> = Collections.newSetFromMap(ConcurrentHashMap())

    private var callingAppName: String = ""

    private fun notify(event: (SettingsEditor) -> Unit) = listeners.forEach(event)

    private fun string(key: String, default: String = ""): String = prefs.getString(key, default) ?: default

    private fun put(key: String, value: Any?) {
        prefs.edit().apply {
            when (value) {
                null -> remove(key)
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                is Double -> putString(key, value.toString())
                is Set<*> -> putStringSet(key, value.map { it.toString() }.toSet())
                else -> putString(key, value.toString())
            }
        }.apply()
    }

    // -------------------------------------------------------------------------------------------
    // Activation
    // -------------------------------------------------------------------------------------------

    override val bottlerId: Int
        get() = prefs.getInt("bottlerId", 0)

    override var activationCode: String
        get() = string("activationCode")
        set(value) = put("activationCode", value)

    /** Activated only as a granted activation stored it: the flag, a bottler and its code. */
    override val isAppActivated: Boolean
        get() = prefs.getBoolean("activated", false) && bottlerId != 0 && activationCode.isNotEmpty()

    override var bottlerName: String
        get() = string("bottlerName")
        set(value) = put("bottlerName", value)

    override var appId: String
        get() = string("appId")
        set(value) = put("appId", value)

    override var endpoint: String
        get() = string("endpoint")
        set(value) = put("endpoint", value)

    override var endpointUpdated: Boolean
        get() = prefs.getBoolean("endpointUpdated", false)
        set(value) = put("endpointUpdated", value)

    /** A server's activation answer, as [processActivationResponse] read it. */
    override fun setActivationSettings(activationSettings: ActivationSettings): Boolean {
        if (!activationSettings.isActivated || activationSettings.bottlerId == 0 || activationSettings.activationCode.isEmpty()) {
            return false
        }
        prefs.edit()
            .putBoolean("activated", true)
            .putInt("bottlerId", activationSettings.bottlerId)
            .putString("bottlerName", activationSettings.bottlerName)
            .putString("appId", activationSettings.appId)
            .putString("activationCode", String(activationSettings.activationCode))
            .putString("endpoint", activationSettings.endpoint)
            .apply()
        notify { it.clearName(sharedPrefsFileSuffix) }
        return true
    }

    /**
     * Tells the licence server this device leaves the bottler, then forgets the activation here
     * whatever the server answers: a device is never kept activated by a failed call.
     */
    override suspend fun deactivateApp(activationCode: String?, deleteBottlerData: Boolean): Boolean {
        if (!isAppActivated || (activationCode != null && activationCode != this.activationCode)) {
            return false
        }
        try {
            cloudStore.deactivateApp(deviceParams(), bottlerId)
        } catch (e: Exception) {
            AppLog.error(e)
        }
        if (deleteBottlerData) {
            prefs.edit().clear().apply()
        } else {
            prefs.edit().putBoolean("activated", false).remove("activationCode").remove("sessionToken").apply()
        }
        notify { it.clearName(sharedPrefsFileSuffix) }
        return true
    }

    /** This installation's id towards the servers, made once per settings file. */
    override val localDeviceId: String
        get() = prefs.getString("localDeviceId", null) ?: UUID.randomUUID().toString().also { put("localDeviceId", it) }

    override var installationId: String?
        get() = prefs.getString("installationId", null)
        set(value) = put("installationId", value)

    override val callingAppType: String
        get() = string("callingAppType")

    override fun setCallingAppType(callingAppType: String) = put("callingAppType", callingAppType)

    override var callingAppVersion: String
        get() = string("callingAppVersion")
        set(value) = put("callingAppVersion", value)

    override fun setCallingAppName(callingAppName: String) {
        this.callingAppName = callingAppName
    }

    private fun deviceParams(): Map<String, Any?> = mapOf(
        "activationCode" to activationCode,
        "deviceId" to localDeviceId,
        "appType" to callingAppType,
    )

    // -------------------------------------------------------------------------------------------
    // Cloud session and account
    // -------------------------------------------------------------------------------------------

    override val sessionToken: String?
        get() = prefs.getString("sessionToken", null)

    override val userFullName: String
        get() = string("userFullName")

    override var userEmailAddress: String?
        get() = prefs.getString("userEmailAddress", null)
        set(value) = put("userEmailAddress", value)

    override var userPhoneNumber: String?
        get() = prefs.getString("userPhoneNumber", null)
        set(value) = put("userPhoneNumber", value)

    override var userStoreOwner: Boolean
        get() = prefs.getBoolean("userStoreOwner", false)
        set(value) {
            put("userStoreOwner", value)
            notify { it.clearOwner(sharedPrefsFileSuffix) }
        }

    override suspend fun appAccess(force: Boolean): Map<String, Any?>? =
        if (isAppActivated) cloudStore.getAppAccess(deviceParams() + ("force" to force), bottlerId) else null

    override suspend fun checkIn(
        startTime: Long,
        endTime: Long,
        eventType: String?,
        eventDetail: String?,
        elapsedTime: Long,
        isForeground: Boolean,
        reason: String?,
        force: Boolean,
        appVersion: String?,
        osVersion: String?,
        deviceModel: String?
    ): Map<String, Any>? {
        if (!isAppActivated) return null
        val params = deviceParams() + mapOf(
            "clearedRecords" to startTime,
            "eventsCounted" to endTime,
            "appVersion" to eventType,
            "activationCode" to (eventDetail ?: activationCode),
            "checkInTime" to elapsedTime,
            "bleOn" to isForeground,
            "blePermission" to reason,
            "locationOn" to force,
            "locationPermission" to appVersion,
            "preconditionError" to osVersion,
            "androidVersion" to deviceModel,
        )
        @Suppress("UNCHECKED_CAST")
        return cloudStore.assetCheckInV2(params, bottlerId)?.filterValues { it != null } as Map<String, Any>?
    }

    override suspend fun login(userName: String?, emailAddress: String?, password: CharArray?, rememberMe: Boolean): LoginResult {
        if (callingAppType != Scst_TrackAppTypes.STOREKEEPER.toString()) return LoginResult.LOGIN_NOT_AVAILABLE_FOR_THIS_APP_TYPE
        if (emailAddress.isNullOrBlank() || password == null || password.isEmpty()) return LoginResult.LOGIN_FAILED_INVALID_USERNAME_PASSWORD
        return try {
            val result = cloudStore.storekeeperLogin(
                deviceParams() + mapOf("activationCode" to userName, "username" to emailAddress, "email" to emailAddress, "password" to String(password))
            )
            storeUser(result)
            LoginResult.LOGIN_OK
        } catch (e: Exception) {
            AppLog.error(e)
            LoginResult.LOGIN_FAILED_INVALID_USERNAME_PASSWORD
        }
    }

    override suspend fun createAccount(userName: String?, fullName: String?, emailAddress: String?, phoneNumber: String?, password: CharArray?): LoginResult {
        if (callingAppType != Scst_TrackAppTypes.STOREKEEPER.toString()) return LoginResult.LOGIN_NOT_AVAILABLE_FOR_THIS_APP_TYPE
        if (emailAddress.isNullOrBlank() || password == null || password.isEmpty()) return LoginResult.LOGIN_FAILED_INVALID_USERNAME_PASSWORD
        return try {
            val result = cloudStore.createStoreOwnerSelfSignup(
                deviceParams() + mapOf(
                    "activationCode" to userName, "username" to emailAddress, "fullName" to fullName, "email" to emailAddress,
                    "phoneNumber" to phoneNumber, "password" to String(password),
                )
            )
            if (result["accountExists"] == true) return LoginResult.LOGIN_FAILED_ACCOUNT_ALREADY_EXISTS
            storeUser(result)
            LoginResult.LOGIN_OK
        } catch (e: Exception) {
            AppLog.error(e)
            LoginResult.LOGIN_FAILED
        }
    }

    private fun storeUser(result: Map<String, Any?>) {
        prefs.edit()
            .putString("activationCode", result["appAuthCode"] as String? ?: activationCode)
            .putString("sessionToken", result["sessionToken"] as String?)
            .putString("userObjectId", result["objectId"] as String?)
            .putString("userFullName", result["fullName"] as String? ?: "")
            .putString("userEmailAddress", result["email"] as String?)
            .putString("userPhoneNumber", result["phoneNumber"] as String?)
            .apply()
        (result["storeOwner"] as Boolean?)?.let { userStoreOwner = it }
    }

    override suspend fun updateAccount(userName: String?, fullName: String?, emailAddress: String?, phoneNumber: String?, password: CharArray?): UpdateResult {
        if (callingAppType != Scst_TrackAppTypes.STOREKEEPER.toString()) return UpdateResult.UPDATE_NOT_AVAILABLE_FOR_THIS_APP_TYPE
        val objectId = prefs.getString("userObjectId", null) ?: return UpdateResult.UPDATE_FAILED
        val fields = mutableMapOf<String, Any?>("className" to "_User", "objectId" to objectId, "username" to userName,
            "fullName" to fullName, "email" to emailAddress, "phoneNumber" to phoneNumber)
        if (password != null && password.isNotEmpty()) fields["password"] = String(password)
        return try {
            if (cloudStore.upsertEntity(fields, false)) {
                prefs.edit().putString("userFullName", fullName ?: "").putString("userEmailAddress", emailAddress)
                    .putString("userPhoneNumber", phoneNumber).apply()
                UpdateResult.UPDATE_OK
            } else UpdateResult.UPDATE_FAILED
        } catch (e: Exception) {
            AppLog.error(e)
            UpdateResult.UPDATE_FAILED
        }
    }

    override suspend fun deleteAccount(userName: String?, emailAddress: String?, password: CharArray?): Boolean {
        val objectId = prefs.getString("userObjectId", null) ?: return false
        if (emailAddress != userEmailAddress) return false
        return try {
            cloudStore.deleteStorekeeperUser(objectId)
            prefs.edit().remove("sessionToken").remove("userObjectId").remove("userFullName")
                .remove("userEmailAddress").remove("userPhoneNumber").apply()
            true
        } catch (e: Exception) {
            AppLog.error(e)
            false
        }
    }

    override suspend fun resetPassword(emailAddress: String?): PasswordResetResult {
        if (emailAddress.isNullOrBlank()) return PasswordResetResult.EMAIL_MISSING
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) return PasswordResetResult.INVALID_EMAIL
        return try {
            cloudStore.resetPassword(emailAddress)
            PasswordResetResult.PASSWORD_RESET_REQUEST_SUCCESSFUL
        } catch (e: java.io.IOException) {
            AppLog.error(e)
            PasswordResetResult.CONNECTION_FAILED
        } catch (e: Exception) {
            AppLog.error(e)
            PasswordResetResult.PASSWORD_RESET_REQUEST_FAILED
        }
    }

    /** The bottler's keys for the cooler link, as its server hands them out. */
    override suspend fun refreshBottlerKeys(): Boolean {
        if (!isAppActivated) return false
        val keys = cloudStore.getScsAccessKeys(deviceParams(), bottlerId) ?: return false
        // The reply's maps are plain maps here: they are written back as JSON, as bottlerKeysList reads them.
        val json = (keys["keys"] as? String) ?: org.json.JSONObject((keys["keys"] as? Map<*, *>) ?: keys.filterValues { it != null }).toString()
        put("bottlerKeys", json)
        notify { it.clearSlot(sharedPrefsFileSuffix) }
        return true
    }

    override fun bottlerKeysList(): List<BottlerConfig> = prefs.getString("bottlerKeys", null)?.parseConfigJson() ?: emptyList()

    // -------------------------------------------------------------------------------------------
    // PIN
    // -------------------------------------------------------------------------------------------

    override val isPinSet: Boolean
        get() = prefs.contains("pinHash")

    override fun setPin(pin: CharArray) {
        prefs.edit().putString("pinHash", TrackSettings.keyHasher.hashSecret(String(pin) + localDeviceId)).putInt("pinAttempts", 0).apply()
    }

    override fun loginWithPin(pin: CharArray): LoginResult {
        val stored = prefs.getString("pinHash", null) ?: return LoginResult.LOGIN_PIN_EMPTY
        val attempts = prefs.getInt("pinAttempts", 0)
        if (attempts >= MAX_PIN_ATTEMPTS) return LoginResult.LOGIN_TOO_MANY_ATTEMPTS
        return if (TrackSettings.keyHasher.hashSecret(String(pin) + localDeviceId) == stored) {
            put("pinAttempts", 0)
            LoginResult.LOGIN_OK
        } else {
            put("pinAttempts", attempts + 1)
            LoginResult.LOGIN_INCORRECT_PIN
        }
    }

    // -------------------------------------------------------------------------------------------
    // Settings the bottler's server sends
    // -------------------------------------------------------------------------------------------

    override val isSettingsReady: Boolean
        get() = prefs.contains("settingsTime")

    override suspend fun updateSettingsFromServer(timestamp: Long, force: Boolean): Boolean {
        if (!isAppActivated) return false
        if (!force && timestamp - prefs.getLong("settingsTime", 0L) < dailyJobInterval * 3_600_000L) return false
        val configs = cloudStore.getConfigs(deviceParams(), bottlerId)
        return updateSettings(configs, timestamp, true)
    }

    /** Stores each known setting of the map; listeners hear of those that changed. */
    override suspend fun updateSettings(settings: Map<String, Any?>?, timestamp: Long, force: Boolean): Boolean {
        if (settings == null) return false
        val before = snapshot()
        prefs.edit().apply {
            for ((key, value) in settings) {
                if (key !in SERVER_KEYS || value == null) continue
                when (value) {
                    is Boolean -> putBoolean(key, value)
                    is Number -> if (key == "dailyJobInterval") putLong(key, value.toLong()) else putInt(key, value.toInt())
                    is Collection<*> -> putString(key, JSONArray(value).toString())
                    else -> putString(key, value.toString())
                }
            }
            putLong("settingsTime", timestamp)
        }.apply()
        val after = snapshot()
        if (before[0] != after[0]) notify { it.putWritable(sharedPrefsFileSuffix, multiBottlerEnabled) }
        if (before[1] != after[1]) notify { it.putRequired(sharedPrefsFileSuffix, iBeaconDataCollectionEnabled) }
        if (before[2] != after[2]) notify { it.putVisible(sharedPrefsFileSuffix, syosDataCollectionEnabled) }
        if (before[3] != after[3]) notify { it.putText(sharedPrefsFileSuffix, syosKeyNamespacesMap) }
        if (before[4] != after[4]) notify { it.putFlag(sharedPrefsFileSuffix, uploadOverWiFiOnly) }
        if (before[5] != after[5]) notify { it.clearKey(sharedPrefsFileSuffix) }
        if (before[6] != after[6]) notify { it.putExpanded(sharedPrefsFileSuffix, pushNotificationSupported) }
        notify { it.clearItem(sharedPrefsFileSuffix) }
        return true
    }

    private fun snapshot(): List<Any?> = listOf(multiBottlerEnabled, iBeaconDataCollectionEnabled, syosDataCollectionEnabled,
        syosKeyNamespacesMap, uploadOverWiFiOnly, userCanSeeLog, pushNotificationSupported)

    override val multiBottlerEnabled: Boolean get() = prefs.getBoolean("multiBottlerEnabled", false)
    override val multiBottlerConfigPriority: Int get() = prefs.getInt("multiBottlerConfigPriority", 0)
    override val remoteParameterUpdateEnabled: Boolean get() = prefs.getBoolean("remoteParameterUpdateEnabled", false)
    override val assetDisplayNameEnabled: Boolean get() = prefs.getBoolean("assetDisplayNameEnabled", false)
    override val acceptBlankAssetNumber: Boolean get() = prefs.getBoolean("acceptBlankAssetNumber", false)
    override val developerSettingsEnabled: Boolean get() = prefs.getBoolean("developerSettingsEnabled", false)
    override val showSettings: Boolean get() = prefs.getBoolean("showSettings", false)
    override val userCanSeeLog: Boolean get() = prefs.getBoolean("userCanSeeLog", true)
    override val uploadOverWiFiOnly: Boolean get() = prefs.getBoolean("uploadOverWiFiOnly", false)
    override val pushNotificationSupported: Boolean get() = prefs.getBoolean("pushNotificationSupported", false)
    override val disableBackgroundScanFilter: Boolean get() = prefs.getBoolean("disableBackgroundScanFilter", false)
    override val disableOffloadedFilterCheck: Boolean get() = prefs.getBoolean("disableOffloadedFilterCheck", false)
    override val logLocationDetail: Boolean get() = prefs.getBoolean("logLocationDetail", false)
    override val coarseAccuracyMax: Int get() = prefs.getInt("coarseAccuracyMax", 1000)
    override val fineAccuracyMax: Int get() = prefs.getInt("fineAccuracyMax", 100)
    override val expectedFineLocationCount: Int get() = prefs.getInt("expectedFineLocationCount", 3)
    override val locationTerminationAccuracy: Int get() = prefs.getInt("locationTerminationAccuracy", 25)
    override val locationValidityInterval: Int get() = prefs.getInt("locationValidityInterval", 120)
    override val maxAllowableCalculatedSpeedMetresPerSecond: Int get() = prefs.getInt("maxAllowableCalculatedSpeedMetresPerSecond", 14)
    override val scanDuration: Int get() = prefs.getInt("scanDuration", 20)
    override val visitCompletionHoldoff: Int get() = prefs.getInt("visitCompletionHoldoff", 900)
    override fun getWakeupInterval(defaultVal: Int): Int = prefs.getInt("wakeupInterval", defaultVal)
    override val iBeaconDataCollectionEnabled: Boolean get() = prefs.getBoolean("iBeaconDataCollectionEnabled", false)
    override val iBeaconDaysDataToRetain: Int get() = prefs.getInt("iBeaconDaysDataToRetain", 155)
    override val iBeaconUploadLocationEndpoint: String get() = string("iBeaconUploadLocationEndpoint")
    override val iBeaconUploadVisitEndpoint: String get() = string("iBeaconUploadVisitEndpoint")
    val iBeaconUuidArray: String? get() = prefs.getString("iBeaconUuidArray", null)

    /** The beacon UUIDs of the bottler, lower-cased. */
    override val iBeaconUuids: Set<String>
        get() {
            val array = JSONArray(iBeaconUuidArray ?: return emptySet())
            return (0 until array.length()).map { array.getString(it).lowercase(Locale.ROOT) }.toSet()
        }

    override val syosDataCollectionEnabled: Boolean get() = prefs.getBoolean("syosDataCollectionEnabled", false)
    override val syosDaysDataToRetain: Int get() = prefs.getInt("syosDaysDataToRetain", 14)
    override val syosKeyNamespacesMap: String get() = string("syosKeyNamespacesMap")
    override val syosUploadHistoryEndpoint: String get() = string("syosUploadHistoryEndpoint")
    override val syosUploadLocationEndpoint: String get() = string("syosUploadLocationEndpoint")
    override val syosUploadLogEndpoint: String get() = string("syosUploadLogEndpoint")
    override val syosUploadVisitEndpoint: String get() = string("syosUploadVisitEndpoint")
    override val syosGetLastUploadedHistoryTimestampEndpoint: String get() = string("syosGetLastUploadedHistoryTimestampEndpoint")
    override val syosGetLastUploadedLogTimestampEndpoint: String get() = string("syosGetLastUploadedLogTimestampEndpoint")
    override val appSigKey: CharArray get() = string("appSigKey").toCharArray()
    override val allowConcurrentConnections: Boolean get() = prefs.getBoolean("allowConcurrentConnections", false)

    // -------------------------------------------------------------------------------------------
    // Settings of the device
    // -------------------------------------------------------------------------------------------

    override var allowNotifications: Boolean
        get() = prefs.getBoolean("allowNotifications", true)
        set(value) {
            put("allowNotifications", value)
            notify { it.clearTarget(sharedPrefsFileSuffix) }
        }

    override var connectionFilter: String?
        get() = prefs.getString("connectionFilter", null)
        set(value) {
            put("connectionFilter", value)
            notify { it.clearHolder(sharedPrefsFileSuffix) }
        }

    override var coolerRename: String?
        get() = prefs.getString("coolerRename", null)
        set(value) {
            put("coolerRename", value)
            notify { it.clearEntry(sharedPrefsFileSuffix) }
        }

    override var costKwh: Float
        get() = prefs.getFloat("costKwh", defaultCostKwh)
        set(value) = put("costKwh", value)

    override var costKwhDouble: Double
        get() = prefs.getString("costKwhDouble", null)?.toDouble() ?: defaultCostKwh.toDouble()
        set(value) = put("costKwhDouble", value)

    override var dailyJobInterval: Long
        get() = prefs.getLong("dailyJobInterval", 24L)
        set(value) = put("dailyJobInterval", value)

    override var disallowBtConnections: Boolean
        get() = prefs.getBoolean("disallowBtConnections", false)
        set(value) {
            put("disallowBtConnections", value)
            notify { it.clearRef(sharedPrefsFileSuffix) }
        }

    override var dontTrackControllerIds: Set<String>
        get() = prefs.getStringSet("dontTrackControllerIds", null)?.toSet() ?: emptySet()
        set(value) {
            put("dontTrackControllerIds", value)
            notify { it.clearFlag(sharedPrefsFileSuffix) }
        }

    override var hardCodedSoftModeDataset: Int
        get() = prefs.getInt("hardCodedSoftModeDataset", 0)
        set(value) = put("hardCodedSoftModeDataset", value)

    override var historyDaysToRetain: Int
        get() = prefs.getInt("historyDaysToRetain", 14)
        set(value) = put("historyDaysToRetain", value)

    override var holdoffScanUntilTime: Long
        get() = prefs.getLong("holdoffScanUntilTime", 0L)
        set(value) {
            put("holdoffScanUntilTime", value)
            notify { it.clearTag(sharedPrefsFileSuffix) }
        }

    override var isLocationServicesOn: Boolean
        get() = prefs.getBoolean("locationServicesOn", false)
        set(value) = put("locationServicesOn", value)

    override var localOptionUploadOverWiFiOnly: Boolean
        get() = prefs.getBoolean("localOptionUploadOverWiFiOnly", false)
        set(value) {
            put("localOptionUploadOverWiFiOnly", value)
            notify { it.putFlag(sharedPrefsFileSuffix, uploadOverWiFiOnly) }
        }

    override var lookupDataDownloaded: Boolean
        get() = prefs.getBoolean("lookupDataDownloaded", false)
        set(value) = put("lookupDataDownloaded", value)

    override var maxConcurrentConnections: Int
        get() = prefs.getInt("maxConcurrentConnections", 4)
        set(value) {
            put("maxConcurrentConnections", value)
            notify { it.clearItem(sharedPrefsFileSuffix) }
        }

    override var consecutiveCoolerConnectionHoldoff: Int
        get() = prefs.getInt("consecutiveCoolerConnectionHoldoff", 60)
        set(value) = put("consecutiveCoolerConnectionHoldoff", value)

    override var consecutiveMonitorConnectionHoldoff: Int
        get() = prefs.getInt("consecutiveMonitorConnectionHoldoff", 60)
        set(value) = put("consecutiveMonitorConnectionHoldoff", value)

    override var pauseTrackUntilUtcTimeMillis: Long
        get() = prefs.getLong("pauseTrackUntilUtcTimeMillis", 0L)
        set(value) = put("pauseTrackUntilUtcTimeMillis", value)

    override val isScanRemotePaused: Boolean
        get() = prefs.getBoolean("scanRemotePaused", false)

    override fun setScanRemotePause(isPaused: Boolean) {
        put("scanRemotePaused", isPaused)
        notify { it.putSelected(sharedPrefsFileSuffix, isPaused) }
    }

    override var scanAnytime: Boolean
        get() = prefs.getBoolean("scanAnytime", false)
        set(value) {
            put("scanAnytime", value)
            notify { it.clearTag(sharedPrefsFileSuffix) }
        }

    override fun getFromScanTime(defaultVal: Long): Long = prefs.getLong("fromScanTime", defaultVal)

    override fun setFromScanTime(value: Long) {
        put("fromScanTime", value)
        notify { it.clearTag(sharedPrefsFileSuffix) }
    }

    override fun getToScanTime(defaultVal: Long): Long = prefs.getLong("toScanTime", defaultVal)

    override fun setToScanTime(value: Long) {
        put("toScanTime", value)
        notify { it.clearTag(sharedPrefsFileSuffix) }
    }

    override fun getNextScanTime(defaultVal: Long): Long = prefs.getLong("nextScanTime", defaultVal)

    override fun setNextScanTime(value: Long) = put("nextScanTime", value)

    override fun getLastCheckInPingTime(defaultVal: Long): Long = prefs.getLong("lastCheckInPingTime", defaultVal)

    /** A check-in sets the time it succeeded, or 0 when it failed. */
    override fun setLastCheckInPingTime(value: Long) {
        put("lastCheckInPingTime", value)
        notify { it.putEnabled(sharedPrefsFileSuffix, value != 0L) }
    }

    override fun getLastServiceStartTime(defaultVal: Long): Long = prefs.getLong("lastServiceStartTime", defaultVal)

    override fun setLastServiceStartTime(value: Long) = put("lastServiceStartTime", value)

    override fun setLastDataUploadTime(value: Long) = put("lastDataUploadTime", value)

    override suspend fun setLastlogTrimTime(value: Long) = put("lastLogTrimTime", value)

    override fun getConTimeoutCount(consecutiveLimit: Int): Int = prefs.getInt("conTimeoutCount", 0).coerceAtMost(consecutiveLimit)

    override fun setConTimeoutCount(count: Int) = put("conTimeoutCount", count)

    override var wakeupErrorCount: Int
        get() = prefs.getInt("wakeupErrorCount", 0)
        set(value) = put("wakeupErrorCount", value)

    override fun setSettingAllowConcurrentConnections(allowConcurrentConnections: Boolean) {
        put("allowConcurrentConnections", allowConcurrentConnections)
        notify { it.clearItem(sharedPrefsFileSuffix) }
    }

    override fun useBackgroundScanIfPossible(): Boolean = prefs.getBoolean("useBackgroundScan", false)

    override fun setUseBackgroundScanIfPossible(useBackground: Boolean) {
        put("useBackgroundScan", useBackground)
        notify { it.putLocked(sharedPrefsFileSuffix, useBackground) }
    }

    override fun setCoolerDatastoreUpgraded() = put("coolerDatastoreUpgraded", true)

    override fun setEncoded(isEncoded: Boolean) = put("encoded", isEncoded)

    // -------------------------------------------------------------------------------------------
    // Push notifications: a new token waits for upload, a cleared synced one for its deletion.
    // -------------------------------------------------------------------------------------------

    override var fcmToken: String?
        get() = prefs.getString("fcmToken", null)
        set(value) {
            if (value != fcmToken) {
                prefs.edit().putString("fcmToken", value).apply()
                if (value != null) put("lastSyncedFcmTokenTimestamp", null)
            }
        }

    override var lastSyncedFcmTokenTimestamp: Long?
        get() = if (prefs.contains("lastSyncedFcmTokenTimestamp")) prefs.getLong("lastSyncedFcmTokenTimestamp", 0L) else null
        set(value) {
            put("lastSyncedFcmTokenTimestamp", value)
            notify { it.putTime(sharedPrefsFileSuffix, value) }
        }

    override val shouldUploadFcmToken: Boolean
        get() = pushNotificationSupported && !fcmToken.isNullOrEmpty() && lastSyncedFcmTokenTimestamp == null

    override val shouldDeleteFcmToken: Boolean
        get() = fcmToken == null && lastSyncedFcmTokenTimestamp != null

    // -------------------------------------------------------------------------------------------
    // Listeners
    // -------------------------------------------------------------------------------------------

    override fun <T : SdkListener> registerCallback(callback: T) {
        if (callback is SettingsEditor) listeners.add(callback)
    }

    override fun <T : SdkListener> unregisterCallback(callback: T) {
        if (callback is SettingsEditor) listeners.remove(callback)
    }

    override fun close() {
        listeners.clear()
    }

    private companion object {
        const val PREFS = "scst-settings"
        const val MAX_PIN_ATTEMPTS = 5

        /** The settings a bottler's server may set. */
        val SERVER_KEYS = setOf(
            "multiBottlerEnabled", "multiBottlerConfigPriority", "remoteParameterUpdateEnabled", "assetDisplayNameEnabled",
            "acceptBlankAssetNumber", "developerSettingsEnabled", "showSettings", "userCanSeeLog", "uploadOverWiFiOnly",
            "pushNotificationSupported", "disableBackgroundScanFilter", "disableOffloadedFilterCheck", "logLocationDetail",
            "coarseAccuracyMax", "fineAccuracyMax", "expectedFineLocationCount", "locationTerminationAccuracy",
            "locationValidityInterval", "maxAllowableCalculatedSpeedMetresPerSecond", "scanDuration", "visitCompletionHoldoff",
            "wakeupInterval", "iBeaconDataCollectionEnabled", "iBeaconDaysDataToRetain", "iBeaconUploadLocationEndpoint",
            "iBeaconUploadVisitEndpoint", "iBeaconUuidArray", "syosDataCollectionEnabled", "syosDaysDataToRetain",
            "syosKeyNamespacesMap", "syosUploadHistoryEndpoint", "syosUploadLocationEndpoint", "syosUploadLogEndpoint",
            "syosUploadVisitEndpoint", "syosGetLastUploadedHistoryTimestampEndpoint", "syosGetLastUploadedLogTimestampEndpoint",
            "allowConcurrentConnections", "maxConcurrentConnections", "consecutiveCoolerConnectionHoldoff",
            "consecutiveMonitorConnectionHoldoff", "dailyJobInterval", "appSigKey",
        )
    }
}
