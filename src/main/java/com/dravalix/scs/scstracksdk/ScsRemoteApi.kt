package com.dravalix.scs.scstracksdk

/**
 * Room DAO for the register table (cooler parameter values).
 */
abstract class ScsRemoteApi {
    abstract suspend fun findRegister(coolerName: String, registerName: String): CoolerRegisterData?
    abstract suspend fun insertRegister(registerData: CoolerRegisterData): Long
    abstract suspend fun setSyncTime(coolerName: String, registerName: String, timestamp: Long): Int
    abstract suspend fun updateRegister(registerData: CoolerRegisterData): Int
    abstract suspend fun findUnsyncedRegisters(coolerName: String): List<CoolerRegisterData>
    abstract suspend fun findRegisters(coolerName: String): List<CoolerRegisterData>
    abstract suspend fun updateValue(coolerName: String, registerName: String, rawValue: Int, value: String, timestamp: Long): Int
}
