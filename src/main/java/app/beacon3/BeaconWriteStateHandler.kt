/*
 * Drives a beacon configuration write as a step machine. Each call looks at the write request's
 * state, records the following state and sends one command, so a later call performs the next
 * write. A read of the current configuration goes first. While a BeaconConfigRequestImpl is
 * active, calls go to readBeaconConfiguration until that read's state is CommandState.Failed. The
 * steps then write the advertising parameters and the UUID, and on newer protocols the Eddystone
 * namespace and instance. At the end the function either resumes an identifiers update that
 * started this write or reports completion.
 */
package app.beacon3

import logging.AppLog
import com.dravalix.scs.scscommunicationsdk.SCSCoolerBeaconConfigUpdatedCallback
import com.dravalix.scs.scscommunicationsdk.SCSReadBeaconConfigurationRequestBuilder
import com.dravalix.scs.scscommunicationsdk.SCSRequestStatus
import java.util.UUID
import scs.cooler.BeaconConfigRequestImpl
import scs.cooler.BeaconStateHandlerState
import scs.cooler.ByteUtils
import scs.cooler.CommandState
import scs.cooler.EventSentinel
import scs.cooler.InternalRequest
import scs.cooler.WriteBeaconConfigurationRequest

/**
 * Handles write beacon configuration operations
 */
fun handleWriteBeaconState(connection: CoolerConnection) {
    // Without the event characteristic no step can run, so the connection is finished with
    // FINISHED_COMPLETE_DOWNLOAD status instead.
    if (connection.eventCharacteristic == null) {
        connection.requestStatus = SCSRequestStatus.FINISHED_COMPLETE_DOWNLOAD
        CoolerConnectionHelper.handleConnection(connection, false)
        return
    }

    // While the first read is active it owns the connection. Only a read whose state is
    // CommandState.Failed hands control back to the stored write request; otherwise each call
    // keeps delegating to readBeaconConfiguration.
    if (connection.activeRequest is BeaconConfigRequestImpl) {
        if ((connection.activeRequest as BeaconConfigRequestImpl).state == CommandState.Failed.Instance) {
            connection.activeRequest = connection.writeBeaconRequest
        } else {
            readBeaconConfiguration(connection)
            return
        }
    }

    // Past this point the active request must be a WriteBeaconConfigurationRequest; any other type
    // makes this cast throw ClassCastException.
    val writeRequest = connection.activeRequest as WriteBeaconConfigurationRequest

    when (writeRequest.currentState) {
        BeaconStateHandlerState.Pending.INSTANCE -> {
            val auth = writeRequest.authorisation
            val timestamp = writeRequest.currentTimeInMs
            // Starts the first read with the write's own authorisation and timestamp. The read's
            // state is set to CommandState.Cancelled and the write is parked at Failed, so the
            // check above routes calls to the read until the read's state becomes Failed.
            connection.activeRequest = SCSReadBeaconConfigurationRequestBuilder(auth, timestamp, true, 0).build() as InternalRequest
            (connection.activeRequest as BeaconConfigRequestImpl).state = CommandState.Cancelled.Instance
            connection.writeBeaconRequest.state = BeaconStateHandlerState.Failed.INSTANCE
            AppLog.info("Write Beacon: about to read")
            readBeaconConfiguration(connection)
        }

        BeaconStateHandlerState.Failed.INSTANCE -> {
            // Write advertising and rotation intervals
            connection.writeBeaconRequest.state = BeaconStateHandlerState.Idle.INSTANCE

            // Only products supporting protocol 16 take this write. Others jump to Done through a
            // recursive call, which also skips the UUID and Eddystone writes.
            if (connection.product.supportsProtocol16()) {
                AppLog.info("Write Beacon: about to switch on and set adv_int and rotation")

                val features = connection.requestState?.features
                val beaconConfiguration = connection.writeBeaconRequest.beaconConfiguration
                val lowPowerAdvInterval = beaconConfiguration.beaconLowPowerAdvInterval

                // The payload is 10 bytes only when the device reports the lowPowerAdvertisingRate
                // feature and a low-power interval is set. Otherwise it is 8 bytes and the
                // low-power interval is not sent.
                val length = if (features?.containsKey("lowPowerAdvertisingRate") == true && lowPowerAdvInterval != null) {
                    10
                } else {
                    8
                }

                val byteTemp = ByteArray(length)
                // Sets bit 0 of the cached advertising parameter byte and stores it back, so both
                // the cached copy and the payload carry it.
                connection.beaconAdvParams[1] = (connection.beaconAdvParams[1].toInt() or 1).toByte()

                byteTemp[0] = connection.beaconAdvParams[1]
                byteTemp[1] = connection.beaconAdvParams[2]
                byteTemp[2] = connection.beaconAdvParams[3]
                byteTemp[3] = connection.beaconAdvParams[4]
                // Intervals are written low byte first; for example 385 (0x0181) becomes 0x81,
                // 0x01.
                byteTemp[4] = (beaconConfiguration.beaconRotationInterval and 255).toByte()
                byteTemp[5] = (beaconConfiguration.beaconRotationInterval shr 8 and 255).toByte()
                byteTemp[6] = (beaconConfiguration.beaconAdvInterval and 255).toByte()
                byteTemp[7] = (beaconConfiguration.beaconAdvInterval shr 8 and 255).toByte()

                if (features?.containsKey("lowPowerAdvertisingRate") == true && lowPowerAdvInterval != null) {
                    byteTemp[8] = (lowPowerAdvInterval and 255).toByte()
                    byteTemp[9] = (lowPowerAdvInterval shr 8 and 255).toByte()
                }

                connection.sendCommand(72, byteTemp)
            } else {
                AppLog.info("Write Beacon: PV < 16 - no beacon values written")
                connection.writeBeaconRequest.state = BeaconStateHandlerState.Done.INSTANCE
                handleWriteBeaconState(connection)
            }
        }

        BeaconStateHandlerState.Idle.INSTANCE -> {
            // Write beacon_uuids
            connection.writeBeaconRequest.state = BeaconStateHandlerState.Cancelled.INSTANCE
            AppLog.info("Write Beacon: about to write beacon_uuid")

            // UUID.fromString throws IllegalArgumentException if the configured beaconUuid is not
            // in UUID form.
            val uuid = UUID.fromString(connection.writeBeaconRequest.beaconConfiguration.beaconUuid)
            connection.sendCommand(73, ByteUtils.uuidToBytes(uuid))
        }

        // No command is sent here. The step only picks the next state, Writing on protocol 20
        // products or Done otherwise, and recurses at once.
        BeaconStateHandlerState.Cancelled.INSTANCE -> {
            // Eddystone values are only written where supported
            if (connection.product.supportsProtocol20()) {
                (connection.activeRequest as WriteBeaconConfigurationRequest).updateState(BeaconStateHandlerState.Writing.INSTANCE)
            } else {
                (connection.activeRequest as WriteBeaconConfigurationRequest).updateState(BeaconStateHandlerState.Done.INSTANCE)
            }

            handleWriteBeaconState(connection)
        }

        BeaconStateHandlerState.Writing.INSTANCE -> {
            // Write beacon_eddystone_namespace
            connection.writeBeaconRequest.state = BeaconStateHandlerState.Starting.INSTANCE

            val uuid = UUID.fromString(connection.writeBeaconRequest.beaconConfiguration.beaconUuid)
            val byteTempString = ByteUtils.uuidToBytes(uuid)
            // The namespace is 10 bytes: the UUID bytes at indexes 0 to 3 followed by those at
            // indexes 10 to 15, leaving out the middle six.
            val byteTemp = byteTempString.sliceArray(intArrayOf(0, 1, 2, 3, 10, 11, 12, 13, 14, 15).asList())

            AppLog.info("Write Beacon: about to write eddystone namespace")
            connection.sendCommand(75, byteTemp)
        }

        BeaconStateHandlerState.Starting.INSTANCE -> {
            // Write beacon_eddystone_instance
            connection.writeBeaconRequest.state = BeaconStateHandlerState.Done.INSTANCE

            val beaconConfiguration = connection.writeBeaconRequest.beaconConfiguration
            // A zero major or minor is replaced by the connection's tempStatus or pendingLength
            // respectively.
            val major = if (beaconConfiguration.beaconMajor == 0) connection.tempStatus else beaconConfiguration.beaconMajor
            val minor = if (beaconConfiguration.beaconMinor == 0) connection.pendingLength else beaconConfiguration.beaconMinor

            // The instance layout is two zero bytes, then major and minor high byte first, the
            // opposite order from the interval fields above. For example, major 258 (0x0102) gives
            // 0x01, 0x02.
            val byteTemp = ByteArray(6)
            byteTemp[0] = 0
            byteTemp[1] = 0
            byteTemp[2] = (major shr 8 and 255).toByte()
            byteTemp[3] = (major and 255).toByte()
            byteTemp[4] = (minor shr 8 and 255).toByte()
            byteTemp[5] = (minor and 255).toByte()

            AppLog.info("Write Beacon: about to write eddystone instance")
            connection.sendCommand(76, byteTemp)
        }

        BeaconStateHandlerState.Done.INSTANCE -> {
            // Check if update cooler identifiers has to be continued
            if (connection.identifiersRequest?.updateState == EventSentinel.WriteOemSerial) {
                connection.activeRequest = connection.identifiersRequest
                AppLog.info("Write Beacon: about to resume update cooler identifiers")
                handleIdentifiersState(connection, true)
            } else {
                connection.requestStatus = SCSRequestStatus.UPDATE_BEACON_SETTINGS_COMPLETE
                // The callback runs on the main handler and only if the registered callback
                // implements SCSCoolerBeaconConfigUpdatedCallback.
                connection.mainHandler.post { (connection.coolerCallback as? SCSCoolerBeaconConfigUpdatedCallback)?.onBeaconConfigurationUpdated() }
                CoolerConnectionHelper.handleConnection(connection, false)
            }
        }

        else -> {
        }
    }
}
