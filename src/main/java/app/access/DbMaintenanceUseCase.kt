/*
 * Prunes stored history in one pass. It trims event logs, then drops statistics and store-hour
 * records older than the configured retention days, then records when the trim ran. Failures come
 * back as a Left instead of being thrown.
 */
package app.access

import com.dravalix.scs.scstracksdk.EventDao2
import com.dravalix.scs.scstracksdk.Either
import com.dravalix.scs.scstracksdk.ScanTimer
import com.dravalix.scs.scstracksdk.ScsTrackRepository
import com.dravalix.scs.scstracksdk.StatisticsStore
import com.dravalix.scs.scstracksdk.ThreadInfo
import com.dravalix.scs.scstracksdk.TrackSettings
import logging.Logger2
class DbMaintenanceUseCase(private val settingsRepository: TrackSettings,
                           private val eventHistoryRepository: ScsTrackRepository,
                           private val statisticsHistoryRepository: StatisticsStore,
                           private val logRepository: EventDao2,
                           private val syncedTimeClock: ScanTimer) : BaseUseCase() {

    /**
     * The params argument is not read. The result is Right(true) only when every step finishes. An
     * exception from any step skips the remaining steps, is logged, and becomes
     * Left(DbMaintenanceError).
     */
    suspend fun trimOldData(params: BaseUseCase.NoParams): Either<DbMaintenanceError, Boolean> {
        Logger2.info("USECASE: DBMaintenanceUseCase called on Thread %s", ThreadInfo.describeThread())
        return try {
            // trim old events and stats from db
            logRepository.trimEvents()
            statisticsHistoryRepository.removeOldStatistics(settingsRepository.getHistoryDaysToRetain(),)
            eventHistoryRepository.removeOldStoreHours(settingsRepository.getHistoryDaysToRetain(),)
            // This is stamped last, using the synced clock, so the last trim time changes only
            // after all three deletions have succeeded.
            settingsRepository.setLastlogTrimTime(syncedTimeClock.currentTimeMillis())
            Either.Right(true)
        } catch (e: Exception) {
            Logger2.error(e)
            Either.Left(DbMaintenanceError())
        }
    }

}
