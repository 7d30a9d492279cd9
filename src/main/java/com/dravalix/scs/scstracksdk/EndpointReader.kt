/*
 * Reads endpoint from the given TrackSettings; a null value is returned unchanged.
 */
package com.dravalix.scs.scstracksdk

internal object EndpointReader {
    fun readEndpoint(settings: TrackSettings): String? =
        settings.endpoint
}
