/*
 * Suspends the calling coroutine for five seconds, then enqueues the asset display-name and
 * remote-parameter-update download workers with the track's context.
 */
package com.dravalix.scs.scstracksdk

import com.dravalix.scs.scstracksdk.workers.DownloadAssetDisplayNamesWorker
import com.dravalix.scs.scstracksdk.workers.DownloadRemoteParameterUpdateWorker
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

internal suspend fun AbstractTrack.delayedWorkerStarter() {
    delay(5.seconds)
    // Start background jobs
    DownloadAssetDisplayNamesWorker.enqueue(context)
    DownloadRemoteParameterUpdateWorker.enqueue(context)
}
