/*
 * Appends the settings stored under id to devices, returning whether the list changed.
 */
package com.dravalix.scs.scstracksdk

internal suspend fun AbstractTrack.collectDevices(
    devices: ArrayList<Any>,
    id: Long
): Boolean {
    val settings = settingsRepository.findById(id)
    val set = settings
    return devices.addAll(set)
}
