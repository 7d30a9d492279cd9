/*
 * Finishes handling one cooler's download result, taking one of two paths depending on whether the
 * download from the cooler is complete. The complete path deletes the stored range, saves a
 * completion progress event and posts a state change at 100. The partial path updates the range,
 * sends disconnected and not-complete events around a partial progress event, and posts the state
 * change with the download's own percentage. Both paths call trackProcessingComplete before
 * notifying.
 */
package app.track

import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventsAndStatistics
import com.dravalix.scs.scstracksdk.CoolerEventEntity
import com.dravalix.scs.scstracksdk.CoolerEventType
import com.dravalix.scs.scstracksdk.ProgressEvent
import com.dravalix.scs.scstracksdk.R
import com.dravalix.scs.scstracksdk.TrackService

suspend fun coolerCompletionCoroutine(
    scanResult: SCSCoolerEventsAndStatistics,
    service: TrackService,
    eventToDeleteTime: Long,
    coolerName: String
) {
    // Both branches report COOLER_PROCESSING_COMPLETE, so listeners see processing end even when
    // the download was only partial; only the message, the second flag and the percentage differ.
    if (scanResult.isDownloadFromSCSComplete) {
        service.coolersRepository.deleteByRange(
            scanResult.scsCoolerName,
            scanResult.lastEventsAndStatsTimestamp,
            eventToDeleteTime
        )

        // The detail string has six comma-separated fields: events, statistics, last timestamp,
        // start action, connection time, download time. For example, 12 events, 3 statistics,
        // timestamp 1000, action "a", 500 and 2000 give "12,3,1000,a,500,2000". The leading ""
        // makes the + chain build a string rather than add numbers.
        val progressEvent = CoolerEventEntity(
            eventToDeleteTime,
            scanResult.scsCoolerName,
            scanResult.bottlerAssetName,
            ProgressEvent.PROGRESS_EVENT_SCS_TO_APP_COMPLETE,
            "" + scanResult.events.size + "," + scanResult.statistics.size + "," + scanResult.lastEventsAndStatsTimestamp + "," + service.fallbackStartAction + "," + scanResult.connectionTime + "," + scanResult.downloadTime
        )
        service.saveProgressEvent(progressEvent)

        service.trackProcessingComplete(coolerName)

        val completeInfo = service.getString(R.string.scst_download_complete) + ": " + scanResult.events.size + " " + service.getString(R.string.scst_events) +
                ", " + scanResult.statistics.size + " " + service.getString(R.string.scst_statistics)

        // Progress is fixed at 100 here, unlike the partial branch, which passes
        // scanResult.progressPercent.
        service.notifyStateChange(
            CoolerEventType.COOLER_PROCESSING_COMPLETE,
            scanResult.scsCoolerName,
            completeInfo, true, false, 100
        )

    } else {

        // Takes the same range arguments as the complete branch, but passes them to updateRange
        // instead of deleting the range.
        service.coolersRepository.updateRange(
            scanResult.scsCoolerName,
            scanResult.lastEventsAndStatsTimestamp,
            eventToDeleteTime
        )

        //send disconnected
        service.sendDisconnectedAppEvent(scanResult.scsCoolerName, scanResult.bottlerAssetName)

        // The partial detail omits the last timestamp, so it has five fields, such as
        // "12,3,a,500,2000". Anything that parses these strings by position must check the event
        // type first.
        val progressEvent2 = CoolerEventEntity(
            eventToDeleteTime,
            scanResult.scsCoolerName,
            scanResult.bottlerAssetName,
            ProgressEvent.PROGRESS_EVENT_SCS_PARTIAL_DOWNLOAD,
            "" + scanResult.events.size + "," + scanResult.statistics.size + "," + service.fallbackStartAction + "," + scanResult.connectionTime + "," + scanResult.downloadTime
        )
        service.saveProgressEvent(progressEvent2)

        //send not complete
        service.sendNotCompleteEvent(scanResult.scsCoolerName, scanResult.bottlerAssetName)

        // Processing is marked complete only after the disconnected, progress and not-complete
        // events have been issued.
        service.trackProcessingComplete(coolerName)

        val progressInfo = service.getString(R.string.scst_download_partial) + ": " + scanResult.events.size + " " + service.getString(R.string.scst_events) +
                ", " + scanResult.statistics.size + " " + service.getString(R.string.scst_statistics)

        service.notifyStateChange(
            CoolerEventType.COOLER_PROCESSING_COMPLETE,
            scanResult.scsCoolerName,
            progressInfo,
            true,
            true,
            scanResult.progressPercent
        )
    }
}
