package com.dravalix.scs.scstracksdk

import app.comms.ScsException
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent

/**
 * What a parameter read reports: events and errors of the link, then the data items read.
 */
interface CoolerCommandHandler {
    suspend fun handleEvent(event: SCSCoolerCommunicationEvent, e: ScsException?)

    suspend fun sendCommand(scsCoolerName: String?, coolerData: List<CoolerDataItem>, repetitions: Int)
}
