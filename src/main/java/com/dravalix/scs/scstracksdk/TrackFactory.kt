/*
 * Keeps one shared track for the process, created lazily on the first getOrCreate call with
 * double-checked locking and returned unchanged by every later call.
 */
package com.dravalix.scs.scstracksdk

import android.content.Context

object TrackFactory {

    /**
     * Volatile so a thread checking outside the lock sees the reference only after it is fully
     * published.
     */
    @Volatile
    private var track: AbstractTrack? = null

    fun getOrCreate(
        context: Context,
        appType: Scst_TrackAppTypes,
        protocol_version: Int,
        statisticsToRetain: Set<Scst_CoolerStatisticTypes>,
        eventsToRetain: Set<Int>,
        activationCode: CharArray,
        debugMode: Boolean,
        enablePhoneBLE: Boolean,
        enableSyos: Boolean,
        foreground: BooleanResult,
        mAllowGeoCollection: Boolean,
        minimumLocationAccuracy: Float,
        batteryStopTimeSeconds: Int
    ): Scst_Track {
        // The outer check skips locking once the track exists; the inner check stops two racing
        // first callers from both creating one.
        if (this.track == null) {
            synchronized(ScstTrackImpl::class.java) {
                if (this.track == null) {
                    // Passes the application context, and arguments given on later calls are
                    // ignored once the track exists.
                    track =
                        AbstractTrack.create2(
                            context.getApplicationContext(),
                            appType,
                            protocol_version,
                            statisticsToRetain,
                            eventsToRetain,
                            debugMode,
                            activationCode,
                            foreground,
                            enablePhoneBLE,
                            enableSyos,
                            mAllowGeoCollection,
                            minimumLocationAccuracy,
                            batteryStopTimeSeconds,
                            true
                        )
                }
            }
        }
        return this.track as Scst_Track
    }
}
