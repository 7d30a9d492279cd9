package syos.data

import com.dravalix.scs.assettrackle.syos.SyOSData
import com.dravalix.scs.assettrackle.syos.SyOSDataType

interface SyOSDao {

    /**
     * Removes the row with the given id.
     */
    suspend fun deleteHistoryBefore(id: Long)

    /**
     * Removes every row, of either type, whose timestamp is not after the given one.
     */
    suspend fun deleteLogsBefore(timestamp: Long)

    /**
     * Removes the rows of a controller and type up to the given timestamp or raw timestamp;
     * returns how many.
     */
    suspend fun updateTimestamps(macAddress: String, type: SyOSDataType, timestamp: Long?, rawTimestamp: Long?): Int

    /**
     * One page of a controller's rows of a type, oldest first.
     */
    suspend fun updateTimezoneOffsets(macAddress: String, type: SyOSDataType, limit: Int, offset: Int): List<SyOSData>

    suspend fun upsertControllers(controllers: List<SyOSData>)

    /**
     * Number of rows of the type per controller.
     */
    suspend fun getLastTimestamp(type: SyOSDataType): Map<SyOSController, Long>
}
