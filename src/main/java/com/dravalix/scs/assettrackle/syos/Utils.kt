package com.dravalix.scs.assettrackle.syos

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.dravalix.scs.scstracksdk.AbstractTrack
import com.dravalix.scs.scstracksdk.CloudAuthenticationInfo
import com.dravalix.scs.scstracksdk.LocationListener
import com.dravalix.scs.scstracksdk.LocationProviderInfo
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.yield
import logging.AppLog
import org.json.JSONObject
import syos.data.Clock
import syos.data.ForceDownloadable
import syos.data.LocationProvider
import syos.data.SyOSDataNames
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.TimeZone
import kotlin.coroutines.resume
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

private val BIND_SERVICE_TIMEOUT = 10.seconds
private const val TAG = "syos.Utils"

/**
 * Returns the connection together with the service, or two nulls if binding did not finish within
 * BIND_SERVICE_TIMEOUT. The caller owns the returned connection and must unbind it.
 */
internal suspend fun bindSyosService(
    context: Context,
): Pair<ServiceConnection?, SyOSService?> {
    var serviceBindings: ServiceConnection? = null

    try {
        @Suppress("USELESS_CAST")
        val connection = withTimeoutOrNull(BIND_SERVICE_TIMEOUT) {
            suspendCancellableCoroutine<Pair<ServiceConnection, SyOSService>> { continuation ->
                val connection = object : ServiceConnection {
                    // If fromBinder yields null, the continuation is never resumed, so the wait
                    // ends only when the timeout expires.
                    override fun onServiceConnected(comp: ComponentName, binder: IBinder) {
                        SyOSService
                            .fromBinder(binder)
                            ?.also {
                                continuation.resume(this to it)
                            }
                    }

                    override fun onServiceDisconnected(comp: ComponentName) = Unit
                }

                context.bindService(
                    Intent(context, SyOSService::class.java),
                    connection,
                    Context.BIND_AUTO_CREATE,
                )
                // Kept outside the coroutine so the timeout and exception paths can still unbind a
                // connection that never delivered a service.
                serviceBindings = connection
            }
        }
        // A null here means the 10 second timeout expired; the pending binding is released before
        // returning.
        if (connection == null) {
            unbind(serviceBindings, context)
            return null to null
        }

        return connection
    } catch (e: Exception) {
        // This also runs on cancellation, so a half-made binding is never left behind.
        unbind(serviceBindings, context)
        throw e
    }
}

private fun getGetTimestampOpName(type: SyOSDataType) = when (type) {
    SyOSDataType.Log -> "getLastUploadedSyosLogTimestamp"
    SyOSDataType.History -> "getLastUploadedSyosHistoryTimestamp"
}

/**
 * Each pair of characters becomes one byte, e.g. "0aff" gives [0x0A, -1]. An odd length leaves a
 * one-character last chunk, and a non-hex character throws NumberFormatException.
 */
internal val String.hexAsByteArray: ByteArray
    get() {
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

        // Only the last element of "result" is used; a missing or empty array gives two nulls.
        val mostRecent = result?.let { array ->
            val last = array.length() - 1
            if (last >= 0) {
                array.optJSONObject(last)
            } else {
                null
            }
        }

        // optLong yields 0 for a missing key, so a missing, zero or negative value becomes null.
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
        throw e
    }
}

/**
 * Any failure becomes two nulls, the same as a backend with no data.
 */
@Suppress("SameParameterValue")
private fun getLastUploadedTimestampFromBackendOrNull(
    macAddress: String,
    type: SyOSDataType,
    authInfo: CloudAuthenticationInfo,
    timestampUrl: String,
) = try {
    getLastUploadedTimestampFromBackend(macAddress, type, authInfo, timestampUrl)
} catch (e: Exception) {
    null to null
}

internal val LocationProviderInfo.locationValidityIntervalMillis: Long
    get() {
        // The interval is in seconds, e.g. 30 gives 30000 ms.
        return locationValidityInterval
            .seconds
            .inWholeMilliseconds
    }

internal val AbstractTrack.shouldEnableSyosService: Boolean
    get() {
        return isCollectionActive && syosDataCollectionEnabled
    }

internal val AbstractTrack.syosConsecutiveConnectionHoldoffProvider: Clock
    get() {
        // readRetryLimit is read on every call, in minutes, e.g. 5 gives 300000 ms.
        return Clock {
            readRetryLimit
                .minutes
                .inWholeMilliseconds
        }
    }

internal val AbstractTrack.syosEndpointProvider: SyOSDataNames
    get() {
        val track = this
        return object : SyOSDataNames {
            override fun getDataTableName(dataType: SyOSDataType): String {
                return when (dataType) {
                    SyOSDataType.Log -> track.lastUploadedLogTimestamp
                    SyOSDataType.History -> track.lastUploadedHistoryTimestamp
                }
            }

            override fun getControllerTableName(): String {
                return track.syosUploadLocationUrl
            }

            override fun getDataTypeLabel(type: SyOSDataType): String {
                return when (type) {
                    SyOSDataType.History -> track.syosUploadHistoryUrl
                    SyOSDataType.Log -> track.syosUploadLogUrl
                }
            }

            override fun getLabelPrefix(): String {
                return track.syosUploadVisitUrl
            }
        }
    }

internal val AbstractTrack.syosLocationProvider: LocationProvider
    get() {
        val track = this
        return object : LocationProvider {
            override fun addListener(listener: LocationListener) {
                track.addGeoListener(listener)
            }

            override fun start() {
                track.startSyosLocationUpdates()
            }

            override fun getProviderInfo(): LocationProviderInfo {
                return track.locationProviderInfo
            }

            override fun removeListener(listener: LocationListener) {
                track.removeLocationListener(listener)
            }
        }
    }

internal val AbstractTrack.syosUploadOverWiFiOnlyProvider: ForceDownloadable
    get() {
        // isActivated2 is read again on each call, not captured once.
        return ForceDownloadable { isActivated2 }
    }

/**
 * The offset is in milliseconds and includes any daylight saving time in force at ts.
 */
internal fun getTimezoneOffset(ts: Long): Int {
    return TimeZone
        .getDefault()
        .getOffset(ts)
}

internal val AbstractTrack.visitCompletionHoldoffMillis: Long
    get() {
        // connectionTimeout is in seconds, e.g. 20 gives 20000 ms.
        return connectionTimeout
            .seconds
            .inWholeMilliseconds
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
                write(
                    JSONObject(
                        reqParams + mapOf(
                            "appType" to this@httpPost.appType,
                            "deviceId" to this@httpPost.deviceId,
                            "activationCode" to this@httpPost.activationCode,
                        )
                    ).toString()
                )
                // The writer itself is never closed, so buffered characters must be flushed before
                // use closes the stream.
                flush()
            }
        }

        // An HTTP status of 400 or higher makes inputStream throw an IOException.
        return connection.inputStream.use { stream ->
            InputStreamReader(stream, Charsets.UTF_8).readText()
        }
    } finally {
        // Runs on both success and failure, so the connection is always released.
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
    // Lets a cancelled caller stop here before the blocking network call.
    yield()

    // With forceSync, backend errors propagate to the caller; otherwise they become two nulls.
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
    // A null connection means nothing was bound, so there is nothing to release.
    if (connection != null) {
        ctx.unbindService(connection)
    }
}

@JvmName("bindSyosServiceFrom")
internal suspend fun Context.bindSyosService() = bindSyosService(this)

@JvmName("unbindConnection")
internal fun ServiceConnection?.unbind(ctx: Context) = unbind(this, ctx)
