package com.dravalix.scs.scstracksdk

/**
 * The SDK's log of cooler and tracking events. insertEvent takes no cooler fields, unlike
 * insertCoolerEvent.
 */
interface EventDao2 : AbstractSdkBase {
    suspend fun insertCoolerEvent(coolerId: Long?, coolerName: String?, bottlerAssetName: String?, eventType: Int, logText: String?, isError: Boolean, timestamp: Long)

    suspend fun insertEvent(eventType: Int, logText: String?, isError: Boolean, timestamp: Long)

    suspend fun trimEvents()

    suspend fun clearLogs()

    suspend fun countLogs(): Int

    /** The log items stored, for the log screen. */
    suspend fun getAllEvents(): List<LogItemEntity>
}
