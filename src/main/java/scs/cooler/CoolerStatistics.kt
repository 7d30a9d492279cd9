/*
 * Holds one timestamped batch of cooler statistics with a value offset and corrects code 134 and
 * 168 readings in place through adjustStatistics.
 */
package scs.cooler

import com.dravalix.scs.scscommunicationsdk.SCSCoolerStatistic
import com.dravalix.scs.scscommunicationsdk.SCSCoolerStatisticsSet

import java.util.Collections

/**
 * Simple POJO to hold statistics
 */
class CoolerStatistics(
    private val coolerId: String,
    private val rawTimestamp: Long,
    private val utcTimestamp: Long,
    private val protocolVersion: Int,
    private val statistics: List<SCSCoolerStatistic>,
    private val valueOffset: Double
) : CoolerRecord(coolerId, rawTimestamp, utcTimestamp, protocolVersion), SCSCoolerStatisticsSet {

    /**
     * Replaces a code 134 reading of -5.0 or 20.5 with the mean of the code 133 and 135 values,
     * adds the value offset to other unflagged 134 and 168 readings and flags every statistic.
     */
    fun adjustStatistics()  {
        // Each entry is cast to CoolerStatistic and changed in place; the unmodifiable view from
        // getStatistics blocks changes to the list, not to its elements.
        for (idx in 0 until getStatistics().size) {
            val stat = getStatistics()[idx] as CoolerStatistic

            if (!stat.isFlagged()) {
                if (stat.getStatusCode() == 134 || stat.getStatusCode() == 168) {
                    if (stat.getStatusCode() == 134 &&
                        (stat.getStatisticValue() == -5.0 || stat.getStatisticValue() == 20.5)
                    ) {
                        // 99999.0 marks a value not yet found, and when several entries carry code
                        // 133 or 135 the last one wins. Example: 133 at 4.0 and 135 at 6.0 turn a
                        // -5.0 reading into 5.0.
                        var cTemp = 99999.0
                        var wTemp = 99999.0
                        for (idx in 0 until getStatistics().size) {
                            val tStat = getStatistics()[idx] as CoolerStatistic

                            val tValue = tStat.currentValue()
                            when (tStat.getCode()) {
                                133 -> wTemp = tValue
                                135 -> cTemp = tValue
                            }
                        }
                        // If either code is missing, the reading stays as it is and, still
                        // unflagged, receives the offset below.
                        if (cTemp != 99999.0 && wTemp != 99999.0) {
                            stat.setStatisticValue((wTemp + cTemp) / 2)
                            stat.setFlagged(true)
                        }
                    }
                    // Example: an offset of 0.5 turns an unflagged 168 reading of 3.0 into 3.5,
                    // while a reading replaced above gets no offset.
                    if (!stat.isFlagged() && 0.0 != valueOffset) {
                        stat.setStatisticValue(stat.getStatisticValue() + valueOffset)
                    }
                }
            }
            // Every entry ends up flagged, so a second call to adjustStatistics changes nothing.
            stat.setFlagged(true)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CoolerStatistics) return false
        if (coolerId != other.coolerId) return false
        if (rawTimestamp != other.rawTimestamp) return false
        if (utcTimestamp != other.utcTimestamp) return false
        if (protocolVersion != other.protocolVersion) return false
        if (statistics != other.statistics) return false
        // compareTo treats NaN offsets as equal and 0.0 and -0.0 as different, which matches the
        // Double.hashCode used in hashCode.
        return valueOffset.compareTo(other.valueOffset) == 0
    }

    override fun getProtocolVersion(): Int {
        return protocolVersion
    }

    override fun getRawTimestamp(): Long {
        return rawTimestamp
    }

    override fun getStatistics(): List<SCSCoolerStatistic> {
        return Collections.unmodifiableList(
            statistics
        )
    }

    override fun getUtcTimestamp(): Long {
        return utcTimestamp
    }

    override fun hashCode(): Int {
        var result = coolerId.hashCode()
        result = 31 * result + rawTimestamp.hashCode()
        result = 31 * result + utcTimestamp.hashCode()
        result = 31 * result + protocolVersion
        result = 31 * result + statistics.hashCode()
        result = 31 * result + valueOffset.hashCode()
        return result
    }

    override fun toString(): String {
        return "Statistics Collected: " + getStatistics().size
    }
}
