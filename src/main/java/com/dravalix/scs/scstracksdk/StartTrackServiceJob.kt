package com.dravalix.scs.scstracksdk

import app.access.StartServiceUseCase

internal suspend fun AbstractTrack.startTrackServiceJob() {
    startServiceUseCase(
        StartServiceUseCase.StartServiceParams(
            action = "com.dravalix.scs.tracksdk.START_TRACK_SERVICE_MANUAL_START",
            enabled = bound.current()
        )
    )
}
