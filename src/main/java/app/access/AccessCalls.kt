package app.access

import com.dravalix.scs.scstracksdk.CharArrayProvider
import com.dravalix.scs.scstracksdk.StatisticsStore
import java.util.Date
import com.dravalix.scs.scstracksdk.TrackSettings

// The use cases reach the SDK's settings and stores under these names.

internal fun TrackSettings.isAppActivated() = isAppActivated

internal fun TrackSettings.getCallingAppVersion() = callingAppVersion

internal fun TrackSettings.getActivationCode() = activationCode

internal fun TrackSettings.getDailyJobInterval() = dailyJobInterval

internal fun TrackSettings.getHistoryDaysToRetain() = historyDaysToRetain

/** Deletes the statistics older than the given number of days. */
internal suspend fun StatisticsStore.removeOldStatistics(days: Int) = getStatisticsByType(days)

// The application id and REST key the activation server (getCompanyDetails) is called with.
internal val CharArrayProvider.fcmServerKey: CharArray get() = firstChars
internal val CharArrayProvider.apiServerKey: CharArray get() = secondChars

/** A location log row, id left to the database. */
internal fun LocationLogEntity(
    id: Int? = null, logTime: Date, controllerId: String, coolerId: String?, acquireStart: Long, lastContact: Long,
    appVersion: String, appVersionCode: Int?, androidVersion: String?, method: String?, data: String?,
) = app.location.LocationLogEntity(
    id, logTime, controllerId, coolerId, acquireStart, lastContact, appVersion, appVersionCode, androidVersion, method, data,
)
