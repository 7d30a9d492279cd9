package com.dravalix.scs.scstracksdk

import com.dravalix.scs.scscommunicationsdk.SCSStoreHours


/**
 * Server calls for cooler states and password reset. Each takes a trailing Continuation argument and
 * returns Object.
 */
interface TrackServerClient : AbstractSdkBase {
    suspend fun submitCoolerStates(coolerEntity: CoolerEntity, options: List<CoolerStoreHoursDayEntity>, serverTimestamp: Long): CoolerHoursSnapshot?

    suspend fun submitCoolerStatesForced(cooler: CoolerEntity, scsCooler: List<SCSStoreHours>, updateTimeUtc: Long, updateDb: Boolean): List<CoolerStoreHoursDayEntity>

    suspend fun requestPasswordReset(name: String): CoolerHoursSnapshot
}
