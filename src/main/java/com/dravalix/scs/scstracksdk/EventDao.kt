package com.dravalix.scs.scstracksdk

/**
 * Local store of coolers (the coolers table). Most rows are addressed by serial, cut to its first
 * ten characters.
 */
interface EventDao : RepositoryMarker {
    suspend fun existsPair(frameHeader: String, messageKey: String): Boolean
    suspend fun replaceRecord(id: String, record: CoolerEntity)
    suspend fun updateField(eventId: String, eventName: String): Int
    suspend fun updateConfig(entity: CoolerEntity)
    suspend fun insertEntity(eventItem: CoolerEntity): Long
    suspend fun deleteEntity(eventItem: CoolerEntity): Int
    suspend fun insertRecord(eventItem: CoolerEntity)
    suspend fun deleteById(eventId: String)
    suspend fun updateNote(eventItem: CoolerEntity)
    suspend fun updateMeta(eventItem: CoolerEntity)
    suspend fun deleteStale()
    suspend fun updateCount(ownerKey: String, itemCount: Int)
    suspend fun updateLocation(eventItem: CoolerEntity): Int
    suspend fun updateSettings(eventItem: CoolerEntity)
    suspend fun updateSummary(eventItem: CoolerEntity)
    suspend fun removeRecord(recordId: String)
    suspend fun recordReading(recordId: String, readingValue: Double, eventTime: Long)
    suspend fun updateRecord(entity: CoolerEntity)
    suspend fun updateStatus(eventItem: CoolerEntity)
    suspend fun updateScanData(eventItem: CoolerEntity)
    suspend fun loadOne(recordId: String): CoolerEntity?
    suspend fun updateLabel(frameHeader: String, requestLabel: String): Int
    suspend fun loadAll(): MutableList<CoolerEntity>
    suspend fun loadBundle(eventId: String): CoolerWithRegisters?
    suspend fun saveSample(frameHeader: String, sampleValue: Int, eventTime: Long, creationTime: Long, isTemperatureReading: Boolean): Int
    suspend fun updateActiveFlag(requestId: String?, activeFlag: Boolean)
    suspend fun updateTimestamp(entryId: String, timestamp: Long)
    suspend fun hasNewerEntry(recordId: String, entryTimestamp: Long): Boolean
    suspend fun findByKey(messageKey: String): Long?
    suspend fun loadByTimestamp(floorTime: Long): MutableList<CoolerEntity>
    suspend fun clearAll()
    suspend fun purgeAll()
    suspend fun loadByGroup(groupKey: String): MutableList<CoolerEntity>
}
