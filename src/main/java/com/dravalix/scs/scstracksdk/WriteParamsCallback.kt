/*
 * Tracks a batch of register writes to one cooler and reacts to the SDK callbacks for it. Each
 * write-parameter completion increases count inside trackManager.trackScope. Once count reaches
 * params.size, the batch is finished: listener flags are set if setFlag is true, and the cooler is
 * reloaded. Errors are sorted by error code, and code 6 is absorbed until pendingParams.size - 1
 * attempts are recorded per cooler in the manager's authKeyAttempts. Disconnect events clear this
 * cooler's state in the manager.
 */
package com.dravalix.scs.scstracksdk

import app.comms.ScsException
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCapabilities
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent
import com.dravalix.scs.scscommunicationsdk.SCSCoolerDataItemsCallback
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventTypes
import com.dravalix.scs.scscommunicationsdk.SCSDataItemResponse
import logging.AppLog
import kotlinx.coroutines.launch

  /**
   * count is the number of writes already done when the callback is created. If it starts at or
   * above params.size, the first completion finishes the batch.
   */
  class WriteParamsCallback(
    private var count: Int,
    private val trackManager: CoolerTrackManager,
    private val params: List<CoolerRegisterEntity>,
    private val setFlag: Boolean,
    private val coolerName: String,
    private val pendingParams: List<CoolerRegisterEntity>
  ) : SCSCoolerDataItemsCallback {

    override fun onCoolerError(
      scsCoolerCommunicationEvent: SCSCoolerCommunicationEvent,
      e: ScsException
    ) {
      // This is stored at once, before the launched handling below runs.
      trackManager.statusListener?.storeCoolerInfo(coolerName, String.format("coolerError", e.message), true)
      trackManager.trackScope.launch {
        val errorCode = e.errorCode
        AppLog.debug(
            "onCoolerError: %s %s %s. On Thread: %s",
            errorCode,
            e.toString(),
            this,
            ThreadInfo.describeThread()
        )
        when (errorCode) {
          // count the attempt and wait for the next one until all pending entries were tried
          6 -> {
            val attempts = trackManager.authKeyAttempts[scsCoolerCommunicationEvent.coolerName] ?: 0
            // Example with 3 pending params: attempts 0 and 1 become 1 and 2, and those errors are
            // swallowed. On the third error attempts is 2, which is not below 2, so the error
            // falls through and is reported. With 0 or 1 pending params, the first code 6 error is
            // reported at once. This class never resets the counter.
            if (attempts < pendingParams.size - 1) {
              trackManager.authKeyAttempts[scsCoolerCommunicationEvent.coolerName] = attempts + 1
              return@launch
            }
          }
          // these error codes mark the cooler as disconnected
          1, 30, 34 -> {
            trackManager.updateConnectionCount(coolerName, false, false)
          }
        }
        // Reached for every error except a swallowed code 6, including codes not listed above.
        trackManager.statusListener?.handleCoolerEvent(scsCoolerCommunicationEvent, e)
      }
    }

    override fun onCoolerRawTimestampRetrieved(
      scsCoolerName: String,
      timestamp: Long
    ) {
      //do nothing
    }

    override fun onCoolerEvent(scsCoolerCommunicationEvent: SCSCoolerCommunicationEvent) {
      trackManager.trackScope.launch {
        when (scsCoolerCommunicationEvent.coolerEventType) {
          SCSCoolerEventTypes.CONNECTING_TO_SCS_COOLER -> trackManager.statusListener?.updateCoolerState(scsCoolerCommunicationEvent.coolerName, ConnectionState.CONNECTING)
          // Unlike the identifier callback, the connection count here uses the constructor's
          // coolerName rather than the event's name.
          SCSCoolerEventTypes.CONNECTED_TO_SCS_COOLER -> trackManager.updateConnectionCount(coolerName, true, false)
          SCSCoolerEventTypes.DISCONNECTED_FROM_SCS_COOLER -> {
            trackManager.updateConnectionCount(coolerName, false, false)
            // On disconnect, the repository is given the event's controllerCodeRevision, and the
            // coolerMap entry keyed by the event's cooler name is removed.
            trackManager.coolersRepository.updateCount(coolerName, scsCoolerCommunicationEvent.controllerCodeRevision)
            trackManager.coolerMap.remove(scsCoolerCommunicationEvent.coolerName)
            trackManager.statusListener?.setCoolerFlags(coolerName, false, false)
          }
          SCSCoolerEventTypes.REQUEST_IGNORED -> trackManager.statusListener?.storeCoolerInfo(
            scsCoolerCommunicationEvent.coolerName,
            scsCoolerCommunicationEvent.processingEventDescription,
            false
          )
          else -> {}
        }
      }
    }

    override fun onSCSCoolerDataItemsRequestComplete(
      scsCoolerName: String,
      statusCode: Int,
      statusDescription: String,
      scsDataItemsResponseMap: Map<String, SCSDataItemResponse>
    ) {
      // Data-item completions are only logged. Batch progress is counted solely in the
      // write-parameter completion.
      AppLog.debug("WRITE_PARAMS in onSCSCoolerDataItemsRequestComplete  On Thread: %s", ThreadInfo.describeThread())
    }

    override fun onSCSCoolerDataItemsPrebuiltRequestComplete(coolerId: String, response: String) {}

    override fun onSCSCoolerWriteParameterRequestComplete(
      scsCoolerName: String,
      parameterName: String,
      success: Boolean,
      details: String?
    ) {
      // The logged count is the value before this completion, since the increment happens later
      // inside the coroutine.
      AppLog.debug("WRITE_PARAMS calling listeners: %s. Param name: %s Success: %s registersUpdatedCount: %s On Thread: %s",
              scsCoolerName, parameterName, success, count, ThreadInfo.describeThread()
      )
      trackManager.trackScope.launch {
        // Each completion is saved with its success flag, and a failed write still advances count.
        trackManager.statusListener?.saveCoolerName(scsCoolerName, parameterName, success)
        // Example with 3 params and count starting at 0: the first two completions raise count to
        // 1 and 2 and return early. The third raises it to 3 and finishes the batch.
        count++
        if (count < params.size) {
          return@launch
        }
        AppLog.debug(
            "WRITE_PARAMS request complete for: %s. registersUpdatedCount: $count.  Count: ${params.size}  On Thread: %s",
            scsCoolerName,
            ThreadInfo.describeThread()
        )
        if (setFlag) {
          // The second argument is setFlag, which is always true inside this branch.
          trackManager.statusListener?.setCoolerFlags(scsCoolerName, false, setFlag)
        }
        // loadCooler runs for every finished batch, whether or not setFlag was set.
        trackManager.statusListener?.loadCooler(scsCoolerName)
      }
    }

    override fun onSCSGetCapabilitiesRequestComplete(scsCoolerCapabilities: SCSCoolerCapabilities) {
      // do nothing
    }
  }
