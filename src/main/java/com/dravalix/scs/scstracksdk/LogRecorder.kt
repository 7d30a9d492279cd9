/*
 * Records log events. When enabled, each event becomes a LogItemEntity that is saved through the
 * local store, viewed as a ReportDao, and then handed to every listener that is an EventWriter.
 * Trimming, clearing, counting and reading all go to that same DAO, and insertEvent is the cooler
 * variant with a null id and empty names.
 */
package com.dravalix.scs.scstracksdk

import logging.AppLog
class LogRecorder(
    cloudStore: EntityStore,
    cache: ReportDao,
    private val enabled: Boolean
) : AbstractTrackSdk(cloudStore, cache),
    EventDao2 {


    override suspend fun insertCoolerEvent(
        coolerId: Long?,
        coolerName: String?,
        bottlerAssetName: String?,
        eventType: Int,
        logText: String?,
        isError: Boolean,
        timestamp: Long,
    ) {
        // When disabled, nothing is saved, logged or sent to listeners.
        if (!enabled) {
            return
        }

        val logEntity = LogItemEntity(
            coolerId,
            coolerName,
            bottlerAssetName,
            eventType,
            logText,
            isError,
            timestamp,
        )

        AppLog.instance.info("addToLog - about to write to db: %s on Thread: %s", logEntity.toString(), ThreadInfo.instance.describeThread())

        // A failed save is logged and swallowed, so listeners still receive the entity.
        try {
            (localDataStore as ReportDao).saveReport(logEntity)
        } catch (e: Exception) {
            AppLog.instance.error("create log info failed.")
        }

        // n counts only EventWriter listeners; a warning is logged from the second one onward, but
        // every one still gets the entity.
        var n = 0
        for (l in listeners) {
            if (l is EventWriter) {
                n++
                if (n > 1) {
                    AppLog.instance.warn("Log listener count: %s", n)
                }
                l.write(logEntity)
            }
        }
    }

    override suspend fun trimEvents() {
        (localDataStore as ReportDao).trimLogs()
    }

    override suspend fun clearLogs() {
        (localDataStore as ReportDao).clearReports()
    }

    override suspend fun insertEvent(eventType: Int, logText: String?, isError: Boolean, timestamp: Long) {
        insertCoolerEvent(
            null, "", "",
            eventType, logText, isError, timestamp
        )
    }

    override suspend fun countLogs(): Int {
        // Counts by loading every stored report and taking the list size.
        return (localDataStore as ReportDao).getReport().size
    }

    override suspend fun getAllEvents(): List<LogItemEntity> = (localDataStore as ReportDao).getReport()

}
