package com.dravalix.scs.scstracksdk

/** The part of the SDK graph that fills a running [TrackService]. */
interface TrackSubcomponent {
    fun inject(service: TrackService)
}
