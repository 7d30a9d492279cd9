package com.dravalix.scs.scstracksdk

/**
 * The cloud session of the activated bottlers, for the stores and the cooler link that have no
 * settings of their own at hand.
 */
object CloudSessionHolder {
    /** The session of the first activated bottler; null before activation. */
    fun authInfo(): CloudAuthenticationInfo? = findCloudAuthentication()

    /** The bottler index a cooler name carries (its 3 digits at 13..15). */
    fun parseKeyIndex(coolerName: String): Int? = coolerName.parseSuffixCode()

    fun parseBottlerConfigs(json: String): List<BottlerConfig> = json.parseConfigJson()

    /** The session token for a controller: that of its bottler, else of the first bottler. */
    fun resolveSession(controllerId: String): String? =
        (controllerId.parseSuffixCode()?.let { findCloudAuthentication(it) } ?: findCloudAuthentication())?.sessionToken

    /** Renews the cloud session, once a bottler is activated. */
    suspend fun refreshSession(settings: MultiBottlerSettingsRepository) {
        if (settings.isAppActivated) {
            StorekeeperCloudService().refreshSession()
        }
    }
}
