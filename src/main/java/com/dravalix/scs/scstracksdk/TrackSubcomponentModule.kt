package com.dravalix.scs.scstracksdk

/** The track service a [TrackSubcomponent] is made for. */
class TrackSubcomponentModule(val service: TrackService)
