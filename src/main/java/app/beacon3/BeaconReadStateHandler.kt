package app.beacon3

import app.comms.ScsException
import com.dravalix.scs.scscommunicationsdk.SCSBeaconConfigurationBuilder
import com.dravalix.scs.scscommunicationsdk.SCSRequestStatus
import com.dravalix.scs.scscommunicationsdk.SCSTrackCoolerCallback
import scs.cooler.BeaconConfigRequestImpl
import scs.cooler.BeaconStateHandlerState
import scs.cooler.ByteUtils
import scs.cooler.CommandState
import scs.cooler.DeviceState
import java.nio.ByteBuffer

/**
 * Read beacon configuration request (state machine 6). Each beacon setting is read with the
 * command that writes it, sent without a value: 72 the advertising parameters (kept in
 * beaconAdvParams for later writes), 73 the beacon UUID and, where Eddystone is supported, 76 the
 * instance with major and minor. Cancelled starts, Sent, Acknowledged and Pending take the
 * replies, and Failed marks the read as done for the track and write requests that wait on it.
 */
fun readBeaconConfiguration(conn: CoolerConnection) {
    val request = conn.activeRequest as? BeaconConfigRequestImpl ?: return
    val reply = CoolerConnectionHelper.getCharacteristicValue(conn, conn.eventCharacteristic)
    when (request.state) {
        CommandState.Cancelled.Instance -> {
            request.state = CommandState.Sent.Instance
            conn.sendCommand(72, null)
        }
        CommandState.Sent.Instance -> {
            if (reply == null || reply.size < 9 || ByteUtils.unsignedByte(reply[0]) != 72) return failBeaconRead(conn)
            conn.beaconAdvParams = reply
            request.state = CommandState.Acknowledged.Instance
            conn.sendCommand(73, null)
        }
        CommandState.Acknowledged.Instance -> {
            if (reply == null || reply.size < 17 || ByteUtils.unsignedByte(reply[0]) != 73) return failBeaconRead(conn)
            val uuid = ByteBuffer.wrap(reply, 1, 16)
            conn.beaconUuid = java.util.UUID(uuid.long, uuid.long).toString()
            if (conn.product.supportsProtocol20()) {
                request.state = CommandState.Pending.Instance
                conn.sendCommand(76, null)
            } else {
                finishBeaconRead(conn, request)
            }
        }
        CommandState.Pending.Instance -> {
            if (reply == null || reply.size < 7 || ByteUtils.unsignedByte(reply[0]) != 76) return failBeaconRead(conn)
            // Big-endian after two zero bytes, as written by the write request.
            conn.tempStatus = (ByteUtils.unsignedByte(reply[3]) shl 8) + ByteUtils.unsignedByte(reply[4])
            conn.pendingLength = (ByteUtils.unsignedByte(reply[5]) shl 8) + ByteUtils.unsignedByte(reply[6])
            finishBeaconRead(conn, request)
        }
        else -> {}
    }
}

private fun failBeaconRead(conn: CoolerConnection) {
    CoolerConnectionHelper.reportException(conn, ScsException(10, "Reading the beacon configuration failed"))
    CoolerConnectionHelper.handleConnection(conn, true)
}

private fun finishBeaconRead(conn: CoolerConnection, request: BeaconConfigRequestImpl) {
    val adv = conn.beaconAdvParams
    val builder = SCSBeaconConfigurationBuilder(conn.beaconUuid ?: "")
        .setCoolerName(conn.deviceLabel)
        .setBottlerAssetName(conn.assetName ?: "")
        .setBeaconFlags(ByteUtils.unsignedByte(adv[1]))
        .setBeaconTxPower(adv[2])
        .setBeaconRotationInterval(ByteUtils.readUInt16LE(adv, 5))
        .setBeaconAdvInterval(ByteUtils.readUInt16LE(adv, 7))
        .setBeaconMajor(conn.tempStatus)
        .setBeaconMinor(conn.pendingLength)
    if (adv.size >= 11) builder.setBeaconLowPowerAdvInterval(ByteUtils.readUInt16LE(adv, 9))
    val configuration = builder.build()
    request.state = CommandState.Failed.Instance
    conn.mainHandler.post {
        val callback = conn.coolerCallback
        if (callback is SCSTrackCoolerCallback) callback.onBeaconConfigurationRetrieved(configuration)
    }
    when {
        conn.hasTrackRequest() && conn.trackRequest.state == DeviceState.ReadBeaconConfig -> TrackStateHandler.processState(conn, null)
        conn.hasWriteBeaconRequest() && conn.writeBeaconRequest.currentState == BeaconStateHandlerState.Failed.INSTANCE -> handleWriteBeaconState(conn)
        else -> {
            conn.requestStatus = SCSRequestStatus.FINISHED_COMPLETE_DOWNLOAD
            CoolerConnectionHelper.handleConnection(conn, false)
        }
    }
}
