package locationlog

import app.location.LocationLogData
import app.location.LocationLogRepository
import com.dravalix.scs.scstracksdk.AbstractSdkComponent
import com.dravalix.scs.scstracksdk.EventsDB

/**
 * Location log rows kept in EventsDB, through its location log DAO.
 */
class LocationLogRepositoryImpl(database: EventsDB) : AbstractSdkComponent(), LocationLogRepository {
    private val dao = database.locationLogDao()

    override suspend fun insert(locationLogData: LocationLogData): Long = dao.insert(locationLogData)

    override suspend fun deleteByIds(list: List<Int>) = dao.deleteByIds(list)

    override suspend fun getAll(): List<LocationLogData> = dao.getAll()
}
