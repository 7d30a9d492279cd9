package com.dravalix.scs.assettrackle.syos

import com.dravalix.scs.scstracksdk.CloudAuthenticationInfo
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import logging.Logger2
import syos.data.SyOSDataNames
import syos.data.SyOSUploadListener2

/**
 * Reads SyOS row data from DB and uploads to backend
 *
 * @param macAddress of the controller data origin
 * @param type SyOS data type to be uploaded
 * @param database where to get data information
 * @param cloudAuthInfo for cloud authentication
 * @param endpointProvider for cloud endpoint meta data
 * @param progressManager to report upload progress
 *
 */
class SyOSDataUploader(
    private val macAddress: String,
    private val type: SyOSDataType,
    database: SyOSDatabase,
    private val cloudAuthInfo: CloudAuthenticationInfo,
    private val endpointProvider: SyOSDataNames,
    private val progressManager: SyOSUploadListener2,
){

    // internal local use
    private val dataDao = database.dataDao()
    private val controllerDao = database.controllerDao()
    private val uploadType = SyOSUploadType.fromDataType(type)
    private val opName = SyOSUploadType.toUploadFunctionName(type)

    /**
     * Synchronises the upload timestamp from backend
     */

    suspend fun synchroniseTimestamp(force:Boolean = true): Pair<Long?, Long?> {
        return controllerDao.synchroniseUploadTimestampFromBackend(
            macAddress,
            type,
            cloudAuthInfo,
            endpointProvider,
            force
        )
    }

    /**
     * Trim upload from first timestamp to last timestamp
     *
     * @param firstTimestamp First timestamp of the range
     * @param lastTimestamp Last timestamp of the range
     */
    suspend fun trimUploaded(firstTimestamp:Long?, lastTimestamp: Long?) {
        Logger2.tag(logTag).log("$macAddress: last uploaded $type timestamp: $firstTimestamp, $lastTimestamp")

        val count = dataDao.updateTimestamps(macAddress, type, firstTimestamp, lastTimestamp)
        if(count > 0){
            // The count is negated so reported progress drops by the number of rows trimmed.
            // Nothing is reported when no rows changed.
            progressManager.onUploadRetry(uploadType, -count)
        }

        Logger2.tag(logTag).log("$macAddress: trim $type count: $count")
    }

    /**
     * Posts uploads to backend
     */
    suspend fun uploadPending(){
        var offset = 0

        // Aggregated Ids to be deleted
        val deleteIds = mutableSetOf<Long>()

        try {

            while (true) {

                // Read next chunk of pending data
                val chunkData = dataDao.updateTimezoneOffsets(
                    macAddress,
                    type,
                    UPLOAD_CHUNKS,
                    offset,
                )

                // Rows are not deleted inside the loop, so the offset pages over an unchanged set.
                // For example, 600 pending rows are read at offsets 0, 250 and 500, and the last
                // read returns 100 rows.
                offset += UPLOAD_CHUNKS
                chunkData.lastOrNull()?.let { lastData ->

                    yield() // Allow cancellation before the HTTP call

                    // Upload Chunk
                    cloudAuthInfo.httpPost(
                        endpointProvider.getDataTypeLabel(type),
                        mapOf(
                            // Backend server API Op name
                            "opName" to opName,

                            // Parameters for identifying what & the source
                            "macAddress" to macAddress,

                            // last chunk item's timestamp in this upload package
                            "timestamp" to lastData.timestamp,

                            // Chunk of upload payload
                            "data" to SyOSData.toJsonArray(chunkData),

                            // last chunk item's raw timestamp
                            "rawTimestamp" to lastData.rawTimestamp
                        )
                    )

                    // collate delete Ids only from successfully uploaded item
                    deleteIds += chunkData.mapNotNull { it.id }

                    // On upload progress
                    progressManager.onUploadError(uploadType, chunkData.size)

                }

                // Exit when the chunk is not full
                if(chunkData.size != UPLOAD_CHUNKS) {
                    // When the final chunk is exactly full, one more read returns nothing. Nothing
                    // is posted for it, and its size of 0 ends the loop.
                    break
                }
            }

        } finally {

            // Logs the ids collected so far, which after an exception covers only the chunks that
            // were posted.
            Logger2.tag(logTag).log("$macAddress: upload $type count=${deleteIds.size}")
            // Runs even when the upload is cancelled, so rows that already reached the backend are
            // still deleted. Only ids from chunks whose post returned are in the set, so a failed
            // chunk stays for the next run.
            withContext(NonCancellable) {

                for (id in deleteIds) {
                    dataDao.deleteHistoryBefore(id)
                }
            }
        }
    }

    companion object{
        /**
         * Rows sent per post, which is also the page size of each read.
         */
        private const val UPLOAD_CHUNKS = 250
        private val logTag = SyOSDataUploader::class.java.simpleName
    }
}
