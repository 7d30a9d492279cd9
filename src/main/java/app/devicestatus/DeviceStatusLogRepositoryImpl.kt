/*
 * Stores device status log entries by passing each call straight to one DAO from the events
 * database. The only logic of its own turns a pending count into a yes/no answer.
 */
package app.devicestatus

import com.dravalix.scs.scstracksdk.AbstractSdkComponent
import com.dravalix.scs.scstracksdk.EventsDB

internal class DeviceStatusLogRepositoryImpl(
    database: EventsDB
) : AbstractSdkComponent(), DeviceStatusLogRepository {
    /**
     * The DAO is fetched once at construction and shared by every method below.
     */
    private val dao = database.deviceStatusLogDao()

    override suspend fun hasPendingStatusLogs(statusLog: DeviceStatusLogEntry): Boolean {
        // True when at least one pending entry exists; zero pending entries give false.
        return dao.countPendingStatusLogs(statusLog) > 0L
    }

    /**
     * Both bounds go to the DAO unchanged, and its result is returned as is.
     */
    override suspend fun deleteLogsInRange(fromInclusive: Long, toInclusive: Long) =
        dao.deleteInRange(fromInclusive, toInclusive)

    /**
     * Unlike the time-bounded deletes, this removes every stored entry.
     */
    override suspend fun clearAllLogs() {
        dao.clearAll()
    }

    override suspend fun deleteLogsBefore(time: Long) = dao.deleteBefore(time)

    override suspend fun countLogsSince(time: Long) = dao.countSince(time)

    override suspend fun insertLog(entry: DeviceStatusLogEntry) = dao.insert(entry)

    override suspend fun firstLogAtOrAfter(time: Long) = dao.firstAtOrAfter(time)

    override suspend fun lastLogAtOrBefore(time: Long) = dao.lastAtOrBefore(time)
}
