/*
 * Passes the cooler stored under scannerId, converted by toCooler, to reference; nothing is passed
 * when none is found.
 */
package com.dravalix.scs.scstracksdk

import kotlin.jvm.internal.Ref

suspend fun FetchAndSyncTask(track: ScstTrackImpl, scannerId: String, reference: (Scst_Cooler?) -> Unit) {
    // Fetch the cooler entity
    val cooler = track.settingsRepository.findByKeyRaw(scannerId)

    if (cooler != null) {
        reference(track.toCooler(cooler))
    }
}
