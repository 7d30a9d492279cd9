/*
 * Reports a cancellation through callReportError with code 2, passing an empty message when it has
 * none.
 */
package com.dravalix.scs.scstracksdk

private suspend fun ScsTrackSyncService.reportCancelError(cancellation: java.util.concurrent.CancellationException) {
    callReportError(2, cancellation.message ?: "")
}
