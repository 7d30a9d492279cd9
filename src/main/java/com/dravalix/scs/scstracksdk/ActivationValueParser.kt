package com.dravalix.scs.scstracksdk

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import kotlin.reflect.KProperty
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.Executors

private val executor = Executors.newCachedThreadPool()

/**
 * Extracts the 3-character key prefix of the string and parses it as an [Int].
 *
 * @return The parsed [Int] value, or `null` if the string is too short or not numeric.
 */
fun String.parseKeyPrefix(): Int? =
    if (length >= 3) substring(0, 3).toIntOrNull() else null

/** Extension overload allowing [parseKeyPrefix] to be called on a [CharArray]. */
fun CharArray.parseKeyPrefix(): Int? = String(this).parseKeyPrefix()

/**
 * Extracts the 3-character code at indices 13 to 15 and parses it as an [Int].
 *
 * @return The parsed [Int] value, or `null` if the string is too short or not numeric.
 */
fun String.parseSuffixCode(): Int? =
    if (length >= 16) substring(13, 16).toIntOrNull() else null

/**
 * Parses a JSON string into a list of [BottlerConfig] objects.
 *
 * Each site entry in the JSON may contain L1 and/or L2 config strings,
 * plus PMB on/off sub-configs for L1.
 * Entries shorter than 2 characters are considered empty and omitted.
 *
 * @receiver The raw JSON string to parse.
 * @return A list of [BottlerConfig] instances; on a parse error, the entries parsed so far.
 */
 fun String.parseConfigJson(): List<BottlerConfig> {
    val bottlerConfigs = mutableListOf<BottlerConfig>()

    try {
        val rootJson = JSONObject(this)
        val keys = rootJson.keys()

        while (keys.hasNext()) {
            val key = keys.next() // Đây là id

            val siteConfigJson = rootJson.getJSONObject(key)

            // optString turns a missing field into an empty string, and the size > 1 checks below
            // then skip it.
            val l1Config = siteConfigJson.optString("l1", "").toCharArray()
            val l2Config = siteConfigJson.optString("l2", "").toCharArray()
            val l1PmbConfigOn = siteConfigJson.optString("l1PMBOn", "").toCharArray()
            val l1PmbConfigOff = siteConfigJson.optString("l1PMBOff", "").toCharArray()
            val isLatest = siteConfigJson.optBoolean("isLatest", false)

            // Nếu có cấu hình L1
            if (l1Config.size > 1) {
                // Site keys must be integer strings; key.toInt() throws for anything else.
                bottlerConfigs.add(
                    BottlerConfig(
                        key.toInt(),
                        1,
                        isLatest,
                        l1Config,
                        l1PmbConfigOn,
                        l1PmbConfigOff
                    )
                )
            }

            // Nếu có cấu hình L2
            if (l2Config.size > 1) {
                bottlerConfigs.add(
                    BottlerConfig(
                        key.toInt(),
                        2,
                        isLatest,
                        l2Config,
                        "".toCharArray(),
                        "".toCharArray()
                    )
                )
            }
        }


        // Keys are compared in order, so siteId only breaks ties left by isEnabled and retryCount.
        bottlerConfigs.sortWith(
            compareBy(
                { it.isEnabled },
                { it.retryCount },
                { it.siteId }
            )
        )

        return bottlerConfigs

    } catch (e: JSONException) {
        // Entries added before the failure are returned unsorted, because the sort after the loop
        // never runs.
        timber.log.Timber.Forest.e(e)
        return bottlerConfigs
    }
}

/** Deactivates the extra connected bottler ids on the current track. */
suspend fun processPendingIds(manager: MultiBottlerSettingsRepository) {
    val track = SessionProvider.getComponent()?.provideSettings()?:return
    val connectedIds = manager.activeBottlerIds()
    // With zero or one connected id there is nothing to deactivate.
    if (connectedIds.size <= 1) return
    // The first connected id is taken as the current one and is never deactivated in this branch.
    val currentId = connectedIds.first()
    // Multi-bottler mode counts here only when the stored flag belongs to currentId itself.
    val isCurrentMbEnabled = manager.fetchMultiBottlerEnabled().let { it.value && it.bottlerId == currentId }
    val idsToDeactivate = if (isCurrentMbEnabled) {
        connectedIds.filter { !manager.findMultiBottlerEnabled(it) }
    } else {
        // minus drops only the first occurrence of currentId, so a repeated currentId would still
        // be deactivated.
        connectedIds - currentId
    }
    idsToDeactivate.forEach { track.deactivateDevice(it) }
}

fun findCloudAuthentication(id: Int? = null): CloudAuthenticationInfo? = SessionProvider.getComponent()?.provideSettings()?.getAuthInfoFor(id)
/**
 * API 33 added the flags overloads, and older releases accept only the int form.
 */
fun Context.getPackageInfoCompat(): PackageInfo = if (Build.VERSION.SDK_INT >= 33) packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0)) else
    packageManager.getPackageInfo(packageName, 0)
fun PackageManager.getApplicationInfoCompat(packageName : String): ApplicationInfo =
    if (Build.VERSION.SDK_INT >= 33) getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(0)) else getApplicationInfo(packageName, 0)


fun Context.isLocationEnabled(): Boolean {
    // Both the GPS and network providers must be on; either one off gives false.
    val locationManager: LocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
}


fun roundToMultiple(value: Double, multiple: Double): Double =
    multiple * kotlin.math.round(value / multiple)

/**
 * Blocks the caller until the task finishes; Future.get rethrows a task exception wrapped in
 * ExecutionException.
 */
fun runOnExecutor(block: () -> Any?): Any? = executor.submit(block).get()

fun KProperty<*>.setFieldValue(obj: Any, value: Any?) {
    // getDeclaredField searches only the runtime class of obj, not its superclasses, and throws
    // NoSuchFieldException on a miss.
    val field = obj.javaClass.getDeclaredField(name)
    field.isAccessible = true
    field.set(obj, value)
}
