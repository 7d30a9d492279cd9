/*
 * Adds a user-initiated manual start event to the location repository, timestamped with the
 * uploader's current time.
 */
package com.dravalix.scs.scstracksdk

internal suspend fun AbstractTrack.sendManualStartNotificationJob() {
    locationRepository.insertEvent(
        -1,
        context.getString(ResourceIds.userInitiatedManual),
        false,
        uploader.now()
    )
}
