/*
 * Uploads stored iBeacon location rows, one request per row, to the endpoint and auth info looked
 * up by the row's bottlerId. It reads the table in pages of 250 and records the id of each row
 * sent. It deletes those rows in a finally block, so the deletion happens whether paging finished,
 * failed or was cancelled.
 */
package app.ibeacon.dao

import com.dravalix.scs.scstracksdk.ibeacon.IBeaconDatabase
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconUploadType
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconUtils
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import log.Logger2
class IBeaconLocationUploader(db: IBeaconDatabase,
                              private val progressManager: IBeaconUploadListener2,
                              private val cloudAuthInfoProvider: CloudAuthInfoProvider,
                              private val endpointProvider: EndpointProvider) {
    private val locationDao = db.locationDao()

    /**
     * No rows are deleted while paging, so the offset passed to getPage keeps pointing at the same
     * rows. Deleting inside the loop would shift later rows into offsets already read, and those
     * rows would be skipped.
     */
    suspend fun uploadLocations() {
        var hasMore = true
        var index = 0
        val uploaded = mutableSetOf<Long>()
        try {
            progressManager.onUploadFailed(uploadType, locationDao.count2())
            while (hasMore) {
                val list = locationDao.getPage(250, index)
                for (iBLocation in list) {
                    // Suspends between rows so a cancellation takes effect here; the finally block
                    // still deletes the rows already sent.
                    yield()
                    val bottlerId = iBLocation.bottlerId
                    val cloudAuthInfo = cloudAuthInfoProvider.infoFor(bottlerId)
                    // A row whose bottler has no auth info is neither posted nor recorded, so it
                    // stays in the table, yet onUploadSent still counts it.
                    if (cloudAuthInfo != null) {
                    IBeaconUtils.postRequest(cloudAuthInfo,
                            endpointProvider.endpointFor(bottlerId),
                            mapOf(
                                    "opName" to "uploadIBeaconLocation",
                                    "macAddress" to iBLocation.macAddress,
                                    "name" to iBLocation.name,
                                    "uuid" to iBLocation.uuid,
                                    "major" to iBLocation.major,
                                    "minor" to iBLocation.minor,
                                    "lt" to iBLocation.localTimestamp,
                                    "ut" to iBLocation.utcTimestamp,
                                    "tzOffset" to iBLocation.tzOffset,
                                    "acquireTimeSecs" to iBLocation.acquireTimeSecs,
                                    "locationLatitude" to iBLocation.locationLatitude,
                                    "locationLongitude" to iBLocation.locationLongitude,
                                    "accuracyRadius" to iBLocation.accuracyRadius,
                                    "accuracy" to iBLocation.accuracy,
                                    "coarseLocationLatitude" to iBLocation.coarseLocationLatitude,
                                    "coarseLocationLongitude" to iBLocation.coarseLocationLongitude,
                                    "coarseProvider" to iBLocation.coarseProvider
                            ))
                    // The id is recorded only after postRequest returns; if it throws, only
                    // earlier rows are deleted. A row with a null id is never deleted.
                    iBLocation.id?.let {
                        uploaded.add(it)
                    }
                    }
                    progressManager.onUploadSent(uploadType, 1)
                }
                // A page shorter than 250 ends the loop. With exactly 500 rows, the pages at 0 and
                // 250 are full, and an empty fetch at 500 stops it.
                hasMore = list.size == 250
                index += 250
            }
        } finally {
            Logger2.tag(TAG).debug("upload location count=${uploaded.size}")
            progressManager.onUploadComplete(uploadType)
            // Uploaded rows are deleted even if the coroutine was cancelled
            withContext(NonCancellable) {
                uploaded.forEach { locationDao.deleteById(it) }
            }
        }
    }

    companion object {
        private val TAG = IBeaconLocationUploader::class.java.simpleName
        private val uploadType = IBeaconUploadType.Location
    }
}
