/*
 * Immutable value holding four integer location limits; @Keep guards it against code shrinking.
 */
package com.dravalix.scs.scstracksdk

import androidx.annotation.Keep

@Keep
data class LocationProviderInfo (
    val locationValidityInterval: Int,
    val maxAllowableCalculatedSpeedMetresPerSecond: Int,
    val fineAccuracyMax: Int,
    val coarseAccuracyMax: Int
)
