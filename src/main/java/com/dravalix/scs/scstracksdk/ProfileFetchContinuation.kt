/*
 * Returns the model lookup result for a cooler's modelId unchanged, so callers handle failure
 * themselves.
 */
package com.dravalix.scs.scstracksdk

internal suspend fun ScstTrackImpl.profileFetch(cooler: CoolerEntity): Result<ModelEntity?> {
    return syosRepository.getCoolerByName(cooler.modelId)
}
