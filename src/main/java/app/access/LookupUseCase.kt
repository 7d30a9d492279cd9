/*
 * Fetches the lookup data for this device and returns it as a LookupDataResponse, or
 * LookupError.Unknown if any fetch fails. Five repository calls take the local device id as a char
 * array and the activation code as the token. The steps run in a fixed order. Models are fetched
 * first. Pending coolers are then relinked to those models and saved. The last two counts are
 * fetched after that. Each step logs the time elapsed since the start.
 */
package app.access

import com.dravalix.scs.scstracksdk.CoolerDao
import com.dravalix.scs.scstracksdk.CredentialsService
import com.dravalix.scs.scstracksdk.Either
import com.dravalix.scs.scstracksdk.LookupError
import com.dravalix.scs.scstracksdk.Result
import com.dravalix.scs.scstracksdk.ScsDao
import com.dravalix.scs.scstracksdk.ScsDeviceApi
import com.dravalix.scs.scstracksdk.ServiceApi
import com.dravalix.scs.scstracksdk.ThreadInfo
import com.dravalix.scs.scstracksdk.TrackSettings
import com.dravalix.scs.scstracksdk.domain.LookupDataRequest
import timber.log.Timber

class LookupUseCase(
    private val modelRepository: CoolerDao,
    private val scsCommandRepository: ScsDeviceApi,
    private val softModeRepository: CredentialsService,
    private val coolersRepository: ScsDao,
    private val relatedInfoRepository: ServiceApi,
    private val settingsRepository: TrackSettings
): BaseUseCase() {

    /**
     * params is not read. The first Result.Failure returns Left at once, so later calls never run
     * and earlier results are dropped.
     */
    suspend fun getLookupData(params: BaseUseCase.NoParams): Either<LookupError, LookupDataResponse> {
        Timber.Forest.i("LOOKUP: callGetLookupData USECASE on: %s", ThreadInfo.instance.describeThread())
        val st = System.currentTimeMillis()
        val token = settingsRepository.activationCode

        // The value of this call becomes the models field of the response. The full model list
        // used for matching comes from getAllCoolers below.
        var result = modelRepository.saveCoolerPassword(settingsRepository.localDeviceId.toCharArray(), settingsRepository.activationCode)
        val models = when (result) {
            is Result.Success -> result.value
            is Result.Failure -> return Either.Left(LookupError.Unknown)
        }

        Timber.Forest.i("GetLookupData Models... elapsed ms: %s", System.currentTimeMillis() - st)
        // The when subject declares a new result, which shadows the var above inside this branch
        // only.
        val allModels = when (val result = modelRepository.getAllCoolers()) {
            is Result.Success -> result.value
            is Result.Failure -> return Either.Left(LookupError.Unknown)
        }

        val softModelCount = when (val result = softModeRepository.authenticate(settingsRepository.localDeviceId.toCharArray(), token)) {
            is Result.Success -> result.value
            is Result.Failure -> return Either.Left(LookupError.Unknown)
        }

        Timber.Forest.i("GetLookupData SoftModes... elapsed ms: %s", System.currentTimeMillis() - st)
        // Give each cooler the model id of the first model whose name it matches and save it
        val coolers = coolersRepository.loadAllPending()

        for (n in coolers) {
            // A cooler matches when its modelId equals a modelName. For example, a cooler with
            // modelId "X200" takes the modelObjectId of the first model named "X200". Coolers with
            // no match are neither changed nor saved.
            val model = allModels.firstOrNull { n.modelId == it.modelName }
            model?.let {
                n.modelId = it.modelObjectId
                // Each match is saved one record at a time before the remaining fetches. A later
                // failure returns Left after these saves have already been issued.
                coolersRepository.saveRecord(n)
            }
        }

        Timber.Forest.i("GetLookupData Update Models... elapsed ms: %s. On Thread: %s", System.currentTimeMillis() - st, ThreadInfo.instance.describeThread())
        // This fetch and the next run only after the cooler loop, so their failures cannot stop
        // the relinking.
        val scsCount = when (val result = scsCommandRepository.authenticate(settingsRepository.localDeviceId.toCharArray(), token)) {
            is Result.Success -> result.value
            is Result.Failure -> return Either.Left(LookupError.Unknown)
        }

        val infoCount = when (val result = relatedInfoRepository.authenticate(settingsRepository.localDeviceId.toCharArray(), token)) {
            is Result.Success -> result.value
            is Result.Failure -> return Either.Left(LookupError.Unknown)
        }

        Timber.Forest.i("GetLookupData elapsed ms: %s", System.currentTimeMillis() - st)
        // The response carries models plus the three values from the authenticate calls, in that
        // order.
        return Either.Right(LookupDataResponse(models, softModelCount, scsCount, infoCount))
    }

    /** TrackService asks with a request; every request downloads all the lookup data. */
    suspend operator fun invoke(request: LookupDataRequest) = getLookupData(BaseUseCase.NoParams())
}
