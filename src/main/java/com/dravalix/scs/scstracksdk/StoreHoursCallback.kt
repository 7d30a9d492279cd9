package com.dravalix.scs.scstracksdk

import app.comms.ScsException
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCommunicationEvent
import com.dravalix.scs.scscommunicationsdk.SCSStoreHours
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLog
/**
 * Receives the store hours read from a cooler, submits them for that cooler and then
 * processes the given text.
 *
 * @param cooler        the cooler the store hours belong to.
 * @param processText   text forwarded to callProcessString() after the submission.
 */
// ────────────────────────────────────────────────────────────────────────────────
// StoreHoursCallback
// ────────────────────────────────────────────────────────────────────────────────
internal class StoreHoursCallback(
    private val track: ScstTrackImpl,
    private val cooler: CoolerEntity,
    private val processText: String,
) : CoolerListener {
    // ── Called when the store hours have been received ───────────────────────
    override fun onCoolersUpdated(scsStoreHours: List<SCSStoreHours>) {
        // Runs on the IO dispatcher. The text is processed only after the submission returns,
        // because both steps run in the same coroutine.
        track.scope.launch(Dispatchers.IO) {
            track.scannerStore.submitCoolerStatesForced(
                cooler = cooler,
                scsCooler = scsStoreHours,
                updateTimeUtc = track.uploader.currentTimeMillis(),
                updateDb = true,
            )
            // This must stay after the submit so that processing sees the states just written.
            track.callProcessString(processText)
        }
    }

    // ── Called when the cooler communication reports an error ────────────────
    override fun onCoolerError(
        scsCoolerCommunicationEvent: SCSCoolerCommunicationEvent,
        e: ScsException
    ) {
        // Errors are only logged, so processText is never processed for this cooler.
        AppLog.d(e)
    }
}
