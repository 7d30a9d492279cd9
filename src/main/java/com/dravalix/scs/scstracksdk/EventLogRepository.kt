/*
 * Stores and reads log items through the LogDao obtained from EventsDB. Each LogItemEntity is
 * converted to a LogEntry row on save, and rows are mapped back to LogItemEntity on read. trimLogs
 * limits the table size by counting the rows and asking the DAO to delete the excess.
 */
package com.dravalix.scs.scstracksdk

import logging.AppLog
class EventLogRepository(database: EventsDB) : AbstractSdkComponent(), ReportDao {

    private val dao: LogDao = database.logDao()

    override suspend fun saveReport(item: LogItemEntity) {
        dao.insertEntry(toLogEntities(item))
    }

    override suspend fun getReport(): List<LogItemEntity> {
        return toLogRecords(dao.getAllEntries())
    }

    override suspend fun clearReports() {
        dao.deleteAllEntries()
    }

    override suspend fun trimLogs() {
        val total = dao.countEntries()
        // The excess is the row count above 1,000. With 1,250 rows the threshold is 250, and
        // deleteOldestEntries receives 250. With 1,000 rows or fewer the threshold is zero or
        // negative, so nothing is deleted and nothing is logged.
        val threshold = total - 1_000

        if (threshold > 0) {
            val deleted = dao.deleteOldestEntries(threshold)

            AppLog.logger.info("Log Trimmed.  No. of rows deleted: %s", deleted)
        }
    }

    private fun toLogRecords(events: List<LogEntry>) = events.map { event ->
        LogItemEntity(
            event.coolerId,
            event.bottlerName,
            event.bottlerAssetName,
            event.severity,
            event.logText,
            event.isError,
            event.timestamp
        )
    }

    /**
     * logText is stored in LogEntry.logText and read back from it; this pairing must match
     * toLogRecords so a saved item loads unchanged.
     */
    private fun toLogEntities(event: LogItemEntity): LogEntry {
        return LogEntry(
            event.coolerId,
            event.coolerNameOrEmpty,
            event.bottlerAssetName,
            event.eventTypeId,
            event.logText,
            event.error,
            event.timestampUtc
        )
    }
}
