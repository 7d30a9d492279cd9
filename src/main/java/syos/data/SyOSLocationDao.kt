package syos.data

interface SyOSLocationDao {
    suspend fun insert(location: SyOSLocation)

    suspend fun getPage(limit: Int, offset: Int): List<SyOSLocation>

    suspend fun deleteById(id: Long)

    suspend fun deleteBefore(timestamp: Long)

    suspend fun getCount(): Int
}
