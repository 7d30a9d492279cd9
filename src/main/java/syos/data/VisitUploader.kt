/*
 * Reads stored visits in pages of 250, posts each one to the endpoint from endpointProvider and
 * reports to the listener. Ids of posted visits are collected, and their rows are deleted only
 * after paging ends or fails, so the paging offsets never shift under the loop. The finally block
 * logs, signals completion and runs the deletions even when the coroutine is cancelled.
 */
package syos.data

import com.dravalix.scs.assettrackle.syos.SyOSDatabase
import com.dravalix.scs.assettrackle.syos.SyOSUploadType
import com.dravalix.scs.assettrackle.syos.httpPost
import com.dravalix.scs.scstracksdk.CloudAuthenticationInfo
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import logging.Logger2
class VisitUploader(
    database: SyOSDatabase,
    private val cloudAuthInfo: CloudAuthenticationInfo,
    private val endpointProvider: SyOSDataNames,
    private val progressManager: SyOSUploadListener2
) {
    private companion object {
        val TAG: String = VisitUploader::class.java.simpleName

        val VISIT_UPLOAD_TYPE = SyOSUploadType.Visit
    }

    private val visitDao: SyOSVisitDao = database.visitDao()

    suspend fun uploadVisits() {
        // Only ids added here are deleted, so a visit whose post throws stays stored for a later
        // run.
        val visitsToUpload = mutableSetOf<Long>()
        try {
            val visitCount = visitDao.getCount()
            progressManager.onUploadProgress(VISIT_UPLOAD_TYPE, visitCount)
            val endpoint = endpointProvider.labelPrefix
            var offset = 0
            var thisPage: List<SyOSVisit>
            // Pages of 250 records until a short page is returned
            do {
                // With 600 visits the pages hold 250, 250 and 100, and the short last page ends
                // the loop; with exactly 500, a third, empty page is fetched before the loop
                // stops.
                thisPage = visitDao.getPage(250, offset)
                for (visitRecord in thisPage) {
                    // Lets cancellation take effect and other coroutines run before each post.
                    yield()

                    cloudAuthInfo.httpPost(
                        endpoint,
                        mapOf(
                            "opName" to "uploadSyOSVisit",
                            "macAddress" to visitRecord.macAddress,
                            "startLocalTimestamp" to visitRecord.startLocalTimestamp,
                            "endLocalTimestamp" to visitRecord.endLocalTimestamp,
                            "startTimestampUtc" to visitRecord.startTimestampUtc,
                            "endTimestampUtc" to visitRecord.endTimestampUtc,
                            "timestamp" to visitRecord.timestamp,
                            "tzOffset" to visitRecord.tzOffset,
                            "externalBleScanner" to visitRecord.isExternalBleScanner,
                            "rssi" to visitRecord.rssi
                        )
                    )

                    // A visit with a null id is still posted but is never deleted.
                    visitRecord.id?.let {
                        visitsToUpload.add(it)
                    }

                    progressManager.onUploadError(VISIT_UPLOAD_TYPE, 1)
                }
                offset += 250
            } while (thisPage.size == 250)
        } finally {
            Logger2.logger(TAG).info("upload visit count=${visitsToUpload.size}")

            progressManager.onUploadComplete(VISIT_UPLOAD_TYPE)

            // NonCancellable lets the deletions run after cancellation, so a cancelled upload
            // still removes the rows it already posted.
            withContext(NonCancellable) {
                visitsToUpload.forEach { id ->
                    visitDao.deleteById(id)
                }
            }
        }
    }
}
