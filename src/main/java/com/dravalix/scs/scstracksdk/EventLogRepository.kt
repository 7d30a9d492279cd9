package com.dravalix.scs.scstracksdk

import logging.AppLog
class EventLogRepository(database: EventsDB) : VisitRecord(), ReportDao {

    private val dao: LogDao = database.logDao()

    override suspend fun saveReport(item: LogItemEntity) {
        dao.insert(toLogEntities(item))
    }

    override suspend fun getReport(): List<LogItemEntity> {
        return toLogRecords(dao.loadAll())
    }

    override suspend fun clearReports() {
        dao.clear()
    }

    override suspend fun trimLogs() {
        val total = dao.count()
        // Only a row count above 1,000 gives a positive threshold: 1,250 rows passes 250 to
        // deleteBefore, while 1,000 rows or fewer skips the delete and the log line.
        val threshold = total - 1_000

        if (threshold > 0) {
            val deleted = dao.deleteBefore(threshold)

            AppLog.info("Log Trimmed.  No. of rows deleted: %s", deleted)
        }
    }

    private fun toLogRecords(events: List<LogEntry>) = events.map { event ->
        LogItemEntity(
            coolerId = event.deviceId,
            coolerNameOrEmpty = event.deviceName,
            bottlerAssetName = event.bottler,
            eventTypeId = event.eventId,
            logText =  event.userId,
            error = event.errCode,
            timestampUtc = event.ts
        )
    }

    /**
     * logText is stored in userId and read back from it; this pairing must match toLogRecords so a
     * saved item loads unchanged.
     */
    private fun toLogEntities(event: LogItemEntity): LogEntry {
        return LogEntry(
            deviceId = event.coolerId,
            deviceName = event.coolerNameOrEmpty,
            bottler = event.bottlerAssetName,
            eventId = event.eventTypeId,
            userId = event.logText,
            errCode = event.error,
            ts = event.timestampUtc
        )
    }
}
