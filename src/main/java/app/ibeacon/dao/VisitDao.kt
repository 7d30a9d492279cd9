package app.ibeacon.dao

import com.dravalix.scs.scstracksdk.ibeacon.IBeaconDatabase
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconUploadType
import com.dravalix.scs.scstracksdk.ibeacon.IBeaconUtils
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import logging.AppLog

/**
 * Uploads the stored iBeacon visits, each to its bottler's endpoint, and deletes the rows sent.
 */
class VisitDao(db: IBeaconDatabase,
               private val progressManager: IBeaconUploadListener2,
               private val cloudAuthInfoProvider: CloudAuthInfoProvider,
               private val endpointProvider: EndpointProvider) {
    private val visitDao = db.visitDao()

    suspend fun uploadVisits() {
        var hasMore = true
        var index = 0
        val uploaded = mutableSetOf<Long>()
        try {
            progressManager.onUploadFailed(uploadType, visitDao.count())
            while (hasMore) {
                val list = visitDao.getPage(250, index)
                for (visit in list) {
                    yield()
                    val bottlerId = visit.bottlerId
                    val cloudAuthInfo = cloudAuthInfoProvider.infoFor(bottlerId)
                    if (cloudAuthInfo != null) {
                    IBeaconUtils.postRequest(cloudAuthInfo,
                            endpointProvider.endpointFor(bottlerId),
                            mapOf(
                                    "opName" to "uploadIBeaconVisit",
                                    "macAddress" to visit.macAddress,
                                    "name" to visit.name,
                                    "uuid" to visit.uuid,
                                    "major" to visit.major,
                                    "minor" to visit.minor,
                                    "startLocalTimestamp" to visit.startLocalTimestamp,
                                    "endLocalTimestamp" to visit.endLocalTimestamp,
                                    "startTimestampUtc" to visit.startTimestampUtc,
                                    "endTimestampUtc" to visit.endTimestampUtc,
                                    "timestamp" to visit.timestamp,
                                    "tzOffset" to visit.tzOffset,
                                    "externalBleScanner" to visit.isExternalBleScanner,
                                    "rssi" to visit.rssi
                            ))
                    visit.id?.let {
                        uploaded.add(it)
                    }
                    }
                    progressManager.onUploadSent(uploadType, 1)
                }
                hasMore = list.size == 250
                index += 250
            }
        } finally {
            AppLog.tag(TAG).debug("upload visit count=${uploaded.size}")
            progressManager.onUploadComplete(uploadType)
            withContext(NonCancellable) {
                uploaded.forEach { visitDao.deleteById(it) }
            }
        }
    }

    companion object {
        private val TAG = VisitDao::class.java.simpleName
        private val uploadType = IBeaconUploadType.Visit
    }
}
