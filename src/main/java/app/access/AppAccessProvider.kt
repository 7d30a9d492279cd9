package app.access

import com.dravalix.scs.scstracksdk.CoolerDao
import com.dravalix.scs.scstracksdk.CoolerDataSource
import com.dravalix.scs.scstracksdk.Either
import com.dravalix.scs.scstracksdk.MultiBottlerSettingsRepository
import com.dravalix.scs.scstracksdk.ScanTimer
import com.dravalix.scs.scstracksdk.Scst_TrackAppTypes
import com.dravalix.scs.scstracksdk.ScsDao
import com.dravalix.scs.scstracksdk.ScsTrackApi
import com.dravalix.scs.scstracksdk.ScsTrackRepository
import com.dravalix.scs.scstracksdk.StatisticsStore
import com.dravalix.scs.scstracksdk.StorekeeperCloudService
import com.dravalix.scs.scstracksdk.ThreadInfo
import com.dravalix.scs.scstracksdk.TrackServerClient
import com.dravalix.scs.scstracksdk.domain.GetAppAccessResponse
import logging.AppLog

/**
 * Asks the licence server (getAppAccess) whether this device may still use the app for a bottler.
 */
class AppAccessProvider(
    private val settingsRepository: MultiBottlerSettingsRepository,
    private val coolersRepository: ScsDao,
    private val statisticsHistoryRepository: StatisticsStore,
    private val eventHistoryRepository: ScsTrackRepository,
    private val coolerStoreHoursRepository: TrackServerClient,
    private val outletTypeRepository: CoolerDataSource,
    private val outletRepository: ScsTrackApi,
    private val coolerModelRepository: CoolerDao,
    private val syncedTimeClock: ScanTimer,
    private val isDebugMode: Boolean,
    private val appType: Scst_TrackAppTypes
) : BaseUseCase() {

    /**
     * Right with the server's answer; Left when the bottler is unknown or the server could not be
     * asked.
     */
    suspend fun getAppAccess(bottlerId: Int): Either<Any, GetAppAccessResponse> {
        AppLog.info("USECASE: GetAppAccessUseCase for %s on Thread %s", bottlerId, ThreadInfo.describeThread())
        val settings = settingsRepository.findRepoByBottlerId(bottlerId) ?: return Either.Left(UnknownError2())
        return try {
            val params = mapOf<String, Any?>(
                "activationCode" to settings.activationCode,
                "deviceId" to settings.localDeviceId,
                "appType" to appType.toString()
            )
            val reply = StorekeeperCloudService().getAppAccess(params, bottlerId)
                ?: return Either.Left(UnknownError2())
            val granted = reply["granted"] == true
            Either.Right(GetAppAccessResponse(granted, reply["message"] as? String ?: "", reply.toString()))
        } catch (e: Exception) {
            AppLog.error(e)
            Either.Left(UnknownError2())
        }
    }

    suspend fun loadAppAccess(bottlerId: Int) = getAppAccess(bottlerId)
}
