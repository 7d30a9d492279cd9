/*
 * Fetches SoftMode related info for a cooler's softModeId2 by user and key through updateProfile.
 * Any failure is logged and yields an empty list.
 */
package com.dravalix.scs.scstracksdk

import com.dravalix.scs.scstracksdk.RelatedInfoEntity as SoftMode2Entity
import logging.AppLog
internal suspend fun ScstTrackImpl.softModeFetch(
    cooler: SoftModeEntity,
    userId: String,
    key: String,
): List<SoftMode2Entity> {
    val result = outletService.updateProfile("SoftMode", cooler.softModeId2, userId, key)
    return when (result) {
        is Result.Success -> result.value as List<SoftMode2Entity>
        is Result.Failure -> {
            val throwable = result.throwable
            AppLog.logError(throwable)
            emptyList()
        }
    }
}
