/*
 * Deletes a cooler in stages: it validates the name, requires a network, asks the settings
 * repository to insert an empty secret for the cooler with the activation code and local device
 * id, and counts the deletion as failed unless the returned statuses include SYNC_STATUS_SERVER.
 * An invalid name throws, while network and sync failures come back as FAILED responses carrying a
 * ScstException.
 */
package com.dravalix.scs.scstracksdk

import logging.AppLog
/**
 * Deletes a cooler and returns the outcome as a [TrackResponseImpl].
 */
internal suspend fun ScstTrackImpl.deleteCoolerAction(coolerName: String): com.dravalix.scs.scstracksdk.TrackResponseImpl {
    AppLog.instance.log("deleteCooler.  On Thread: %s", ThreadInfo.instance.describeThread())
    if (!isCoolerNameValid(coolerName)) {
        throw ScstException(
            16,
            context.getString(ResourceIds.invalidCoolerName)
        )
    }
    if (!cacheRepository.isNetworkAvailable()) {
        val ex = ScstException(
            6,
            context.getString(ResourceIds.noNetworkConnection)
        )
        AppLog.instance.log("deleteCooler - got data.  On Thread: %s", ThreadInfo.instance.describeThread())
        return com.dravalix.scs.scstracksdk.TrackResponseImpl(Scst_ResponseStatus.FAILED, ex)
    }
    val result = settingsRepository.insertSecret(
        coolerName, "",
        activation.activationCode,
        activation.localDeviceId.toCharArray()
    )
    // Without SYNC_STATUS_SERVER in the result, the method returns before disconnecting the cooler
    // or querying the local store.
    if (!result.contains(SyncStatus.SYNC_STATUS_SERVER)) {
        val ex = ScstException(
            20,
            context.getString(ResourceIds.deleteCoolerFailed)
        )
        AppLog.instance.log("deleteCooler - got data.  On Thread: %s", ThreadInfo.instance.describeThread())
        return com.dravalix.scs.scstracksdk.TrackResponseImpl(Scst_ResponseStatus.FAILED, ex)
    }
    val existing = settingsRepository.findByKeyRaw(coolerName)
    // A connected cooler is disconnected before the final lookup; nothing happens here when
    // settingsRepo is null.
    if (existing?.isConnected == true) {
        settingsRepo?.disconnectCooler(coolerName, true)
    }
    val dbResult = settingsRepository.findByCode(coolerName)
    // The Boolean from findByCode alone decides between SUCCESS and FAILED with code 20.
    val response = if (dbResult) {
        com.dravalix.scs.scstracksdk.TrackResponseImpl(Scst_ResponseStatus.SUCCESS)
    } else {
        val ex = ScstException(
            20,
            context.getString(ResourceIds.deleteCoolerFailed)
        )
        com.dravalix.scs.scstracksdk.TrackResponseImpl(Scst_ResponseStatus.FAILED, ex)
    }
    AppLog.instance.log("deleteCooler - got data.  On Thread: %s", ThreadInfo.instance.describeThread())
    return response
}
