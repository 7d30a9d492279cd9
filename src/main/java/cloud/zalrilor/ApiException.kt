package cloud.zalrilor

import cloud.CloudException

/**
 * An error from a cloud function: the server's error code and message, or the local failure
 * (network, unreadable reply) that stopped the call, with code -1.
 */
class ApiException(val code: Int, message: String?, cause: Throwable? = null) : CloudException(message, cause) {

    constructor(cause: Exception) : this(-1, cause.message ?: cause.toString(), cause)

    fun code() = code

    fun statusCode() = code
}
