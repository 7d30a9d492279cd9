/*
 * Immutable record of one upload type's progress. Each change returns a copy, and the helpers keep
 * current no greater than total.
 */
package com.dravalix.scs.scstracksdk.ibeacon

import androidx.annotation.Keep

@Keep
data class IBeaconUploadProgress internal constructor(
    val type: IBeaconUploadType,
    val total: Int,
    val current: Int = 0,
) {
    val complete: Boolean get() = total > 0 && current == total
    val started: Boolean get() = total > 0 && current < total

    // Ends the upload at the count reached so far.
    internal fun stop() = copy(total = current)

    /**
     * Grows total when current would pass it. For example, total 5 and current 4, plus 3, gives 7
     * of 7.
     */
    internal fun incrementCurrent(amount: Int) = copy(
        total = total.coerceAtLeast(current + amount),
        current = current + amount,
    )

    internal fun incrementTotal(amount: Int) = copy(
        total = total + amount,
        current = current.coerceAtMost(total + amount),
    )
}
