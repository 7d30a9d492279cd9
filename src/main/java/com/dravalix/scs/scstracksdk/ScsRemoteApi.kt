package com.dravalix.scs.scstracksdk

/**
 * Room DAO for the register table (cooler parameter values).
 */
abstract class ScsRemoteApi {
    abstract suspend fun findRegister(coolerName: String, registerName: String): CoolerRegisterData?
    abstract suspend fun getEvents(registerData: CoolerRegisterData): Long
    abstract suspend fun getEventsSince(coolerName: String, registerName: String, timestamp: Long): Int
    abstract suspend fun getLifetimeCounts(registerData: CoolerRegisterData): Int
    abstract suspend fun getStatus(coolerName: String): List<CoolerRegisterData>
    abstract suspend fun getTimestamp(coolerName: String): List<CoolerRegisterData>
    abstract suspend fun sendEvent(coolerName: String, registerName: String, rawValue: Int, value: String, timestamp: Long): Int
}
