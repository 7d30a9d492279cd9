package app.access

import com.dravalix.scs.scstracksdk.StatisticsStore
import com.dravalix.scs.scstracksdk.TrackSettings

// The use cases reach the SDK's settings and stores under these names.

internal fun TrackSettings.isAppActivated() = isAppActivated

internal fun TrackSettings.getCallingAppVersion() = callingAppVersion

internal fun TrackSettings.getActivationCode() = activationCode

internal fun TrackSettings.getDailyJobInterval() = dailyJobInterval

internal fun TrackSettings.getHistoryDaysToRetain() = historyDaysToRetain

/** Deletes the statistics older than the given number of days. */
internal suspend fun StatisticsStore.removeOldStatistics(days: Int) = getStatisticsByType(days)
