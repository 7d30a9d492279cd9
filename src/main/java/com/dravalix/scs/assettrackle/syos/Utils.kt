/*
 * Fetches the last-uploaded Log or History timestamps for a device from a backend and passes them
 * to the DAO, with small conversion and unbinding helpers alongside.
 * synchroniseUploadTimestampFromBackend chooses a strict or lenient fetch. The fetch posts an
 * opName and MAC address through httpPost, reads the last element of the "result" array, and
 * returns a (timestamp, rawTimestamp) pair that is then handed to getByType. httpPost adds the
 * authentication fields to every JSON body.
 */
package com.dravalix.scs.assettrackle.syos

import android.content.Context
import android.content.ServiceConnection
import com.dravalix.scs.scstracksdk.CloudAuthenticationInfo
import com.dravalix.scs.scstracksdk.LocationProviderInfo
import kotlinx.coroutines.yield
import logging.AppLog
import org.json.JSONObject
import syos.data.SyOSDataNames
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.TimeZone
import kotlin.time.Duration.Companion.seconds

private const val TAG = "syos.Utils"

/**
 * The `when` covers both SyOSDataType values, so adding a type forces a new opName here.
 */
private fun getGetTimestampOpName(type: SyOSDataType) = when (type) {
    SyOSDataType.Log -> "getLastUploadedSyosLogTimestamp"
    SyOSDataType.History -> "getLastUploadedSyosHistoryTimestamp"
}

internal val String.hexAsByteArray: ByteArray
    get() {
        // Each two characters become one byte, e.g. "0aFF" gives [0x0A, -1]. An odd-length string
        // parses its final single character alone, and non-hex characters throw
        // NumberFormatException.
        return this
            .chunked(2)
            .map { it.uppercase().toInt(16).toByte() }
            .toByteArray()
    }

@Suppress("SameParameterValue")
private fun getLastUploadedTimestampFromBackend(
    macAddress: String,
    type: SyOSDataType,
    authInfo: CloudAuthenticationInfo,
    timestampUrl: String,
): Pair<Long?, Long?> {
    try {
        val response = authInfo.httpPost(
            timestampUrl,
            mapOf(
                "opName" to getGetTimestampOpName(type),
                "macAddress" to macAddress,
            ),
        )

        val result = JSONObject(response)
            .optJSONArray("result")

        // Only the array's last element is read. A missing or empty array, or a non-object last
        // element, leads to (null, null).
        val mostRecent = result?.let { array ->
            val last = array.length() - 1
            if (last >= 0) {
                array.optJSONObject(last)
            } else {
                null
            }
        }

        // optLong yields 0 for a missing or non-numeric key, and takeIf turns zero or negative
        // values into null, so each half of the pair can be null on its own.
        return if (mostRecent != null) {
            Pair(
                mostRecent.optLong("timestamp")
                    .takeIf { it > 0L },
                mostRecent.optLong("rawTimestamp")
                    .takeIf { it > 0L },
            )
        } else {
            null to null
        }
    } catch (e: Exception) {
        AppLog
            .tag(TAG)
            .error(e)
        // The exception is logged and rethrown so the caller decides whether a failure is fatal.
        throw e
    }
}

@Suppress("SameParameterValue")
private fun getLastUploadedTimestampFromBackendOrNull(
    macAddress: String,
    type: SyOSDataType,
    authInfo: CloudAuthenticationInfo,
    timestampUrl: String,
) = try {
    // Any failure collapses to (null, null), which looks the same as the backend having no record.
    getLastUploadedTimestampFromBackend(macAddress, type, authInfo, timestampUrl)
} catch (e: Exception) {
    null to null
}

internal val LocationProviderInfo.locationValidityIntervalMillis: Long
    get() {
        // The interval is read as seconds, e.g. 30 becomes 30000.
        return locationValidityInterval
            .seconds
            .inWholeMilliseconds
    }

internal fun getTimezoneOffset(ts: Long): Int {
    // The offset is in milliseconds and includes daylight saving time at instant ts.
    return TimeZone
        .getDefault()
        .getOffset(ts)
}

internal fun CloudAuthenticationInfo.httpPost(
    url: String,
    reqParams: Map<String, Any>,
): String {
    val connection = URL(url).openConnection() as HttpURLConnection
    connection.useCaches = false
    connection.doOutput = true
    connection.connectTimeout = 30_000
    connection.readTimeout = 30_000
    connection.requestMethod = "POST"
    connection.addRequestProperty("x-parse-application-id", applicationId)
    connection.addRequestProperty("x-parse-installation-id", installationId)
    connection.addRequestProperty("Content-Type", "application/json")

    try {
        connection.outputStream.use { stream ->
            OutputStreamWriter(stream, Charsets.UTF_8).apply {
                // The authentication entries are added on the right of `+`, so on duplicate keys
                // they override the caller's reqParams.
                write(
                    JSONObject(
                        reqParams + mapOf(
                            "appType" to this@httpPost.appType,
                            "deviceId" to this@httpPost.deviceId,
                            "activationCode" to this@httpPost.activationCode,
                        )
                    ).toString()
                )
                flush()
            }
        }

        // On a 4xx or 5xx status, inputStream throws IOException, which reaches the caller.
        return connection.inputStream.use { stream ->
            InputStreamReader(stream, Charsets.UTF_8).readText()
        }
    } finally {
        // Runs on success and failure alike, so the connection is always released.
        connection.disconnect()
    }
}

// Largest of the non-null values, or null if there is none
internal fun <T : Comparable<T>> maxOf(vararg values: T?): T? {
    return values
        .filterNotNull()
        .maxOrNull()
}

// Smallest of the non-null values, or null if there is none
internal fun <T : Comparable<T>> minOf(vararg values: T?): T? {
    return values
        .filterNotNull()
        .minOrNull()
}

internal suspend fun SyOSControllerDao.synchroniseUploadTimestampFromBackend(
    macAddress: String,
    type: SyOSDataType,
    authInfo: CloudAuthenticationInfo,
    endpoints: SyOSDataNames,
    forceSync: Boolean = false,
): Pair<Long?, Long?> {
    // Gives cancellation a chance before the blocking network call, which runs on the caller's
    // dispatcher.
    yield()

    // When forceSync is true, errors propagate. When it is false, errors become (null, null) and
    // are still passed to getByType.
    val result = (if (forceSync) ::getLastUploadedTimestampFromBackend else ::getLastUploadedTimestampFromBackendOrNull)(
        macAddress,
        type,
        authInfo,
        endpoints.getDataTableName(type),
    )

    AppLog
        .tag(TAG)
        .info("$macAddress: synchronise last uploaded $type timestamp from backend: $result")

    val (timestamp, rawTimestamp) = result
    getByType(macAddress, type, timestamp, rawTimestamp)

    return result
}

internal fun unbind(connection: ServiceConnection?, ctx: Context) {
    // A null connection is a no-op.
    if (connection != null) {
        ctx.unbindService(connection)
    }
}

/**
 * Without a distinct JVM name, this extension would have the same JVM signature as the top-level
 * unbind above.
 */
@JvmName("unbindConnection")
internal fun ServiceConnection?.unbind(ctx: Context) = unbind(this, ctx)
