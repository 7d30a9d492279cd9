/*
 * Turns one batch of fine and coarse location fixes into location events for coolers that are due
 * for an update. updateRecentAssets merges the fixes and sorts them by time. It then picks a best
 * fix overall and a best coarse fix through findBestLocation, and walks the coolers returned by
 * deleteRange. A cooler that was not located today and was contacted within the validity setting
 * is stamped and removed, and when a best fix exists it gets a JSON event stored through
 * CoolerTracksService. At most one detailed log of all input fixes is written per call.
 */
package app.access

import android.location.Location
import android.location.LocationManager
import android.text.format.DateUtils
import app.location.LocationLogEntity
import app.location.LocationLogEntityDao
import com.dravalix.scs.scstracksdk.extractNisaId
import com.dravalix.scs.scstracksdk.ChooseBestLocationHandler
import com.dravalix.scs.scstracksdk.CoolerEntity
import com.dravalix.scs.scstracksdk.CoolerLocation
import com.dravalix.scs.scstracksdk.CoolerTracksService
import com.dravalix.scs.scstracksdk.Either
import com.dravalix.scs.scstracksdk.EventsData
import com.dravalix.scs.scstracksdk.MultiBottlerSettingsRepository
import com.dravalix.scs.scstracksdk.ScsDao
import com.dravalix.scs.scstracksdk.ThreadInfo
import com.dravalix.scs.scstracksdk.TimeUtils
import log.Logger2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Date
import java.util.TimeZone

/**
 * bestProviderName is instance state that persists across calls, so one instance carries the
 * provider name from its most recent non-empty selection.
 */
class UpdateRecentAssetsUseCase (private val settingsRepository: MultiBottlerSettingsRepository,
                                 private val locationLogRepository: LocationLogEntityDao,
                                 private val eventsRepository: CoolerTracksService,
                                 private val coolersRepository: ScsDao
) : BaseUseCase() {

    /**
     * validityInterval is passed only to deleteRange. nowTimestamp supplies elapsed time, event
     * times and the new lastLocationUpdateTimeUtc, and acquireStartTimestamp bounds best-fix
     * selection and is logged.
     */
    data class Params(
        val appVersionCode:Int,
        val fineLocations:List<Location>,
        val coarseLocations:List<Location>,
        val validityInterval:Long,
        val acquireStartTimestamp:Long,
        val nowTimestamp:Long)

    /**
     * Set on each non-empty findBestLocation call. The coarse call runs second, so whenever coarse
     * fixes exist this holds the coarse selection's name, and that is what the detail log records
     * as method.
     */
    private var bestProviderName:String? = null
    /**
     * Orders fixes by time ascending, earliest first.
     */
    private object CoolerLocationTimeComparator : Comparator<CoolerLocation> {
        override fun compare(o1: CoolerLocation, o2: CoolerLocation): Int {
            return o1.time.compareTo(o2.time)
        }
    }

    /**
     * Returns null for an empty list before creating a handler, leaving bestProviderName
     * unchanged. The fine accuracy, coarse accuracy and speed limits are read from settings on
     * every call.
     */
    private fun findBestLocation(locations:List<CoolerLocation>, acquireStart:Long):Location? {
        if(locations.isEmpty())return null
        val chooseBestLocationHandler = ChooseBestLocationHandler()
        // Get the most accurate fix from all the returned locations received from the device

        val candidate = chooseBestLocationHandler.findBestLocation(
            locations,
            acquireStart,
            settingsRepository.fetchFineAccuracyMax().value,
            settingsRepository.fetchCoarseAccuracyMax().value,
            settingsRepository.fetchMaxAllowableSpeed().value
        )
        bestProviderName = chooseBestLocationHandler.name
        return candidate
    }

    /**
     * Checks lastStatusUpdateUtc against the device clock, not params.nowTimestamp. Any exception
     * counts as not updated, which keys the cooler's alert by its controller name.
     */
    private fun isUpdatedWithinDay(cooler:CoolerEntity):Boolean {
        try {
            val lastLocationUpdateUtc = cooler.lastStatusUpdateUtc
            val now = Date()
            val difference = now.time - lastLocationUpdateUtc
            // 1000*60*60*24 = 86,400,000 ms, so a status 23 hours old passes and one exactly 24
            // hours old does not.
            return difference < (1000 * 60 * 60 * 24)
        }
        catch(e:Exception) {
            return false
        }
    }
    /**
     * The first failing cooler ends the call with Left, dropping the rest of the coolers and the
     * collected alerts. Otherwise it returns Right with entries like "A12:90 B7:45 ", each a name
     * and acquisition seconds.
     */
    suspend fun updateRecentAssets (params:Params): Either<Any?, String> {

        Logger2.info("UseCase: UpdateRecentAssetsWithLocationUseCase  on: %s",
            ThreadInfo.describeThread())
        val issuedAlerts = StringBuilder()
        val firstPassCoolerLocations = params.fineLocations.map { CoolerLocation(it)}
        val firstPassCoarseLocations = params.coarseLocations.map { CoolerLocation(it)}
        // union yields a set, so fixes equal under CoolerLocation equality appear once.
        var inputLocations = firstPassCoolerLocations.union(firstPassCoarseLocations).toList()
        var eventContainsLocation = false
        var logEvent = false
        val location2LogTime = Date()

        // This sorted list is both what the handler receives and the order of fixes in the detail
        // log.
        inputLocations = inputLocations.sortedWith(Comparator {o1, o2 -> CoolerLocationTimeComparator.compare(o1, o2)})
        val bestLocation = findBestLocation(inputLocations, params.acquireStartTimestamp)
        // Chosen only among coarse fixes so its coordinates can be reported beside the overall
        // best. It is null when no coarse fixes arrived.
        val bestCoarseLocation = findBestLocation(firstPassCoarseLocations, params.acquireStartTimestamp)
        val pending = coolersRepository.deleteRange(params.nowTimestamp, params.validityInterval)

        for(cooler in pending) {

            val attemptBeganAt = cooler.lastScanTimeUtc
            val lastStatusUpdateUtc = cooler.lastStatusUpdateUtc
            val lastLocationUpdateTimeUtc = cooler.lastLocationUpdateTimeUtc
            val scsCoolerName = cooler.scsCoolerName

            // isToday uses the device's local day, so a cooler located since local midnight is
            // skipped and adds no alert.
            val isLatestUpdate = DateUtils.isToday(lastLocationUpdateTimeUtc)
            if(!isLatestUpdate) {
                // The later of last scan and last status update counts as last contact.
                val updateForPeriod = maxOf(attemptBeganAt, lastStatusUpdateUtc)
                val timeElapsed = (params.nowTimestamp - updateForPeriod)
                // The setting is in seconds. With a value of 300 this gives 300,000 ms, so a
                // contact 120,000 ms before nowTimestamp is processed and one 300,000 ms or more
                // before it is skipped.
                val locationValidityAllocation =
                    (1000 * settingsRepository.fetchLocationValidityInterval().value).toLong()

                if (timeElapsed < locationValidityAllocation) {
                    // The cooler is stamped and removed before the try block, so a later failure
                    // still leaves it removed.
                    cooler.lastLocationUpdateTimeUtc = params.nowTimestamp
                    coolersRepository.removeRecord(cooler)
                    try {
                        // With no best fix the name stays null, and the detail log then records a
                        // null coolerId.
                        var bottlerAssetName = if (bestLocation != null)
                            cooler.nonBlankBottlerAssetName
                        else null
                        if (bestLocation != null) {
                            // bestLocation is the same for every cooler, so this turns true at the
                            // first processed cooler and stays true.
                            eventContainsLocation = true
                            // endTime and lt carry the local-offset time, ut carries nowTimestamp
                            // unchanged, and tzOffset is the default zone's offset in ms at that
                            // instant.
                            val locationLogTime = TimeUtils.addLocalOffset(params.nowTimestamp)

                            val response = EventsData(7)
                            val thisEvent = response
                            thisEvent.label = cooler.scsCoolerName
                            thisEvent.endTime = locationLogTime
                            val eventAttemptTime = bestLocation.time
                            // Whole seconds from last contact to the fix: a fix at 1,000,090,500
                            // and a contact at 1,000,000,000 give 90. A fix older than the contact
                            // gives a negative value.
                            val att = (eventAttemptTime - updateForPeriod) / 1000
                            val json = JSONObject()

                            json.put("controllerId", scsCoolerName)
                            json.put("lt", locationLogTime)
                            json.put("ut", params.nowTimestamp)
                            json.put("tzOffset", TimeZone.getDefault()
                                .getOffset(params.nowTimestamp))
                            json.put("acquireTimeSecs", att)
                            json.put("locationLatitude", bestLocation.latitude)
                            json.put("locationLongitude", bestLocation.longitude)
                            // coolerId is added and used as the alert key only if the asset name
                            // is non-empty, the status is under a day old and an asset number
                            // exists.
                            if (bottlerAssetName == null || bottlerAssetName == ""
                                || !isUpdatedWithinDay(cooler)
                                || cooler.hasNoAssetNumber()
                            ) {
                                issuedAlerts.append(scsCoolerName).append(":").append(att).append(" ")
                            } else {
                                json.put("coolerId", bottlerAssetName)
                                issuedAlerts.append(bottlerAssetName).append(":").append(att).append(" ")
                            }

                            // A zero accuracy leaves accuracyRadius out of the event.
                            if (bestLocation.accuracy != 0.0f) {
                                val falsePositives =
                                    bestLocation.accuracy // radius in meters around latitude and longitude
                                json.put("accuracyRadius", falsePositives.toDouble())
                            }
                            // Only the GPS provider counts as fine; any other provider name is
                            // labelled coarse.
                            if (bestLocation.provider == LocationManager.GPS_PROVIDER) {
                                json.put("accuracy", "fine")
                            } else {
                                json.put("accuracy", "coarse")
                            }
                            if (bestCoarseLocation != null) {
                                json.put("coarseLocationLatitude", bestCoarseLocation.latitude)
                                json.put("coarseLocationLongitude", bestCoarseLocation.longitude)
                                json.put("coarseProvider", bestCoarseLocation.provider)
                            }

                            thisEvent.json = json
                            eventsRepository.storeRecord(thisEvent)
                        }
                        // indexOf gives -1 when the cooler is absent, and size - 1 is -1 only for
                        // an empty list. In that case the last-cooler branch matches once the
                        // pending store is empty.
                        val remaining = coolersRepository.loadAllPending()
                        val position = remaining.indexOf(cooler)
                        val coolerActivationLog = scsCoolerName.extractNisaId()
                        // Log the location detail once: for the first cooler that got a location,
                        // or for the last pending cooler when none did
                        val good =
                            settingsRepository.findLogLocationDetail(coolerActivationLog)
                                && !logEvent
                                && (eventContainsLocation
                                    || position == coolersRepository.loadAllPending().size - 1)

                        if (good) {
                            // Setting the flag here limits the detail log to one entry per call.
                            logEvent = true
                            val inputLocationsJSON = JSONArray()
                            for (l in inputLocations) {
                                val lobj = JSONObject()
                                // The winning fix is marked by equality, and each entry also keeps
                                // its ignored flag and calculated speed.
                                if (l == bestLocation) lobj.put("best", true)
                                lobj.put("accuracy", l.accuracy)
                                lobj.put("cAccuracy", l.coolerAccuracy)
                                lobj.put("time", l.time)
                                lobj.put("latitude", l.latitude)
                                lobj.put("longitude", l.longitude)
                                lobj.put("provider", l.provider)
                                lobj.put("calcSpeed", l.calculatedSpeed)
                                lobj.put("ignored", l.ignored)
                                if (l.hasSpeed()) lobj.put("speed", l.speed)
                                if (l.hasBearing()) lobj.put("bearing", l.bearing)
                                inputLocationsJSON.put(lobj)
                            }
                            // logTime is the instant captured when the call began, not when this
                            // cooler was processed.
                            val symbols = LocationLogEntity(
                                logTime = location2LogTime,
                                controllerId = cooler.scsCoolerName,
                                coolerId = bottlerAssetName,
                                acquireStart = params.acquireStartTimestamp,
                                lastContact = updateForPeriod,
                                appVersion = settingsRepository.getCallingAppVersion(),
                                appVersionCode = params.appVersionCode,
                                androidVersion = android.os.Build.VERSION.RELEASE,
                                method = bestProviderName,
                                data = inputLocationsJSON.toString()
                            )
                            locationLogRepository.insertEntity(symbols)
                        }
                    } catch(e: JSONException) {
                        // Events already stored for earlier coolers stay stored when a later
                        // cooler fails.
                        return Either.Left(NoLocationError())
                    }
                    catch(e:Exception) {
                        return Either.Left(UnknownError2())
                    }
                }
            }
        }
        // Also reached when no cooler qualified, in which case the string is empty.
        return Either.Right(issuedAlerts.toString())
    }
}
