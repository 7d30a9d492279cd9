package com.dravalix.scs.scstracksdk


interface ServiceApi : AbstractSdkBase {
    /**
     * The password arrives here as a char array, whereas register takes it as a String.
     */
    suspend fun authenticate(deviceId: CharArray, activationCode: String): Result<Int>

    suspend fun register(key: String, modelName: String, modelNamesJson: String): Result<List<RelatedInfoEntity>>

    suspend fun updateProfile(key: String, name: String, extra: String, modelNamesJson: String): Result<List<RelatedInfoEntity>>
}
