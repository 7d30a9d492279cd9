/*
 * Runs a cooler identifiers update as a step machine keyed on the request's updateState. Each step
 * records the next state before starting its write, and steps with nothing to write call the
 * function again at once. The order is a beacon configuration write handed to
 * handleWriteBeaconState (which calls back here at its end), then the OEM serial, the bottler
 * asset and the Bluetooth name. The state captured on entry then drives the verify, database sync
 * and completion handling below the when, where the success flag chooses between progress and
 * exception reports. Completion clears identifiersRequest, finishes the connection and posts the
 * result to the identifiers callback.
 */
package app.beacon3

import app.comms.R
import app.comms.ScsException
import logging.AppLog
import com.dravalix.scs.scscommunicationsdk.SCSAuthorisation
import com.dravalix.scs.scscommunicationsdk.SCSBeaconConfigurationBuilder
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventTypes
import com.dravalix.scs.scscommunicationsdk.SCSCoolerIdentifiersUpdateCallback
import com.dravalix.scs.scscommunicationsdk.SCSCoolerIdentifiersUpdateRequest
import com.dravalix.scs.scscommunicationsdk.SCSRequestStatus
import com.dravalix.scs.scscommunicationsdk.SCSWriteBeaconConfigurationRequestBuilder
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.min
import scs.cooler.BeaconStateHandlerState
import scs.cooler.CoolerIdentifiersUpdateRequest
import scs.cooler.EventSentinel
import scs.cooler.WriteBeaconConfigurationRequest

/**
 * Handles cooler identifiers updates (OEM serial, bottler asset, etc.)
 */
fun handleIdentifiersState(connection: CoolerConnection, success: Boolean) {
    val activeRequest = connection.activeRequest
    // Calls for any other active request are ignored. updateState is read from the active request
    // but advanced through connection.identifiersRequest, so the steps only progress when both
    // refer to the same object, as the beacon handler arranges before resuming.
    if (activeRequest !is SCSCoolerIdentifiersUpdateRequest) return

    val updateState = (activeRequest as CoolerIdentifiersUpdateRequest).updateState
    // Shared by every reporting branch; it stays empty when no context or string template is
    // available.
    var message = ""

    when (updateState) {
        EventSentinel.Started.INSTANCE -> {
            // Write beacon configuration first
            connection.identifiersRequest?.updateState = EventSentinel.WriteOemSerial

            val beaconUuid = connection.securityState?.beaconUuid
            // With no beacon UUID in the security state, no new request is built and the write
            // request already on the connection is restarted.
            if (beaconUuid != null) {
                val beaconConfiguration = SCSBeaconConfigurationBuilder(beaconUuid)
                    .setCoolerName(connection.deviceLabel)
                    .setBeaconAdvInterval(385)
                    .setBeaconRotationInterval(385)
                    .build()

                // Missing authorisation parts fall back to empty char arrays rather than stopping
                // the update.
                val key = connection.activeRequest?.requestAuthorisation?.key ?: CharArray(0)
                val level = connection.activeRequest?.requestAuthorisation?.level ?: CharArray(0)
                val authorisation = SCSAuthorisation(key, level)
                val timeMs = Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis

                connection.writeBeaconRequest = SCSWriteBeaconConfigurationRequestBuilder(
                    authorisation,
                    timeMs,
                    true,
                    5
                )
                    .setBeaconConfiguration(beaconConfiguration)
                    .build() as WriteBeaconConfigurationRequest
            }

            // Resetting to Pending makes the beacon handler begin with its preliminary
            // configuration read.
            connection.writeBeaconRequest.updateState(BeaconStateHandlerState.Pending.INSTANCE)
            connection.activeRequest = connection.writeBeaconRequest
            handleWriteBeaconState(connection)
        }

        EventSentinel.WriteOemSerial -> {
            // Update oem serial
            connection.identifiersRequest?.updateState = EventSentinel.WriteBottlerAsset

            val oemSerial = connection.securityState?.oemSerial
            // A null or empty serial skips the write. The else branch recurses with success, which
            // runs the bottler asset step.
            if (oemSerial != null && oemSerial != "") {
                // The trimmed serial is cut to at most 19 characters and a zero byte is appended.
                // For example, " AB12 " becomes AB12, which is 4 bytes plus the zero, 5 in all.
                // toByteArray uses UTF-8, so a non-ASCII character takes more than one byte.
                val byteTempString = oemSerial.trim().toString().substring(0, min(19, oemSerial.trim().toString().length))
                val byteTemp = byteTempString.toByteArray()
                connection.gattReady = true

                AppLog.info("Write Identifiers: write oem serial %s", oemSerial.substring(0, min(19, oemSerial.length)))
                connection.writeOemSerial(byteTemp + byteArrayOf(0))
            } else {
                // Skip oem serial write
                handleIdentifiersState(connection, true)
            }
        }

        EventSentinel.WriteBottlerAsset -> {
            // Update bottler number
            connection.identifiersRequest?.updateState = EventSentinel.UpdateCoolerId
            val bottlerAsset = connection.securityState?.bottlerAsset

            // Same rules as the OEM serial: a null or empty value recurses straight to the name
            // step. Otherwise the trimmed value is cut to 19 characters and ends with a zero byte.
            if (bottlerAsset != null && bottlerAsset != "") {
                val byteTempString = bottlerAsset.trim().toString().substring(0, min(19, bottlerAsset.trim().toString().length))
                val byteTemp = byteTempString.toByteArray()
                connection.gattReady = true

                AppLog.info("Write Identifiers: write bottler asset number: %s", bottlerAsset.substring(0, min(19, bottlerAsset.length)))
                connection.writeBottlerAssetNumber(byteTemp + byteArrayOf(0))
            } else {
                // Skip bottler asset write
                handleIdentifiersState(connection, true)
            }
        }

        EventSentinel.UpdateCoolerId -> {
            // Update name
            AppLog.info("Write Identifiers: in UpdateCoolerId")
            connection.identifiersRequest?.updateState = EventSentinel.VerifyUpdate

            val oemId = connection.securityState?.oemId
            val bottlerId = connection.securityState?.bottlerId
            val brandId = connection.securityState?.brandId

            // Unless the serial is ZERO-TEST, any ID equal to zero fails the update. The recursive
            // call with false lands in the verify handling below, because the state was just set
            // to VerifyUpdate. A null ID does not equal zero and passes.
            if (connection.securityState?.oemSerial != "ZERO-TEST" && (oemId == 0 || bottlerId == 0 || brandId == 0)) {
                AppLog.info("Write Identifiers:  FAIL")
                handleIdentifiersState(connection, false)
                return
            }

            // Replaces the last nine characters of the device label with the three IDs, each
            // zero-padded to three digits. For example, COOLER000000000 with IDs 7, 42 and 123
            // gives COOLER007042123. A label shorter than nine characters makes substring throw,
            // and padStart never truncates, so an ID above 999 lengthens the label.
            connection.firmwareLabel = connection.deviceLabel.substring(0, connection.deviceLabel.length - 9) +
                    oemId.toString().padStart(3, '0') +
                    bottlerId.toString().padStart(3, '0') +
                    brandId.toString().padStart(3, '0')

            connection.gattReady = true

            val eventType = SCSCoolerEventTypes.IDENTIFIERS_UPDATE_PROGRESS
            val context = connection.contextRef.get()

            if (context != null) {
                val template = context.getString(R.string.identifiers_update_progress)
                if (template != null) {
                    message = java.lang.String.format(
                        template,
                        connection.deviceLabel,
                        connection.modelName,
                        connection.product.protocolVersion
                    )
                }
            }

            // Progress is reported at 80 percent before the name write; the message may be empty.
            CoolerConnectionHelper.reportProgress(connection, eventType, message, 80)

            val nameBytes = connection.modelName.toByteArray()
            // The next call, at state VerifyUpdate, runs the verification below.
            connection.writeBluetoothName(nameBytes)
        }

        else -> {
            // Continue based on state
        }
    }

    // Read characteristic results
    if (updateState == EventSentinel.VerifyUpdate) {
        // After a successful write, a value of 1 at byte index 1 of the event characteristic
        // starts a database sync. Any other value, or no characteristic, ends the update with
        // exception 33. A value shorter than two bytes makes get(1) throw.
        if (success) {
            val value = connection.eventCharacteristic?.let { CoolerConnectionHelper.getCharacteristicValue(connection, it) }
            val isDatabaseSyncing = value?.get(1) == 1.toByte()

            if (isDatabaseSyncing) {
                connection.identifiersRequest?.updateState = EventSentinel.DatabaseSync
                connection.requestDatabaseSync()
            } else {
                // Stop processing
                connection.identifiersRequest?.updateState = EventSentinel.Completed.INSTANCE

                val context = connection.contextRef.get()
                if (context != null) {
                    val template = context.getString(R.string.identifiers_update_failed)
                    if (template != null) {
                        message = template
                    }
                }

                CoolerConnectionHelper.reportException(connection, ScsException(33, message))
                // Recursing with false reaches the Completed handling, which reports failure to
                // the callback.
                handleIdentifiersState(connection, false)
            }
        } else {
            // Stop processing
            connection.identifiersRequest?.updateState = EventSentinel.Completed.INSTANCE

            val context = connection.contextRef.get()
            if (context != null) {
                val template = context.getString(R.string.identifiers_update_write_failed)
                if (template != null) {
                    message = template
                }
            }

            // A failed write is reported as exception 31, and then the recursive call completes
            // the request with success false.
            CoolerConnectionHelper.reportException(connection, ScsException(31, message))
            handleIdentifiersState(connection, false)
        }
        return
    }

    // Database sync
    if (updateState == EventSentinel.DatabaseSync) {
        // Completed is set first so that the recursive call at the end runs the completion
        // handling with the same success value.
        connection.identifiersRequest?.updateState = EventSentinel.Completed.INSTANCE

        if (success) {
            connection.requestStatus = SCSRequestStatus.FINISHED_UPDATE_COMPLETE
            val eventType = SCSCoolerEventTypes.IDENTIFIERS_UPDATE_COMPLETED
            val context = connection.contextRef.get()

            if (context != null) {
                val template = context.getString(R.string.identifiers_update_completed)
                if (template != null) {
                    message = java.lang.String.format(
                        template,
                        connection.deviceLabel,
                        connection.modelName
                    )
                }
            }

            CoolerConnectionHelper.reportProgress(connection, eventType, message, 100)
        } else {
            connection.requestStatus = SCSRequestStatus.FINISHED_UPDATE_FAILED
            val context = connection.contextRef.get()

            if (context != null) {
                val template = context.getString(R.string.identifiers_update_failed)
                if (template != null) {
                    message = template
                }
            }

            CoolerConnectionHelper.reportException(connection, ScsException(33, message))
        }

        handleIdentifiersState(connection, success)
        return
    }

    // Notify complete
    if (updateState == EventSentinel.Completed.INSTANCE) {
        // Clearing identifiersRequest stops the Done step of handleWriteBeaconState from resuming
        // this update later.
        connection.identifiersRequest = null

        CoolerConnectionHelper.handleConnection(connection, true)

        // The result goes through the main handler, and only to a callback implementing
        // SCSCoolerIdentifiersUpdateCallback.
        if (connection.coolerCallback != null) {
            connection.mainHandler.post {
                val callback = connection.coolerCallback
                if (callback is SCSCoolerIdentifiersUpdateCallback) {
                    (callback as SCSCoolerIdentifiersUpdateCallback)
                        .onSCSCoolerIdentifiersUpdateRequestComplete(
                            connection.deviceLabel,
                            connection.modelName,
                            success
                        )
                }
            }
        }
    }
}
