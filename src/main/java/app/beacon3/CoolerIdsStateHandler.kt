package app.beacon3

import com.dravalix.scs.scscommunicationsdk.SCSCoolerIdentifier
import com.dravalix.scs.scscommunicationsdk.SCSReadCoolerIdentifiersCallback
import com.dravalix.scs.scscommunicationsdk.SCSRequestStatus
import com.dravalix.scs.scscommunicationsdk.SCSWriteCoolerIdentifiersCallback
import scs.cooler.ByteUtils
import scs.cooler.CoolerIdsRequestImpl
import scs.cooler.RequestState
import scs.cooler.WriteCoolerIdRequest
import scs.cooler.WriteParameterState

/**
 * Read cooler ids request (state machine 9): reads the OEM serial, the asset number and the model
 * from the characteristics the track request reads them from (Idle, Running, Paused), then
 * reports them with the product details (Finished).
 */
fun readCoolerIdentifiers(conn: CoolerConnection) {
    val request = conn.activeRequest as? CoolerIdsRequestImpl ?: return
    when (request.state) {
        RequestState.Idle.INSTANCE -> {
            request.state = RequestState.Running.Instance
            CoolerConnectionHelper.readCharacteristicIfPresent(conn, conn.configCharacteristic, false, true, 0)
        }
        RequestState.Running.Instance -> {
            conn.configCharacteristic?.value?.let { conn.productName = ByteUtils.readCString(it) }
            request.state = RequestState.Paused.INSTANCE
            CoolerConnectionHelper.readCharacteristicIfPresent(conn, conn.beaconCharacteristic, false, true, 0)
        }
        RequestState.Paused.INSTANCE -> {
            conn.beaconCharacteristic?.value?.let { conn.assetName = ByteUtils.readCString(it) }
            request.state = RequestState.Finished.INSTANCE
            if (!CoolerConnectionHelper.readCharacteristicIfPresent(conn, conn.alarmCharacteristic, false, true, 0)) {
                readCoolerIdentifiers(conn)
            }
        }
        RequestState.Finished.INSTANCE -> {
            conn.alarmCharacteristic?.value?.let { conn.hardwareVersion = ByteUtils.readCString(it) }
            request.state = RequestState.Idle.INSTANCE
            conn.requestStatus = SCSRequestStatus.FINISHED_COMPLETE_DOWNLOAD
            conn.mainHandler.post {
                val callback = conn.coolerCallback
                if (callback is SCSReadCoolerIdentifiersCallback) {
                    // In the order CoolerTrackManager reads them: OEM serial, asset number, model,
                    // product id, and the firmware at the eighth place.
                    callback.onSCSCoolerReadIdentifierRequestComplete(
                        conn.deviceLabel, conn.productName ?: "", conn.assetName ?: "", conn.hardwareVersion ?: "",
                        conn.product.productIdValue, conn.product.productRevisionValue,
                        conn.product.extraFlag, conn.product.firmwareVersion, conn.product.firmwareVersion
                    )
                }
            }
            CoolerConnectionHelper.handleConnection(conn, false)
        }
        else -> {}
    }
}

/**
 * Write cooler id request (state machine 8): the value goes where it is read from (serial, asset
 * number, model) or renames the controller (controller serial); its write completion finishes
 * the request. A brand has no place on the cooler and is refused.
 */
fun writeCoolerIdentifiers(conn: CoolerConnection, written: Boolean) {
    val request = conn.activeRequest as? WriteCoolerIdRequest ?: return
    if (request.state == WriteParameterState.Pending.INSTANCE) {
        val value = request.identifierValue.trim().take(19).toByteArray() + byteArrayOf(0)
        request.state = WriteParameterState.Applied.INSTANCE
        conn.gattReady = true
        when (request.identifierName) {
            SCSCoolerIdentifier.SERIAL -> conn.writeOemSerial(value)
            SCSCoolerIdentifier.ASSET -> conn.writeBottlerAssetNumber(value)
            SCSCoolerIdentifier.MODEL -> {
                conn.alarmCharacteristic?.setValue(value)
                CoolerConnectionHelper.writeCharacteristic(conn, conn.alarmCharacteristic, false, true, 0)
            }
            SCSCoolerIdentifier.CONTROLLER_SERIAL -> conn.writeBluetoothName(request.identifierValue.toByteArray())
            else -> finishWriteCoolerId(conn, request, false)
        }
        return
    }
    if (request.state == WriteParameterState.Applied.INSTANCE) {
        finishWriteCoolerId(conn, request, written)
    }
}

private fun finishWriteCoolerId(conn: CoolerConnection, request: WriteCoolerIdRequest, success: Boolean) {
    request.state = if (success) WriteParameterState.Applied.INSTANCE else WriteParameterState.Rejected.INSTANCE
    conn.requestStatus = if (success) SCSRequestStatus.FINISHED_UPDATE_COMPLETE else SCSRequestStatus.FINISHED_UPDATE_FAILED
    conn.mainHandler.post {
        val callback = conn.coolerCallback
        if (callback is SCSWriteCoolerIdentifiersCallback) {
            callback.onSCSCoolerWriteIdentifierRequestComplete(conn.macAddress(), request.identifierName, success)
        }
    }
    CoolerConnectionHelper.handleConnection(conn, false)
}
