/*
 * Receives the SDK callbacks for a cooler identifier write and forwards them to the track manager
 * and its status listener. Error and event callbacks launch coroutines on trackManager.trackScope,
 * so the SDK callback returns before they are handled. The write completion callback runs directly
 * on the calling thread and passes the success flag to updateListener. Timestamp and capability
 * callbacks are ignored.
 */
package com.dravalix.scs.scstracksdk

import app.comms.ScsException
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCapabilities
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventTypes
import com.dravalix.scs.scscommunicationsdk.SCSCoolerIdentifier
import com.dravalix.scs.scscommunicationsdk.SCSWriteCoolerIdentifiersCallback
import logging.AppLog
import kotlinx.coroutines.launch

  /**
   * identifiers is only passed on to coolerErrorHandling. coolerName is fixed at construction and
   * is used where the event's own name is not, as in the disconnect branch.
   */
  internal class WriteIdentifiersCallback(
    private val updateListener: UpdateListener,
    private val trackManager: CoolerTrackManager,
    private val identifiers: List<*>,
    private val coolerName: String
  ) : SCSWriteCoolerIdentifiersCallback {

    override fun onCoolerError(
      scsCoolerCommunicationEvent: SCSCoolerCommunicationEvent,
      e: ScsException
    ) {
      trackManager.trackScope.launch {
        // All error handling is delegated, so this class applies no error-code rules of its own.
        coolerErrorHandling(
          e,
          trackManager,
          scsCoolerCommunicationEvent,
          identifiers,
          coolerName
        )
      }
    }

    override fun onCoolerEvent(scsCoolerCommunicationEvent: SCSCoolerCommunicationEvent) {
      trackManager.trackScope.launch {
        // CONNECTING only reports a state to the listener, while CONNECTED and DISCONNECTED change
        // the manager's connection count by the event's cooler name. On disconnect, both listener
        // flags for this cooler are also set to false.
        when (scsCoolerCommunicationEvent.coolerEventType) {
          SCSCoolerEventTypes.CONNECTING_TO_SCS_COOLER -> trackManager.statusListener?.updateCoolerState(scsCoolerCommunicationEvent.coolerName, ConnectionState.CONNECTING)
          SCSCoolerEventTypes.CONNECTED_TO_SCS_COOLER -> trackManager.updateConnectionCount(scsCoolerCommunicationEvent.coolerName, true, false)
          SCSCoolerEventTypes.DISCONNECTED_FROM_SCS_COOLER -> {
            trackManager.updateConnectionCount(scsCoolerCommunicationEvent.coolerName, false, false)
            trackManager.statusListener?.setCoolerFlags(coolerName, false, false)
          }
          // REQUEST_IGNORED is stored as non-error info with the event's description. Every other
          // event type is dropped.
          SCSCoolerEventTypes.REQUEST_IGNORED -> trackManager.statusListener?.storeCoolerInfo(
            scsCoolerCommunicationEvent.coolerName,
            scsCoolerCommunicationEvent.processingEventDescription,
            false
          )
          else -> {}
        }
      }
    }

    override fun onCoolerRawTimestampRetrieved(
      scsCoolerName: String,
      timestamp: Long
    ) {
      //do nothing
    }

    override fun onSCSCoolerWriteIdentifierRequestComplete(
      scsCoolerName: String,
      identifierName: SCSCoolerIdentifier,
      success: Boolean
    ) {
      AppLog.debug(
          "updateCoolerIdentifierOnController.onSCSCoolerWriteIdentifierRequestComplete for value of %s. Success: %s. On Thread: %s",
          identifierName, success, ThreadInfo.describeThread()
      )
      // This runs without trackScope and forwards the success flag unchanged, so a failed write
      // reaches updateListener as false.
      updateListener.onUpdate(success)
    }

    override fun onSCSGetCapabilitiesRequestComplete(scsCoolerCapabilities: SCSCoolerCapabilities) {
      // do nothing
    }
  }
