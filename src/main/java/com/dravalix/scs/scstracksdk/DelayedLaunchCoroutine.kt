package com.dravalix.scs.scstracksdk

import app.track.initialiseScheduledJobs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

suspend fun DelayedLaunchCoroutine(service: TrackService) {
    // Wait before starting the scheduled jobs on the IO dispatcher
    delay(5.seconds)
    // Launches in the service scope and returns without waiting for the jobs to finish.
    service.trackSDKCoroutineScope.launch(Dispatchers.IO) {
        initialiseScheduledJobs(service)
    }
}
