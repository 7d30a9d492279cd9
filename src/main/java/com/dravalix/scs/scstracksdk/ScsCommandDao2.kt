package com.dravalix.scs.scstracksdk

import java.time.LocalDateTime

/**
 * Local store of the SCS command lookup table (scs_command). Every result comes wrapped in a
 * Result.
 */
interface ScsCommandDao2 : RepositoryMarker {
    suspend fun clearCommands(): Result<LocalDateTime>

    suspend fun countCommands(): Result<List<String>>

    suspend fun findCommandsByFirmware(productId: Int, productRevision: Int, firmware: Int): Result<List<ScsCommandEntity2>>

    suspend fun findCommandsByObjectId(objectId: String): Result<Int>

    suspend fun findCommandsByProductId(productId: Int): Result<List<ScsCommandEntity2>>

    suspend fun getAllCommands(): Result<Int>

    suspend fun getPendingCommands()

    suspend fun insertCommand(productId: Int, productRevision: Int, fwFrom: Int, objectId: String, fwTo: Int): Result<List<ScsCommandEntity2>>

    suspend fun insertCommands(list: List<ScsCommandEntity2>): Result<LongArray>
}
