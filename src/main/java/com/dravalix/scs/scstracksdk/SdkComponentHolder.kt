package com.dravalix.scs.scstracksdk

/** The SDK's object graph, as the cloud stores ask for it. */
internal object SdkComponentHolder {
    fun component(): TrackComponent? = TrackComponentHolder.component
}
