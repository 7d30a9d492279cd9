package app.beacon3

import org.json.JSONArray
import scs.cooler.CoolerEvent
import scs.cooler.CoolerStatistic
import scs.cooler.CoolerStatistics

/**
 * Parses this JSON array of event objects into SCSCoolerEvent instances.
 *
 * @param scsCoolerName the SCS cooler name to assign to all events
 * @param isLegacy true to use legacyPV for all events, false to read pv from each event
 * @param legacyPV the protocol version to use for all events when isLegacy is true
 * @return list of parsed SCSCoolerEvent instances
 */
fun JSONArray.parseEvents(
    scsCoolerName: String,
    isLegacy: Boolean,
    legacyPV: Int
): Collection<CoolerEvent> {
    // One event is produced per array index, in array order; an empty array yields an empty list.
    return (0 until length()).map { i ->
        val eventObj = optJSONObject(i)
        // Timestamps arrive as strings; a missing or non-numeric "rt" or "ut" becomes 0 instead of
        // failing the whole array. Example: "1700" gives 1700, "abc" gives 0.
        val rt = eventObj.optString("rt"); val rawTimestamp = rt.toLongOrNull() ?: 0L
        val ut = eventObj.optString("ut"); val utcTimestamp = ut.toLongOrNull() ?: 0L
        // In legacy mode any per-event "pv" is ignored, even when present.
        val pv = if (isLegacy) legacyPV else (eventObj.optString("pv").toIntOrNull() ?: 0)
        val et = eventObj.optString("et"); val eventType = et.toIntOrNull() ?: 0
        val ed = eventObj.optString("eventData"); val eventData = ed
        CoolerEvent(
            scsCoolerName, rawTimestamp, utcTimestamp, pv, eventType, "", eventData
        )
    }
}

/**
 * Parses this JSON array of statistics set objects into SCSCoolerStatisticsSet instances.
 *
 * @param scsCoolerName the SCS cooler name to assign to all statistics sets
 * @param isLegacy true to use legacyPV for all statistics sets, false to read pv from each set
 * @param legacyPV the protocol version to use for all statistics sets when isLegacy is true
 * @return list of parsed SCSCoolerStatisticsSet instances
 */
fun JSONArray.parseStatistics(
    scsCoolerName: String,
    isLegacy: Boolean,
    legacyPV: Int
): Collection<CoolerStatistics> {
    return (0 until length()).map { i ->
        val statObj = optJSONObject(i)
        val stats: MutableList<CoolerStatistic> = mutableListOf()
        var rawTimestamp = 0L
        var utcTimestamp = 0L
        var pv = if (isLegacy) legacyPV else 0

        // Every key other than ut, rt and pv is taken as a statistic name, so the number of
        // statistics per set depends on the keys the object holds.
        statObj.keys().forEach { key ->
            when (key) {
                "ut" -> {
                    val ut = statObj.optString(key); utcTimestamp = ut.toLongOrNull() ?: 0L
                }
                "rt" -> {
                    val rt = statObj.optString(key); rawTimestamp = rt.toLongOrNull() ?: 0L
                }
                "pv" -> {
                    // In legacy mode pv stays legacyPV, whatever this key holds.
                    pv = if (isLegacy) legacyPV else (statObj.optString(key).toIntOrNull() ?: 0)
                }
                else -> {
                    // A non-numeric statistic value is kept as 0.0, not dropped. Example: "12.5"
                    // gives 12.5.
                    val value = statObj.optString(key).toDoubleOrNull() ?: 0.0
                    stats.add(
                        CoolerStatistic(key, value, 1)
                    )
                }
            }
        }
        CoolerStatistics(
            scsCoolerName, rawTimestamp, utcTimestamp, pv, stats, 0.0
        )
    }
}
