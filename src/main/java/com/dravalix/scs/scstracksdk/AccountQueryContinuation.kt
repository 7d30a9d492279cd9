/*
 * Looks up an outlet by id and returns its name, or an empty string when the lookup fails.
 */
package com.dravalix.scs.scstracksdk

internal suspend fun ScstTrackImpl.accountQuery(outletId: String): String {
    val result = accessService.fetchOutlet(outletId)
    return when (result) {
        is Result.Success -> result.value.outletName
        is Result.Failure -> ""
    }
}
