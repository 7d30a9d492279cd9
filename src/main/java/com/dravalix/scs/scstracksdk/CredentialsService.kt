package com.dravalix.scs.scstracksdk


interface CredentialsService : AbstractSdkBase {
    suspend fun fetchStatus(): Result<List<SoftModeEntity>>
    suspend fun registerCooler(userId: String, modelId: String, otherModelIds: String): Result<List<SoftModeEntity>>
    /**
     * The password arrives as char[], so the caller can clear it after use.
     */
    suspend fun authenticate(cs: CharArray, activationCode: String): Result<Int>
    suspend fun refreshToken(modelId: String, otherModelIds: String): Result<List<SoftModeEntity>>
    suspend fun updateCooler(modelId: String, otherModelIds: String, softModelId: String): Result<SoftModeEntity?>
}
