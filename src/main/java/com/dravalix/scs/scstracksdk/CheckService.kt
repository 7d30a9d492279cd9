package com.dravalix.scs.scstracksdk

/** Writes or reads a remote parameter set over the interfaces it handles. */
interface CheckService {
    /**
     * Returns a boolean for the given interface type directly. Unlike submit, it does not suspend.
     */
    fun check(trackInterfaceType: TrackInterfaceType): Boolean

    /** The cooler's responses to the set's commands; empty when nothing was written. */
    suspend fun submit(coolerName: String, request: RemoteParameterUpdate): List<String>
}
