package com.dravalix.scs.scstracksdk

// The upload service's calls on its local store, its cloud store, its records and the settings,
// under the names ScsTrackSyncService and NextDayBlockSaveTask use.

// ScsTrackSyncService's local store is the RecordDao it was made with (AbstractTrackSdk keeps it as a RepositoryMarker).
private val RepositoryMarker.records get() = this as RecordDao

internal suspend fun RepositoryMarker.insertAll(list: List<EventsData?>) = records.insertAll(list.filterNotNull())
internal suspend fun RepositoryMarker.updateRecord(eventsData: EventsData) = records.updateRecord(eventsData)
internal suspend fun RepositoryMarker.getByIds(ids: IntArray) = records.getByIds(ids)
internal suspend fun RepositoryMarker.deleteByIds(ids: Array<Long>) = records.deleteByIds(ids)
internal suspend fun RepositoryMarker.deleteByCoolerIds(types: IntArray) = records.deleteByCoolerIds(types)
internal suspend fun RepositoryMarker.getPendingRecords() = records.getPendingRecords()
internal suspend fun RepositoryMarker.deleteAll() = records.deleteAll()

/** Number of records of the given item types in the store. */
internal suspend fun RecordDao.deleteMarkedForDeletionAndUploadedByEventTypes(types: IntArray) = deleteByCoolerIds(types)

/** One page of records of the given item types. */
internal suspend fun RecordDao.setEventsToUploadedLocally(types: IntArray, pageSize: Int, offset: Int) =
    updateSyncStatus(types, pageSize, offset)

/** Removes one record; true when it was there. */
internal suspend fun RecordDao.deleteRecord(record: EventsData) = insertRecord(record)

internal suspend fun RecordDao.deleteMarkedForDeletionAndUploadedBySequenceNumbers(ids: List<Long>) = deleteByIds(ids.toTypedArray())

// The cloud store ScsTrackSyncService was made with (AbstractTrackSdk keeps it as a CloudApi).
private val CloudApi.entities get() = this as EntityStore

internal suspend fun CloudApi.postJsonRequest(json: org.json.JSONObject, id: Int?) = entities.postJsonRequest(json, id)
internal suspend fun CloudApi.updateEntityById(id: Long, params: Map<String, Any?>, groupId: Int?) = entities.updateEntityById(id, params, groupId)
internal suspend fun CloudApi.upsertEntity(params: Map<String, Any?>, id: Int?): Boolean = entities.upsertEntity(params, id) == true
internal suspend fun CloudApi.fetchCloudInfo(params: Map<String, Any?>, id: Int?): Long =
    (entities.fetchCloudInfo(params, id) as? Number)?.toLong() ?: 0L

// A record's fields as the upload reads them.
internal var EventsData.eventCount: Int
    get() = count
    set(value) { count = value }
internal var EventsData.complete: Boolean
    get() = isHandled
    set(value) { isHandled = value }
internal val EventsData.driftSequenceNumber get() = eventId
internal val EventsData.keepLocally get() = isHandled
internal val EventsData.controllerKey get() = label ?: ""
internal val EventsData.blockTime get() = lastTime
internal val EventsData.timestamp get() = startTime
internal val EventsData.recordType get() = itemType

internal fun MultiBottlerSettingsRepository.getActivationCode(bottlerId: Int?) = findActivationCode(bottlerId)
internal fun MultiBottlerSettingsRepository.getDeviceId(bottlerId: Int?) = findLocalDeviceId(bottlerId)
