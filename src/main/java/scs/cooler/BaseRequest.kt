/*
 * Base class for SDK requests: it holds the authorisation, keep-alive value, retry-reset flag, two
 * time fields and a fixed request name, and defines value equality that subclasses extend through
 * super.
 */
package scs.cooler

import com.dravalix.scs.scscommunicationsdk.SCSAuthorisation
import com.dravalix.scs.scscommunicationsdk.SCSRequest

abstract class BaseRequest(
    val authorisation: SCSAuthorisation,
    val keepConnectionAlive: Int,
    val resetRetryCounts: Boolean,
    val currentTimeInMs: Long,
    open val timeOffset: Long,
    private val requestName: String
) : SCSRequest {
    fun resetRetryCounts(): Boolean = resetRetryCounts

    /**
     * Equal only for the same concrete class with matching flag, name, authorisation and
     * keep-alive; currentTimeInMs and timeOffset are left out here and in hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as BaseRequest
        if (resetRetryCounts != other.resetRetryCounts) return false
        if (requestName != other.requestName) return false
        if (authorisation != other.authorisation) return false
        return keepConnectionAlive == other.keepConnectionAlive
    }

    override fun hashCode(): Int {
        var result = authorisation.hashCode()
        result = 31 * result + keepConnectionAlive
        result = 31 * result + (if (resetRetryCounts) 1 else 0)
        result = 31 * result + requestName.hashCode()
        return result
    }
}
