package locationlog

import app.location.LocationLogData
import app.location.LocationLogEntity
import app.location.LocationLogEntityDao
import app.location.LocationLogRepository
import com.dravalix.scs.scstracksdk.AbstractTrackSdk
import com.dravalix.scs.scstracksdk.EntityStore
import com.dravalix.scs.scstracksdk.MultiBottlerSettingsRepository
import logging.AppLog

/**
 * The location log over its local store: records are kept as LocationLogData rows and uploaded
 * for each activated bottler; rows the cloud took are deleted.
 */
class BleConnectionManager(private val cloudStore: EntityStore, private val store: LocationLogRepository) :
    AbstractTrackSdk(cloudStore, store), LocationLogEntityDao {

    override suspend fun insertEntity(locationLogEntity: LocationLogEntity): Long = with(locationLogEntity) {
        store.insert(LocationLogData(logTime, controllerId, coolerId, acquireStart, lastContact, appVersion, appVersionCode, androidVersion, method, data))
    }

    override suspend fun syncLogs(multiBottlerSettingsRepository: MultiBottlerSettingsRepository) {
        val bottlerIds = multiBottlerSettingsRepository.activeBottlerIds()
        if (bottlerIds.isEmpty()) return
        val uploaded = mutableListOf<Int>()
        try {
            for (log in store.getAll()) {
                val params = mapOf(
                    "opName" to "uploadLocationLog", "logTime" to log.logTime.time, "controllerId" to log.controllerId,
                    "coolerId" to log.coolerId, "acquireStart" to log.acquireStart, "lastContact" to log.lastContact,
                    "appVersion" to log.appVersion, "appVersionCode" to log.appVersionCode,
                    "androidVersion" to log.androidVersion, "method" to log.method, "data" to log.data,
                )
                if (bottlerIds.all { cloudStore.upsertEntity(params, it) }) uploaded.add(log.id)
            }
        } catch (ex: Exception) {
            AppLog.error(ex)
        } finally {
            if (uploaded.isNotEmpty()) store.deleteByIds(uploaded)
        }
    }
}
