/*
 * Holds one app's activation state and connection details. Equality and hashing are written by
 * hand so that two instances whose activation codes are separate arrays with the same characters
 * still count as equal.
 */
package com.dravalix.scs.scstracksdk

data class ActivationSettings(
    val isActivated: Boolean,
    val bottlerName: String,
    val appId: String,
    val bottlerId: Int,
    val activationCode: CharArray,
    val endpoint: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ActivationSettings

        if (isActivated != other.isActivated) return false
        if (bottlerName != other.bottlerName) return false
        if (appId != other.appId) return false
        if (bottlerId != other.bottlerId) return false
        if (!activationCode.contentEquals(other.activationCode)) return false
        if (endpoint != other.endpoint) return false

        return true
    }

    override fun hashCode(): Int {
        var result = isActivated.hashCode()
        result = 31 * result + bottlerName.hashCode()
        result = 31 * result + appId.hashCode()
        result = 31 * result + bottlerId
        // contentHashCode keeps hashing consistent with the contentEquals check, so equal settings
        // always produce the same hash.
        result = 31 * result + activationCode.contentHashCode()
        result = 31 * result + endpoint.hashCode()
        return result
    }
}
