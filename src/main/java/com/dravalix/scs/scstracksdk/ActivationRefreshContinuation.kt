/*
 * Reloads the stored entry for a key and passes it to onOutletUpdated, returning Unit if one was
 * found and null otherwise.
 */
package com.dravalix.scs.scstracksdk

internal suspend fun ScstTrackImpl.activationRefresh(key: String): Unit? {
    val cooler = settingsRepository.findByKeyRaw(key)
    if (cooler != null) {
        this.onOutletUpdated(cooler)
        return Unit
    }
    return null
}
