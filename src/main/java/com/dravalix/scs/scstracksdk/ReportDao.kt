package com.dravalix.scs.scstracksdk

/**
 * Local store of log items (the log table).
 */
interface ReportDao : RepositoryMarker {
    suspend fun clearReports()

    suspend fun trimLogs()

    suspend fun getReport(): List<LogItemEntity>

    suspend fun saveReport(item: LogItemEntity)
}
