/*
 * Starts the track service through the use case with the manual-start action, in the foreground
 * only while isServiceActive is true.
 */
package com.dravalix.scs.scstracksdk

import app.access.StartServiceUseCase

internal suspend fun AbstractTrack.startTrackServiceJob() {
    startServiceUseCase.startService(
        StartServiceUseCase.Params(
            action = "com.dravalix.scs.tracksdk.START_TRACK_SERVICE_MANUAL_START",
            useForeground = isServiceActive
        )
    )
}
