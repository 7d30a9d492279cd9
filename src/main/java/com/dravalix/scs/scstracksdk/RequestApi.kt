package com.dravalix.scs.scstracksdk

/**
 * Upload progress callbacks, registered with the events repository.
 */
interface RequestApi : SdkListener {
    suspend fun getStatus(numRecords: Int)

    suspend fun sendCommand(success: Boolean, errorMsg: String?)

    suspend fun sendRequest(success: Boolean, errorMsg: String?)

    suspend fun uploadRecords(description: String?, total: Int, progress: Int)
}
