package com.dravalix.scs.scstracksdk

/** The part of the SDK graph that fills a running [TrackService]. */
internal interface TrackSubcomponent {
    fun inject(service: TrackService)
}
