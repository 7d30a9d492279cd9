package com.dravalix.scs.scstracksdk

import app.comms.ScsException
import com.dravalix.scs.scscommunicationsdk.SCSBeaconConfiguration
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventsAndStatistics
import com.dravalix.scs.scscommunicationsdk.SCSCoolerInfo
import com.dravalix.scs.scscommunicationsdk.SCSRequestStatus
import com.dravalix.scs.scscommunicationsdk.SCSStoreHours

/**
 * What a track request reports, one call per result of the cooler. onTimeout is the only plain,
 * non-suspending call.
 */
interface CoolerCallbacks {
    suspend fun reportEventsAndStatistics(stats: SCSCoolerEventsAndStatistics)

    suspend fun renameCooler(newName: String, registerValue: String)

    suspend fun updateCoolerInfo(info: SCSCoolerInfo)

    fun onTimeout(timeoutSeconds: Long)

    suspend fun onRequestStatus(status: SCSRequestStatus)

    suspend fun onCoolerEvent(event: SCSCoolerCommunicationEvent, exception: ScsException?)

    suspend fun onCoolerInfo(info: SCSCoolerInfo)

    suspend fun fetchSetting(value: Int)

    suspend fun applyBeaconConfiguration(configuration: SCSBeaconConfiguration)

    /** The store hours read from the cooler. */
    suspend fun submitBatch(batch: List<SCSStoreHours>)

    suspend fun syncEventsAndStatistics(stats: SCSCoolerEventsAndStatistics)

    suspend fun onCommunicationEvent(event: SCSCoolerCommunicationEvent)
}
