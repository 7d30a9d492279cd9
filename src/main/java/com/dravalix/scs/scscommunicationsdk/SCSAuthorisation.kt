/*
 * Holds an authorisation key and level as char arrays. It overrides equals and hashCode to compare
 * array contents, because a data class would otherwise compare the arrays by identity.
 */
package com.dravalix.scs.scscommunicationsdk

import androidx.annotation.Keep

@Keep
data class SCSAuthorisation(
    val key: CharArray,
    val level: CharArray,
) {
    /**
     * Uses the 31 multiplier so that equal contents always give equal hashes.
     */
    override fun hashCode(): Int {
        var result = key.contentHashCode()
        result = 31 * result + level.contentHashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Returns false for null or any other class.
        if (javaClass != other?.javaClass) return false

        other as SCSAuthorisation

        if (!key.contentEquals(other.key)) return false
        if (!level.contentEquals(other.level)) return false

        return true
    }
}
