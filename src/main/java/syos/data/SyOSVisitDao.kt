package syos.data

interface SyOSVisitDao {
    suspend fun deleteById(id: Long)

    suspend fun deleteOlderThan(timestamp: Long)

    suspend fun getPage(limit: Int, offset: Int): List<SyOSVisit>

    suspend fun getCount(): Int

    suspend fun insert(visit: SyOSVisit)
}
