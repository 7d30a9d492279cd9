/*
 * Shared helpers for the iBeacon code: bind IBeaconService within ten seconds, read settings off
 * AbstractTrack, convert intervals and time-zone offsets to milliseconds, and POST JSON to a cloud
 * endpoint. bindBeaconService returns the ServiceConnection it bound, and the caller later
 * releases it through unbindSafely. IBeaconUtils forwards to the top-level functions for callers
 * that go through an object.
 */
package com.dravalix.scs.scstracksdk.ibeacon

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.dravalix.scs.scstracksdk.CloudAuthenticationInfo
import com.dravalix.scs.scstracksdk.LocationProviderInfo
import com.dravalix.scs.scstracksdk.AbstractTrack
import kotlin.coroutines.resume
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.TimeZone

private val CONNECT_TIMEOUT = 10.seconds

// Binds IBeaconService; on timeout or failure the pending binding is released.
internal suspend fun bindBeaconService(context: Context): Pair<ServiceConnection?, IBeaconService?> {
    // Declared outside the timeout block so both the timeout path and the catch block can unbind
    // whatever bindService registered.
    var connection: ServiceConnection? = null
    return try {
        withTimeoutOrNull(CONNECT_TIMEOUT) {
            suspendCancellableCoroutine<Pair<ServiceConnection, IBeaconService>> { cont ->
                connection = object : ServiceConnection {
                    override fun onServiceConnected(comp: ComponentName, binder: IBinder) {
                        // Resumes only when fromBinder yields a service; otherwise the coroutine
                        // stays suspended until the ten-second limit ends it and the binding is
                        // released.
                        IBeaconService.fromBinder(binder)?.let { cont.resume(this to it) }
                    }

                    override fun onServiceDisconnected(comp: ComponentName) {}
                }.also { connection ->
                    context.bindService(
                        Intent(context, IBeaconService::class.java),
                        connection, Context.BIND_AUTO_CREATE
                    )
                }
            }
        } ?: run {
            // Reached when the service did not connect in time; the caller gets null to null,
            // which unbindSafely accepts as a no-op.
            unbindSafely(connection, context)
            null to null
        }
    } catch (e: Exception) {
        // Covers cancellation of the calling coroutine and bindService throwing: the binding is
        // dropped, then the exception propagates.
        unbindSafely(connection, context)
        throw e
    }
}

/**
 * Treats the interval as seconds, so 30 becomes 30_000.
 */
internal fun LocationProviderInfo.getLocationValidityMillis(): Long =
    locationValidityInterval.seconds.inWholeMilliseconds

/**
 * This function and the extension would both compile to a static method taking a
 * LocationProviderInfo, so the JVM name keeps the two signatures apart.
 */
@JvmName("locationValidityMillisOf")
internal fun getLocationValidityMillis(info: LocationProviderInfo) = info.getLocationValidityMillis()

internal fun AbstractTrack.isIBeaconCollectionEnabled() =
    isCollectionActive() && iBeaconDataCollectionEnabled

/**
 * Milliseconds the default zone differs from UTC at that instant, daylight saving included, e.g.
 * 3_600_000 for UTC+1.
 */
internal fun getTimeZoneOffset(time: Long) = TimeZone.getDefault().getOffset(time)

fun CloudAuthenticationInfo.postRequest(
    url: String, reqParams: Map<String, Any>,
): String {
    var connection: HttpURLConnection? = null
    try {
        connection = URL(url).openConnection() as HttpURLConnection
        connection.useCaches = false
        connection.doOutput = true
        connection.connectTimeout = 30000
        connection.readTimeout = 30000
        connection.requestMethod = "POST"
        connection.addRequestProperty(
            "x-parse-application-id",
            applicationId
        )
        connection.addRequestProperty(
            "x-parse-installation-id",
            installationId
        )
        connection.addRequestProperty("Content-Type", "application/json")
        // On a key clash the right-hand map wins, so appType, deviceId and activationCode replace
        // any caller values of the same name.
        val params = reqParams + mapOf(
            "appType" to appType,
            "deviceId" to deviceId,
            "activationCode" to activationCode
        )
        val body = JSONObject(params).toString()
        connection.outputStream.use { outputStream ->
            val outputStreamWriter = OutputStreamWriter(outputStream, Charsets.UTF_8)
            outputStreamWriter.write(body)
            outputStreamWriter.flush()
        }
        // For an error status HttpURLConnection throws an IOException here instead of returning
        // the body.
        val result = connection.inputStream.use { inputStream ->
            InputStreamReader(inputStream, Charsets.UTF_8).readText()
        }
        return result
    } finally {
        connection?.disconnect()
    }
}

fun AbstractTrack.hasBeaconForUuid(uuid: String) = activation.findBottlerIdsForBeaconUuid(uuid).isNotEmpty()

fun unbindSafely(connection: ServiceConnection?, ctx: Context) {
    if (connection != null) {
        ctx.unbindService(connection)
    }
}

/**
 * The helpers above as the workers and uploaders call them.
 */
object IBeaconUtils {
    /**
     * The fully qualified name is needed, because an unqualified call would resolve to this member
     * and recurse.
     */
    internal suspend fun bindBeaconService(context: Context) =
        com.dravalix.scs.scstracksdk.ibeacon.bindBeaconService(context)

    fun unbindSafely(connection: ServiceConnection?, ctx: Context) =
        com.dravalix.scs.scstracksdk.ibeacon.unbindSafely(connection, ctx)

    fun postRequest(info: CloudAuthenticationInfo, url: String, reqParams: Map<String, Any>) =
        info.postRequest(url, reqParams)
}

// The bottler settings the scan manager reads through the facade: uploads wait for an unmetered
// network when the bottler or the user asks for Wi-Fi only.
internal fun AbstractTrack.isActivated2() = activation.shouldUploadOverWiFiOnly()
