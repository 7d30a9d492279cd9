package com.dravalix.scs.scstracksdk

/**
 * Room DAO for the log table.
 */
abstract class LogDao {
    abstract suspend fun deleteAllEntries()
    abstract suspend fun deleteOldestEntries(count: Long): Int
    abstract fun countEntries(): Long
    abstract suspend fun insertEntry(entry: LogEntry)
    abstract suspend fun getAllEntries(): List<LogEntry>
}
