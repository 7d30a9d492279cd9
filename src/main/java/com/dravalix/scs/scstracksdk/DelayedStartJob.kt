/*
 * Schedules a connection reset with a 30_000 delay argument and stores the returned job on the
 * track manager.
 */
package com.dravalix.scs.scstracksdk

internal suspend fun DelayedStartJob(trackManager: CoolerTrackManager) {
    val job = CoolerTrackManager.scheduleConnectionReset(trackManager, 30_000)
    CoolerTrackManager.setConnectionResetJob(trackManager, job)
}
