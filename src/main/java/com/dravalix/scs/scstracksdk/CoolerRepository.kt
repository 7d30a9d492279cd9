/*
 * Keeps locally stored coolers in sync with the domain model: it wraps the database's coolers DAO
 * and fulfils the EventDao contract by turning each call into one targeted DAO update, insert,
 * delete or query. Data leaving the database goes through toCoolerDto (or toCoolerBundle for a
 * cooler with its registers) to become a CoolerEntity, and whole entities going back are converted
 * by toCoolerRecord. Most methods that take a string id pass it through truncateToTen first, so
 * the DAO always receives at most the first ten characters as its lookup key, while methods that
 * take a CoolerEntity pass its coolerSerial as it stands.
 */
package com.dravalix.scs.scstracksdk

import logging.AppLog
class CoolerRepository(database: EventsDB) : AbstractSdkComponent(), EventDao {
    /**
     * Taken once from the database at construction; every method below goes through this one DAO.
     */
    private val dao: CoolersDao = database.coolersDao()

    /**
     * Cuts to the first ten characters, or returns the whole string if it is shorter, so it never
     * throws on short input. Example: "ABCDEFGHIJKL" (12 chars) gives "ABCDEFGHIJ", while "ABC"
     * stays "ABC".
     */
    private fun truncateToTen(originalValue: String): String =
        originalValue.substring(0, Math.min(originalValue.length, 10))

    /**
     * A null list yields a new empty list instead of null. Each converted entity gets an empty
     * outlet name, because the plain record carries none.
     */
    private fun toCoolerDtos(items: List<CoolerData>?): MutableList<CoolerEntity> {
        if (items != null) {
            val coolerDtos: MutableList<CoolerEntity> = ArrayList()
            for (item in items) {
                coolerDtos.add(toCoolerDto(item, ""))
            }
            return coolerDtos
        }
        return ArrayList()
    }

    /**
     * Copies the stored record field by field into a new entity keyed by coolerKey. The nullable
     * modelId, lastProgressMessage, temperatureUnits and productTypeId become empty strings,
     * productId is mapped through Scst_Product.fromValue, and the record's isEnabled flag becomes
     * coolerHasBeenTracked.
     */
    private fun toCoolerDto(item: CoolerData, outletName: String): CoolerEntity {
        val coolerDto = CoolerEntity(item.coolerKey)
        coolerDto.coolerId = item.coolerId
        coolerDto.setBottlerAssetName(item.bottlerAssetName)
        coolerDto.setFriendlyCoolerName(item.localCoolerName)
        coolerDto.coolerSerial = item.coolerSerialNumber
        coolerDto.oemId = item.oemId
        coolerDto.bottlerId = item.bottlerId
        coolerDto.brandId = item.brandId
        coolerDto.modelId = item.modelId ?: ""
        coolerDto.oemSerialNumber = item.oemSerialNumber
        coolerDto.productId = Scst_Product.fromValue(item.productId)
        coolerDto.productRev = item.productRev
        coolerDto.protocolVersion = item.protocolVersion
        coolerDto.controllerCodeRevision = item.controllerCodeRevision
        coolerDto.inRangeStartTimeTzOffset = item.inRangeStartTimeTzOffset
        coolerDto.inRangeStartTimeUtc = item.inRangeStartTimeUtc
        coolerDto.setStatus(item.status)
        coolerDto.lastCompletedState = item.lastCompletedState
        coolerDto.lastCompletedTimeTzOffset = item.lastCompletedTimeTzOffset
        coolerDto.lastCompletedTimeUtc = item.lastCompletedTimeUtc
        coolerDto.lastConnectionStartTimeTzOffset = item.lastConnectionStartTimeTzOffset
        coolerDto.lastConnectionStartTimeUtc = item.lastConnectionStartTimeUtc
        coolerDto.lastCoolerEventRawTimestamp = item.lastCoolerEventRawTimestamp
        coolerDto.lastCoolerStatisticRawTimestamp = item.lastCoolerStatisticRawTimestamp
        coolerDto.lastLocalStoreHoursUpdateUtc = item.lastLocalStoreHoursUpdateUtc
        coolerDto.lastStoreHoursSyncUtc = item.lastStoreHoursSyncUtc
        coolerDto.lastLocationUpdateTimeTzOffset = item.lastLocationUpdateTimeTzOffset
        coolerDto.lastLocationUpdateTimeUtc = item.lastLocationUpdateTimeUtc
        coolerDto.lastProgressMessage = item.lastProgressMessage ?: ""
        coolerDto.lastProgressPercentage = item.lastProgressPercentage
        coolerDto.lastProgressWasError = item.isLastProgressWasError
        coolerDto.lastProgressTimeUtc = item.lastProgressTimeUtc
        coolerDto.lastScanTimeTzOffset = item.lastScanTimeTzOffset
        coolerDto.lastScanTimeUtc = item.lastScanTimeUtc
        coolerDto.lastStatusUpdateTzOffset = item.lastStatusUpdateTzOffset
        coolerDto.lastStatusUpdateUtc = item.lastStatusUpdateUtc
        coolerDto.setTemperatureUnits(item.temperatureUnits ?: "")
        coolerDto.lastTemperature = item.lastTemperature
        coolerDto.lastTemperatureTimeUtc = item.lastTemperatureTimeUtc
        coolerDto.rssi = item.rssi
        coolerDto.visitStarted = item.isVisitStarted
        coolerDto.outletId = item.outletId
        coolerDto.setOutletName(outletName)
        coolerDto.setProductTypeId(item.productTypeId ?: "")
        coolerDto.temperatureAlarmSet = item.isTemperatureAlarmSet
        coolerDto.coolerHasBeenTracked = item.isEnabled
        return coolerDto
    }

    /**
     * Reverse of toCoolerDto, used before a whole-row insert or delete. It reads the entity's
     * derived getters (nonBlankBottlerAssetName, displayName, statusValue, temperatureUnitSymbol)
     * rather than echoing the setters used in toCoolerDto, and the outlet name is not written back
     * at all.
     */
    private fun toCoolerRecord(item: CoolerEntity): CoolerData {
        val record = CoolerData()
        // coolerId is only copied when present, so a null id leaves the record's default in place.
        item.coolerId?.let { record.coolerId = it.toLong() }
        record.coolerKey = item.scsCoolerName
        record.coolerSerialNumber = item.coolerSerial
        record.oemId = item.oemId
        record.bottlerId = item.bottlerId
        record.brandId = item.brandId
        record.bottlerAssetName = item.nonBlankBottlerAssetName
        record.localCoolerName = item.displayName
        record.modelId = item.modelId
        record.oemSerialNumber = item.oemSerialNumber
        record.productId = item.productId.value
        record.productRev = item.productRev
        record.protocolVersion = item.protocolVersion
        record.controllerCodeRevision = item.controllerCodeRevision
        record.inRangeStartTimeTzOffset = item.inRangeStartTimeTzOffset
        record.inRangeStartTimeUtc = item.inRangeStartTimeUtc
        record.status = item.statusValue
        record.lastCompletedState = item.lastCompletedState
        record.lastCompletedTimeTzOffset = item.lastCompletedTimeTzOffset
        record.lastCompletedTimeUtc = item.lastCompletedTimeUtc
        record.lastConnectionStartTimeTzOffset = item.lastConnectionStartTimeTzOffset
        record.lastConnectionStartTimeUtc = item.lastConnectionStartTimeUtc
        record.lastCoolerEventRawTimestamp = item.lastCoolerEventRawTimestamp
        record.lastCoolerStatisticRawTimestamp = item.lastCoolerStatisticRawTimestamp
        record.lastLocalStoreHoursUpdateUtc = item.lastLocalStoreHoursUpdateUtc
        record.lastStoreHoursSyncUtc = item.lastStoreHoursSyncUtc
        record.lastLocationUpdateTimeTzOffset = item.lastLocationUpdateTimeTzOffset
        record.lastLocationUpdateTimeUtc = item.lastLocationUpdateTimeUtc
        record.lastProgressMessage = item.lastProgressMessage ?: ""
        record.lastProgressPercentage = item.lastProgressPercentage
        record.isLastProgressWasError = item.getLastProgressWasError()
        record.lastProgressTimeUtc = item.lastProgressTimeUtc
        record.lastScanTimeTzOffset = item.lastScanTimeTzOffset
        record.lastScanTimeUtc = item.lastScanTimeUtc
        record.lastStatusUpdateTzOffset = item.lastStatusUpdateTzOffset
        record.lastStatusUpdateUtc = item.lastStatusUpdateUtc
        record.setTemperatureUnits(item.temperatureUnitSymbol)
        record.lastTemperature = item.lastTemperature
        record.lastTemperatureTimeUtc = item.lastTemperatureTimeUtc
        record.rssi = item.rssi
        record.isVisitStarted = item.visitStarted
        record.outletId = item.outletId
        record.productTypeId = item.productTypeId
        record.isTemperatureAlarmSet = item.temperatureAlarmSet
        record.isEnabled = item.coolerHasBeenTracked
        return record
    }

    /**
     * Same null-to-empty-list rule as toCoolerDtos, applied to register rows.
     */
    private fun toItemDtos(items: List<CoolerRegisterData>?): List<CoolerRegisterEntity> {
        if (items != null) {
            val registerDtos: MutableList<CoolerRegisterEntity> = ArrayList()
            for (item in items) {
                registerDtos.add(toItemDto(item))
            }
            return registerDtos
        }
        return ArrayList()
    }

    /**
     * The second constructor argument is always an empty string here, and missing named values
     * also become an empty string.
     */
    private fun toItemDto(item: CoolerRegisterData): CoolerRegisterEntity {
        return CoolerRegisterEntity(
            item.registerCoolerId,
            "",
            item.registerName,
            item.rawRegisterValue,
            item.registerValue,
            item.registerScale,
            item.registerPrecision,
            item.registerMinValue,
            item.registerMaxValue,
            item.registerNamedValues ?: "",
            item.updateUtc,
            item.syncUtc
        )
    }

    /**
     * Returns null when the holder or its status is null. Otherwise the holder's label becomes the
     * outlet name, and its entries are cast without checks to register data before conversion.
     */
    private fun toCoolerBundle(item: LocationStatusHolder?): CoolerWithRegisters? {
        return item?.status?.let {
            CoolerWithRegisters(
                toCoolerDto(
                    it,
                    item.label ?: ""
                ), toItemDtos(item.entries as List<CoolerRegisterData>?)
            )
        }
    }

    /**
     * Writes the truncated header and key plus the full key through updateSerialAndName. The
     * result is true only when exactly one row changed, so both zero and several matches give
     * false.
     */
    override suspend fun existsPair(frameHeader: String, messageKey: String): Boolean {
        return dao.updateSerialAndName(
            truncateToTen(frameHeader),
            truncateToTen(messageKey),
            messageKey
        ) == 1
    }

    /**
     * Unlike most methods here, the id is passed as given, without truncation, and matched against
     * the stored name.
     */
    override suspend fun replaceRecord(id: String, record: CoolerEntity) {
        dao.updateNameAndSerialByName(
            id,
            record.scsCoolerName,
            record.coolerSerial,
            record.oemId,
            record.bottlerId,
            record.brandId,
            record.lastScanTimeUtc,
            record.lastScanTimeTzOffset
        )
    }

    /**
     * Stores eventName as the outlet id of the cooler whose serial matches the truncated eventId.
     */
    override suspend fun updateField(eventId: String, eventName: String) =
        dao.updateOutletId(truncateToTen(eventId), eventName)

    /**
     * Updates only the progress fields, using the entity's serial as the row key.
     */
    override suspend fun updateConfig(entity: CoolerEntity) {
        dao.updateProgress(
            entity.coolerSerial,
            entity.lastProgressMessage,
            entity.lastProgressPercentage,
            entity.getLastProgressWasError(),
            entity.lastProgressTimeUtc
        )
    }

    /**
     * Inserts and deletes work on the full record built by toCoolerRecord, so every mapped column
     * is written or matched.
     */
    override suspend fun insertEntity(eventItem: CoolerEntity) = dao.insertCooler(toCoolerRecord(eventItem))

    override suspend fun deleteEntity(eventItem: CoolerEntity) = dao.deleteCooler(toCoolerRecord(eventItem))

    /**
     * Despite the insert wording, this updates the status-related columns of an existing row
     * matched by serial.
     */
    override suspend fun insertRecord(eventItem: CoolerEntity) {
        dao.updateStatusFields(
            eventItem.coolerSerial,
            eventItem.nonBlankBottlerAssetName,
            eventItem.statusValue,
            eventItem.lastStatusUpdateUtc,
            eventItem.lastStatusUpdateTzOffset,
            eventItem.lastCompletedState,
            eventItem.displayName,
            eventItem.oemSerialNumber,
            eventItem.modelId,
            eventItem.productId.value,
            eventItem.productRev,
            eventItem.protocolVersion,
            eventItem.controllerCodeRevision
        )
    }

    /**
     * Clears the last completed time for one cooler, while deleteStale below clears it for every
     * cooler.
     */
    override suspend fun deleteById(eventId: String) {
        dao.clearLastCompletedTimeBySerial(truncateToTen(eventId))
    }

    override suspend fun updateNote(eventItem: CoolerEntity) {
        dao.updateCoolerModel(
            eventItem.coolerSerial,
            eventItem.modelId
        )
    }

    override suspend fun updateMeta(eventItem: CoolerEntity) {
        dao.updateLastLocationUpdate(
            eventItem.coolerSerial,
            eventItem.lastLocationUpdateTimeUtc
        )
    }

    override suspend fun deleteStale() {
        dao.clearAllLastCompletedTime()
    }

    /**
     * itemCount is written into the controller code revision column of the cooler with the
     * truncated owner key.
     */
    override suspend fun updateCount(ownerKey: String, itemCount: Int) {
        dao.updateControllerCodeRevision(truncateToTen(ownerKey), itemCount)
    }

    /**
     * Writes the scan, signal strength and in-range fields together so they describe the same
     * sighting.
     */
    override suspend fun updateLocation(eventItem: CoolerEntity) =
        dao.updateScanInfo(
            eventItem.coolerSerial,
            eventItem.lastScanTimeUtc,
            eventItem.lastScanTimeTzOffset,
            eventItem.rssi,
            eventItem.visitStarted,
            eventItem.inRangeStartTimeUtc,
            eventItem.inRangeStartTimeTzOffset
        )

    /**
     * Writes the completed state, status time, temperature and product details of one cooler in
     * one DAO call.
     */
    override suspend fun updateSettings(eventItem: CoolerEntity) {
        dao.updateProductInfoAndTemperature(
            eventItem.coolerSerial,
            eventItem.lastCompletedState,
            eventItem.lastStatusUpdateUtc,
            eventItem.lastStatusUpdateTzOffset,
            eventItem.lastTemperature,
            eventItem.temperatureUnitSymbol,
            eventItem.productId.value,
            eventItem.productRev,
            eventItem.protocolVersion,
            eventItem.controllerCodeRevision
        )
    }

    override suspend fun updateSummary(eventItem: CoolerEntity) {
        dao.updateFriendlyNameOemSerialOutlet(
            eventItem.coolerSerial,
            eventItem.displayName,
            eventItem.oemSerialNumber,
            eventItem.outletId
        )
    }

    /**
     * Clears the visit-started flag rather than deleting the row.
     */
    override suspend fun removeRecord(recordId: String) {
        dao.clearVisitStarted(truncateToTen(recordId))
    }

    /**
     * Stores the reading and its time on the cooler with the truncated id.
     */
    override suspend fun recordReading(
        recordId: String,
        readingValue: Double,
        eventTime: Long
    ) {
        dao.updateTemperature(truncateToTen(recordId), readingValue, eventTime)
    }

    /**
     * This is one of the few entity-based methods keyed by scsCoolerName, truncated to ten
     * characters, instead of coolerSerial.
     */
    override suspend fun updateRecord(entity: CoolerEntity) {
        dao.updateVisitStartedRange(
            truncateToTen(entity.scsCoolerName),
            entity.visitStarted,
            entity.inRangeStartTimeUtc,
            entity.inRangeStartTimeTzOffset
        )
    }

    override suspend fun updateStatus(eventItem: CoolerEntity) {
        dao.updateProductIdModelRevision(
            eventItem.coolerSerial,
            eventItem.productId.value,
            eventItem.modelId,
            eventItem.controllerCodeRevision
        )
    }

    override suspend fun updateScanData(eventItem: CoolerEntity) {
        dao.updateScanTemperatureStatus(
            eventItem.coolerSerial,
            eventItem.nonBlankBottlerAssetName,
            eventItem.rssi,
            eventItem.lastStatusUpdateUtc,
            eventItem.lastScanTimeUtc,
            eventItem.lastScanTimeTzOffset,
            eventItem.statusValue,
            eventItem.lastTemperature
        )
    }

    /**
     * Returns null when no cooler matches the truncated serial. A match is converted with an empty
     * outlet name.
     */
    override suspend fun loadOne(recordId: String): CoolerEntity? {
        val record = dao.getCoolerBySerial(truncateToTen(recordId))
        return record?.let { toCoolerDto(it, "") }
    }

    override suspend fun updateLabel(frameHeader: String, requestLabel: String) =
        dao.updateFriendlyName(truncateToTen(frameHeader), requestLabel)

    /**
     * An empty table or a null DAO result both give an empty list.
     */
    override suspend fun loadAll(): MutableList<CoolerEntity> = toCoolerDtos(dao.getAllCoolers())

    /**
     * Any exception from the query is logged at debug level and turned into null. A result that is
     * not a LocationStatusHolder also gives null, so callers only have to handle null.
     */
    override suspend fun loadBundle(eventId: String): CoolerWithRegisters? {
        return try {
            val request = dao.getCoolerWithDetailsBySerial(truncateToTen(eventId))
            if(request is LocationStatusHolder) {
                toCoolerBundle(request)
            } else {
                null
            }
        } catch (e: Exception) {
            AppLog.d(e)
            null
        }
    }

    /**
     * The flag picks the DAO call. For example, saveSample("SER1234567X", 5, t, c, true) sends
     * "SER1234567" to updateCoolerEventState, while false sends the same arguments to
     * updateEventAndScan.
     */
    override suspend fun saveSample(frameHeader: String, sampleValue: Int, eventTime: Long, creationTime: Long, isTemperatureReading: Boolean) = if(isTemperatureReading)
        dao.updateCoolerEventState(truncateToTen(frameHeader), sampleValue, eventTime, creationTime)
    else
        dao.updateEventAndScan(truncateToTen(frameHeader), sampleValue, eventTime, creationTime)

    override suspend fun updateActiveFlag(requestId: String?, activeFlag: Boolean) {
        // A null id is turned into an empty string before truncation, so this call does not throw
        // on null.
        dao.updateTemperatureAlarmSet(truncateToTen(requestId ?: ""), activeFlag)
    }

    override suspend fun updateTimestamp(entryId: String, timestamp: Long) {
        // The time-zone offset is computed for the given timestamp itself rather than the current
        // time, so it matches the moment being stored.
        dao.updateConnectionStartTime(
            truncateToTen(entryId),
            timestamp,
            TimeUtils.getLocalOffset(timestamp)
        )
    }

    /**
     * Updates the store-hours sync time and reports true only when exactly one row was changed.
     */
    override suspend fun hasNewerEntry(recordId: String, entryTimestamp: Long) =
        dao.updateStoreHoursSyncTime(truncateToTen(recordId), entryTimestamp) == 1

    /**
     * Looks up the cooler id using only the first ten characters of the key.
     */
    override suspend fun findByKey(messageKey: String) = dao.getCoolerIdBySerial(truncateToTen(messageKey))

    /**
     * Returns the coolers scanned since floorTime, converted with empty outlet names.
     */
    override suspend fun loadByTimestamp(floorTime: Long): MutableList<CoolerEntity> =
        toCoolerDtos(dao.getCoolersScannedSince(floorTime))

    /**
     * clearAll returns whatever the DAO delete returns, while purgeAll runs the same delete and
     * discards the result.
     */
    override suspend fun clearAll() = dao.deleteAllCoolers()

    override suspend fun purgeAll() {
        dao.deleteAllCoolers()
    }

    /**
     * Rows are selected by outlet name, but the converted entities still carry an empty outlet
     * name because toCoolerDtos sets one for every item.
     */
    override suspend fun loadByGroup(groupKey: String): MutableList<CoolerEntity> =
        toCoolerDtos(dao.getCoolersByOutletName(groupKey))
}
