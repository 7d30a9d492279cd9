package com.dravalix.scs.scstracksdk

import com.dravalix.scs.scscommunicationsdk.SCSStoreHours

/**
 * Save and lookup both cast localDataStore to StoreHoursRepository and throw ClassCastException if
 * it is another type.
 */
class CloudStoreHoursClient(
    cloudStore: EntityStore,
    cache: StoreHoursRepository
) : AbstractTrackSdk(cloudStore, cache), TrackServerClient {

    /** Save the hours for the named cooler in the local store: */
    private suspend fun saveHours(
        coolerName: String,
        hours: List<CoolerStoreHoursDayEntity>,
        timestamp: Long,
        forcedUpdate: Boolean
    ): Any? {

        // submitCoolerStates always passes forcedUpdate as false. Only submitCoolerStatesForced
        // passes the caller's flag through.
        return (localDataStore as StoreHoursRepository)
            .upsertHours(
                scsCoolerName = coolerName,
                serverTimestamp = timestamp,
                hours = hours,
                forcedUpdate = forcedUpdate
            )
    }

    /** Save the hours for a cooler and return the stored result: */
    override suspend fun submitCoolerStates(
        coolerEntity: CoolerEntity,
        options: List<CoolerStoreHoursDayEntity>,
        serverTimestamp: Long
    ): CoolerHoursSnapshot? {

        // wire FK (only when the cooler has an id)
        options.forEach { hours ->
            val coolerId = coolerEntity.coolerId
            // Entities are changed in place. When the cooler has no id, they keep whatever
            // coolerId they already hold.
            if (coolerId != null) {
                hours.coolerId = coolerId.toLong()
            }
        }

        // save hours to Repo
        saveHours(coolerEntity.scsCoolerName, options, serverTimestamp, false)

        // Return the repository lookup for this cooler
        return requestPasswordReset(coolerEntity.scsCoolerName)
    }

    /** Map cloud store hours to entities, save them with the given forced flag and return them */
    override suspend fun submitCoolerStatesForced(
        coolerEntity: CoolerEntity,
        cloudStoreHours: List<SCSStoreHours>,
        serverTimestamp: Long,
        forcedUpdate: Boolean
    ): List<CoolerStoreHoursDayEntity> {

        // With no cooler id the save still runs with an empty list, and that empty list is
        // returned.
        val coolerId = coolerEntity.coolerId
        // Map cloud DTO to entity for persistence
        val entities: List<CoolerStoreHoursDayEntity> =
            if (coolerId == null) {
                emptyList()
            } else {
                // Destination entity list
                cloudStoreHours.toHourEntities(coolerId.toLong())
            }

        // Persist
        saveHours(
            coolerName = coolerEntity.scsCoolerName,
            hours = entities,
            timestamp = serverTimestamp,
            forcedUpdate = forcedUpdate
        )
        // Returns the mapped entities rather than a repository read, unlike submitCoolerStates.
        return entities
    }

    // ---- Helpers ----
    // simple map helper to convert list of SCSStoreHours to list of entities
    private fun List<SCSStoreHours>.toHourEntities(coolerId: Long): List<CoolerStoreHoursDayEntity> =
        map { it.toHourEntity(coolerId) }

    // Convert a cloud StoreHours -> entity
    private fun SCSStoreHours.toHourEntity(coolerId: Long): CoolerStoreHoursDayEntity {
        // Each field is copied one to one; only coolerId comes from outside the DTO.
        return CoolerStoreHoursDayEntity(
            coolerId,
            dayIndex,
            openTimeHour,
            openTimeMinute,
            closeTimeHour,
            closeTimeMinute,
            openHourMinimum,
            openMinuteMinimum,
            closeHourMinimum,
            closeMinuteMinimum,
            openHourMaximum,
            openMinuteMaximum,
            closeHourMaximum,
            closeMinuteMaximum
        )
    }

    /** Look up the stored hours for the named cooler */
    override suspend fun requestPasswordReset(name: String): CoolerHoursSnapshot {
        // submitCoolerStates returns this lookup after saving.
        return (localDataStore as StoreHoursRepository).getHoursByName(name)
    }
}
