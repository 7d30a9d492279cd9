package com.dravalix.scs.scstracksdk

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import logging.AppLog
/**
 * Settings store plus account and session operations for the tracking SDK; it also inherits
 * listener registration. Methods with a trailing Continuation and an Object return follow the
 * Kotlin suspending-call convention, so the returned Object may be a suspension marker rather than
 * the result.
 */
interface TrackSettings : AbstractSdkBase {
    companion object {
        /**
         * One shared hasher for all implementations; KeyHasher holds no state, so a single instance
         * serves every caller.
         */
        @JvmField
        val keyHasher: KeyHasher = KeyHasher
    }


    suspend fun appAccess(force: Boolean): Map<String, Any?>?

    fun bottlerKeysList(): List<BottlerConfig>

    suspend fun checkIn(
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
    ): Map<String, Any>?

   /**
    * The password arrives as char[] so the caller can overwrite it after the call, which a String
    * would not allow.
    */
    suspend fun createAccount(userName: String?, fullName: String?, emailAddress: String?, phoneNumber: String?, password: CharArray?): LoginResult

    suspend fun deactivateApp(activationCode: String?, deleteBottlerData: Boolean): Boolean

    suspend fun deleteAccount(userName: String?, emailAddress: String?, password: CharArray?): Boolean

    val acceptBlankAssetNumber: Boolean

    var activationCode: String

    val allowConcurrentConnections: Boolean

    var allowNotifications: Boolean

    var appId: String

   /**
    * Returned as char[] for the same reason: the caller can wipe the array once it is used.
    */
    val appSigKey: CharArray

    val assetDisplayNameEnabled: Boolean

    val bottlerId: Int

    var bottlerName: String

    val callingAppType: String

    var callingAppVersion: String

    val coarseAccuracyMax: Int

    fun getConTimeoutCount(consecutiveLimit: Int): Int

    var connectionFilter: String?

    var consecutiveCoolerConnectionHoldoff: Int

    var consecutiveMonitorConnectionHoldoff: Int

    var coolerRename: String?

    var costKwh: Float

    var costKwhDouble: Double

    var dailyJobInterval: Long

    val developerSettingsEnabled: Boolean

    val disableBackgroundScanFilter: Boolean

    val disableOffloadedFilterCheck: Boolean

    var disallowBtConnections: Boolean

    var dontTrackControllerIds: Set<String>

    var endpoint: String

    var endpointUpdated: Boolean

    val expectedFineLocationCount: Int

    var fcmToken: String?

    val fineAccuracyMax: Int

    fun getFromScanTime(defaultVal: Long): Long

    var hardCodedSoftModeDataset: Int

    var historyDaysToRetain: Int

    var holdoffScanUntilTime: Long

    val iBeaconDataCollectionEnabled: Boolean

    val iBeaconDaysDataToRetain: Int

    val iBeaconUploadLocationEndpoint: String

    val iBeaconUploadVisitEndpoint: String

    val iBeaconUuids: Set<String>

    var installationId: String?

    fun getLastCheckInPingTime(defaultVal: Long): Long

    fun getLastServiceStartTime(defaultVal: Long): Long

    var lastSyncedFcmTokenTimestamp: Long?

    val localDeviceId: String

    var localOptionUploadOverWiFiOnly: Boolean

    val locationTerminationAccuracy: Int

    val locationValidityInterval: Int

    val logLocationDetail: Boolean

    var lookupDataDownloaded: Boolean

    val maxAllowableCalculatedSpeedMetresPerSecond: Int

    var maxConcurrentConnections: Int

    val multiBottlerConfigPriority: Int

    val multiBottlerEnabled: Boolean

    fun getNextScanTime(defaultVal: Long): Long

    var pauseTrackUntilUtcTimeMillis: Long

    val pushNotificationSupported: Boolean

    val remoteParameterUpdateEnabled: Boolean

    var scanAnytime: Boolean

    val scanDuration: Int

    val sessionToken: String?

    val sharedPrefsFileSuffix: String

    val shouldDeleteFcmToken: Boolean

    val shouldUploadFcmToken: Boolean

    val showSettings: Boolean

    val syosDataCollectionEnabled: Boolean

    val syosDaysDataToRetain: Int

    val syosGetLastUploadedHistoryTimestampEndpoint: String

    val syosGetLastUploadedLogTimestampEndpoint: String

    val syosKeyNamespacesMap: String

    val syosUploadHistoryEndpoint: String

    val syosUploadLocationEndpoint: String

    val syosUploadLogEndpoint: String

    val syosUploadVisitEndpoint: String

    fun getToScanTime(defaultVal: Long): Long

    val uploadOverWiFiOnly: Boolean

    val userCanSeeLog: Boolean

    var userEmailAddress: String?

    val userFullName: String

    var userPhoneNumber: String?

    var userStoreOwner: Boolean

    val visitCompletionHoldoff: Int

    var wakeupErrorCount: Int

    fun getWakeupInterval(defaultVal: Int): Int

    val isAppActivated: Boolean

    var isLocationServicesOn: Boolean

    val isPinSet: Boolean

    val isScanRemotePaused: Boolean

    val isSettingsReady: Boolean

    suspend fun login(userName: String?, emailAddress: String?, password: CharArray?, rememberMe: Boolean): LoginResult

   /**
    * Unlike login, this has no Continuation and returns its result directly, so it cannot suspend.
    */
    fun loginWithPin(pin: CharArray): LoginResult

    suspend fun refreshBottlerKeys(): Boolean

    suspend fun resetPassword(emailAddress: String?): PasswordResetResult

    fun setActivationSettings(activationSettings: ActivationSettings): Boolean

    fun setCallingAppName(callingAppName: String)

    fun setCallingAppType(callingAppType: String)

    fun setConTimeoutCount(count: Int)

    fun setCoolerDatastoreUpgraded()

    fun setEncoded(isEncoded: Boolean)

    fun setFromScanTime(value: Long)

    fun setLastCheckInPingTime(value: Long)

    fun setLastDataUploadTime(value: Long)

    fun setLastServiceStartTime(value: Long)

    suspend fun setLastlogTrimTime(value: Long)

    fun setNextScanTime(value: Long)

    fun setPin(pin: CharArray)

    fun setScanRemotePause(isPaused: Boolean)

    fun setSettingAllowConcurrentConnections(allowConcurrentConnections: Boolean)

    fun setToScanTime(value: Long)

    fun setUseBackgroundScanIfPossible(useBackground: Boolean)

    suspend fun updateAccount(userName: String?, fullName: String?, emailAddress: String?, phoneNumber: String?, password: CharArray?): UpdateResult

    suspend fun updateSettings(settings: Map<String, Any?>?, timestamp: Long, force: Boolean): Boolean

    suspend fun updateSettingsFromServer(timestamp: Long, force: Boolean): Boolean

    fun useBackgroundScanIfPossible(): Boolean

    /**
     * Only the shared INSTANCE exists because the constructor is private.
     */
    object KeyHasher {
        /**
         * Returns the SHA-256 digest of the UTF-8 bytes of secret, converted to text by
         * HexUtils.toHex. Equal inputs always give equal outputs, so stored hashes can be compared
         * directly. A null secret throws NullPointerException at getBytes.
         */
        fun hashSecret(secret: String): String {
            val hash: String
            try {
                // Every Java platform must provide SHA-256, so the NoSuchAlgorithmException branch is
                // not expected in practice.
                val digest = MessageDigest.getInstance("SHA-256")
                // A fixed charset keeps the hash independent of the device's default encoding. For
                // example, "é" is two bytes in UTF-8 but one in ISO-8859-1, which would give a
                // different digest.
                val forName = Charset.forName("UTF-8")
                val bytes = secret.toByteArray(forName)
                digest.update(bytes, 0, bytes.size)
                val hexUtils = HexUtils.INSTANCE
                // A new MessageDigest is created on each call, so no state carries over between calls.
                val digestBytes = digest.digest()
                hash = hexUtils.toHex(digestBytes)
            } catch (e: NoSuchAlgorithmException) {
                AppLog.error(e, "Problem generating hash: %s", e.message)
                // The exception is logged first so it is not lost if a caller swallows it. It is then
                // wrapped as unchecked, so callers need no handler.
                throw RuntimeException(e)
            } catch (e: UnsupportedEncodingException) {
                AppLog.error(e, "Problem generating hash: %s", e.message)
                throw RuntimeException(e)
            }

            return hash
        }
    }
}
