/*
 * Decodes the raw event blocks downloaded from a cooler and reports the results. startDecoder
 * records a start time on the device clock and hands the work to the command executor.
 * decodeInBackground joins each stale block's trimmed header with its data and feeds them to a
 * reader from settings. It parses the JSON that comes back into events and statistics newer than
 * lastEventsTimestamp, and sends any "errors" entries to handleErrors. handleDecodedResults then
 * either reports a timestamp overshoot or updates the request status and posts a CoolerDataReport
 * to the main thread. The shared lists on the connection are locked one at a time by synchronizing
 * on each list.
 */
package app.beacon3

import logging.AppLog
import android.util.JsonReader
import com.dravalix.scs.scscommunicationsdk.SCSCoolerCallback
import com.dravalix.scs.scscommunicationsdk.SCSCoolerEvent
import com.dravalix.scs.scscommunicationsdk.SCSCoolerStatisticsSet
import com.dravalix.scs.scscommunicationsdk.SCSRequestStatus
import com.dravalix.scs.scscommunicationsdk.SCSTrackCoolerCallback
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.comms.ScsException
import scs.cooler.CoolerDataReport
import scs.cooler.CoolerStatistics
import scs.cooler.DeviceState
import scs.cooler.JsonDecoderHolder
import timber.log.Timber

/**
 * Builds the message text for an ScsException; for example ("CRC err", 2, [16, 48]) gives a JSON
 * object holding those three values under "error", "count" and "addresses".
 */
private fun errorJson(msg: String, count: Int, addresses: JSONArray): String {
    val e = JSONObject()
    e.put("error", msg)
    e.put("count", count)
    e.put("addresses", addresses)
    return e.toString()
}

/**
 * Orders events by ascending raw timestamp; used to sort eventListeners before the report is
 * built.
 */
private object TimestampComparator : Comparator<SCSCoolerEvent> {
    override fun compare(a: SCSCoolerEvent, b: SCSCoolerEvent) = a.rawTimestamp.compareTo(b.rawTimestamp)
}

private fun handleDecodedResults(
    cc: CoolerConnection,
    startTime: Long,
    maxSCSTS: Long,
    deltaT1: String,
    deltaT2: String,
    isComplete: Boolean
) {
    // With lastPollTime 1000, a gap of 5000 ms between connectRequestTime and startTime, and the
    // 30 s margin, the limit is 1035. A maxSCSTS of 1040 is past it, so the decoded data runs
    // ahead of the expected device clock.
    val incompleteDecodedRecovered = cc.lastPollTime + (startTime - cc.connectRequestTime) / 1000 + 30 < maxSCSTS
    // While busy, a pending disconnect or an overshoot turns the raw stale blocks and pending
    // commands into upload blocks.
    if (cc.isBusy && (cc.pendingDisconnect || incompleteDecodedRecovered)) {
        synchronized(cc.staleEvents) {
            for (s in cc.staleEvents) {
                cc.pendingUploads.add(EventBlockKt.toSCSEventBlock(s))
            }
        }
        synchronized(cc.pendingCommands) {
            for (s in cc.pendingCommands) {
                cc.pendingUploads.add(EventBlockKt.toSCSEventBlock(s))
            }
        }
    }
    // Uses the same offset-corrected clock as startTime, so the difference is the decoding time in
    // ms.
    val now = System.currentTimeMillis() - cc.timeOffset
    AppLog.info("decoding block data Elapsed: %s", now - startTime)
    // On overshoot only exception 12 is reported; status, lastEventsTimestamp and the callback are
    // left untouched.
    if (incompleteDecodedRecovered) {
        CoolerConnectionHelper.reportException(cc, ScsException(
            12,
            "${cc.lastPollTime},${maxSCSTS}"
        ))
    } else {
        if (isComplete) {
            cc.requestStatus = SCSRequestStatus.FINISHED_COMPLETE_DOWNLOAD
            // product 1617: update the device state and send command 7
            if (cc.product.firmwareVersion == 1617) {
                cc.trackRequest.state = DeviceState.ResetLog
                cc.sendCommand(7, byteArrayOf(0, 0))
            }
        } else {
            cc.requestStatus = SCSRequestStatus.FINISHED_INCOMPLETE_DOWNLOAD
        }
        // The next decode's filters drop anything at or before this value, so items already
        // reported are not repeated.
        cc.lastEventsTimestamp = maxSCSTS
        synchronized(cc.pendingListeners) {
            for (stats2 in cc.pendingListeners) {
                (stats2 as CoolerStatistics).adjustStatistics()
            }
        }
        // call back to say that device has events or statistics
        val name = cc.scsCoolerName()
        val bottlerAssetName = cc.bottlerAssetName() ?: ""
        val pv = cc.product.protocolVersion
        // Each list is copied under its own lock, so later changes to the lists do not change the
        // report.
        val stats: List<SCSCoolerStatisticsSet> =
            synchronized(cc.pendingListeners) { cc.pendingListeners.toList() }
        val events: List<SCSCoolerEvent> =
            synchronized(cc.eventListeners) { cc.eventListeners.toList() }
        val uploads =
            synchronized(cc.pendingUploads) { cc.pendingUploads.toList() }
        val ts = cc.lastEventsTimestamp
        val requestStatus = cc.statsCount
        val eventsAndStatistics = CoolerDataReport(
            name,
            bottlerAssetName,
            pv,
            stats,
            events,
            uploads,
            ts,
            deltaT1,
            deltaT2,
            isComplete,
            requestStatus
        )
        // Posting to mainHandler runs the callback on that handler's thread rather than on the
        // decoder thread.
        cc.mainHandler.post { notifyStatAndEvents(cc, eventsAndStatistics) }
    }
}

private fun notifyStatAndEvents(
    cc: CoolerConnection,
    eventsAndStatistics: CoolerDataReport
) {
    val cb: SCSCoolerCallback? = cc.coolerCallback
    // Callbacks of any other type get no report.
    if (cb != null && cb is SCSTrackCoolerCallback) {
        cb.onStatAndEventsRetrieved(eventsAndStatistics)
    }
}

private fun handleErrors(
    cc: CoolerConnection,
    errors: JSONArray
) {
    try {
        val crc = JSONArray()
        val tif = JSONArray()
        val def = JSONArray()
        val dec = JSONArray()
        val n = errors.length()
        var nCrc = 0
        var nTif = 0
        var nDef = 0
        var nDec = 0

        // Types are matched in lowercase; unknown types are ignored, and a missing address is
        // recorded as 0 by optInt.
        for (i in 0 until n) {
            val err = errors.getJSONObject(i)
            when (err.optString("type").lowercase(Locale.ROOT)) {
                "crc" -> {
                    nCrc++; crc.put(err.optInt("address"))
                }
                "timestampinfuture" -> {
                    nTif++; tif.put(err.optInt("address"))
                }
                "compressed crc" -> {
                    nDef++; def.put(err.optInt("address"))
                }
                "decode" -> {
                    nDec++; dec.put(err.optInt("address"))
                }
            }
        }

        // Each category raises its own exception with code 14; CRC errors alone leave
        // pendingDisconnect unchanged.
        if (nCrc > 0) {
            CoolerConnectionHelper.reportException(
                cc,
                ScsException(14, errorJson("CRC err", nCrc, crc))
            )
        }

        if (nTif > 0) {
            cc.pendingDisconnect = true
            CoolerConnectionHelper.reportException(
                cc,
                ScsException(14, errorJson("Timestamp in the future", nTif, tif))
            )
        }

        if (nDec > 0) {
            cc.pendingDisconnect = true
            CoolerConnectionHelper.reportException(
                cc,
                ScsException(
                    14,
                    errorJson("Unrecognised data", nDec, dec)
                )
            )
        }

        if (nDef > 0) {
            cc.pendingDisconnect = true
            CoolerConnectionHelper.reportException(
                cc,
                ScsException(
                    14,
                    errorJson("Compressed CRC err", nDef, def)
                )
            )
        }
    } catch (ex: JSONException) {
        // A JSONException, such as a non-object entry, aborts the loop, and because reporting
        // happens after the loop nothing is reported.
        AppLog.error(ex)
    }
}

fun CoolerConnection.startDecoder(isComplete: Boolean) {
    AppLog.info("Start decoder on %s", Thread.currentThread().name)

    // Measured on the device clock; used later for the elapsed-time log and the overshoot check.
    val startTime = System.currentTimeMillis() - timeOffset
    // Firmware 1617 skips handleConnection here; handleDecodedResults sends command 7 for it
    // instead after a complete download.
    if (product.firmwareVersion != 1617) {
        CoolerConnectionHelper.handleConnection(this, false)
    }
    // move decoding to a secondary thread
    commandSet.executor.execute { decodeInBackground(this, startTime, isComplete) }

}

private fun decodeInBackground(
    cc: CoolerConnection,
    startTime: Long,
    isComplete: Boolean
) {
    // blocks and crcs stay parallel: index i of crcs is the capacity of the block whose bytes are
    // at index i of blocks.
    val blocks = mutableListOf<ByteArray>()
    val crcs = mutableListOf<Int>()

    synchronized(cc.staleEvents) {
        for (block in cc.staleEvents) {
            val data = block.data
            val headerBytes = block.extraData
            // Blocks missing either data or extraData are skipped without a report.
            if (data != null && headerBytes != null) {
                // The first 4 bytes of extraData are dropped before the rest is joined with the
                // data.
                val header = headerBytes.copyOfRange(4, headerBytes.size)
                try {
                    ByteArrayOutputStream().use { baos ->
                        baos.write(header)
                        baos.write(data)
                        blocks.add(baos.toByteArray())
                        crcs.add(block.capacity)
                    }
                } catch (ex: IOException) {
                    CoolerConnectionHelper.reportException(
                        cc,
                        ScsException(
                            14,
                            "Error reading header at: ${block.capacity}"
                        )
                    )
                }
            }
        }
    }
    val cal = Calendar.getInstance()
    val deviceTimeUTCMsNow =
        System.currentTimeMillis() - cc.timeOffset
    // Estimates the device's current SCS timestamp in seconds; with lastPollTime 1000 and 10 000
    // ms elapsed since connectStartTime it gives 1010.
    val calculatedSCSTimestampAtEnd =
        cc.lastPollTime + (deviceTimeUTCMsNow - cc.connectStartTime) / 1000
    val deltaT1 = cc.getConnectDurationText()
    val deltaT2 = cc.getTimeSinceConnectText()
    AppLog.info(
        "calculatedSCSTimestampAtEnd %s, deviceTimeUTCMsNow: %s, TZOffset: %s on %s",
        calculatedSCSTimestampAtEnd,
        deviceTimeUTCMsNow,
        cal.timeZone.getOffset(deviceTimeUTCMsNow),
        Thread.currentThread().name
    )
    try {
        // The zone offset, in ms, is passed negated; the tzdata path falls back to "/tzdata" when
        // the context is gone.
        val reader = cc.settings.openDataReader(
            calculatedSCSTimestampAtEnd,
            deviceTimeUTCMsNow,
            cal.timeZone.getOffset(deviceTimeUTCMsNow) * -1, // inverted time zone offset
            cc.product.protocolVersion,
            blocks.toTypedArray(),
            crcs.toIntArray(),
            TimeZone.getDefault().id,
            (cc.contextRef.get()?.filesDir?.path ?: "") + "/tzdata"
        )

        // A null result is turned into a JSONException, which is logged below; the method then
        // goes on to the size checks.
        val obj = reader.use { JsonDecoderHolder.INSTANCE.readJsonObject(JsonReader(it)) } ?: throw JSONException("decode failed")

        val eventsArray = obj.optJSONArray("events")
        val statsArray = obj.optJSONArray("statistics")
        val errs = obj.optJSONArray("errors")
        if (errs != null) {
            handleErrors(cc, errs)
        }

        if (eventsArray != null) {
            val eventsDest = cc.eventListeners
            // The legacy flag makes every event take the product's protocol version instead of its
            // own "pv".
            val filtered = eventsArray.parseEvents(cc.deviceLabel, cc.isLegacyProduct, cc.product.protocolVersion).filter { e ->
                e.rawTimestamp > cc.lastEventsTimestamp
            }
            eventsDest.addAll(filtered)
        }

        if (statsArray != null) {
            val statsDest = cc.pendingListeners
            val filtered = statsArray.parseStatistics(cc.deviceLabel, cc.isLegacyProduct, cc.product.protocolVersion).filter { s ->
                s.rawTimestamp > cc.lastEventsTimestamp
            }
            statsDest.addAll(filtered)    
        }


    } catch (ex: JSONException) {
        AppLog.error(ex)
    } catch (ex: IOException) {
        AppLog.error(ex)
    }
    // This check runs even after a decode failure, and both lists may still hold items from
    // earlier decodes.
    if (cc.eventListeners.size == 0 && cc.pendingListeners.size == 0) {
        CoolerConnectionHelper.noNewEventsOrStatistics(cc, false, deltaT1, deltaT2)
    } else {
        val maxSCSTS: Long
        if (cc.eventListeners.size > 0) {
            synchronized(cc.eventListeners) {
                cc.eventListeners.sortWith(TimestampComparator)
            }
        }
        // The overall maximum raw timestamp across events and statistics; an empty list
        // contributes 0.
        maxSCSTS = if (cc.eventListeners.size > 0 || cc.pendingListeners.size > 0) {
            val ev = synchronized(cc.eventListeners) {
                cc.eventListeners.maxByOrNull { it.rawTimestamp }
            }?.rawTimestamp ?: 0L
            val st = synchronized(cc.pendingListeners) {
                cc.pendingListeners.maxByOrNull { it.rawTimestamp }
            }?.rawTimestamp ?: 0L
            maxOf(ev, st)
        } else {
            cc.lastEventsTimestamp
        }
        handleDecodedResults(
            cc, startTime, maxSCSTS, deltaT1, deltaT2, isComplete
        )
    }
}
