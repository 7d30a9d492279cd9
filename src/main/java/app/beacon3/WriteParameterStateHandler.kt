package app.beacon3

import app.comms.ScsException
import com.dravalix.scs.scscommunicationsdk.BleInterface
import com.dravalix.scs.scscommunicationsdk.SCSCoolerDataItemsCallback
import com.dravalix.scs.scscommunicationsdk.SCSCoolerStoreHoursCallback
import com.dravalix.scs.scscommunicationsdk.SCSRequestStatus
import logging.AppLog
import scs.cooler.ByteUtils
import scs.cooler.ErrorCode
import scs.cooler.Kind
import scs.cooler.Register
import scs.cooler.WriteParameterRequest
import scs.cooler.WriteParameterState
import scs.cooler.WriteStoreHoursRequestImpl
import kotlin.math.roundToInt

/**
 * The raw register value for a display value: the value over the register's display scale, little
 * endian in as many bytes as the register holds (two when it gives none).
 */
internal fun registerBytes(register: Register, displayValue: Double): ByteArray {
    val scale = register.mappings.firstOrNull()?.displayScale?.takeIf { it != 0.0 } ?: 1.0
    val raw = (displayValue / scale).roundToInt()
    return ByteArray(if (register.length > 0) register.length else 2) { (raw shr (8 * it) and 255).toByte() }
}

/**
 * The reply to a diagnostic write: null when the cooler accepted it, else the reason it gave.
 */
internal fun registerWriteError(conn: CoolerConnection, bleInterface: BleInterface): String? {
    val reply = CoolerConnectionHelper.getCharacteristicValue(conn, CoolerConnectionHelper.selectTxCharacteristic(conn, bleInterface))
    if (reply == null || reply.isEmpty()) return "No reply"
    if (reply[0] != 0x17.toByte()) return null
    val code = if (reply.size >= 6) ByteUtils.readInt16LE(reply, 4) else -1
    return ErrorCode.values().getOrNull(code)?.name ?: code.toString()
}

/**
 * Write parameter request (state machine 3). Pending sends the value, as the prebuilt hex bytes
 * or as a write of the parameter's register; Applied reads the cooler's reply and reports it.
 */
fun writeParameter(conn: CoolerConnection, replied: Boolean) {
    val request = conn.activeRequest as? WriteParameterRequest ?: return
    when (request.state) {
        WriteParameterState.Pending.INSTANCE -> {
            if (request.prebuiltRequest.isNotBlank()) {
                request.state = WriteParameterState.Applied.INSTANCE
                CoolerConnectionHelper.writeRxCharacteristic(conn, request.bleInterface, ByteUtils.hexToBytes(request.prebuiltRequest))
                return
            }
            val register = conn.requestState?.registers?.get(request.parameterId)
            val mapping = register?.mappings?.firstOrNull()
            // Only parameters the bottler made writable are written, unless in debug mode.
            if (register == null || (!register.isVisible && !conn.isBusy)) {
                finishWriteParameter(conn, request, "Parameter not writable")
                return
            }
            val named = request.namedParameterValue
            val value: Double? = if (named != null) {
                mapping?.namedValues?.entries?.firstOrNull { it.value == named }?.key?.let { it * (mapping.displayScale) }
            } else {
                request.parameterValue?.toDouble()?.takeIf { v ->
                    mapping == null || mapping.maxValue <= mapping.minValue || v in mapping.minValue.toDouble()..mapping.maxValue.toDouble()
                }
            }
            if (value == null) {
                finishWriteParameter(conn, request, "Value out of range")
                return
            }
            AppLog.info("writeParameter %s = %s at %s", request.parameterId, value, register.address)
            request.state = WriteParameterState.Applied.INSTANCE
            CoolerConnectionHelper.sendDataPacket(conn, register.address, registerBytes(register, value))
        }
        WriteParameterState.Applied.INSTANCE -> {
            val bleInterface = if (request.prebuiltRequest.isNotBlank()) request.bleInterface else BleInterface.Diagnostic
            finishWriteParameter(conn, request, if (replied) registerWriteError(conn, bleInterface) else "No reply")
        }
        else -> {}
    }
}

private fun finishWriteParameter(conn: CoolerConnection, request: WriteParameterRequest, error: String?) {
    request.state = if (error == null) WriteParameterState.Applied.INSTANCE else WriteParameterState.Rejected.INSTANCE
    conn.requestStatus = SCSRequestStatus.FINISHED_COMPLETE_DOWNLOAD
    conn.mainHandler.post {
        val callback = conn.coolerCallback
        if (callback is SCSCoolerDataItemsCallback) {
            callback.onSCSCoolerWriteParameterRequestComplete(conn.deviceLabel, request.parameterId, error == null, error ?: "")
        }
    }
    CoolerConnectionHelper.handleConnection(conn, false)
}

/**
 * Write store hours request (state machine 5). KindA queues a register write for each day's open
 * and close hour and minute (and the standby mode when it changed), KindB sends them one at a
 * time, KindC reports completion and KindD a refused write.
 */
fun writeStoreHours(conn: CoolerConnection) {
    val request = conn.activeRequest as? WriteStoreHoursRequestImpl ?: return
    when (request.getCurrentState()) {
        Kind.KindA.INSTANCE -> {
            conn.writeRequests.clear()
            val days = conn.requestState?.timeBasedRegisters
            for (day in request.storeHours) {
                val parameter = days?.get(day.dayIndex) ?: continue
                listOf(parameter.readRegister to day.openTimeHour, parameter.writeRegister to day.openTimeMinute,
                    parameter.statusRegister to day.closeTimeHour, parameter.limitRegister to day.closeTimeMinute)
                    .forEach { (register, value) -> if (register != null) conn.writeRequests.add(register to value) }
            }
            val standby = conn.requestState?.registers?.get("perishablemode")
            if (request.getTimeBasedStandbyModeUpdated() && standby != null) {
                conn.writeRequests.add(standby to if (request.getTimeBasedStandbyMode()) 1 else 0)
            }
            request.setCurrentState(Kind.KindB.INSTANCE)
            sendNextStoreHoursWrite(conn, request)
        }
        Kind.KindB.INSTANCE -> {
            val error = registerWriteError(conn, BleInterface.Diagnostic)
            if (error != null) {
                request.setCurrentState(Kind.KindD.INSTANCE)
                CoolerConnectionHelper.reportException(conn, ScsException(8, error))
                CoolerConnectionHelper.handleConnection(conn, true)
                return
            }
            sendNextStoreHoursWrite(conn, request)
        }
        else -> {}
    }
}

@Suppress("UNCHECKED_CAST")
private fun sendNextStoreHoursWrite(conn: CoolerConnection, request: WriteStoreHoursRequestImpl) {
    val next = conn.writeRequests.poll() as Pair<Register, Int>?
    if (next != null) {
        CoolerConnectionHelper.sendDataPacket(conn, next.first.address, registerBytes(next.first, next.second.toDouble()))
        return
    }
    request.setCurrentState(Kind.KindC.INSTANCE)
    conn.requestStatus = SCSRequestStatus.FINISHED_COMPLETE_DOWNLOAD
    conn.mainHandler.post {
        val callback = conn.coolerCallback
        if (callback is SCSCoolerStoreHoursCallback) callback.onSCSCoolerWriteStoreHoursComplete(conn.deviceLabel)
    }
    CoolerConnectionHelper.handleConnection(conn, false)
}
