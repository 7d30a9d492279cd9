package com.dravalix.scs.scstracksdk

import receivers.CoolerEventResultReceiver

/**
 * What a client bound to TrackService (through TrackBinder) can ask of it. `init` must come
 * first: until it has run, start commands do nothing.
 */
interface SyncSession {
    var trackingPausedInfo: TrackingPausedInfo

    fun init(
        isFirstRun: Boolean,
        applicationName: String,
        bottlerId: Int,
        callingAppType: Scst_TrackAppTypes,
        statisticsToRetain: Set<String>,
        eventsToRetain: Set<String>,
        maxActiveCoolers: Int,
        coolerEventResultReceiver: CoolerEventResultReceiver
    )

    fun disconnectCooler(coolerName: String, disconnectNow: Boolean)

    fun setStatusListeners(listeners: Set<Any>)

    fun onCoolerSelected(coolerName: String)

    fun removeActiveCooler(coolerName: String)

    fun startManualScan(coolerName: String?)

    fun setBackgroundScan(onOff: Boolean)

    fun notifyPausedStateChanged()

    fun sendNotCompleteEvents()

    fun refreshUploadState(isStoreKeeper: Boolean)

    fun setLowPowerListeners(listeners: Set<TrackingPausedListener>)

    fun clearCoolerSessions()

    fun setConnectionListeners(listeners: Set<Any>)

    fun startTrackingIfNeeded()

    fun setForceScanListeners(listeners: Set<ForceScanListener>)

    fun checkNetworkState()

    fun restartBluetoothScanner()

    fun setDontTrackList(controllerIds: Set<String>)

    fun stop()
}
