/*
 * Reports a cancellation through callReportError with code 1, passing an empty message when it has
 * none.
 */
package com.dravalix.scs.scstracksdk

private suspend fun ScsTrackSyncService.reportCancelWarning(cancellation: java.util.concurrent.CancellationException) {
    callReportError(1, cancellation.message ?: "")
}
