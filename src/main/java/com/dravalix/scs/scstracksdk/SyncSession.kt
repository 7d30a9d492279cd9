package com.dravalix.scs.scstracksdk

import host.CoolerHost

/**
 * What the SDK facade asks of the bound track service (its binder, TrackService.TrackBinder).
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
        coolerEventResultReceiver: CoolerHost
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
    fun setLowPowerListeners(listeners: Set<Any>)
    fun clearCoolerSessions()
    fun setConnectionListeners(listeners: Set<Any>)
    fun startTrackingIfNeeded()
    fun setForceScanListeners(listeners: Set<Any>)
    fun checkNetworkState()
    fun restartBluetoothScanner()
    fun setDontTrackList(controllerIds: Set<String>)
    fun stop()
}
