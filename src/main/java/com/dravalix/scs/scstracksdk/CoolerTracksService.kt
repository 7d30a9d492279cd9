package com.dravalix.scs.scstracksdk

import com.dravalix.scs.scscommunicationsdk.SCSBeaconConfiguration
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventsAndStatistics
import com.dravalix.scs.scscommunicationsdk.SCSCoolerInfo

/** The event a registered cooler's record is built from (its name, asset name, type and data). */
typealias RegisterMapping = CoolerEventEntity

/**
 * Stores cooler events, statistics and records locally and uploads them to the server.
 */
interface CoolerTracksService : AbstractSdkBase {
    /**
     * The password arrives as a char array, which the caller can overwrite once this returns.
     */
    suspend fun authenticate(password: CharArray, registerMapping: RegisterMapping)

    /** Number of records of the event upload types in the local store. */
    suspend fun syncAll(): Long

    /** Number of records of the statistic upload types in the local store. */
    suspend fun loadAllCoolers(): Long

    /** Number of records in the local store. */
    suspend fun countCoolers(): Long

    suspend fun clearAll()

    suspend fun clearSettings(locator: MultiBottlerSettingsRepository)

    suspend fun deleteSettings(locator: MultiBottlerSettingsRepository)

    suspend fun findCoolerByName(name: String): Long

    suspend fun readSettings(locator: MultiBottlerSettingsRepository): Boolean

    suspend fun saveBeaconConfiguration(beaconConfiguration: SCSBeaconConfiguration, timestamp: Long)

    suspend fun saveCoolerInfo(coolerInfo: SCSCoolerInfo, timestamp: Long, value: String)

    suspend fun saveEventsAndStatistics(eventsAndStatistics: SCSCoolerEventsAndStatistics, timestamp: Long): Long

    /**
     * This variant saves a single register by name and value. The other save methods take whole
     * SCS communication objects.
     */
    suspend fun saveRegister(name: String, value: String, timestamp: Long)

    suspend fun storeEventsAndStatistics(eventsAndStatistics: SCSCoolerEventsAndStatistics, timestamp: Long): Long

    suspend fun storeRecord(eventsData: EventsData)

    suspend fun updateCoolerInfo(coolerInfo: SCSCoolerInfo, timestamp: Long)

    // The names the notification text and the daily check-in call them by.
    suspend fun countEvents(): Long = syncAll()

    suspend fun countTrackerPings(): Long = loadAllCoolers()

    /** Empties the local store; gives the number of records it held. */
    suspend fun clearAllEventRecordsFromDatabase(): Long = countCoolers().also { clearAll() }

    /** Number of records still waiting in the local store for upload. */
    suspend fun submitAllEventsToServer(): Long = countCoolers()
}
