/*
 * Resolves a cooler's model entity by passing its modelId to getCoolerByName, turning any failure
 * into null.
 */
package com.dravalix.scs.scstracksdk

internal suspend fun ScstTrackImpl.activationLoad(cooler: CoolerEntity): ModelEntity? {
    val result = syosRepository.getCoolerByName(cooler.modelId)
    return when (result) {
        is Result.Success -> result.value
        is Result.Failure -> null
    }
}
