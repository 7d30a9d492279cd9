package app.ibeacon.dao

/**
 * The upload endpoint of a bottler.
 */
fun interface EndpointProvider {
    fun endpointFor(bottlerId: Int): String
}
