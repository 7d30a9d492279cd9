/*
 * Keeps cooler records in a local store, runs cloud operations through a remote store, and holds
 * an in-memory map of connection state for each controller. Most local writes finish by reloading
 * or reusing the record and sending it to every registered listener that is a CoolerEventListener.
 * Reads from the local store overlay the map's state on each entity, using ErrorState when the map
 * has no entry. Connection states change through updateWithParam under a mutex, and clearAll and
 * updateLink write the map directly. Remote calls catch CloudException, log it and return false,
 * null or an empty set instead of throwing.
 */
package com.dravalix.scs.scstracksdk

import cloud.CloudException
import logging.AppLog
import android.text.format.DateUtils
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * The network manager and app type are not kept as fields here; init hands them to the superclass,
 * which remoteDataStore and localDataStore are also passed to.
 */
class CoolerSyncRepository(
    private val remoteDataStore: EntityStore,
    private val localDataStore: EventDao,
    networkManager: NetworkManager,
    private val clock: ScanTimer,
    types: Scst_TrackAppTypes?
) :
    AbstractTrackSdk(remoteDataStore, localDataStore), ScsDao {

    /**
     * Serializes updateWithParam and getCachedCoolerEntity. Kotlin's Mutex is not reentrant, so
     * code run under it must only call methods that do not lock it again, as loadWithState,
     * existsByName and findByKeyRaw do not.
     */
    private val mutex = Mutex()
    /**
     * Keyed by controller code or cooler name, each value holding a name, a ControllerState and
     * the clock time it was set. Thread-safe map, because clearAll, isOpen and countRows read or
     * write it without the mutex.
     */
    private val connectionStates: ConcurrentMap<String, ControllerProcessingState> =
        ConcurrentHashMap()

    init {
        super.networkManager = networkManager
        super.appType = types
    }


    /**
     * Listeners of other types in the inherited list are skipped; every notifying method in this
     * class goes through here except findPendingByName, linkKey and loadAllRecords.
     */
    private fun notifyCoolerChanged(cooler: CoolerEntity) {
        for (listener in listeners) {
            if (listener is CoolerEventListener) {
                listener.onOutletUpdated(cooler)
            }
        }
    }

    /**
     * Reloads through findByKeyRaw so listeners get the registers and connection state. Listeners
     * are notified whenever the record exists, even if the update touched no rows; the return
     * value alone says whether a row changed.
     */
    private suspend fun refreshLocalCoolerState(outletName: String, customerName: String): Boolean {
        val rows = localDataStore.updateField(outletName, customerName)
        val cooler = findByKeyRaw(outletName)
        cooler?.let { notifyCoolerChanged(it) }
        return rows > 0
    }

    /**
     * Listeners are told after the removal with the injected clock's time, whether or not a record
     * was actually removed.
     */
    override suspend fun findPendingByName(coolerName: String) {
        localDataStore.removeRecord(coolerName)
        for (listener in listeners) {
            if (listener is CoolerEventListener) {
                listener.onClaimStatusChanged(coolerName, clock.currentTimeMillis())
            }
        }
    }

    /**
     * Entries are overwritten in place rather than removed, so afterwards existsByName returns
     * false for each one and isOpen returns false. No listener is notified.
     */
    override fun clearAll() {
        for (entry in connectionStates.entries) {
            entry.setValue(
                ControllerProcessingState(
                    entry.key,
                    ControllerState.ErrorState,
                    clock.currentTimeMillis()
                )
            )
        }
    }

    /**
     * Returns false when no record is found, and true only when the delete reports exactly one
     * row.
     */
    override suspend fun findByCode(controllerCode: String): Boolean {
        val existing = localDataStore.loadOne(controllerCode) ?: return false
        val removed = localDataStore.deleteEntity(existing)
        return removed == 1
    }

    /**
     * A null name skips the query and yields null.
     */
    override suspend fun findCoolerId(coolerName: String?) =
        coolerName?.let { localDataStore.findByKey(it) }


    override suspend fun insertRecord(cooler: CoolerEntity) {
        localDataStore.insertRecord(cooler)
        notifyCoolerChanged(cooler)
    }


    /**
     * Returns the remote validation result. On CloudException the error is logged and false is
     * returned, so callers cannot tell a rejection from a network failure.
     */
    override suspend fun updateSecret(
        controllerCode: String,
        registrationCode: String,
        ouiKey: CharArray
    ): Boolean {
        val params = HashMap<String, String>()
        params["controllerId"] = controllerCode
        params["activationCode"] = registrationCode
        params["deviceId"] = ouiKey.concatToString()
        params["appType"] = appType.toString()
        return try {
            remoteDataStore.validateEntity(params)
        } catch (e: CloudException) {
            AppLog.e(e)
            return false
        }
    }

    /**
     * Listeners hear of the change only when exactly one row was written; deleteByRange makes the
     * same call with the last flag set to true.
     */
    override suspend fun updateRange(
        controllerId: String,
        startTime: Long,
        endTime: Long
    ) {
        val rows = localDataStore.saveSample(
            controllerId, 3,
            startTime, endTime, false
        )
        if (rows != 1) return
        val cooler = localDataStore.loadOne(controllerId)
        if (cooler != null) notifyCoolerChanged(cooler)
    }

    override suspend fun removeByKey(controllerCode: String) =
        localDataStore.loadByGroup(controllerCode)

    /**
     * The pair is checked before the outlet record is deleted, so the check sees the stored data
     * as it was. When linked, both keys get an ErrorState entry whose recorded name is coolerName.
     * No listener is notified here.
     */
    override suspend fun updateLink(outletKey: String, coolerName: String) {
        val linked = localDataStore.existsPair(outletKey, coolerName)
        val cooler = localDataStore.loadOne(outletKey)
        cooler?.let {
            localDataStore.deleteEntity(it)
        }
        if (linked) {
            connectionStates[coolerName] = ControllerProcessingState(
                coolerName,
                ControllerState.ErrorState,
                clock.currentTimeMillis()
            )
            connectionStates[outletKey] = ControllerProcessingState(
                coolerName,
                ControllerState.ErrorState,
                clock.currentTimeMillis()
            )
        }
    }


    override suspend fun findCachedByKey(serialNumber: String) {
        localDataStore.deleteById(serialNumber)
    }

    override suspend fun upsertRecord(cooler: CoolerEntity) {
        localDataStore.updateRecord(cooler)
    }


    /**
     * Listeners receive the passed object as is, not a reloaded copy.
     */
    override suspend fun markDeleted(cooler: CoolerEntity) {
        localDataStore.updateStatus(cooler)
        notifyCoolerChanged(cooler)
    }

    /**
     * Unlike most writers here, this one does not notify listeners.
     */
    override suspend fun updateRecord(cooler: CoolerEntity) {
        AppLog.d(
            "updateCoolerAdvertisingDetails: %s on Thread: %s",
            cooler.scsCoolerName,
            ThreadInfo.instance.describeThread()
        )
        localDataStore.updateScanData(cooler)
    }

    /**
     * True when at least one entry is Stopped, Running, Idle or Unknown; an empty map gives false.
     * Example: {A: Error, B: Idle} gives true, while {A: Error, B: Paused} gives false.
     */
    override fun isOpen(): Boolean {
        var count = 0
        for (entry in connectionStates.entries) {
            val state: ControllerState = entry.value.currentState
            if (state == ControllerState.StoppedState
                || state == ControllerState.RunningState
                || state == ControllerState.IdleState
                || state == ControllerState.UnknownState
            ) {
                count++
            }
        }
        return count > 0
    }


    /**
     * Counts entries in Idle or Paused. Example: {A: Idle, B: Paused, C: Running} gives 2.
     */
    override fun countRows(): Int {
        var count = 0
        for (entry in connectionStates.entries) {
            val state: ControllerState = entry.value.currentState
            if (state == ControllerState.IdleState
                || state == ControllerState.PausedState
            ) {
                count++
            }
        }
        return count
    }

    /**
     * Cloud connection always moves the controller to Idle. Without it, Idle or Unknown becomes
     * Unknown when BLE still sees the device and Error otherwise, and Running becomes Error. Any
     * other state, including no entry, is left as it is, but listeners are sent a fresh record
     * anyway.
     */
    override suspend fun updateFlags(
        controllerCode: String,
        connectedInScsCloud: Boolean,
        detectedBle: Boolean
    ) {

        val state = connectionStates[controllerCode]?.currentState
        if (connectedInScsCloud) {
            AppLog.i(
                "Updating Connection state  for %s. CurrentState: %s Connected: %s.  On Thread: %s",
                controllerCode,
                state,
                connectedInScsCloud,
                ThreadInfo.instance.describeThread()
            )
            updateWithParam(controllerCode, ControllerState.IdleState)
        } else {
            if (state == ControllerState.IdleState
                || state == ControllerState.UnknownState
            ) {
                AppLog.i(
                    "Updating Connection state  for %s. CurrentState: %s Connected: %s.  On Thread: %s",
                    controllerCode,
                    state,
                    connectedInScsCloud,
                    ThreadInfo.instance.describeThread()
                )
                if (detectedBle) {
                    // updateWithParam ignores this when the current state is Error, but that case
                    // cannot reach here because this branch only runs for Idle or Unknown.
                    updateWithParam(controllerCode, ControllerState.UnknownState)
                } else {
                    updateWithParam(controllerCode, ControllerState.ErrorState)
                }
            } else if (state == ControllerState.RunningState) {
                updateWithParam(controllerCode, ControllerState.ErrorState)
            } else {
                val cooler = findByKeyRaw(controllerCode)
                cooler?.let { notifyCoolerChanged(it) }
            }
        }
    }

    /**
     * Listeners are notified only when exactly one row was updated.
     */
    override suspend fun replaceRecord(cooler: CoolerEntity) {
        val rows = localDataStore.updateLocation(cooler)
        if (rows == 1) {
            notifyCoolerChanged(cooler)
        }
    }

    /**
     * False when there is no entry; otherwise true for any state other than Error, Stopped and
     * Paused.
     */
    override fun existsByName(coolerName: String): Boolean {
        val cstate = connectionStates[coolerName] ?: return false
        return cstate.currentState != ControllerState.ErrorState
                && cstate.currentState != ControllerState.StoppedState
                && cstate.currentState != ControllerState.PausedState
    }


    override suspend fun loadAll() = localDataStore.loadAll()


    /**
     * Stamps each loaded entity with its live connection state, ErrorState when absent, so the
     * same entity objects are changed before they are returned.
     */
    override suspend fun loadAllPending(): List<CoolerEntity> {
        val result = localDataStore.loadAll()
        for (entity in result) {
            val cstate = connectionStates[entity.scsCoolerName]
            entity.connectionState =
                cstate?.currentState ?: ControllerState.ErrorState
        }
        return result
    }

    /**
     * Only selects, it deletes nothing. An entity is left out when its location time falls today
     * and either that time is nonzero or both scan and location ages reach maxageMilliSecond.
     * Example: with maxage 100, now 1000, scan 800 and a nonzero location time of 950 that is
     * today, the entity is skipped; with a location time of 0 it is returned.
     */
    override suspend fun deleteRange(now: Long, maxageMilliSecond: Long): List<CoolerEntity> {
        val source = localDataStore.loadAll()
        val result = mutableListOf<CoolerEntity>()
        for (entity in source) {
            val scanStale = now - entity.lastScanTimeUtc >= maxageMilliSecond
            val locationStale = now - entity.lastLocationUpdateTimeUtc >= maxageMilliSecond
            val locationExists = entity.lastLocationUpdateTimeUtc != 0L
            val recentLocation = DateUtils.isToday(entity.lastLocationUpdateTimeUtc)
            if ((scanStale && locationStale || locationExists) && recentLocation) {
                continue
            }
            result.add(entity)
        }
        return result
    }

    override suspend fun clearLogs() {
        localDataStore.purgeAll()
    }

    /**
     * Returns an empty set when there is no local record, the remote call returns false, or a
     * CloudException occurs. SYNC_STATUS_SERVER means the remote call succeeded, and
     * SYNC_STATUS_LOCAL_DB means a local row was also changed.
     */
    override suspend fun insertSecret(
        controllerCode: String,
        outletKey: String,
        registrationCode: String,
        ouiKey: CharArray
    ): Set<SyncStatus> {
        AppLog.i("updateCoolerOutlet start. On Thread: %s", ThreadInfo.instance.describeThread())
        val results = HashSet<SyncStatus>()
        val dbCooler = loadWithState(controllerCode)

        dbCooler?.let { cooler ->

            if (cooler.nonBlankBottlerAssetName.isNullOrBlank()) {
                AppLog.w(
                    "UpdateCoolerOutlet Blank coolerId for cooler: %s",
                    cooler.scsCoolerName
                )
            }
            val params = HashMap<String, String>()
            params["appType"] = appType.toString()
            params["controllerId"] = controllerCode
            params["coolerId"] = cooler.nonBlankBottlerAssetName ?: ""
            params["outletId"] = outletKey
            params["activationCode"] = registrationCode
            params["deviceId"] = ouiKey.concatToString()
            try {
                val ok = remoteDataStore.deleteEntity(params)
                if (ok) {
                    results.add(SyncStatus.SYNC_STATUS_SERVER)
                    // An empty outletKey short-circuits, so the local refresh and its listener
                    // notification do not run at all.
                    if (outletKey != "" && refreshLocalCoolerState(
                            controllerCode,
                            outletKey
                        )
                    ) {
                        results.add(SyncStatus.SYNC_STATUS_LOCAL_DB)
                    }
                }
            } catch (e: CloudException) {
                AppLog.e(e)
            }
        }

        AppLog.i("updateCoolerOutlet finish. On Thread: %s", ThreadInfo.instance.describeThread())
        return results
    }

    /**
     * Only the remote store is called; nothing is written locally on success.
     */
    override suspend fun insertFullRecord(
        controllerId: String,
        coolerId: String,
        coldDropName: String,
        coolerSerialNumber: String,
        outletId: String,
        modelName: String,
        registrationCode: String,
        ouiKey: CharArray
    ): Boolean {
        val params = HashMap<String, String>()
        params["controllerId"] = controllerId
        params["coolerId"] = coolerId
        params["model"] = modelName
        params["customLocalCoolerName"] = coldDropName
        params["outletId"] = outletId
        params["activationCode"] = registrationCode
        params["oemSerial"] = coolerSerialNumber
        params["deviceId"] = ouiKey.concatToString()
        params["appType"] = appType.toString()
        return try {
            remoteDataStore.countEntities(params)
        } catch (e: CloudException) {
            AppLog.e(e)
            return false
        }
    }

    override suspend fun loadCount() {
        localDataStore.deleteStale()
    }

    /**
     * Loads by the given id and stamps each entity with its live connection state, falling back to
     * ErrorState.
     */
    override suspend fun findById(coolerId: Long): List<CoolerEntity> {
        val list = localDataStore.loadByTimestamp(coolerId)
        for (entity in list) {
            val cstate = connectionStates[entity.scsCoolerName]
            entity.connectionState =
                cstate?.currentState ?: ControllerState.ErrorState
        }
        return list
    }

    /**
     * A null state is ignored, and setting the current state again does nothing, so the timestamp
     * is not refreshed and listeners stay silent. Error never moves to Unknown. Example: current
     * Error and new Unknown is dropped; current Error and new Idle is stored; with no entry, any
     * non-null state including Unknown is stored, and listeners get the reloaded record.
     */
    override suspend fun updateWithParam(controllerCode: String, state: ControllerState?): Unit = mutex.withLock {
        state ?: return@withLock
        val current = connectionStates[controllerCode]?.currentState
        if (current == state) {
            return@withLock
        }
        if (current == ControllerState.ErrorState
            && state == ControllerState.UnknownState
        ) {
            return@withLock
        }
        connectionStates[controllerCode] = ControllerProcessingState(
            controllerCode,
            state,
            clock.currentTimeMillis()
        )
        val cooler = findByKeyRaw(controllerCode)
        cooler?.let { notifyCoolerChanged(it) }
    }

    /**
     * Fetches the record by code and stamps it with the live state, using ErrorState when the map
     * has no entry; returns null when no record is stored.
     */
    override suspend fun loadWithState(controllerCode: String): CoolerEntity? {
        val cooler = localDataStore.loadOne(controllerCode) ?: return null
        val cstate = connectionStates[controllerCode]
        cooler.connectionState = cstate?.currentState ?: ControllerState.ErrorState
        return cooler
    }

    override suspend fun updateEnabled(controllerCode: String, enabled: Boolean) {
        localDataStore.updateActiveFlag(controllerCode, enabled)
        val cooler = findByKeyRaw(controllerCode)
        cooler?.let { notifyCoolerChanged(it) }
    }

    /**
     * Returns silently when no local record exists. The local label is written only after the
     * remote upsert returns true, and the in-memory name changes only when exactly one row was
     * updated. Listeners are notified in every case once the record is found, including after a
     * remote failure, when the asset may be unchanged.
     */
    override suspend fun updateSecretOrKey(
        controllerCode: String,
        coolerName: String,
        registrationCode: String,
        ouiKey: CharArray
    ) {
        val asset = findByKeyRaw(controllerCode) ?: return
        val params = HashMap<String, String>()
        params["coolerId"] = asset.nonBlankBottlerAssetName ?: ""
        params["opName"] = "updateLocalCoolerName"
        params["entityType"] = "Cooler"
        params["customLocalCoolerName"] = coolerName
        params["activationCode"] = registrationCode
        params["deviceId"] = ouiKey.concatToString()
        params["keyField"] = "coolerId"
        try {
            val ok = remoteDataStore.upsertEntity(params)
            if (ok) {
                val rows =
                    localDataStore.updateLabel(controllerCode, coolerName)
                if (rows == 1) {
                    asset.setFriendlyCoolerName(coolerName)
                }
            }
        } catch (e: CloudException) {
            AppLog.e(e)
        }

        notifyCoolerChanged(asset)
    }

    /**
     * After the local label update, listeners get a CoolerTrackState event of type COOLER_RENAMED
     * through onCoolerFound rather than onOutletUpdated. Its time comes from
     * System.currentTimeMillis, not the injected clock, and a null progress message is sent as an
     * empty string.
     */
    override suspend fun linkKey(controllerId: String, localChillerId: String) {
        localDataStore.updateLabel(controllerId, localChillerId)
        val cooler = findByKeyRaw(controllerId)
        cooler?.let {
            val now = System.currentTimeMillis()
            val state = CoolerTrackState(
                it.scsCoolerName,
                it.displayName,
                it.isProcessing,
                it.isConnected,
                it.lastProgressWasError,
                (it.lastProgressMessage
                    ?: ""),
                it.lastProgressPercentage,
                it.isLastLocationUpdatedToday,
                it.lastConnectionStartTimeUtc,
                now,
                CoolerEventType.COOLER_RENAMED,
            )

            for (listener in listeners) {
                if (listener is CoolerEventListener) {
                    listener.onCoolerFound(state)
                }
            }
        }
    }

    /**
     * True when at least one stored entity is kept by both tests. An entity is passed over when
     * its scan and location ages both reach maxage, or when its nonzero location time is today.
     * Example: scan 950, location 0 and now 1000 with maxage 100 gives true. An empty store gives
     * false.
     */
    override suspend fun purgeRange(now: Long, maxage: Long): Boolean {
        val source = localDataStore.loadAll()
        var found = false
        for (entity in source) {
            val scanStale = now - entity.lastScanTimeUtc >= maxage
            val locationStale = now - entity.lastLocationUpdateTimeUtc >= maxage
            val locationExists = entity.lastLocationUpdateTimeUtc != 0L
            if (scanStale && locationStale) {
                continue
            }
            if (locationExists && DateUtils.isToday(entity.lastLocationUpdateTimeUtc)) {
                continue
            }
            found = true
        }
        return found
    }

    override suspend fun insertOrIgnore(cooler: CoolerEntity) {
        localDataStore.insertEntity(cooler)
        notifyCoolerChanged(cooler)
    }

    /**
     * The session token is derived from controllerId and used both to request the signed token and
     * for the lookup. The display name comes from the first result only, so no results or a
     * missing field give null, as does a CloudException.
     */
    override suspend fun fetchKey(
        controllerId: String,
        registrationCode: String,
        deviceId: String,
        ouiKey: CharArray
    ): String? {
        val sessionToken = controllerId.parseSuffixCode()
        val appTypeName = appType?.toString() ?: ""
        return try {
            val signedToken = remoteDataStore.requestSignedToken(
                "assetDisplayName",
                registrationCode,
                deviceId,
                appTypeName,
                ouiKey,
                sessionToken
            )
            val params = mapOf(
                "controllerId" to controllerId,
                "opName" to "getAssetDisplayName",
                "activationCode" to registrationCode,
                "deviceId" to deviceId,
                "appType" to appTypeName
            )
            val results = remoteDataStore.findEntity(params, sessionToken, signedToken)
            results.firstOrNull()?.get("assetDisplayName") as String?
        } catch (e: CloudException) {
            AppLog.e(e)
            null
        }
    }

    override suspend fun saveRecord(obj: CoolerEntity) {
        localDataStore.updateNote(obj)
        notifyCoolerChanged(obj)
    }

    /**
     * Runs under the mutex, so two callers with the same serial cannot both create a record. A
     * stored record under a different name is renamed to serialNumber, its ids are re-derived and
     * its completion time is reset. A new record is made only when none is stored and
     * onlyInsertNew is true. onChange runs only for newly created records.
     */
    override suspend fun getCachedCoolerEntity(
        serialNumber: String,
        coolerId: String?,
        eventTime: Long,
        onlyInsertNew: Boolean,
        onChange: (CoolerEntity) -> Unit
    ): CoolerEntity? = mutex.withLock {

        var entity = loadWithState(serialNumber)
        if (entity != null) {
            if (entity.scsCoolerName != serialNumber) {
                val existing: CoolerEntity = entity
                val previousName = existing.scsCoolerName
                // oem, bottler and brand ids are encoded in the serial number
                existing.run {
                    this.scsCoolerName = serialNumber
                    // The serial must be at least 19 characters and hold digits at positions 10 to
                    // 18, or substring or toInt throws. Example: characters 10 to 12 reading 012
                    // give oemId 12.
                    this.oemId = serialNumber.substring(10, 13).toInt()
                    this.bottlerId = serialNumber.substring(13, 16).toInt()
                    this.brandId = serialNumber.substring(16, 19).toInt()
                    this.lastScanTimeUtc = eventTime
                    lastScanTimeTzOffset = TimeUtils.getLocalOffset(eventTime)
                    this.lastCompletedTimeUtc = 0L
                    lastCompletedTimeTzOffset = 0L
                }
                // Only the store call moves to the IO dispatcher; it replaces the row found under
                // the old name.
                withContext(Dispatchers.IO) {
                    localDataStore.replaceRecord(previousName, existing)
                }
            }
        }
        if (entity == null && onlyInsertNew) {
            // A live connection state for this serial blocks creation, so the method returns null
            // even though no record is stored.
            if (!existsByName(serialNumber)) {
                AppLog.i(
                    "getCachedCoolerEntity and creating new cooler record: %s on Thread: %s",
                    serialNumber,
                    ThreadInfo.instance.describeThread()
                )
                entity = CoolerEntity(serialNumber)
                coolerId?.let {
                    entity.setBottlerAssetName(it)
                }

                val oem: String =
                    serialNumber.substring(10, 13)
                val bottler: String =
                    serialNumber.substring(13, 16)
                val brand: String =
                    serialNumber.substring(16, 19)

                entity.run {
                    oemId = oem.toInt()
                    bottlerId = bottler.toInt()
                    brandId = brand.toInt()
                    setFriendlyCoolerName(serialNumber)
                    lastStatusUpdateUtc = 0L
                    lastStatusUpdateTzOffset = 0L
                    lastScanTimeUtc = eventTime
                    lastScanTimeTzOffset =
                        TimeUtils.getLocalOffset(eventTime)
                    setTemperatureUnits("")
                    lastLocationUpdateTimeUtc =
                        0L
                }

                // The local coolerId shadows the parameter and holds the generated row id, which
                // is stored on the entity before onChange sees it.
                val coolerId = localDataStore.insertEntity(entity)
                entity.coolerId = coolerId
                onChange(entity)
            }
        }
        entity
    }

    override suspend fun removeRecord(cooler: CoolerEntity) {
        localDataStore.updateMeta(cooler)
    }

    /**
     * Returns null when no bundle is stored. Registers are keyed by name, so with duplicate names
     * the last one in the list wins. The connection state falls back to ErrorState.
     */
    override suspend fun findByKeyRaw(serialNumber: String): CoolerEntity? {
        val relation = localDataStore.loadBundle(serialNumber) ?: return null
        val entity: CoolerEntity = relation.coolerEntity
        val registers = HashMap<String, CoolerRegisterEntity>()
        for (register in relation.coolerRegisters as List<CoolerRegisterEntity>) {
            registers[register.registerName] = register
        }
        entity.coolerRegisters = registers
        val cstate = connectionStates[serialNumber]
        entity.connectionState = cstate?.currentState ?: ControllerState.ErrorState
        return entity
    }

    /**
     * Passes the injected clock's current time as the reference point.
     */
    override suspend fun removeByName(controllerCode: String) =
        localDataStore.hasNewerEntry(controllerCode, clock.currentTimeMillis())


    override suspend fun updateTimestamp(serialNumber: String, timestamp: Long) {
        localDataStore.updateTimestamp(serialNumber, timestamp)
    }

    /**
     * A stored record is written only when its revision differs from reconnectCount; when no
     * record is found, the write is always made. Example: stored revision 2 and a new value of 2
     * skips the store.
     */
    override suspend fun updateCount(controllerCode: String, reconnectCount: Int) {
        val cooler = loadWithState(controllerCode)
        cooler?.let {
            if (it.controllerCodeRevision != reconnectCount) {
                localDataStore.updateCount(controllerCode, reconnectCount)
            }
            return
        }
        localDataStore.updateCount(controllerCode, reconnectCount)
    }

    /**
     * Sends the whole list, stamped with connection states, through onCoolerListRefreshed rather
     * than per-cooler updates.
     */
    override suspend fun loadAllRecords() {
        val records = loadAllPending()
        for (listener in listeners) {
            if (listener is CoolerEventListener) {
                listener.onCoolerListRefreshed(records)
            }
        }
    }

    override suspend fun updateValue(cooler_id: String, licenseExpiryEpochMs: Double, timestamp: Long) {
        localDataStore.recordReading(cooler_id, licenseExpiryEpochMs, timestamp)
    }

    override suspend fun deleteByRange(
        controllerId: String,
        timestamp: Long,
        eventTimeRaw: Long
    ) {
        val rows = localDataStore.saveSample(
            controllerId,
            3,
            timestamp,
            eventTimeRaw,
            true
        )
        if (rows != 1) return
        val cooler = localDataStore.loadOne(controllerId)
        if (cooler != null) notifyCoolerChanged(cooler)
    }

    override suspend fun updateEntry(cooler: CoolerEntity) {
        localDataStore.updateSettings(cooler)
        notifyCoolerChanged(cooler)
    }

    override suspend fun deleteEntry(cooler: CoolerEntity) {
        localDataStore.updateConfig(cooler)
        notifyCoolerChanged(cooler)
    }

    /**
     * The friendly name is coolerModel when non-empty, else bottlerAssetName, else the serial.
     * Example: an empty model and asset A1 give A1. Characters 0 to 9 of the serial become
     * coolerSerial and the next three groups of three become the oem, bottler and brand ids. The
     * coolerId parameter is stored as outletId. There is no existence check and no mutex here.
     */
    override suspend fun insertKeyed(
        coolerSerialNumber: String,
        bottlerAssetName: String,
        oemSerial: String?,
        coolerId: String?,
        coolerModel: String,
        controllerModel: Int,
        vendorId: String,
        eventTimestamp: Long
    ) {

        AppLog.i(
            "createCoolerEntity: %s customer: %s on Thread: %s",
            coolerSerialNumber,
            coolerId,
            ThreadInfo.instance.describeThread()
        )

        val coolerName = if (coolerModel.isNotEmpty()) {
            coolerModel
        } else {
            if (bottlerAssetName.isNotEmpty()) {
                bottlerAssetName
            } else {
                coolerSerialNumber
            }
        }
        val entity = CoolerEntity(coolerSerialNumber).apply {
            this.coolerSerial = coolerSerialNumber.substring(0, 10)
            oemId = coolerSerialNumber.substring(10, 13).toInt()
            bottlerId = coolerSerialNumber.substring(13, 16).toInt()
            brandId = coolerSerialNumber.substring(16, 19).toInt()
            setBottlerAssetName(bottlerAssetName)
            setFriendlyCoolerName(coolerName)
            this.lastStatusUpdateUtc = 0L
            lastStatusUpdateTzOffset = 0L
            this.lastScanTimeUtc = eventTimestamp
            lastScanTimeTzOffset = TimeUtils.getLocalOffset(eventTimestamp)
            setTemperatureUnits("")
            controllerCodeRevision = controllerModel
            if (vendorId.isNotEmpty()) this.modelId = vendorId
            oemSerial?.let {
                oemSerialNumber = it
            }
            coolerId?.let {
                this.outletId = it
            }
        }


        // The generated row id is set on the entity before listeners see it.
        val cooler_id = localDataStore.insertEntity(entity)

        entity.coolerId = cooler_id

        notifyCoolerChanged(entity)
    }
}
