package cloud

import logging.AppLog

/**
 * A failed call to the cloud backend. Callers catch this type; the calls throw its subclass
 * [cloud.zalrilor.ApiException].
 */
open class CloudException(message: String?, cause: Throwable? = null) : Exception(message, cause) {

    /** Records the failure in the app log. */
    fun report() = AppLog.error(this)
}
