/*
 * Bundles the strings used to authenticate against a cloud endpoint; only the session token may be
 * null.
 */
package com.dravalix.scs.scstracksdk

import androidx.annotation.Keep

@Keep
data class CloudAuthenticationInfo(
    val applicationId: String,
    val installationId: String,
    val activationCode: String,
    val deviceId: String,
    val appType: String,
    val endpoint: String,
    val sessionToken: String?
)
