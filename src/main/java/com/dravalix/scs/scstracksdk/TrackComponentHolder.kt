package com.dravalix.scs.scstracksdk

/**
 * The SDK's object graph for the process, built by [AbstractTrack.create2]. The SDK's services,
 * workers and cloud stores reach their dependencies through it; null until the SDK is built.
 */
internal object TrackComponentHolder {
    @Volatile
    @JvmStatic
    var component: TrackComponent? = null
}
