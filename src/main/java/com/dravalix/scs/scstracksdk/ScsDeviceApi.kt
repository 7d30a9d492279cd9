package com.dravalix.scs.scstracksdk


/**
 * Device calls as Kotlin suspend functions. Each returns its result or the suspension marker
 * through Object.
 */
interface ScsDeviceApi : AbstractSdkBase {
    suspend fun authenticate(deviceId: CharArray, activationCode: String): Result<Int>

    suspend fun sendCommand(productId: Int, productRev: Int, controllerCodeRev: Int, modelId: String, modelAncestors: String): Result<Map<String, List<SettingEntry>>>


    suspend fun submitReading(productId: Int, eCode: String, cmdsCsv: String): Result<List<SettingEntry>>

    suspend fun uploadScan(productRevision: Int, pid: Int, pidRevision: Int, eCode: String, cmdsCsv: String, name: String, newRevision: Int): Result<List<SettingEntry>>
}
