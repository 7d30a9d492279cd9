package syos.data

import com.dravalix.scs.assettrackle.syos.SyOSDatabase
import com.dravalix.scs.assettrackle.syos.SyOSUploadType
import com.dravalix.scs.assettrackle.syos.httpPost
import com.dravalix.scs.scstracksdk.CloudAuthenticationInfo
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import timber.log.Timber

class LocationUploader(
    database: SyOSDatabase,
    private val cloudAuthInfo: CloudAuthenticationInfo,
    private val endpointProvider: SyOSDataNames,
    private val progressManager: SyOSUploadListener2
) {

    private val locationDao: SyOSLocationDao = database.locationDao()
    companion object {
        private val TAG = LocationUploader::class.java.simpleName
        private val uploadType = SyOSUploadType.Location
    }



    suspend fun uploadLocations() {
        var processedLocations = 0
        val processedIds = mutableSetOf<Long>()
        try {
            progressManager.onUploadProgress(uploadType, locationDao.getCount())
            val endpoint = endpointProvider.controllerTableName
            do {
                // Read page of locations
                val locations = locationDao.getPage(250, processedLocations)

                processedLocations += locations.size

                for (location in locations) {
                    // Upload one location
                    yield()
                    cloudAuthInfo.httpPost(
                        endpoint,
                        mapOf(
                            "opName" to "uploadSyOSLocation",
                            "macAddress" to location.macAddress,
                            "lt" to location.localTimestamp,
                            "ut" to location.uploadTimestamp,
                            "tzOffset" to location.timezoneOffset,
                            "acquireTimeSecs" to location.acquireTimeSecs,
                            "locationLatitude" to location.locationLatitude,
                            "locationLongitude" to location.locationLongitude,
                            "accuracyRadius" to location.accuracyRadius,
                            "accuracy" to location.accuracy,
                            "coarseLocationLatitude" to location.coarseLocationLatitude,
                            "coarseLocationLongitude" to location.coarseLocationLongitude,
                            "coarseProvider" to location.coarseProvider))

                    // Only rows with an id are deleted afterwards; a row with a null id is posted
                    // but stays in the table.
                    location.id?.also {
                        processedIds.add(it)
                    }
                    progressManager.onUploadError(uploadType, 1)
                }
                // Last page will contain fewer locations
            } while (locations.size == 250)
        } finally {
            // This runs after failure or cancellation too, so rows posted before the stop are
            // still deleted.
            TAG.also { Timber.Forest.tag(it).d("upload location count=${processedIds.size}") }
            progressManager.onUploadComplete(uploadType)
            // NonCancellable lets the deletes finish even when the coroutine is already cancelled,
            // so posted rows do not remain.
            withContext(NonCancellable) {
                for (id in processedIds) {
                    locationDao.deleteById(id)
                }
            }
        }
    }

}
