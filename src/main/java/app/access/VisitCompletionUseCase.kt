/*
 * Walks every pending cooler record and closes each visit whose last scan is older than that
 * cooler's completion holdoff. For each closed visit that has a scan time, it stores a
 * visit-completed event with a JSON body. The returned VisitSummary counts the visits still active
 * after the pass. The holdoff settings, the current time and the scanner flag come from Params on
 * each call, while records and events go through the two repositories given at construction.
 */
package app.access

import com.dravalix.scs.scstracksdk.extractNisaId
import com.dravalix.scs.scstracksdk.CoolerTracksService
import com.dravalix.scs.scstracksdk.Either
import com.dravalix.scs.scstracksdk.EventsData
import com.dravalix.scs.scstracksdk.MultiBottlerSettingsRepository
import com.dravalix.scs.scstracksdk.ScsDao
import com.dravalix.scs.scstracksdk.ThreadInfo
import com.dravalix.scs.scstracksdk.VisitSummary
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * This UseCase is responsible for checking whether there is an active visit
 * in progress, and if so whether it should now be completed.
 */
class VisitCompletionUseCase(
    private val eventsRepository: CoolerTracksService,
    private val coolersRepository: ScsDao
) :
    BaseUseCase() {

    suspend fun visitCompletion(params: Params):
            Either<Any, VisitSummary> {
        Timber.Forest.i(
            "USECASE: VisitCompletionUseCase  on: %s",
            ThreadInfo.instance.describeThread()
        )

        // Starts at 0; each started visit adds one, and each visit closed in this pass takes it
        // back off.
        val result = VisitSummary(0)
        for (coolerRecord in coolersRepository.loadAllPending()) {
            if (coolerRecord.visitStarted) {
                result.totalActiveVisits++

                val visitHoldoffMsec = params.settingsRepository.findVisitCompletionHoldoff(
                    coolerRecord.scsCoolerName.extractNisaId())

                // A visit closes when no scan happened within the holdoff. With now 1,000,000,
                // holdoff 300,000 and last scan 600,000, the check 700,000 > 600,000 closes it,
                // while a last scan of 750,000 keeps it active.
                if (params.nowTimestamp - visitHoldoffMsec > coolerRecord.lastScanTimeUtc) {
                    result.totalActiveVisits--

                    coolerRecord.visitStarted = false

                    // Read DB record for this Controller
                    coolersRepository.findPendingByName(coolerRecord.scsCoolerName)

                    // Only send visit completed if there is a roughly valid scan time
                    if (coolerRecord.lastScanTimeUtc != 0L) {
                        try {
                            val visitValues = EventsData(4).apply {
                                label = coolerRecord.scsCoolerName
                                endTime = params.nowTimestamp
                            }

                            val json = JSONObject()

                            // Populated Bottler Asset Id from the DB to CoolerId
                            val bottlerAssetId = coolerRecord.nonBlankBottlerAssetName

                            // Asset id counts only if the status was updated within the last 24 hours
                            val isBottlerAssetFresh: Boolean = (
                                    params.nowTimestamp - coolerRecord.lastStatusUpdateUtc < 86400000L
                                    )

                            // coolerId is written only when all three checks pass; otherwise the
                            // event identifies the cooler by controllerId alone.
                            if (bottlerAssetId != null &&
                                isBottlerAssetFresh &&
                                !coolerRecord.hasNoAssetNumber()
                            ) {
                                json.put("coolerId", bottlerAssetId)
                            }
                            json.put("controllerId", coolerRecord.scsCoolerName)
                            // Local timestamps add each record's stored offset to its UTC time.
                            // The tzOffset below is the device's current default-zone offset in
                            // milliseconds at nowTimestamp, so the two offsets can differ.
                            json.put(
                                "startLocalTimestamp",
                                coolerRecord.inRangeStartTimeUtc + coolerRecord.inRangeStartTimeTzOffset
                            )
                            json.put(
                                "endLocalTimestamp",
                                coolerRecord.lastScanTimeUtc + coolerRecord.lastScanTimeTzOffset
                            )
                            json.put(
                                "startTimestampUtc",
                                coolerRecord.inRangeStartTimeUtc
                            )
                            json.put(
                                "endTimestampUtc",
                                coolerRecord.lastScanTimeUtc
                            )
                            json.put("externalBleScanner", params.useExternalBleScanner)
                            json.put(
                                "tzOffset",
                                TimeZone.getDefault().getOffset(params.nowTimestamp)
                            )
                            // An rssi of 0 is left out of the JSON rather than sent.
                            if (coolerRecord.rssi != 0) {
                                json.put(
                                    "rssi",
                                    coolerRecord.rssi
                                )
                            }
                            visitValues.json = json

                            eventsRepository.storeRecord(visitValues)

                        } catch (x: JSONException) {
                            // JSONException is caught before the general Exception so that it maps
                            // to JsonBuildError. Either error returns at once: later records are
                            // left unprocessed, events already stored for earlier records stay in
                            // place, and the summary count is discarded.
                            return Either.Left(
                                JsonBuildError()
                            )
                        } catch (x: Exception) {
                            return Either.Left(
                                VisitCompletionError()
                            )
                        }
                    }
                }
            }
        }
        // Reached only when every closed visit's event was built and stored without throwing.
        return Either.Right(result)
    }

    data class Params(
        val settingsRepository: MultiBottlerSettingsRepository,
        val nowTimestamp: Long,
        val useExternalBleScanner: Boolean
    )
}
