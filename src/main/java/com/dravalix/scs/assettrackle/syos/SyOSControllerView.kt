/*
 * Holds an immutable per-controller snapshot of status text, download progress and timestamps, and
 * each update method returns a changed copy instead of mutating. Controllers sort by the calendar
 * day of their last status update, most recent day first, then by MAC address, so the time within
 * a day plays no part in ordering.
 */
package com.dravalix.scs.assettrackle.syos

import android.text.format.DateUtils
import androidx.annotation.Keep
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Keep
data class SyOSControllerView(

    val macAddress: String,
    val lastStatusUpdateTimestamp: Long? = null,
    val status: String = "",
    val downloadProgress: Float = 0f,
    val lastLocationUpdateTimestamp: Long? = null,
    val visitState: SyOSVisitState = SyOSVisitState.None
) : Comparable<SyOSControllerView> {

    /**
     * Computed once at construction in the device's default time zone; a null timestamp becomes
     * the epoch day, which sorts after any later day.
     */
    private val dateToCompare = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(
        Date(lastStatusUpdateTimestamp ?: 0)
    )

    /**
     * True when no location was stored yet or the stored one is strictly older, so an equal
     * timestamp does not count as newer.
     */
    internal fun isNewerThanLastLocationUpdateTimestamp(timestamp: Long) =
        lastLocationUpdateTimestamp == null || lastLocationUpdateTimestamp < timestamp

    val hasLocationToday: Boolean
        get() = lastLocationUpdateTimestamp?.let {
            DateUtils.isToday(it)
        } ?: false

    /**
     * Yields a fraction in 0..1, e.g. 3 of 4 gives 0.75; a zero total gives 0 rather than dividing
     * by zero.
     */
    internal fun setDownloadProgress(downloaded: Int, total: Int) =
        copy(
            downloadProgress = if (total == 0) {
                0f
            } else if (downloaded == total) {
                1f
            } else {
                downloaded.toFloat() / total.toFloat()
            }
        )

    internal fun updateStatus(timestamp: Long, status: String, type: SyOSDataType) = copy(
        lastStatusUpdateTimestamp = timestamp,
        status = buildStatusText(type, status)
    )

    override fun compareTo(other: SyOSControllerView): Int {
        val comparison = other.dateToCompare.compareTo(dateToCompare)
        return if (comparison == 0) {
            macAddress.compareTo(other.macAddress)
        } else {
            comparison
        }
    }

    companion object {
        /**
         * Formats status with replacing "items" by actual name of [SyOSDataType]
         */
        private fun buildStatusText(type: SyOSDataType, status: String): String {
            val typeToText: Map<SyOSDataType, String> = SyOSDataType.values()
                .associateWith { "${it.toString().lowercase()} items" }

            // A status that already names any type comes back unchanged, so repeated updates never
            // expand "items" twice; otherwise "items" becomes the lowercased type name followed by
            // " items".
            typeToText.values.forEach {
                if (status.contains(it)) {
                    return status
                }
            }
            val expandedType = typeToText[type]
            return expandedType?.let {
                status.replace("items", it)
            } ?: status
        }
    }
}
