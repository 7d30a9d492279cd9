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

// The row count under the name the location uploader calls it by.
suspend fun IBeaconLocationDao.count2() = count()
