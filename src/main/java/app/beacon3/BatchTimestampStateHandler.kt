package app.beacon3

import com.dravalix.scs.scscommunicationsdk.BleInterface
import com.dravalix.scs.scscommunicationsdk.SCSReadBatchTimestampCallback
import com.dravalix.scs.scscommunicationsdk.SCSRequestStatus
import com.dravalix.scs.scscommunicationsdk.SCSWriteBatchTimestampCallback
import com.dravalix.scs.scscommunicationsdk.SCSWriteBatchTimestampRequest
import scs.cooler.ByteUtils

/**
 * The batch timestamp is the cooler's "batchtimestamp" register (seconds, UTC). Reading it (state
 * machine 11) and writing it (12) are each one diagnostic exchange; without the register the
 * request ends at once with no value.
 */
private fun batchTimestampAddress(conn: CoolerConnection): Int? = conn.requestState?.registers?.get("batchtimestamp")?.address

fun readBatchTimestamp(conn: CoolerConnection) {
    val address = batchTimestampAddress(conn) ?: return completeBatchTimestampRead(conn, false)
    CoolerConnectionHelper.readDiagnosticData(conn, address, 4)
}

fun completeBatchTimestampRead(conn: CoolerConnection, replied: Boolean) {
    val reply = CoolerConnectionHelper.getCharacteristicValue(conn, conn.settingsCharacteristic)
    val timestamp = if (replied && reply != null && reply.size >= 8 && reply[0] != 0x17.toByte()) ByteUtils.readUInt32LE(reply, 4) else null
    conn.requestStatus = SCSRequestStatus.FINISHED_COMPLETE_DOWNLOAD
    conn.mainHandler.post {
        val callback = conn.coolerCallback
        if (callback is SCSReadBatchTimestampCallback) callback.onResult(timestamp)
    }
    CoolerConnectionHelper.handleConnection(conn, false)
}

fun writeBatchTimestamp(conn: CoolerConnection) {
    val request = conn.activeRequest as? SCSWriteBatchTimestampRequest ?: return
    val address = batchTimestampAddress(conn) ?: return completeBatchTimestampWrite(conn, false)
    val seconds = request.batchTimestamp
    CoolerConnectionHelper.sendDataPacket(conn, address, ByteArray(4) { (seconds shr (8 * it) and 255).toByte() })
}

fun completeBatchTimestampWrite(conn: CoolerConnection, replied: Boolean) {
    val success = replied && registerWriteError(conn, BleInterface.Diagnostic) == null
    conn.requestStatus = SCSRequestStatus.FINISHED_COMPLETE_DOWNLOAD
    conn.mainHandler.post {
        val callback = conn.coolerCallback
        if (callback is SCSWriteBatchTimestampCallback) callback.onResult(success)
    }
    CoolerConnectionHelper.handleConnection(conn, false)
}
