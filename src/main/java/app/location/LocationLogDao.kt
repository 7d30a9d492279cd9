package app.location

/**
 * Room DAO for location log rows.
 */
abstract class LocationLogDao {
    abstract suspend fun insert(locationLogData: LocationLogData): Long

    abstract suspend fun deleteByIds(list: List<Int>)

    abstract suspend fun getAll(): List<LocationLogData>
}
