/*
 * Reports coolers with no stored entry to the track service's result receiver, and starts tracking
 * one cooler by name. Full identifiers go out as a parcelable under "unclaimedCooler" with code
 * 2013, and a bare name goes out as a string under "unclaimedCoolerName" with code 2016.
 * startTrackInfoOnlyProcess hands a TrackCallback to the cooler controller, and that callback's
 * handlers later call these notifiers.
 */
package app.track

import android.os.Bundle
import com.dravalix.scs.scstracksdk.CoolerIdentifiers
import com.dravalix.scs.scstracksdk.TrackService
import com.dravalix.scs.scstracksdk.ThreadInfo
import kotlinx.coroutines.delay
import logging.Logger2
private fun sendUnclaimedCoolerInfo( trackService: TrackService,unclaimedCoolerIdentifiers: CoolerIdentifiers) {
    Logger2.logger.info(
        "CLAIM: notifyUnclaimedCoolerInfoCollected. On Thread: %s",
        ThreadInfo.instance.describeThread()
    )
    val bundle = Bundle()
    bundle.putParcelable("unclaimedCooler", unclaimedCoolerIdentifiers)
    trackService.trackServiceResultReceiver.send(2013, bundle)
}

fun notifyUnclaimedCoolerInfoCollected(
    trackService: TrackService,
    unclaimedCoolerIdentifiers: CoolerIdentifiers
) {
    sendUnclaimedCoolerInfo(trackService, unclaimedCoolerIdentifiers)
}

fun TrackService.notifyUnclaimedCoolerName(scsCoolerName: String) {
    val bundle = Bundle()
    bundle.putString("unclaimedCoolerName", scsCoolerName)
    trackServiceResultReceiver.send(2016, bundle)
}

suspend fun startTrackInfoOnlyProcess(
    trackService: TrackService,
    scsCoolerName: String,
    repeatEveryMillis: Long,
    autoReconnect: Boolean
) {
    Logger2.logger.info("CLAIM: startTrackInfoOnlyProcess. On Thread: %s", ThreadInfo.instance.describeThread())
    try {
        // A cancellation during this wait throws CancellationException, which is an Exception, so
        // it is caught and logged below rather than rethrown.
        delay(500)
        trackService.coolerController.trackCooler(
            scsCoolerName,
            repeatEveryMillis,
            if (autoReconnect) 5 else 0,
            TrackCallback(trackService,scsCoolerName)
        )
    } catch (e: Exception) {
        Logger2.logger.error(e)
    }
}
