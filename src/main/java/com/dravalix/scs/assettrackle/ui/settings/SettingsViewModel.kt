/*
 * Exposes the tracking SDK's settings, scan state, activated bottler names and a computed
 * next-connection time to the UI as read-only LiveData. The init block registers this object for
 * scan-state callbacks and adds a bottler listener, seeds the initial values, then loads settings.
 * onCleared removes both registrations. Every reload copies track.availableSettings into a map,
 * pushes each typed setting into its own LiveData and then recomputes the next connection time.
 * Writes go through updateSetting, which forwards to the track and reloads, so the LiveData follow
 * what the SDK reports.
 */
package com.dravalix.scs.assettrackle.ui.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dravalix.scs.scstracksdk.ActivatedBottlerInfo
import com.dravalix.scs.scstracksdk.OnChangeActivatedBottlersListener
import com.dravalix.scs.scstracksdk.Scst_ScanStateExtension
import com.dravalix.scs.scstracksdk.Scst_SettingBoolean
import com.dravalix.scs.scstracksdk.Scst_SettingInteger
import com.dravalix.scs.scstracksdk.Scst_SettingLong
import com.dravalix.scs.scstracksdk.Scst_SettingString
import com.dravalix.scs.scstracksdk.Scst_SettingTypes
import com.dravalix.scs.scstracksdk.Scst_Track
import ui.update as updateValue
import app.track.view.TrackCallbackViewModel
import java.time.LocalDateTime
import java.time.OffsetDateTime

class SettingsViewModel @JvmOverloads constructor(
    track: Scst_Track,
) : TrackCallbackViewModel(track) {
    private var activeBottlerNames = MutableLiveData<String>()
    private val scanState = MutableLiveData<Scst_ScanStateExtension?>()
    private val nextConnectionTime = MutableLiveData<LocalDateTime?>()
    private var scanAnytime: MutableLiveData<Scst_SettingBoolean?> = MutableLiveData()
    private var fromScanTime: MutableLiveData<Scst_SettingLong?> = MutableLiveData()
    private var toScanTime: MutableLiveData<Scst_SettingLong?> = MutableLiveData()
    private var useBackground: MutableLiveData<Scst_SettingBoolean?> = MutableLiveData()
    private var allowConcurrentConnections: MutableLiveData<Scst_SettingBoolean?> = MutableLiveData()
    private var connectionFilter: MutableLiveData<Scst_SettingString?> = MutableLiveData()
    private var consecutiveHoldoffTime: MutableLiveData<Scst_SettingInteger?> = MutableLiveData()
    private var coolerRename: MutableLiveData<Scst_SettingString?> = MutableLiveData()
    private var dailyJobInterval: MutableLiveData<Scst_SettingLong?> = MutableLiveData()
    private val settingsEnabled = MutableLiveData<Boolean?>()
    /**
     * Keyed by Scst_SettingTypes.value and replaced on every loadSettings;
     * updateNextConnectionTime reads the scan window from here, so it must be loaded before that
     * runs.
     */
    private var availableSettings: Map<*, *> = HashMap<Any, Any>()
    /**
     * When activated bottlers change, refreshes the settings-enabled flag and the joined names,
     * then reloads settings. It is held in a field so the same instance can be removed in
     * onCleared.
     */
    private val bottlerListener = OnChangeActivatedBottlersListener {
        settingsEnabled.value = track.isSettingsEnabled
        activeBottlerNames.value = joinBottlerNames(it)
        refreshSettings()
    }

    private fun refreshSettings() {
        loadSettings()
    }

    /**
     * A missing key yields null, which is pushed as null; a value stored under a key with a
     * different setting type would throw ClassCastException at the cast.
     */
    private fun loadSettings() {
        availableSettings = track.availableSettings

        allowConcurrentConnections.updateValue(availableSettings[Scst_SettingTypes.ALLOW_CONCURRENT_CONNECTIONS.value] as Scst_SettingBoolean?)
        scanAnytime.updateValue(availableSettings[Scst_SettingTypes.SCAN_ANYTIME.value] as Scst_SettingBoolean?)
        fromScanTime.updateValue(availableSettings[Scst_SettingTypes.FROM_SCAN_TIME.value] as Scst_SettingLong?)
        toScanTime.updateValue(availableSettings[Scst_SettingTypes.TO_SCAN_TIME.value] as Scst_SettingLong?)
        useBackground.updateValue(availableSettings[Scst_SettingTypes.USE_BACKGROUND.value] as Scst_SettingBoolean?)
        connectionFilter.updateValue(availableSettings[Scst_SettingTypes.INTERNAL_CONNECTION_FILTER.value] as Scst_SettingString?)
        consecutiveHoldoffTime.updateValue(availableSettings[Scst_SettingTypes.CONSECUTIVE_CONNECTION_HOLDOFF_TIME.value] as Scst_SettingInteger?)
        coolerRename.updateValue(availableSettings[Scst_SettingTypes.INTERNAL_COOLER_RENAME.value] as Scst_SettingString?)
        dailyJobInterval.updateValue(availableSettings[Scst_SettingTypes.DAILY_JOB_INTERVAL.value] as Scst_SettingLong?)

        useBackground.updateValue(
            availableSettings[Scst_SettingTypes.USE_BACKGROUND.value] as Scst_SettingBoolean?
        )
        // Runs last because the next connection time depends on the scan settings just loaded.
        updateNextConnectionTime()
    }

    /**
     * A missing scanAnytime counts as false and missing bounds as 0, so without settings the
     * window is 0..0 and never holds now. Example: from=1000, to=5000, now=3000 puts now inside
     * the window; from greater than to makes the range empty. The result is LocalDateTime.MIN only
     * in the case the comment below names; otherwise it is nextValidConnectionTime in ms, divided
     * by 1000 to seconds at the current offset, or the epoch when no scan state exists.
     */
    private fun updateNextConnectionTime() {
        val now = OffsetDateTime.now().toInstant().toEpochMilli()
        val scanAnytime =
            (availableSettings[Scst_SettingTypes.SCAN_ANYTIME.value] as Scst_SettingBoolean?)?.settingValue
                ?: false
        val fromScanTime =
            (availableSettings[Scst_SettingTypes.FROM_SCAN_TIME.value] as Scst_SettingLong?)?.settingValue
                ?: 0L
        val toScanTime =
            (availableSettings[Scst_SettingTypes.TO_SCAN_TIME.value] as Scst_SettingLong?)?.settingValue
                ?: 0L
        val inScanTime =
            scanAnytime || (now in fromScanTime..toScanTime)
        // With no scan state yet, hold-off is treated as inactive.
        val holdOffActive = scanState.value?.isHoldOffActivated ?: false
        // With no scan state, isBackgroundScan defaults to true, so foregroundScanning is false.
        val foregroundScanning = !(scanState.value?.isBackgroundScan ?: true)

        // MIN while scanning in the background inside the scan window without hold-off
        nextConnectionTime.updateValue(
            if (!foregroundScanning && inScanTime && !holdOffActive) LocalDateTime.MIN else LocalDateTime.ofEpochSecond(
                (scanState.value?.nextValidConnectionTime
                    ?: 0L) / 1000,
                0,
                OffsetDateTime.now().offset
            )
        )
    }

    /**
     * scanState is seeded before loadSettings because loadSettings ends by computing the next
     * connection time from scanState.value.
     */
    init {
        track.registerCallback(this)
        track.addOnChangeActivatedBottlersListener(bottlerListener)
        settingsEnabled.value = track.isSettingsEnabled
        scanState.value = track.latestScanState
        activeBottlerNames.value = joinBottlerNames(track.activatedBottlers)
        loadSettings()
    }

    /**
     * Only the derived time is recomputed here; settings are not reloaded.
     */
    override fun onScanStateChanged(scanState: Scst_ScanStateExtension) {
        this.scanState.value = scanState
        updateNextConnectionTime()
    }

    /**
     * The value is passed untyped to the track; reloading afterwards makes every setting LiveData
     * show what the track now holds.
     */
    fun updateSetting(
        settingId: Scst_SettingTypes,
        value: Any?,
    ) {
        track.updateSetting(settingId, value)
        loadSettings()
    }

    /**
     * Unregisters the same callback and listener instances that init added.
     */
    override fun onCleared() {
        track.unRegisterCallback(this)
        track.removeOnChangeActivatedBottlersListener(bottlerListener)
        super.onCleared()
    }

    /**
     * Read-only views over the private mutable fields.
     */
    val fActiveBottlerNames: LiveData<String>
        get() = activeBottlerNames
    val fAllowConcurrentConnections: LiveData<Scst_SettingBoolean?>
        get() = allowConcurrentConnections
    val fConnectionFilter: LiveData<Scst_SettingString?>
        get() = connectionFilter
    val fConsecutiveHoldoffTime: LiveData<Scst_SettingInteger?>
        get() = consecutiveHoldoffTime
    val fCoolerRename: LiveData<Scst_SettingString?>
        get() = coolerRename
    val fDailyJobInterval: LiveData<Scst_SettingLong?>
        get() = dailyJobInterval
    val fFromScanTime: LiveData<Scst_SettingLong?>
        get() = fromScanTime
    val fNextConnectionTime: LiveData<LocalDateTime?>
        get() = nextConnectionTime
    val fScanAnytime: LiveData<Scst_SettingBoolean?>
        get() = scanAnytime
    val fScanState: LiveData<Scst_ScanStateExtension?>
        get() = scanState
    val fSettingsEnabled: LiveData<Boolean?>
        get() = settingsEnabled
    val fToScanTime: LiveData<Scst_SettingLong?>
        get() = toScanTime
    val fUseBackground: LiveData<Scst_SettingBoolean?>
        get() = useBackground

    /**
     * Example: numHours=2 at local 10:00 gives 12:00, converted to epoch seconds with the current
     * offset and then times 1000 to get epoch ms. It goes through updateSetting, so settings
     * reload afterwards.
     */
    fun holdOffForHours(numHours: Int) {
        val newTime = LocalDateTime.now()
            .plusHours(numHours.toLong())
            .toEpochSecond(OffsetDateTime.now().offset) * 1000

        updateSetting(
            Scst_SettingTypes.HOLDOFF_SCAN_TIME,
            newTime
        )
    }

    companion object {
        /**
         * Joins with the default ", " separator; an empty list gives an empty string.
         */
        private fun joinBottlerNames(it: List<ActivatedBottlerInfo>): String {
            return it.joinToString(transform = { t -> t.name })
        }
    }
}
