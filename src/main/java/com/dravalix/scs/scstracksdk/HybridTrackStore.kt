/*
 * Implements the register commands by sending each call to the CoolerRegisterDao given as cache,
 * which the base AbstractTrackSdk also receives along with cloudStore. Both insert variants build
 * a CoolerRegisterEntity through buildTrackRecord and pass it to setClaimed with the claimed flag.
 * The Int variant turns registerValue into text first. Each other override passes its arguments to
 * one DAO call, and several of those calls go to a DAO method whose name differs from the
 * override's. The only state kept is the DAO reference.
 */
package com.dravalix.scs.scstracksdk

// The register store under the name this class gives it.
import com.dravalix.scs.scstracksdk.CoolerRegisterStore as CoolerCommands

/**
 * Track SDK store whose register operations delegate to the local data store.
 */
class HybridTrackStore(cloudStore: EntityStore, cache: CoolerRegisterDao) :
    AbstractTrackSdk(cloudStore, cache), CoolerCommands {

    /**
     * This is the same object as the cache handed to the base class, and every override here
     * reaches storage only through it.
     */
    private val localDataStore: CoolerRegisterDao = cache

    // updateUtc is passed for both time fields of the record.
    private fun buildTrackRecord(
        registerCoolerId: Long,
        coolerName: String,
        registerName: String,
        rawRegisterValue: Int,
        registerValue: String,
        scale: Double,
        precision: Double,
        maxValue: Double,
        minValue: Double,
        namedValues: String,
        updateUtc: Long,
    ): CoolerRegisterEntity {
        // The last two constructor arguments both receive updateUtc, so a record built with
        // updateUtc 1700 holds 1700 in each of those fields.
        return CoolerRegisterEntity(
            registerCoolerId, coolerName, registerName, rawRegisterValue, registerValue,
            scale, precision, maxValue, minValue, namedValues, updateUtc,
            updateUtc,
        )
    }

    /**
     * Builds the entity from every argument except claimed, which goes to setClaimed separately,
     * and returns whatever setClaimed returns.
     */
    override suspend fun insertCoolerRegister(
        registerCoolerId: Long,
        coolerName: String,
        registerName: String,
        rawRegisterValue: Int,
        registerValue: String,
        scale: Double,
        precision: Double,
        maxValue: Double,
        minValue: Double,
        namedValues: String,
        claimed: Boolean,
        updateUtc: Long,
    ) = localDataStore.setClaimed(
        buildTrackRecord(
            registerCoolerId, coolerName, registerName, rawRegisterValue, registerValue,
            scale, precision, maxValue, minValue, namedValues, updateUtc,
        ),
        claimed,
    )


    /**
     * Nothing is removed here: the method returns the rows from findRegisters(coolerId, false),
     * keyed by registerName.
     */
    override suspend fun deleteRegister(coolerId: String): Map<String, CoolerRegisterEntity> {
        // Reads every stored register of this cooler.
        val registeredCoolers = localDataStore.findRegisters(coolerId, false)
        // When two rows share a registerName, associateBy keeps the later one, so the map can hold
        // fewer entries than the list. An empty list gives an empty map.
        return registeredCoolers.associateBy { it.registerName }
    }

    /**
     * Passes only the raw value and updateUtc to updateRawValue, along with the two keys.
     */
    override suspend fun updateRegister(
        coolerId: String,
        registerName: String,
        rawRegisterValue: Int,
        updateUtc: Long,
    ) = localDataStore.updateRawValue(coolerId, registerName, rawRegisterValue, updateUtc)


    /**
     * Forwards to the DAO's deleteRegister with the same two arguments and returns its result.
     */
    override suspend fun findRegisterNames(coolerId: String, registerName: String) =
        localDataStore.deleteRegister(coolerId, registerName)


    /**
     * Variant that takes [registerValue] as an Int and stores it as text.
     */
    override suspend fun insertRegisterWithLimits(
        registerCoolerId: Long,
        coolerName: String,
        registerName: String,
        rawRegisterValue: Int,
        registerValue: Int,
        scale: Double,
        precision: Double,
        maxValue: Double,
        minValue: Double,
        namedValues: String,
        claimed: Boolean,
        updateUtc: Long,
    ) = localDataStore.setClaimed(
        buildTrackRecord(
            registerCoolerId, coolerName, registerName, rawRegisterValue, registerValue.toString(),
            scale, precision, maxValue, minValue, namedValues, updateUtc,
        ),
        claimed,
    )


    /**
     * Hands upsert the values coolerId, registerName, rawRegisterValue, namedValues and updateUtc,
     * in that order.
     */
    override suspend fun insertNamedRegister(
        coolerId: String,
        registerName: String,
        rawRegisterValue: Int,
        namedValues: String,
        enabled: Boolean,
        updateUtc: Long,
    ) = localDataStore.upsert(
        coolerId, registerName, rawRegisterValue, namedValues, updateUtc,
    )

    /**
     * Returns true when findRegisters(coolerId, true) yields at least one row. The DAO is only
     * read here.
     */
    override suspend fun deleteByCooler(coolerId: String): Boolean {
        return localDataStore.findRegisters(coolerId, true).isNotEmpty()
    }

    /**
     * Returns the findRegisters rows for the given flag directly, not a status.
     */
    override suspend fun setRegisterEnabled(coolerId: String, enabled: Boolean) = localDataStore.findRegisters(coolerId, enabled)

    /**
     * Forwards to updateScaledValue with the Double value as given.
     */
    override suspend fun updateValue(coolerId: String, registerName: String, value: Double, updateUtc: Long) =
        localDataStore.updateScaledValue(coolerId, registerName, value, updateUtc)

    /**
     * Calls updateSyncTime with the same three arguments and returns its result.
     */
    override suspend fun findRegisterValue(coolerId: String, registerName: String, updateUtc: Long) =
        localDataStore.updateSyncTime(coolerId, registerName, updateUtc)

}
