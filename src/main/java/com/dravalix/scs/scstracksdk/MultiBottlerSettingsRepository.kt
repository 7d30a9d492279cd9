/*
 * Combines several per-bottler settings repositories behind one TrackSettings. Each bottler's
 * settings sit in a SettingsRepositoryImpl keyed by its shared-preferences suffix. The unnamed
 * repository (suffix "") receives nearly every interface member by delegation. The fetch functions
 * resolve a value across all active bottlers by priority, and the find functions read one bottler
 * by id. The set of suffixes and the time each was first registered are persisted in the
 * "multi-prefs" file, so the init block can rebuild the same repositories on the next start.
 * Listeners added with registerListener get change events through one shared SettingsEditor, which
 * is attached to every repository only while at least one listener exists.
 */
package com.dravalix.scs.scstracksdk

import android.content.Context
import java.io.IOException
import java.util.Collections
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

/**
 * Orchestrates configuration from all active bottlers.
 * It provides functionality to address a specific bottler directly, but falls back
 * to aggregate data for events that could be related to multiple instances.
 *
 * @property context Used for accessing SharedPreferences storage and for creating bottler repositories.
 * @property initialRepo Repository for the unnamed settings file; members that are not bottler specific are forwarded to it.
 */
class MultiBottlerSettingsRepository @JvmOverloads constructor(
    private val context: Context,
    private val cloudStore: CloudServiceApi,
    private val cache: SettingsMarker,
    private val keyManager: CharArrayProvider,
    private val defaultCostKwh: Float,
    private val initialRepo: TrackSettings = SettingsRepositoryImpl(
        context,
        cloudStore,
        cache,
        keyManager,
        defaultCostKwh,
        ""
    ),
): TrackSettings {

    /**
     * Holds only the registry: the stored set of repository suffixes and one registration
     * timestamp per suffix.
     */
    private val prefs = context.getSharedPreferences("multi-prefs", Context.MODE_PRIVATE)

    /**
     * Repositories currently in use, keyed by sharedPrefsFileSuffix; the unnamed repository sits
     * under "" once registered. Most methods read it without locking; only obtainRepo synchronizes
     * on it, so that create-and-register happens as one step.
     */
    private val nameRepoMap = ConcurrentHashMap<String, TrackSettings>()
    /**
     * Epoch milliseconds when each suffix was first registered. It is filled from prefs in init
     * and by registerRepo for new suffixes, and it decides the ordering in both comparators.
     */
    private val registeredTimeMap = ConcurrentHashMap<String, Long>()
    /**
     * Orders suffixes by registration time, oldest first. A suffix with no recorded time counts as
     * 0 and so sorts before all others. Used wherever the earliest registered repository for a
     * bottler id must win.
     */
    private val registeredTimeComparator = Comparator<String> { name1, name2 ->
        (registeredTimeMap[name1] ?: 0L)
            .compareTo(registeredTimeMap[name2] ?: 0L)
    }

    // Higher priority first, then the earlier registered repository.
    private val priorityComparator = Comparator<String> { name1, name2 ->
        val prio1 = nameRepoMap[name2]?.multiBottlerConfigPriority ?: 0
        val prio2 = nameRepoMap[name1]?.multiBottlerConfigPriority ?: 0

        var result = prio1.compareTo(prio2)

        // Equal priority falls back to registration time, oldest first, the same order as
        // registeredTimeComparator.
        if (result == 0) {
            result = (registeredTimeMap[name1] ?: 0L)
                .compareTo(registeredTimeMap[name2] ?: 0L)
        }

        result
    }

    /**
     * Outside listeners. The set is backed by a ConcurrentHashMap, so adding or removing listeners
     * while an event is being relayed does not throw ConcurrentModificationException.
     */
    private val callbacks: MutableSet<SettingsEditor> = Collections.newSetFromMap(ConcurrentHashMap<SettingsEditor, Boolean>())
    /**
     * Single editor attached to each child repository while callbacks is non-empty. Events for
     * values resolved across bottlers are recomputed and relayed only when the resolved value
     * changes. Events for settings read from the unnamed repository are relayed only when they
     * come from it. Enabled and locked events are relayed only from the first active bottler.
     * putToggle and clearSlot are always relayed.
     */
    private val repoCallback = object: SettingsEditor {
        override fun putWritable(sharedPrefsFileSuffix: String, value: Boolean) {
            // The reported value is ignored: the multi-bottler flag is resolved again across all
            // active bottlers, and listeners get that resolved value rather than the one from the
            // repository that changed.
            val newMultiBottlerEnabled = fetchMultiBottlerEnabled().value

            // Comparing with the cached value drops repeats. Example: two bottlers switching to
            // true one after the other raise one event, since the resolved value is already true
            // at the second.
            if (newMultiBottlerEnabled != cachedMultiBottlerEnabled) {
                cachedMultiBottlerEnabled = newMultiBottlerEnabled

                callbacks.forEach { it.putWritable(sharedPrefsFileSuffix, newMultiBottlerEnabled) }
            }
        }

        override fun putTime(sharedPrefsFileSuffix: String, value: Long?) {
            notifyIfDefaultBottler(sharedPrefsFileSuffix) { it.putTime(sharedPrefsFileSuffix, value) }
        }

        override fun putRequired(sharedPrefsFileSuffix: String, value: Boolean) {
            val newIBeaconDataCollectionEnabled = fetchIBeaconDataCollectionEnabled().value

            if (newIBeaconDataCollectionEnabled != cachedIBeaconDataCollectionEnabled) {
                cachedIBeaconDataCollectionEnabled = newIBeaconDataCollectionEnabled

                callbacks.forEach { it.putRequired(sharedPrefsFileSuffix, newIBeaconDataCollectionEnabled) }
            }
        }

        override fun putEnabled(sharedPrefsFileSuffix: String, value: Boolean) {
            // Forwarded only when the reporting repository belongs to the earliest registered
            // active bottler.
            notifyIfActiveBottler(sharedPrefsFileSuffix) { it.putEnabled(sharedPrefsFileSuffix, value) }
        }

        override fun putLocked(sharedPrefsFileSuffix: String, value: Boolean) {
            notifyIfActiveBottler(sharedPrefsFileSuffix) { it.putLocked(sharedPrefsFileSuffix, value) }
        }

        override fun putSelected(sharedPrefsFileSuffix: String, value: Boolean) {
            notifyIfDefaultBottler(sharedPrefsFileSuffix) { it.putSelected(sharedPrefsFileSuffix, value) }
        }

        override fun putExpanded(sharedPrefsFileSuffix: String, value: Boolean) {
            notifyIfDefaultBottler(sharedPrefsFileSuffix) { it.putExpanded(sharedPrefsFileSuffix, value) }
        }

        override fun putVisible(sharedPrefsFileSuffix: String, value: Boolean) {
            val newSyosDataCollectionEnabled = fetchSyosDataCollectionEnabled().value

            if (newSyosDataCollectionEnabled != cachedSyosDataCollectionEnabled) {
                cachedSyosDataCollectionEnabled = newSyosDataCollectionEnabled

                callbacks.forEach { it.putVisible(sharedPrefsFileSuffix, newSyosDataCollectionEnabled) }
            }
        }

        override fun putToggle(sharedPrefsFileSuffix: String, value: Boolean) {
            callbacks.forEach { it.putToggle(sharedPrefsFileSuffix, value) }
        }

        override fun putFlag(sharedPrefsFileSuffix: String, value: Boolean) {
            val newUploadOverWiFiOnly = fetchUploadOverWiFiOnly().value

            if (newUploadOverWiFiOnly != cachedUploadOverWiFiOnly) {
                cachedUploadOverWiFiOnly = newUploadOverWiFiOnly

                callbacks.forEach { it.putFlag(sharedPrefsFileSuffix, newUploadOverWiFiOnly) }
            }
        }

        override fun putText(sharedPrefsFileSuffix: String, value: String) {
            // The namespaces string follows the bottler that wins syosDataCollectionEnabled, so a
            // change in either that flag or the winner's string can trigger this event.
            val newSyosKeyNamespaces = fetchSyosKeyNamespacesMap().value

            if (newSyosKeyNamespaces != cachedSyosKeyNamespacesMap) {
                cachedSyosKeyNamespacesMap = newSyosKeyNamespaces

                callbacks.forEach { it.putText(sharedPrefsFileSuffix, newSyosKeyNamespaces) }
            }
        }

        override fun clearOwner(sharedPrefsFileSuffix: String) {
            notifyIfDefaultBottler(sharedPrefsFileSuffix) { it.clearOwner(sharedPrefsFileSuffix) }
        }

        override fun clearHolder(sharedPrefsFileSuffix: String) {
            notifyIfDefaultBottler(sharedPrefsFileSuffix) { it.clearHolder(sharedPrefsFileSuffix) }
        }

        override fun clearTarget(sharedPrefsFileSuffix: String) {
            notifyIfDefaultBottler(sharedPrefsFileSuffix) { it.clearTarget(sharedPrefsFileSuffix) }
        }

        override fun clearTag(sharedPrefsFileSuffix: String) {
            notifyIfDefaultBottler(sharedPrefsFileSuffix) { it.clearTag(sharedPrefsFileSuffix) }
        }

        override fun clearKey(sharedPrefsFileSuffix: String) {
            // clearKey carries no value, so listeners learn only that the resolved userCanSeeLog
            // changed; the new value is available from fetchUserCanSeeLog.
            val newUserCanSeeLog = fetchUserCanSeeLog().value

            if (newUserCanSeeLog != cachedUserCanSeeLog) {
                cachedUserCanSeeLog = newUserCanSeeLog

                callbacks.forEach { it.clearKey(sharedPrefsFileSuffix) }
            }
        }

        override fun clearName(sharedPrefsFileSuffix: String) {
            notifyIfDefaultBottler(sharedPrefsFileSuffix) { it.clearName(sharedPrefsFileSuffix) }
        }

        override fun clearItem(sharedPrefsFileSuffix: String) {
            notifyIfDefaultBottler(sharedPrefsFileSuffix) { it.clearItem(sharedPrefsFileSuffix) }
        }

        override fun clearValue(sharedPrefsFileSuffix: String) {
            notifyIfDefaultBottler(sharedPrefsFileSuffix) { it.clearValue(sharedPrefsFileSuffix) }
        }

        override fun clearRef(sharedPrefsFileSuffix: String) {
            notifyIfDefaultBottler(sharedPrefsFileSuffix) { it.clearRef(sharedPrefsFileSuffix) }
        }

        override fun clearSlot(sharedPrefsFileSuffix: String) {
            callbacks.forEach { it.clearSlot(sharedPrefsFileSuffix) }
        }

        override fun clearFlag(sharedPrefsFileSuffix: String) {
            notifyIfDefaultBottler(sharedPrefsFileSuffix) { it.clearFlag(sharedPrefsFileSuffix) }
        }

        override fun clearEntry(sharedPrefsFileSuffix: String) {
            notifyIfDefaultBottler(sharedPrefsFileSuffix) { it.clearEntry(sharedPrefsFileSuffix) }
        }
    }

    /**
     * Baselines for change detection in repoCallback. They are evaluated before the init block
     * registers any repository, so each holds the default given to its fetch function, and the
     * syos namespaces start as "".
     */
    private var cachedMultiBottlerEnabled = fetchMultiBottlerEnabled().value
    private var cachedSyosDataCollectionEnabled = fetchSyosDataCollectionEnabled().value
    private var cachedSyosKeyNamespacesMap = fetchSyosKeyNamespacesMap().value
    private var cachedUserCanSeeLog = fetchUserCanSeeLog().value
    private var cachedUploadOverWiFiOnly = fetchUploadOverWiFiOnly().value
    private var cachedIBeaconDataCollectionEnabled = fetchIBeaconDataCollectionEnabled().value

    init {
        // The unnamed repository joins the registry here only when it is already activated.
        // Otherwise obtainRepo("") adds it later from setActivationSettings.
        if (initialRepo.isAppActivated) {
            registerRepo(initialRepo)
        }

        // Recreates one SettingsRepositoryImpl per persisted suffix. The unnamed suffix is skipped
        // because it belongs to initialRepo and was handled above, so an inactive unnamed
        // repository stays out of the map even if its name was stored.
        for (name in loadRepoNames().filter { it != initialRepo.sharedPrefsFileSuffix}) {
            obtainRepo(name)
        }

        // Loaded after the loops because registerRepo stamps a time only for suffixes not yet
        // stored, so suffixes restored above have no in-memory time until this line.
        registeredTimeMap.putAll(buildRegisteredTimeMap())
    }

    /**
     * Copies the stored set, since the instance returned by SharedPreferences must not be
     * modified. A missing key gives an empty set.
     */
    private fun loadRepoNames(): Set<String> {
        return prefs.getStringSet(KEY_REPO_NAMES, null)?.toSet() ?: emptySet()
    }

    /**
     * 0 is the missing-key default, so a stored 0 also reads as no time.
     */
    private fun loadRegisteredTime(name: String): Long? {
        return prefs.getLong(keyFor(name), 0L).takeUnless { it == 0L }
    }

    /**
     * Suffixes without a stored time are left out, and the comparators then treat them as 0.
     */
    private fun buildRegisteredTimeMap(): Map<String, Long> {
        return loadRepoNames()
            .mapNotNull { name ->
                loadRegisteredTime(name)?.let { name to it }
            }
            .toMap()
    }

    /**
     * Adds the repository to the live map. For a suffix not yet stored, it also appends the suffix
     * to the stored name set and stamps its registration time. Suffixes already stored keep their
     * original time, which keeps ordering stable across restarts.
     */
    private fun registerRepo(repo: TrackSettings) {
        val name = repo.sharedPrefsFileSuffix
        nameRepoMap[name] = repo

        // A repository added after listeners exist would otherwise never relay its changes,
        // because registerListener attaches repoCallback only when the first listener arrives.
        if (callbacks.isNotEmpty()) {
            repo.registerCallback(repoCallback)
        }

        val repoNames = loadRepoNames()

        if (name !in repoNames) {
            // A new set is written instead of changing the loaded one. apply persists in the
            // background, but the next read in this process already sees the new value.
            prefs.edit()
                .putStringSet(KEY_REPO_NAMES, repoNames.plus(name))
                .apply()

            // A time already stored for this suffix is kept rather than replaced.
            if (loadRegisteredTime(name) == null) {
                val time = System.currentTimeMillis()

                registeredTimeMap[name] = time

                prefs.edit()
                    .putLong(keyFor(name), time)
                    .apply()
            }
        }
    }

    /**
     * Lists the bottler ids of registered repositories that have a non-zero id and are activated,
     * oldest registration first. toSet keeps that order, so firstOrNull gives the earliest
     * registered active bottler, and an id shared by two repositories appears once.
     */
    fun activeBottlerIds(): Set<Int> {
        return nameRepoMap
            .toList()
            .filter { it.second.bottlerId != 0 && it.second.isAppActivated }
            .toMap()
            .toSortedMap(registeredTimeComparator)
            .values
            .map { it.bottlerId }
            .toSet()
    }

    /**
     * Returns the first value of the active bottlers, by priority, that differs from the receiver,
     * or the receiver itself when no bottler overrides it.
     */
    private fun <T: Any> T.selectBottlerValue(l: (TrackSettings) -> T?): ResolvedGlobalConfig<T> {
        // Same candidates as activeBottlerIds, but ordered by priorityComparator.
        for (repo in nameRepoMap
            .toList()
            .filter { it.second.bottlerId != 0 && it.second.isAppActivated }
            .toMap()
            .toSortedMap(priorityComparator)
            .values
        ) {
            // A value equal to the default counts as no override, so the search moves on to the
            // next bottler. Example: default false, bottler A with priority 2 gives false, bottler
            // B with priority 1 gives true; A is skipped and B's id with true is returned.
            val value = l(repo)?.takeUnless { it == this }

            if (value != null) {
                return ResolvedGlobalConfig(repo.bottlerId, value)
            }
        }

        // bottlerId here is this class's property, that is, the unnamed repository's id.
        return ResolvedGlobalConfig(bottlerId, this)
    }

    /**
     * Returns the earliest registered repository that is activated and has this id; a null id
     * gives null. The per-bottler find functions use it and fall back to their own defaults when
     * it returns null.
     */
    fun findActiveRepo(bottlerId: Int?): TrackSettings? {
        return nameRepoMap
            .toSortedMap(registeredTimeComparator)
            .values.firstOrNull {
                (it.isAppActivated && bottlerId != null && it.bottlerId == bottlerId)
            }
    }

    fun findRepoByName(name: String): TrackSettings? {
        return nameRepoMap[name]
    }

    /**
     * Like findActiveRepo but ignores activation, so a registered but inactive repository can
     * still be returned.
     */
    fun findRepoByBottlerId(bottlerId: Int): TrackSettings? {
        return nameRepoMap
            .toSortedMap(registeredTimeComparator)
            .values.firstOrNull { it.bottlerId == bottlerId }
    }

    /**
     * Relays an event only when the named repository's bottler id equals the earliest registered
     * active bottler id. With no active bottler nothing is relayed.
     */
    private fun notifyIfActiveBottler(name: String, l: (SettingsEditor) -> Unit) {
        val activeBottlerId = activeBottlerIds().firstOrNull()

        if (activeBottlerId != null && activeBottlerId == findRepoByName(name)?.bottlerId) {
            callbacks.forEach { l(it) }
        }
    }

    /**
     * Relays an event only when it came from the unnamed repository, for settings that this class
     * reads from initialRepo alone.
     */
    private fun notifyIfDefaultBottler(name: String, l: (SettingsEditor) -> Unit) {
        if (initialRepo.sharedPrefsFileSuffix == name) {
            callbacks.forEach { l(it) }
        }
    }

    /**
     * Account, session and server calls go to the unnamed repository alone.
     */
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
    ) = initialRepo.checkIn(startTime, endTime, eventType, eventDetail, elapsedTime, isForeground, reason, force, appVersion, osVersion, deviceModel)

    override suspend fun appAccess(force: Boolean) = initialRepo.appAccess(force)

    override suspend fun refreshBottlerKeys() = initialRepo.refreshBottlerKeys()

    override suspend fun createAccount(userName: String?, fullName: String?, emailAddress: String?, phoneNumber: String?, password: CharArray?) =
        initialRepo.createAccount(userName, fullName, emailAddress, phoneNumber, password)

    override suspend fun login(userName: String?, emailAddress: String?, password: CharArray?, rememberMe: Boolean) =
        initialRepo.login(userName, emailAddress, password, rememberMe)

    override suspend fun updateSettings(settings: Map<String, Any?>?, timestamp: Long, force: Boolean) =
        initialRepo.updateSettings(settings, timestamp, force)

    /**
     * Resolved across active bottlers: the first bottler by priority that has true wins, otherwise
     * the result is false.
     */
    fun fetchMultiBottlerEnabled() = false.selectBottlerValue { it.multiBottlerEnabled }

    override fun setCoolerDatastoreUpgraded() {
        initialRepo.setCoolerDatastoreUpgraded()
    }

    override fun setUseBackgroundScanIfPossible(useBackground: Boolean) {
        initialRepo.setUseBackgroundScanIfPossible(useBackground)
    }

    /**
     * Default 14; any bottler value other than 14 overrides it.
     */
    fun fetchMaxAllowableSpeed() = 14.selectBottlerValue { it.maxAllowableCalculatedSpeedMetresPerSecond }

    override var connectionFilter: String?
        get() = initialRepo.connectionFilter
        set(value) { initialRepo.connectionFilter = value }

    override val iBeaconUploadLocationEndpoint: String
        get() = initialRepo.iBeaconUploadLocationEndpoint

    override var dailyJobInterval: Long
        get() = initialRepo.dailyJobInterval
        set(value) { initialRepo.dailyJobInterval = value }

    override fun getLastCheckInPingTime(defaultVal: Long): Long {
        return initialRepo.getLastCheckInPingTime(defaultVal)
    }

    override var bottlerName: String
        get() = initialRepo.bottlerName
        set(value) { initialRepo.bottlerName = value }

    override var scanAnytime: Boolean
        get() = initialRepo.scanAnytime
        set(value) { initialRepo.scanAnytime = value }

    override val userFullName: String
        get() = initialRepo.userFullName

    override suspend fun deactivateApp(activationCode: String?, deleteBottlerData: Boolean) =
        initialRepo.deactivateApp(activationCode, deleteBottlerData)

    override fun setEncoded(isEncoded: Boolean) {
        initialRepo.setEncoded(isEncoded)
    }

    override var maxConcurrentConnections: Int
        get() = initialRepo.maxConcurrentConnections
        set(value) { initialRepo.maxConcurrentConnections = value }

    /**
     * Default 20, resolved the same way as fetchMaxAllowableSpeed.
     */
    fun fetchScanDuration() = 20.selectBottlerValue { it.scanDuration }

    override val showSettings: Boolean
        get() = initialRepo.showSettings

    override val sessionToken: String?
        get() = initialRepo.sessionToken

    override val remoteParameterUpdateEnabled: Boolean
        get() = initialRepo.remoteParameterUpdateEnabled

    override val isSettingsReady: Boolean
        get() = initialRepo.isSettingsReady

    override var hardCodedSoftModeDataset: Int
        get() = initialRepo.hardCodedSoftModeDataset
        set(value) { initialRepo.hardCodedSoftModeDataset = value }

    override var wakeupErrorCount: Int
        get() = initialRepo.wakeupErrorCount
        set(value) { initialRepo.wakeupErrorCount = value }

    override var holdoffScanUntilTime: Long
        get() = initialRepo.holdoffScanUntilTime
        set(value) { initialRepo.holdoffScanUntilTime = value }

    override val allowConcurrentConnections: Boolean
        get() = initialRepo.allowConcurrentConnections

    override var userEmailAddress: String?
        get() = initialRepo.userEmailAddress
        set(value) { initialRepo.userEmailAddress = value }

    override var coolerRename: String?
        get() = initialRepo.coolerRename
        set(value) { initialRepo.coolerRename = value }

    /**
     * Routes an activation to a repository. With no active bottler it goes to the unnamed
     * repository; otherwise it goes to a repository named after the parsed key prefix, which is
     * created and stored on demand. An unparsable code returns false before any repository is
     * touched.
     */
    override fun setActivationSettings(activationSettings: ActivationSettings): Boolean {
        val activationCode = activationSettings.activationCode.parseKeyPrefix() ?: return false

        // Example: the first activation uses "", so obtainRepo returns initialRepo; a later one
        // whose prefix parses to 42 uses the suffix "42".
        val name = if (activeBottlerIds().isEmpty()) "" else activationCode.toString()

        return try {
            val repo = nameRepoMap[name] ?: obtainRepo(name)

            repo.setActivationSettings(activationSettings)
        } catch (e: Throwable) {
            // Undoes registration so that a failed activation leaves no entry in the map or the
            // stored name set; the exception is then rethrown.
            removeRepo(name)

            throw e
        }.also {
            // A false result is cleaned up the same way as a thrown one.
            if (!it) {
                removeRepo(name)
            }
        }
    }

    override var fcmToken: String?
        get() = initialRepo.fcmToken
        set(value) { initialRepo.fcmToken = value }

    override suspend fun updateAccount(userName: String?, fullName: String?, emailAddress: String?, phoneNumber: String?, password: CharArray?) =
        initialRepo.updateAccount(userName, fullName, emailAddress, phoneNumber, password)

    override val pushNotificationSupported: Boolean
        get() = initialRepo.pushNotificationSupported

    override val coarseAccuracyMax: Int
        get() = initialRepo.coarseAccuracyMax

    override var costKwh: Float
        get() = initialRepo.costKwh
        set(value) { initialRepo.costKwh = value }

    override suspend fun resetPassword(emailAddress: String?) = initialRepo.resetPassword(emailAddress)

    override val isScanRemotePaused: Boolean
        get() = initialRepo.isScanRemotePaused

    override var endpointUpdated: Boolean
        get() = initialRepo.endpointUpdated
        set(value) { initialRepo.endpointUpdated = value }

    override val shouldUploadFcmToken: Boolean
        get() = initialRepo.shouldUploadFcmToken

    override var costKwhDouble: Double
        get() = initialRepo.costKwhDouble
        set(value) { initialRepo.costKwhDouble = value }

    override fun setScanRemotePause(isPaused: Boolean) {
        initialRepo.setScanRemotePause(isPaused)
    }

    override fun <T : SdkListener> unregisterCallback(callback: T) {
        initialRepo.unregisterCallback(callback)
    }

    override fun <T : SdkListener> registerCallback(callback: T) {
        initialRepo.registerCallback(callback)
    }

    override var dontTrackControllerIds: Set<String>
        get() = initialRepo.dontTrackControllerIds
        set(value) { initialRepo.dontTrackControllerIds = value }

    override var disallowBtConnections: Boolean
        get() = initialRepo.disallowBtConnections
        set(value) { initialRepo.disallowBtConnections = value }

    /**
     * Unlike most members, this is not read from initialRepo. It is true when any registered
     * repository with a non-zero bottler id is activated.
     */
    override val isAppActivated: Boolean
        get() = activeBottlerIds().isNotEmpty()

    override val disableBackgroundScanFilter: Boolean
        get() = initialRepo.disableBackgroundScanFilter

    override var pauseTrackUntilUtcTimeMillis: Long
        get() = initialRepo.pauseTrackUntilUtcTimeMillis
        set(value) { initialRepo.pauseTrackUntilUtcTimeMillis = value }

    override var lookupDataDownloaded: Boolean
        get() = initialRepo.lookupDataDownloaded
        set(value) { initialRepo.lookupDataDownloaded = value }

    override val disableOffloadedFilterCheck: Boolean
        get() = initialRepo.disableOffloadedFilterCheck

    override fun setCallingAppName(callingAppName: String) {
        initialRepo.setCallingAppName(callingAppName)
    }

    override suspend fun updateSettingsFromServer(timestamp: Long, force: Boolean) =
        initialRepo.updateSettingsFromServer(timestamp, force)

    override val callingAppType: String
        get() = initialRepo.callingAppType

    override fun setCallingAppType(callingAppType: String) {
        initialRepo.setCallingAppType(callingAppType)
    }

    override var callingAppVersion: String
        get() = initialRepo.callingAppVersion
        set(value) { initialRepo.callingAppVersion = value }

    /**
     * Also the fallback id that selectBottlerValue reports when no bottler overrides a default.
     */
    override val bottlerId: Int
        get() = initialRepo.bottlerId

    override var isLocationServicesOn: Boolean
        get() = initialRepo.isLocationServicesOn
        set(value) { initialRepo.isLocationServicesOn = value }

    override val localDeviceId: String
        get() = initialRepo.localDeviceId

    override val fineAccuracyMax: Int
        get() = initialRepo.fineAccuracyMax

    override var installationId: String?
        get() = initialRepo.installationId
        set(value) {
            initialRepo.installationId = value
        }

    override val iBeaconUuids: Set<String>
        get() = initialRepo.iBeaconUuids

    /**
     * Each find function reads the one repository chosen by findActiveRepo. It returns the literal
     * default when the id is null or no active repository has that id.
     */
    fun findMultiBottlerEnabled(bottlerId: Int?) = findActiveRepo(bottlerId)?.multiBottlerEnabled ?: false

    fun findRemoteParameterUpdateEnabled(bottlerId: Int?) = findActiveRepo(bottlerId)?.remoteParameterUpdateEnabled ?: false

    override var historyDaysToRetain: Int
        get() = initialRepo.historyDaysToRetain
        set(value) { initialRepo.historyDaysToRetain = value }

    override fun getToScanTime(defaultVal: Long): Long {
        return initialRepo.getToScanTime(defaultVal)
    }

    override suspend fun deleteAccount(userName: String?, emailAddress: String?, password: CharArray?) =
        initialRepo.deleteAccount(userName, emailAddress, password)

    override fun getConTimeoutCount(consecutiveLimit: Int): Int {
        return initialRepo.getConTimeoutCount(consecutiveLimit)
    }

    override val syosUploadHistoryEndpoint: String
        get() = initialRepo.syosUploadHistoryEndpoint

    override val assetDisplayNameEnabled: Boolean
        get() = initialRepo.assetDisplayNameEnabled

    override val syosUploadLogEndpoint: String
        get() = initialRepo.syosUploadLogEndpoint

    override val iBeaconUploadVisitEndpoint: String
        get() = initialRepo.iBeaconUploadVisitEndpoint

    fun findUserCanSeeLog(bottlerId: Int?) = findActiveRepo(bottlerId)?.userCanSeeLog ?: false

    fun fetchDeveloperSettingsEnabled() = false.selectBottlerValue { it.developerSettingsEnabled }

    override val iBeaconDaysDataToRetain: Int
        get() = initialRepo.iBeaconDaysDataToRetain

    override fun useBackgroundScanIfPossible(): Boolean {
        return initialRepo.useBackgroundScanIfPossible()
    }

    override fun getFromScanTime(defaultVal: Long): Long {
        return initialRepo.getFromScanTime(defaultVal)
    }

    override var allowNotifications: Boolean
        get() = initialRepo.allowNotifications
        set(value) { initialRepo.allowNotifications = value }

    override fun setLastCheckInPingTime(value: Long) {
        initialRepo.setLastCheckInPingTime(value)
    }

    /**
     * Returns the registered repository for a suffix, or creates and registers one; the empty
     * suffix maps to initialRepo instead of a new instance. The lock keeps two concurrent callers
     * from creating two repositories for the same suffix.
     */
    fun obtainRepo(name: String): TrackSettings {
        synchronized(nameRepoMap) {
            return nameRepoMap[name] ?: let {
                val repo = if (name.isEmpty()) {
                    initialRepo
                } else {
                    SettingsRepositoryImpl(
                        context,
                        cloudStore,
                        cache,
                        keyManager,
                        defaultCostKwh,
                        name
                    )
                }
                registerRepo(repo)

                repo
            }
        }
    }

    /**
     * Stored minutes are converted to milliseconds; the default of 60 minutes gives 3,600,000.
     */
    fun findConsecutiveMonitorHoldoff(bottlerId: Int?): Long {
        return (findActiveRepo(bottlerId)?.consecutiveMonitorConnectionHoldoff ?: 60).minutes.inWholeMilliseconds
    }

    /**
     * repoCallback is attached to all repositories only when the set goes from empty to non-empty,
     * so it is attached once per such change rather than once per listener.
     */
    fun registerListener(callback: SettingsEditor) {
        val wasEmpty = callbacks.isEmpty()

        if (callbacks.add(callback) && wasEmpty) {
            nameRepoMap.values.forEach { it.registerCallback(repoCallback) }
        }
    }

    /**
     * Detached from every repository once the last listener leaves; removing an unknown listener
     * changes nothing.
     */
    fun unregisterListener(callback: SettingsEditor) {
        if (callbacks.remove(callback)  && callbacks.isEmpty()) {
            nameRepoMap.values.forEach { it.unregisterCallback(repoCallback) }
        }
    }

    /**
     * Default 1000; any bottler value other than 1000 overrides it.
     */
    fun fetchCoarseAccuracyMax() = 1000.selectBottlerValue { it.coarseAccuracyMax }

    override var activationCode: String
        get() = initialRepo.activationCode
        set(value) { initialRepo.activationCode = value }

    fun findEndpoint(bottlerId: Int?) = findActiveRepo(bottlerId)?.endpoint ?: ""

    override var endpoint: String
        get() = initialRepo.endpoint
        set(value) { initialRepo.endpoint = value }

    fun findAssetDisplayNameEnabled(bottlerId: Int?) = findActiveRepo(bottlerId)?.assetDisplayNameEnabled ?: false

    override fun setToScanTime(value: Long) {
        initialRepo.setToScanTime(value)
    }

    /**
     * Active bottler ids whose earliest registered repository accepts blank asset numbers, in
     * activeBottlerIds order.
     */
    fun findBlankAssetBottlerIds(): Set<Int> {
        return activeBottlerIds().mapNotNull { activeBottlerId ->
            findRepoByBottlerId(activeBottlerId)?.let {
                if (it.acceptBlankAssetNumber) {
                    activeBottlerId
                } else null
            }
        }.toSet()
    }

    /**
     * Maps each active bottler id to the key list of its earliest registered repository, so each
     * id appears once.
     */
    fun findBottlerKeys() = activeBottlerIds()
        .mapNotNull { findRepoByBottlerId(it) }
        .associate { it.bottlerId to it.bottlerKeysList() }

    fun findBottlerIdsForBeaconUuid(beaconUuid: String): Set<Int> {
        return activeBottlerIds().mapNotNull { activeBottlerId ->
            findRepoByBottlerId(activeBottlerId)?.let {
                // The given uuid is lowercased with Locale.ROOT before the lookup; for example
                // "ABCD" is searched as "abcd", so a match needs the lowercase form in the
                // repository's set. Bottlers with iBeacon collection off are excluded.
                if (it.iBeaconDataCollectionEnabled && it.iBeaconUuids.contains(beaconUuid.lowercase(Locale.ROOT))) {
                    activeBottlerId
                } else null
            }
        }.toSet()
    }

    override val syosGetLastUploadedLogTimestampEndpoint: String
        get() = initialRepo.syosGetLastUploadedLogTimestampEndpoint

    override fun setLastDataUploadTime(value: Long) {
        initialRepo.setLastDataUploadTime(value)
    }

    override val isPinSet: Boolean
        get() = initialRepo.isPinSet

    /**
     * Reads the unnamed repository only; shouldUploadOverWiFiOnly uses the value resolved across
     * bottlers instead.
     */
    override val uploadOverWiFiOnly: Boolean
        get() = initialRepo.uploadOverWiFiOnly

    override fun setNextScanTime(value: Long) {
        initialRepo.setNextScanTime(value)
    }

    /**
     * Priority of the unnamed repository; priorityComparator reads each child's own priority
     * instead.
     */
    override val multiBottlerConfigPriority: Int
        get() = initialRepo.multiBottlerConfigPriority

    override fun setLastServiceStartTime(value: Long) {
        initialRepo.setLastServiceStartTime(value)
    }

    override val appSigKey: CharArray
        get() = initialRepo.appSigKey

    override fun setSettingAllowConcurrentConnections(allowConcurrentConnections: Boolean) {
        initialRepo.setSettingAllowConcurrentConnections(allowConcurrentConnections)
    }

    override var appId: String
        get() = initialRepo.appId
        set(value) { initialRepo.appId = value }

    override var consecutiveMonitorConnectionHoldoff: Int
        get() = initialRepo.consecutiveMonitorConnectionHoldoff
        set(value) { initialRepo.consecutiveMonitorConnectionHoldoff = value }

    override var consecutiveCoolerConnectionHoldoff: Int
        get() = initialRepo.consecutiveCoolerConnectionHoldoff
        set(value) { initialRepo.consecutiveCoolerConnectionHoldoff = value }

    override val multiBottlerEnabled: Boolean
        get() = initialRepo.multiBottlerEnabled

    fun findLogLocationDetail(bottlerId: Int?) = findActiveRepo(bottlerId)?.logLocationDetail ?: false

    override fun getWakeupInterval(defaultVal: Int): Int {
        return initialRepo.getWakeupInterval(defaultVal)
    }

    override val iBeaconDataCollectionEnabled: Boolean
        get() = initialRepo.iBeaconDataCollectionEnabled

    override val visitCompletionHoldoff: Int
        get() = initialRepo.visitCompletionHoldoff

    fun fetchUserCanSeeLog() = true.selectBottlerValue { it.userCanSeeLog }

    fun fetchSyosDataCollectionEnabled() = false.selectBottlerValue { it.syosDataCollectionEnabled  }

    fun findConsecutiveCoolerHoldoff(bottlerId: Int?): Long {
        return (findActiveRepo(bottlerId)?.consecutiveCoolerConnectionHoldoff ?: 60).minutes.inWholeMilliseconds
    }

    /**
     * Stored seconds are converted to milliseconds; the default of 900 seconds gives 900,000.
     */
    fun findVisitCompletionHoldoff(bottlerId: Int?): Long {
        return (findActiveRepo(bottlerId)?.visitCompletionHoldoff ?: 900).seconds.inWholeMilliseconds
    }

    fun findIBeaconDaysDataToRetain(bottlerId: Int?) = findActiveRepo(bottlerId)?.iBeaconDaysDataToRetain ?: 155

    fun findIBeaconUploadLocationEndpoint(bottlerId: Int?) = findActiveRepo(bottlerId)?.iBeaconUploadLocationEndpoint ?: ""

    fun findIBeaconUploadVisitEndpoint(bottlerId: Int?) = findActiveRepo(bottlerId)?.iBeaconUploadVisitEndpoint ?: ""

    override val expectedFineLocationCount: Int
        get() = initialRepo.expectedFineLocationCount

    override val syosGetLastUploadedHistoryTimestampEndpoint: String
        get() = initialRepo.syosGetLastUploadedHistoryTimestampEndpoint

    override fun setPin(pin: CharArray) {
        initialRepo.setPin(pin)
    }

    /**
     * A null id gives "" without searching.
     */
    fun findLocalDeviceId(bottlerId: Int?) = bottlerId?.let { findActiveRepo(it) }?.localDeviceId ?: ""

    override fun loginWithPin(pin: CharArray) = initialRepo.loginWithPin(pin)

    override var localOptionUploadOverWiFiOnly: Boolean
        get() = initialRepo.localOptionUploadOverWiFiOnly
        set(value) {
            initialRepo.localOptionUploadOverWiFiOnly = value
        }

    fun findActivationCode(bottlerId: Int?) = bottlerId?.let { findActiveRepo(it) }?.activationCode ?: ""

    /**
     * Removes a repository from the live map, detaches repoCallback, and deletes its suffix and
     * registration time from prefs. A suffix that is not in the map leaves everything unchanged.
     */
    fun removeRepo(name: String) {
        nameRepoMap.remove(name)?.let {
            it.unregisterCallback(repoCallback)

            val repoNames = loadRepoNames()

            if (repoNames.contains(name)) {
                prefs.edit()
                    .putStringSet(KEY_REPO_NAMES, repoNames.minus(name))
                    .remove(keyFor(name))
                    .apply()
            }
        }
    }

    override val scanDuration: Int
        get() = initialRepo.scanDuration

    override fun getNextScanTime(defaultVal: Long): Long {
        return initialRepo.getNextScanTime(defaultVal)
    }

    fun fetchLocationTerminationAccuracy() = 25.selectBottlerValue { it.locationTerminationAccuracy }

    fun fetchExpectedFineLocationCount() = 3.selectBottlerValue { it.expectedFineLocationCount }

    /**
     * Each bottler is queried with 180 as its own default, so a bottler that falls back to 180
     * counts as no override.
     */
    fun fetchWakeupInterval() = 180.selectBottlerValue { it.getWakeupInterval(180) }

    fun fetchDisableBackgroundScanFilter() = false.selectBottlerValue { it.disableBackgroundScanFilter }

    fun fetchDisableOffloadedFilterCheck() = false.selectBottlerValue { it.disableOffloadedFilterCheck }

    fun fetchFineAccuracyMax() = 100.selectBottlerValue { it.fineAccuracyMax }

    fun fetchIBeaconDataCollectionEnabled() = false.selectBottlerValue { it.iBeaconDataCollectionEnabled }

    fun fetchLocationValidityInterval() = 120.selectBottlerValue { it.locationValidityInterval }

    fun fetchMaxConcurrentConnections() = 4.selectBottlerValue { it.maxConcurrentConnections }

    fun fetchShowSettings() = false.selectBottlerValue { it.showSettings }

    /**
     * Follows the bottler chosen for syos data collection, so the namespaces come from a
     * repository with that winner's bottler id. With no overriding bottler the id is the unnamed
     * repository's; if no registered repository has that id, the value is "".
     */
    fun fetchSyosKeyNamespacesMap(): ResolvedGlobalConfig<String> {
        val repo = findRepoByBottlerId(fetchSyosDataCollectionEnabled().bottlerId)

        if (repo != null) {
            return ResolvedGlobalConfig(repo.bottlerId, repo.syosKeyNamespacesMap)
        }

        return ResolvedGlobalConfig(bottlerId, "")
    }

    /**
     * True if either the resolved bottler setting or the local option asks for Wi-Fi-only uploads.
     */
    fun shouldUploadOverWiFiOnly(): Boolean {
        return fetchUploadOverWiFiOnly().value || localOptionUploadOverWiFiOnly
    }

    /**
     * Returns the stored wakeup error count and resets it to zero.
     */
    fun consumeWakeupErrorCount(): Int {
        val count = wakeupErrorCount
        wakeupErrorCount = 0
        return count
    }

    override fun setConTimeoutCount(count: Int) {
        initialRepo.setConTimeoutCount(count)
    }

    fun fetchUploadOverWiFiOnly() = false.selectBottlerValue { it.uploadOverWiFiOnly }

    override val syosUploadVisitEndpoint: String
        get() = initialRepo.syosUploadVisitEndpoint

    override val locationValidityInterval: Int
        get() = initialRepo.locationValidityInterval

    override fun setFromScanTime(value: Long) {
        initialRepo.setFromScanTime(value)
    }

    override val shouldDeleteFcmToken: Boolean
        get() = initialRepo.shouldDeleteFcmToken

    override var lastSyncedFcmTokenTimestamp: Long?
        get() = initialRepo.lastSyncedFcmTokenTimestamp
        set(timestamp) { initialRepo.lastSyncedFcmTokenTimestamp = timestamp }

    override suspend fun setLastlogTrimTime(value: Long) = initialRepo.setLastlogTrimTime(value)

    suspend fun deactivateBottler(bottlerId: Int?, activationCode: String?, deleteBottlerData: Boolean): Boolean {
        // A null id targets the unnamed repository; an unknown id returns false without contacting
        // any repository.
        val repo = (if (bottlerId == null) initialRepo else findRepoByBottlerId(bottlerId)) ?: return false

        val deactivated = repo.deactivateApp(activationCode, deleteBottlerData)

        // Only a successful deactivation removes the repository from the registry, by its own
        // suffix.
        if (deactivated) {
            removeRepo(repo.sharedPrefsFileSuffix)
        }

        return deactivated
    }

    override var userPhoneNumber: String?
        get() = initialRepo.userPhoneNumber
        set(value) { initialRepo.userPhoneNumber = value }

    override fun getLastServiceStartTime(defaultVal: Long): Long {
        return initialRepo.getLastServiceStartTime(defaultVal)
    }

    override val syosDaysDataToRetain: Int
        get() = initialRepo.syosDaysDataToRetain

    override fun bottlerKeysList() = initialRepo.bottlerKeysList()

    @Throws(IOException::class)
    override fun close() {
        initialRepo.close()
    }

    override val acceptBlankAssetNumber: Boolean
        get() = initialRepo.acceptBlankAssetNumber

    override val developerSettingsEnabled: Boolean
        get() = initialRepo.developerSettingsEnabled

    override val locationTerminationAccuracy: Int
        get() = initialRepo.locationTerminationAccuracy

    override val logLocationDetail: Boolean
        get() = initialRepo.logLocationDetail

    override val maxAllowableCalculatedSpeedMetresPerSecond: Int
        get() = initialRepo.maxAllowableCalculatedSpeedMetresPerSecond

    override val sharedPrefsFileSuffix: String
        get() = initialRepo.sharedPrefsFileSuffix

    override val syosDataCollectionEnabled: Boolean
        get() = initialRepo.syosDataCollectionEnabled

    override val syosKeyNamespacesMap: String
        get() = initialRepo.syosKeyNamespacesMap

    override val syosUploadLocationEndpoint: String
        get() = initialRepo.syosUploadLocationEndpoint

    override val userCanSeeLog: Boolean
        get() = initialRepo.userCanSeeLog

    override var userStoreOwner: Boolean
        get() = initialRepo.userStoreOwner
        set(value) { initialRepo.userStoreOwner = value }

    /**
     * Builds the per-suffix keys under which registration times are stored in prefs.
     */
    companion object RegisteredTimeKeys {

        /**
         * Example: suffix "42" gives "REPO_REGISTERED_TIME_42", and the unnamed suffix gives the
         * bare prefix.
         */
        private fun keyFor(name: String): String {
            return "${KEY_REGISTERED_TIME_PREFIX}${name}"
        }
    }
}

/**
 * Key of the stored set of repository suffixes in the "multi-prefs" file.
 */
private const val KEY_REPO_NAMES = "REPO_NAMES"
/**
 * Prefix that keyFor joins with a suffix to form that repository's registration-time key.
 */
private const val KEY_REGISTERED_TIME_PREFIX = "REPO_REGISTERED_TIME_"
