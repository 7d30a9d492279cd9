package app.location

import com.dravalix.scs.scstracksdk.MultiBottlerSettingsRepository

/**
 * Location log records: insertEntity stores one and gives its row id; syncLogs uploads the stored
 * ones for the activated bottlers.
 */
interface LocationLogEntityDao {
    suspend fun insertEntity(locationLogEntity: LocationLogEntity): Long

    suspend fun syncLogs(multiBottlerSettingsRepository: MultiBottlerSettingsRepository)
}
