/*
 * Asks startServiceUseCase to start the track service with the auto-start action, in foreground
 * mode only while isServiceActive is true.
 */
package com.dravalix.scs.scstracksdk

import app.access.StartServiceUseCase

internal class StartTrackServiceAutoTask(private val s: AbstractTrack) {

    suspend operator fun invoke() {
        s.startServiceUseCase.startService(
            StartServiceUseCase.Params(
                action = "com.dravalix.scs.tracksdk.START_TRACK_SERVICE_AUTO_START",
                useForeground = s.isServiceActive
            )
        )
    }
}
