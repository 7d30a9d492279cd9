package app.beacon3

import com.dravalix.scs.scscommunicationsdk.SCSRequestStatus
import scs.cooler.BeaconStateHandlerState
import scs.cooler.BleSessionState
import scs.cooler.EventSentinel
import scs.cooler.Outcome
import scs.cooler.ReadDataItemRequest
import scs.cooler.ReadState
import scs.cooler.RequestState

/**
 * Starts the work of a session step: the login once the services are ready (connState End), then
 * the active request's state machine (connState Middle).
 */
object CoolerRequestHandler {

    fun dispatchRequestState(conn: CoolerConnection) {
        when (conn.connState) {
            ReadState.End.Instance -> {
                conn.connectionMode = BleSessionState.Writing.INSTANCE
                CoolerAuthorisationHandler.handleAuthorisationState(conn)
            }
            ReadState.Middle.Instance -> startRequest(conn)
            else -> {}
        }
    }

    private fun startRequest(conn: CoolerConnection) {
        val request = conn.activeRequest ?: return
        conn.requestStatus = SCSRequestStatus.IN_PROGRESS
        when (request.stateMachine) {
            0 -> TrackStateHandler.processState(conn, null)
            1 -> {
                (request as ReadDataItemRequest).state = RequestState.Queued.Instance
                handleReadDataItemsState(conn)
            }
            2 -> {
                // The capabilities were loaded while logging in.
                conn.mainHandler.post(conn.disconnectTask)
                conn.requestStatus = SCSRequestStatus.FINISHED_GET_CAPABILITIES_REQUEST
                CoolerConnectionHelper.handleConnection(conn, false)
            }
            3 -> writeParameter(conn, false)
            4 -> {
                conn.connectionPhase = Outcome.Success.instance
                CoolerConnectionHelper.beginExecuteCommand(conn)
            }
            5 -> writeStoreHours(conn)
            6 -> readBeaconConfiguration(conn)
            7 -> {
                conn.writeBeaconRequest.updateState(BeaconStateHandlerState.Pending.INSTANCE)
                handleWriteBeaconState(conn)
            }
            8 -> writeCoolerIdentifiers(conn, false)
            9 -> readCoolerIdentifiers(conn)
            10 -> {
                conn.identifiersRequest?.updateState = EventSentinel.Started.INSTANCE
                handleIdentifiersState(conn, true)
            }
            11 -> readBatchTimestamp(conn)
            12 -> writeBatchTimestamp(conn)
            else -> {}
        }
    }
}
