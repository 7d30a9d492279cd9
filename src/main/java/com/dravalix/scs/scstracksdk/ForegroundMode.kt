package com.dravalix.scs.scstracksdk

/**
 * Whether TrackService runs as a foreground service: the builder's run-as-foreground flag.
 */
class ForegroundMode(val enabled: Boolean) {
    fun isAwake(): Boolean = enabled
}
