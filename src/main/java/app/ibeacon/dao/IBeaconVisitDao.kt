package app.ibeacon.dao

/**
 * Same operations as IBeaconLocationDao, for IBeaconVisit.
 */
interface IBeaconVisitDao {
    suspend fun getPage(limit: Int, offset: Int): List<IBeaconVisit>

    suspend fun count(): Int

    suspend fun insert(iBeaconVisit: IBeaconVisit)

    suspend fun deleteOlderThan(bottlerId: Int, timestamp: Long)

    suspend fun deleteById(id: Long)
}
