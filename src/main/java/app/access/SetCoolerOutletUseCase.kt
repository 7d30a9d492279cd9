/*
 * Links a cooler, identified by its name, to an outlet looked up by name, and reports whether the
 * link was stored both locally and on the server. setCoolerOutlet runs its cheap checks first: the
 * cooler name format, a non-empty outlet name, then network availability. Each failing check
 * returns its own Left error without touching the API or the DAO. Only after the outlet fetch
 * succeeds is insertSecret called, with that outlet's id and the device's activation code and
 * local id.
 */
package app.access

import com.dravalix.scs.scstracksdk.CommonError.NoNetworkError
import com.dravalix.scs.scstracksdk.Either
import com.dravalix.scs.scstracksdk.NetworkManager
import com.dravalix.scs.scstracksdk.OutletEntity
import com.dravalix.scs.scstracksdk.Result
import com.dravalix.scs.scstracksdk.ScsDao
import com.dravalix.scs.scstracksdk.ScsTrackApi
import com.dravalix.scs.scstracksdk.SyncStatus
import com.dravalix.scs.scstracksdk.ThreadInfo
import com.dravalix.scs.scstracksdk.TrackSettings
import timber.log.Timber

class SetCoolerOutletUseCase(
    private val outletRepository: ScsTrackApi,
    private val networkManager: NetworkManager,
    private val settingsRepository: TrackSettings,
    private val coolersRepository: ScsDao
) :
    BaseUseCase() {

    /**
     * Requires exactly 19 characters, any 10 followed by 9 digits, with nothing before or after;
     * it is applied to the cooler name, not the outlet name.
     */
    private fun isValidOutletId(outletId: String): Boolean {
        return outletId.matches("^.{10}\\d{9}$".toRegex())
    }

    suspend fun setCoolerOutlet(params: Params):
            Either<Any, Boolean> {

        Timber.Forest.i(
            "USECASE: SetCoolerOutletUseCase  on: %s",
            ThreadInfo.instance.describeThread()
        )

        if (!isValidOutletId(params.coolerName)) {
            return Either.Left(InvalidCoolerSerialError())
        }
        else if (params.outletName.isEmpty()) {
            return Either.Left(OutletError())
        }
        else if (!networkManager.isNetworkAvailable()){
            return Either.Left(NoNetworkError)
        }
        else{
            when(val currentOutletResult: Result<OutletEntity> =
                outletRepository.fetchCoolerByName(params.outletName)){
                is Result.Success -> {
                    val currentOutlet: OutletEntity = currentOutletResult.value
                    val storeResult = coolersRepository.insertSecret(
                        params.coolerName,
                        currentOutlet.outletId,
                        settingsRepository.activationCode,
                        settingsRepository.localDeviceId.toCharArray())
                    // Both sync statuses must be present, so a store that reached only the local
                    // database, or only the server, becomes SyncFailedError; Right therefore only
                    // ever carries true.
                    return if(storeResult.contains(SyncStatus.SYNC_STATUS_LOCAL_DB) &&
                        storeResult.contains(SyncStatus.SYNC_STATUS_SERVER)){
                        Either.Right(true)
                    } else{
                        Either.Left(SyncFailedError())
                    }
                }
                is Result.Failure -> {
                    // Any fetch failure is reported with the same OutletError used for an empty
                    // outlet name.
                    return Either.Left(OutletError())
                }
            }
        }
    }


    data class Params(
        val coolerName: String,
        val outletName: String
    )
}
