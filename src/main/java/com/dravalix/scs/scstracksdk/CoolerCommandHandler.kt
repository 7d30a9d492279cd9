package com.dravalix.scs.scstracksdk

import app.comms.ScsException
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent

/**
 * handleEvent resumes with a Boolean. sendCommand sends a command list to the named cooler with a
 * retry count and resumes with a CoolerCommandResult2.
 */
interface CoolerCommandHandler {
    suspend fun handleEvent(event: SCSCoolerCommunicationEvent, exception: ScsException?)

    suspend fun sendCommand(coolerName: String?, parameters: List<CoolerDataItem>, size: Int)
}
