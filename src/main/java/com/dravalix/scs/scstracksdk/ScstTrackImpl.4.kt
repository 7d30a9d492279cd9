package com.dravalix.scs.scstracksdk

import D3.c_2
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import timber.log.Timber

class ScstTrackImpl(
) : ScstTrackBase(), Scst_Track, c_2.b_2 {

    /** String を受け取るコールバック */
    fun interface StringCallback {
        fun onResult(value: String)
    }


    private val syncFcmTokenListeners: MutableSet<StringCallback> = mutableSetOf()
    private val togglePushListeners: MutableSet<BooleanCallback> = mutableSetOf()

    /**
     * 引き渡されたデータを元にオブジェクトを生成してドメイン固有の知識を含むデータ表現に変換する。
     * @param cooler クーラ情報
     * @param appId アプリID
     * @param mobileId モバイルID
     * @param softModes ソフトモード一覧
     * @return 生成済みのProductTypeインタフェース型リスト
     * */
    private suspend fun buildCoolerSettings(
        cooler: CoolerEntity,
        appId: String,
        mobileId: String,
        softModes: List<SoftModeEntity>
    ): List<ProductTypeImpl> {
        val productList: MutableList<ProductTypeImpl> = mutableListOf()

        // 設定値の取得と関連情報の取得を並列で開始する
        val deferredSettings = scope.async(Dispatchers.IO) {
            val res = stateStore.sendCommand(cooler.productId.value, cooler.productRev, cooler.controllerCodeRevision, appId, mobileId)
            val original = when (res) {
                is Result.Success -> res.value
                is Result.Failure -> {
                    // A failed command yields an empty map, so the result is an empty list.
                    Timber.Forest.w(res.throwable)
                    mapOf()
                }
            }
            // Only keys starting with productType, in any case, are kept, so only soft modes whose
            // softModeId2 matches such a key produce a product type.
            val filtered = original.filter {
                it.key.startsWith("productType", ignoreCase = true)
            }
            filtered
        }

        // クーラモデルの関連情報を取得
        val deferredRelatedInfoList = scope.async(Dispatchers.IO) {
            outletService.register("CoolerModel", appId, mobileId)
        }

        // 関連情報からトグル温度とオフセットを取得
        var toggleTemp = 0.0
        var offset = 0.0

        val deferredRelatedInfoListResult = deferredRelatedInfoList.await()
        val infoListAll = when (deferredRelatedInfoListResult) {
            is Result.Success -> deferredRelatedInfoListResult.value
            is Result.Failure -> {
                // A failed lookup leaves toggleTemp and offset at 0.0.
                Timber.Forest.w(deferredRelatedInfoListResult.throwable)
                emptyList()
            }
        }

        infoListAll.forEach { res ->
            when {
                // If an item repeats, the last value wins.
                res.itemName == "differentialToggleTemperature" -> toggleTemp = res.itemValue.toDouble()
                res.itemName == "differentialOffset" -> offset = res.itemValue.toDouble()
            }
        }

        // 並列処理結果を待機
        val splitMap = deferredSettings.await()
        // Soft modes without settings are skipped, so the result can be shorter than softModes.
        softModes.forEach { softModeTable ->
            if (!splitMap.containsKey(softModeTable.softModeId2)) return@forEach

            // Any parameter not present in the settings stays 0.0.
            var setpoint = 0.0
            var differential = 0.0
            var minUserSetPoint = 0.0
            var maxUserSetPoint = 0.0

            val settingList = splitMap[softModeTable.softModeId2]
            settingList?.forEach { entry ->
                var value = entry.commandValue.toDouble()

                val reg = scannerRepository.findRegisterNames(
                    coolerType = cooler.scsCoolerName,
                    name = entry.commandName.lowercase()
                )
                // Registers not found for this cooler type fall back to a scale of 0.01, so a raw
                // command value of 450 becomes 4.5.
                value *= reg?.scale ?: 0.01

                when {
                    // The operational set point and the offset add up instead of replacing each
                    // other, e.g. 4.0 plus 0.5 gives a setpoint of 4.5.
                    entry.commandName.lowercase() == BottlerParamFactory.OPERATIONAL_SET_POINT.toString() ||
                    entry.commandName.lowercase() == BottlerParamFactory.OPERATIONAL_SET_POINT_W.toString() ||
                    entry.commandName.lowercase() == BottlerParamFactory.SETPOINT_OFFSET.toString() ->  setpoint += value
                    entry.commandName.lowercase() == BottlerParamFactory.OPERATIONAL_DIFFERENTIAL.toString() -> differential = value
                    entry.commandName.lowercase() == BottlerParamFactory.MIN_USER_SETPOINT.toString() -> minUserSetPoint = value
                    entry.commandName.lowercase() == BottlerParamFactory.MAX_USER_SETPOINT.toString() -> maxUserSetPoint = value
                }
            }

            // This runs once per soft mode, one after another.
            val deferredRelatedInfoListBySoftMode = withContext(Dispatchers.IO) {
                outletService.getRelatedInfoListBySoftMode(softModeTable.softModeId, appId, mobileId)
            }

            val infoList = deferredRelatedInfoListBySoftMode
            val max = scannerRepository.findRegisterNames(
                coolerType = cooler.scsCoolerName,
                name = BottlerParamFactory.HIGH_TEMPERATURE_ALARM_SET_POINT.toString()
            )?.maxValue ?: 20.0f
            val productType = ProductTypeImpl(
                productTypeId       = softModeTable.softModeId2,
                productTypeName     = softModeTable.displayName,
                productTypeDescription = softModeTable.description,
                productTypeImageName= softModeTable.imageName,
                setpoint            = setpoint,
                differential        = differential,
                minUserSetPoint     = minUserSetPoint,
                maxUserSetPoint     = maxUserSetPoint,
                differentialToggleTemperature = toggleTemp,
                differentialOffset  = offset,
                temperatureRangeMinimum = infoList.firstOrNull { it.itemName == "temperatureRangeMinimum" }?.itemValue?.toDoubleOrNull() ?: setpoint,
                temperatureRangeMaximum = infoList.firstOrNull { it.itemName == "temperatureRangeMaximum" }?.itemValue?.toDoubleOrNull() ?: Converter.roundTo(min(setpoint + differential, max.toDouble()), 0.5)
            )
            productList.add(productType)
        }

        return productList
    }
}
