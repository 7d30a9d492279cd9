package app.ibeacon.dao

interface IBeaconLocationDao {
    suspend fun insert(iBeaconLocation: IBeaconLocation)

    /**
     * Deletes rows of bottlerId whose ut is at or before utcTimestamp.
     */
    suspend fun deleteOlderThan(bottlerId: Int, utcTimestamp: Long)

    suspend fun deleteById(id: Long)

    suspend fun count(): Int

    suspend fun getPage(limit: Int, offset: Int): List<IBeaconLocation>
}
