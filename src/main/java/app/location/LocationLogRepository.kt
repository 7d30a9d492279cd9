package app.location

import com.dravalix.scs.scstracksdk.RepositoryMarker

/**
 * Local store of location log rows, with LocationLogDao's three operations.
 */
interface LocationLogRepository : RepositoryMarker {
    suspend fun insert(locationLogData: LocationLogData): Long

    suspend fun deleteByIds(list: List<Int>)

    suspend fun getAll(): List<LocationLogData>
}
