/*
 * Holds immutable upload progress for one type, where each change returns a copy that keeps
 * current no larger than total.
 */
package com.dravalix.scs.assettrackle.syos

import androidx.annotation.Keep

@Keep
data class SyOSUploadProgress(
    val type: SyOSUploadType,
    val total: Int,
    val current: Int = 0
) {

    val complete get() = total > 0 && current == total
    val started get() = total > 0 && current < total

    internal fun incrementCurrent(amount: Int): SyOSUploadProgress {
        val newCurrent = current + amount
        // Total grows to fit: with total 5 and current 4, incrementCurrent(3) gives 7 of 7.
        return copy(total = total.coerceAtLeast(newCurrent), current = newCurrent)
    }

    internal fun incrementTotal(amount: Int): SyOSUploadProgress {
        val newTotal = total + amount
        return copy(total = newTotal, current = current.coerceAtMost(newTotal))
    }

    internal fun stop() = copy(total = current)
}
