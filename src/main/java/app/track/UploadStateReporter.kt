/*
 * Implements RequestApi by turning each upload callback into an UploadState and passing it to
 * sendUploadState with storing enabled. getStatus reports the start, uploadRecords reports
 * progress, and sendRequest or sendCommand reports completion or an error. sendRequest is the only
 * method that also stops the service afterwards.
 */
package app.track

import com.dravalix.scs.scstracksdk.R
import com.dravalix.scs.scstracksdk.RequestApi
import com.dravalix.scs.scstracksdk.Scst_UploadState
import com.dravalix.scs.scstracksdk.ThreadInfo
import com.dravalix.scs.scstracksdk.TrackService
import com.dravalix.scs.scstracksdk.UploadState
import timber.log.Timber
import java.util.Locale

class UploadStateReporter(
    private val service: TrackService
) : RequestApi {
    /**
     * Reports the final outcome of a request. The service is stopped only after the state has been
     * stored and broadcast.
     */
    override suspend fun sendRequest(success: Boolean, errorMsg: String?) {
        val state = if (success) {
            UploadState(
                Scst_UploadState.UPLOAD_COMPLETE,
                service.getString(R.string.scst_send_to_server_complete),
                0,
                0,
                "",
                "",
                false
            )
        } else {
            // The message reads "<error text>: <errorMsg>". A null errorMsg is formatted as "null"
            // by String.format. The last flag is true only on this error path.
            UploadState(
                Scst_UploadState.UPLOAD_ERROR,
                String.format("%s: %s", service.getString(R.string.scst_send_to_server_error), errorMsg),
                0,
                0,
                "",
                errorMsg,
                true
            )
        }
        service.sendUploadState(state, true)
        service.stopUntilWakeup()
    }

    override suspend fun getStatus(numRecords: Int) {
        // The display name appears in the log, in the message and as the state's description
        // field.
        val displayName = service.getString(R.string.scst_scan_data)
        Timber.Forest.i(
            "saveToServerStart. " +
                " DisplayName: " + displayName +
                " recordCount: " + numRecords +
                ". On Thread: %s", ThreadInfo.describeThread()
        )
        // Zero records get a separate prefix and suffix and no count. Otherwise 25 records give
        // "<prefix> <name> <suffix> (25)", with the count formatted in the default locale.
        val message = if (numRecords == 0) {
            String.format(
                "%s %s %s",
                service.getString(R.string.scst_upload_none_prefix),
                displayName,
                service.getString(R.string.scst_upload_none_suffix)
            )
        } else {
            String.format(
                Locale.getDefault(),
                "%s %s %s (%d)",
                service.getString(R.string.scst_upload_start_prefix),
                displayName,
                service.getString(R.string.scst_upload_start_suffix),
                numRecords
            )
        }
        // numRecords goes in as the total, and progress starts at 0.
        val state = UploadState(
            Scst_UploadState.UPLOAD_STARTED,
            message,
            numRecords,
            0,
            displayName,
            "",
            false
        )
        service.sendUploadState(state, true)
    }

    /**
     * Builds the same complete or error states as sendRequest but does not call stopUntilWakeup,
     * so the service keeps running.
     */
    override suspend fun sendCommand(success: Boolean, errorMsg: String?) {
        val state = if (success) {
            UploadState(
                Scst_UploadState.UPLOAD_COMPLETE,
                service.getString(R.string.scst_send_to_server_complete),
                0,
                0,
                "",
                "",
                false
            )
        } else {
            UploadState(
                Scst_UploadState.UPLOAD_ERROR,
                String.format("%s: %s", service.getString(R.string.scst_send_to_server_error), errorMsg),
                0,
                0,
                "",
                errorMsg,
                true
            )
        }
        service.sendUploadState(state, true)
    }

    override suspend fun uploadRecords(description: String?, total: Int, progress: Int) {
        // With progress 40 and total 100 the message ends "(40 of 100)". The numeric fields take
        // total first, then progress. A null description is formatted as "null".
        val state = UploadState(
            Scst_UploadState.UPLOAD_PROGRESS,
            String.format(
                Locale.getDefault(),
                "%s %s (%d of %d)",
                service.getString(R.string.scst_upload_progress),
                description,
                progress,
                total
            ),
            total,
            progress,
            description,
            "",
            false
        )
        service.sendUploadState(state, true)
    }
}
