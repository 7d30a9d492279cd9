package com.dravalix.scs.scstracksdk


interface CredentialsService : AbstractSdkBase {
    suspend fun fetchStatus(): Result<Any?>
    suspend fun registerCooler(userId: String, modelId: String, otherModelIds: String): Result<Any?>
    /**
     * The password arrives as char[], so the caller can clear it after use.
     */
    suspend fun authenticate(cs: CharArray, activationCode: String): Result<Int>
    suspend fun refreshToken(modelId: String, otherModelIds: String): Result<Any?>
    suspend fun updateCooler(modelId: String, otherModelIds: String, softModelId: String): Result<Any?>
}
