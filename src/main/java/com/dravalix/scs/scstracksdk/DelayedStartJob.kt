package com.dravalix.scs.scstracksdk

private suspend fun delayedStartJob(trackManager: CoolerTrackManager) {
    val job = CoolerTrackManager.scheduleConnectionReset(trackManager, 30_000)
    // Store the scheduled reset so the manager keeps a handle to that job.
    CoolerTrackManager.setConnectionResetJob(trackManager, job)
}
