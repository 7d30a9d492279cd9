/*
 * Asks a cooler for the one parameter named by keyRaw, but only when the cooler is connected or
 * was scanned recently. The reply reaches the caller through callback. If the read throws
 * ScstException2, the stored cooler for stage is reloaded and reported through onOutletUpdated
 * instead.
 */
package com.dravalix.scs.scstracksdk

import app.comms.ScsException
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent
import logging.AppLog
internal suspend fun ScstTrackImpl.sessionRefresh(
    cooler: CoolerEntity,
    keyRaw: String,
    stage: String,
    callback: ScstTrackImpl.StringCallback,
) {
    val nowUtc = uploader.currentTimeMillis()
    val refreshThresholdMs = 30000L
    // The scan time is shifted by its local offset times 1000 before subtracting; for example, now
    // 100000 and a shifted scan time of 80000 give 20000, which is under the threshold.
    val lastScanAge = nowUtc - (cooler.lastScanTimeUtc + TimeUtils.getLocalOffset(cooler.lastScanTimeUtc) * 1000)
    if (lastScanAge < refreshThresholdMs || cooler.isConnected) {
        val cmds = ArrayList<String>()
        cmds.add(keyRaw)
        try {
            repository.readParameters(stage, cmds, 0, object : CoolerCommandHandler {
                override suspend fun sendCommand(str: String?, list: List<CoolerDataItem>, i: Int) {
                    // A null reply string falls back to stage.
                    callback.onResult(str ?: stage)
                }

                override suspend fun handleEvent(
                    scsCoolerCommunicationEvent: SCSCoolerCommunicationEvent,
                    scsException: ScsException?
                ) {
                    AppLog.d(scsException)
                }
            })
        } catch (_: ScstException2) {
            val coolerInDb = settingsRepository.findByKeyRaw(stage)
            if (coolerInDb != null) {
                onOutletUpdated(coolerInDb)
            }
        }
    }
}
