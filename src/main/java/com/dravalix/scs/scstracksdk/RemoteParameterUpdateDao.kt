package com.dravalix.scs.scstracksdk

/**
 * Room DAO for the RemoteParameterUpdate table.
 */
interface RemoteParameterUpdateDao {
    suspend fun deleteAll(): List<String>
    suspend fun delete(id: String)
    suspend fun list(controllerId: String? = null, fwVer: Int? = null, activeAt: Long? = null, isInReportUpdateLogsAccepted: Boolean? = null): List<RemoteParameterUpdate>
    suspend fun count()
    suspend fun upsert(id: String, type: AccessMode, controllerId: String, firmwareVersion: Int, connectInterface: String,
                       commandsJson: String, activeAt: Long, responsesJson: String? = null)
    suspend fun deleteBefore(controllerId: String, activeAt: Long)
}
