package com.dravalix.scs.scstracksdk

/**
 * Local store of cooler registers (the register table). Most calls key a row by cooler name plus
 * register name; findRegisters takes only a cooler name.
 */
interface CoolerRegisterDao : RepositoryMarker {
    suspend fun deleteRegister(registerCoolerId: String, registerName: String): CoolerRegisterEntity?

    suspend fun setClaimed(register: CoolerRegisterEntity, claimed: Boolean): Int

    suspend fun findRegisters(coolerId: String, unsyncedOnly: Boolean): List<CoolerRegisterEntity>

    suspend fun updateRawValue(registerCoolerId: String, registerName: String, rawValue: Int, updateUtc: Long): Int

    suspend fun updateScaledValue(registerCoolerId: String, registerName: String, value: Double, updateUtc: Long): Int

    suspend fun updateSyncTime(coolerId: String, registerName: String, syncUtc: Long): Int

    suspend fun upsert(registerCoolerId: String, registerName: String, rawValue: Int, syncValue: String, syncUtc: Long): Int
}
