package com.dravalix.scs.scstracksdk

/**
 * The account, access and settings functions of the cloud backend. Only the calls that declare
 * ApiException can throw it.
 */
interface CloudServiceApi : CloudApi {

    suspend fun refreshSession()

    suspend fun storekeeperLogin(params: Map<String, Any?>): Map<String, Any?>

    @Throws(cloud.zalrilor.ApiException::class)
    suspend fun upsertEntity(params: Map<String, Any?>, fetchResult: Boolean): Boolean

    suspend fun deleteStorekeeperUser(objectId: String)

    @Throws(cloud.zalrilor.ApiException::class)
    suspend fun createStoreOwnerSelfSignup(params: Map<String, Any?>): Map<String, Any?>

    /**
     * These four record calls share one signature, so calling the wrong one still compiles.
     */
    @Throws(cloud.zalrilor.ApiException::class)
    suspend fun getScsAccessKeys(params: Map<String, Any?>, appId: Int?): Map<String, Any?>?

    @Throws(cloud.zalrilor.ApiException::class)
    suspend fun assetCheckInV2(params: Map<String, Any?>, appId: Int?): Map<String, Any?>?

    @Throws(cloud.zalrilor.ApiException::class)
    suspend fun getConfigs(params: Map<String, Any?>, appId: Int?): Map<String, Any?>

    @Throws(cloud.zalrilor.ApiException::class)
    suspend fun getAccessToken(params: Map<String, Any?>, appId: Int?): String?

    suspend fun resetPassword(username: String)

    @Throws(cloud.zalrilor.ApiException::class)
    suspend fun deactivateApp(params: Map<String, Any?>, appId: Int?): Map<String, Any?>?

    @Throws(cloud.zalrilor.ApiException::class)
    suspend fun getAppAccess(params: Map<String, Any?>, appId: Int?): Map<String, Any?>?
}
