/*
 * Builds the soft-mode list for one cooler, marking which modes match the cooler's current
 * register values and whether any of their registers is pending sync. Two repository fetches
 * supply the candidate modes and a map of setting entries keyed by type. A failure in either
 * degrades to an empty list or map, so the result is always Right. A first pass asks
 * matchModelName for each mode's matching id. A second pass builds one SoftModeImpl per mode from
 * those ids.
 */
package app.access

import com.dravalix.scs.scstracksdk.CoolerEntity
import com.dravalix.scs.scstracksdk.CredentialsService
import com.dravalix.scs.scstracksdk.Either
import com.dravalix.scs.scstracksdk.LookupError
import com.dravalix.scs.scstracksdk.Result
import com.dravalix.scs.scstracksdk.ScsDao
import com.dravalix.scs.scstracksdk.ScsDeviceApi
import com.dravalix.scs.scstracksdk.SettingEntry
import com.dravalix.scs.scstracksdk.SoftModeImpl
import com.dravalix.scs.scstracksdk.ThreadInfo
import com.dravalix.scs.scstracksdk.domain.GetSoftModesForCoolerResponse as AbstractTrack
import timber.log.Timber
import kotlin.math.roundToInt

class SoftModeLookupUseCase(
    private val scsCommandRepository: ScsDeviceApi,
    private val softModeRepository: CredentialsService,
    private val coolersRepository: ScsDao
): BaseUseCase() {

    /**
     * modelName and ancestors are passed to both fetches and to matchModelName.
     */
    data class Params(val coolerEntity: CoolerEntity, val modelName: String, val ancestors: String)

    suspend fun getSoftModesForCooler(query: Params): Either<LookupError, AbstractTrack> {
        Timber.Forest.i("LOOKUP: call getSoftModesForCooler USECASE on: %s", ThreadInfo.instance.describeThread())
        val extraCodes = mutableSetOf<String>()
        val dummyList = mutableListOf<SoftModeImpl>()
        /**
         * On failure the list is empty, so both loops are skipped and an empty response is
         * returned.
         */
        val list = when (val result = softModeRepository.refreshToken(query.modelName, query.ancestors)) {
            is Result.Success -> result.value
            is Result.Failure -> mutableListOf()
        }

        /**
         * Keys of this map are compared without case against softModeType in both passes.
         */
        val settingsList = when (val result = scsCommandRepository.sendCommand(query.coolerEntity.productId.value, query.coolerEntity.productRev, query.coolerEntity.controllerCodeRevision, query.modelName, query.ancestors)) {
            is Result.Success -> result.value
            is Result.Failure -> {
                Timber.Forest.w(result.throwable)
                emptyMap<String, List<SettingEntry>>()
            }
        }

        for (n in list) {
            // The mode's softModeType goes in as matchModelName's modelName, while query.modelName
            // and query.ancestors fill model and codeRev.
            val matches = matchModelName(query.coolerEntity, n.softModeType, query.modelName, query.ancestors, settingsList)

            // "Unsupported" passes this test and is added, so it only marks a mode whose
            // softModeId2 is literally "Unsupported".
            if (matches.isNotEmpty() && matches != "Unknown") {
                extraCodes.add(matches)
            }
        }

        for (n in list) {
            // A mode is marked found when its softModeId2 is in the set. That id may come from the
            // match of any mode in the list, not only this one.
            val isFofound = extraCodes.contains(n.softModeId2)

            // For a matched soft mode, flag it when any register named by its settings is pending sync on the cooler
            var flag = false

            if (isFofound) {

                val settings = mutableMapOf<String, List<SettingEntry>>()

                for (s in settingsList) {
                    if (s.key.equals(n.softModeType, true)) {
                        settings[s.key] = s.value
                    }
                }

                for (mSetting in settings.values) {
                    for (scsModelSetting in mSetting) {
                        // A missing register, or a null isSyncPending, counts as not pending.
                        if (query.coolerEntity.coolerRegisters[scsModelSetting.commandName]?.isSyncPending == true) {
                            flag = true
                            break
                        }
                    }

                    // Stops scanning the remaining setting lists once one pending register is
                    // seen.
                    if (flag) {
                        break
                    }
                }
            }

            // Every mode from the fetched list is kept, matched or not. Only the last two flags
            // vary with the cooler.
            val f = SoftModeImpl(
                n.softModeId2,
                n.softModeType,
                n.displayName,
                n.description, n.imageName, n.displayOrder, n.relatedSoftModes,
                isFofound, flag)
            dummyList.add(f)
        }

        return Either.Right(AbstractTrack(dummyList))
    }

    /**
     * Returns the id of the last matching soft mode, "" when none match, or "Unsupported" when the
     * lookup yields nothing or settingsList has no key equal to modelName ignoring case.
     */
    private suspend fun matchModelName(cooler: CoolerEntity, modelName: String, model: String, codeRev: String, settingsList: Map<String, List<SettingEntry>>): String {
        var str = ""
        val list = when (val result = softModeRepository.registerCooler(modelName, model, codeRev)) {
            is Result.Success -> result.value
            is Result.Failure -> mutableListOf()
        }

        if (list.isEmpty()) {
            return "Unsupported"
        }

        // Only entries whose key equals modelName ignoring case are kept, so every lookup below by
        // softModeId must hit one of those keys exactly.
        val settings = mutableMapOf<String, List<SettingEntry>>()

        for (s in settingsList) {
            if (s.key.equals(modelName, true)) {
                settings[s.key] = s.value
            }
        }

        if (settings.isEmpty()) {
            return "Unsupported"
        }

        // The last soft mode whose settings all equal the cooler's register values wins
        for (f in list) {
            // A mode with no entries under its id gets an empty list, so the inner loop is skipped
            // and flag stays true. For example, with modes A (all settings equal) and B (no
            // entries), str ends as "B".
            var flag = true
            val codeId = f.softModeId
            val scsModelSettings = settings[codeId] ?: emptyList<SettingEntry>()

            for (scsModelSetting in scsModelSettings) {
                // An absent register yields null, which never equals an Int, so it counts as a
                // mismatch. commandValue is rounded to an Int, as it is when written.
                when (cooler.coolerRegisters[scsModelSetting.commandName]?.rawRegisterValue == scsModelSetting.commandValue.toDouble().roundToInt()) {
                    false -> {
                        flag = false
                        break
                    }
                    else -> flag = true
                }
            }

            if (flag) {
                str = codeId
            }
        }
        return str
    }
}
