/*
 * Calls named cloud functions through CloudFunctions and casts each untyped reply to the map,
 * string or flag that CloudServiceApi declares. Most methods get auth info from the settings of
 * SdkComponentHolder, keyed by appId; if the component, settings or auth info is missing, the call
 * is skipped and the null reply becomes null, an empty map or false, depending on the return type.
 * Each method with a catch rethrows every ApiException, and for code 209 it first launches
 * onInvalidSession on the settings' scope. deleteStorekeeperUser, refreshSession and resetPassword
 * take auth info from CloudSessionHolder instead.
 */
package com.dravalix.scs.scstracksdk

import cloud.zalrilor.ApiException
import cloud.zalrilor.CloudFunctions
import logging.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Wrappers around the storekeeper cloud functions.
 */

class StorekeeperCloudService : CloudServiceApi {

    /**
     * A missing token leaves result null, and the nullable cast lets that through, so the caller
     * gets null rather than an exception. Only ApiException is caught; any other exception reaches
     * the caller untouched.
     */
    override suspend fun getScsAccessKeys(params: Map<String, Any?>, appId: Int?): Map<String, Any?>? {
        return try {
            val token = SdkComponentHolder.component()?.provideSettings()?.getAuthInfoFor(appId)
            val result = token?.let {
                // The call passes false and null as its last two arguments; only upsertEntity
                // passes anything other than false in the fourth position.
                CloudFunctions.callFunction(it, "getScsAccessKeys", params, false, null)
            }
            result as Map<String, Any?>?
        } catch (exception: ApiException) {
            // Error code 209 starts a session renewal in the background; every error is rethrown.
            SdkComponentHolder.component()?.provideSettings()?.let { settings ->
                if (exception.code != 209) throw exception
                // launch does not wait for onInvalidSession, so the exception below is thrown
                // while the renewal may still be running.
                settings.scope.launch(Dispatchers.IO) { settings.onInvalidSession(appId) }
            }
            // Reached both when the settings are missing, so let is skipped and no renewal starts,
            // and after a 209 renewal has been launched.
            throw exception
        }
    }

    /**
     * The interface method is assetCheckInV2, but the cloud function called is assetTrackCheckIn.
     * Null handling and 209 handling match getScsAccessKeys.
     */
    override suspend fun assetCheckInV2(params: Map<String, Any?>, appId: Int?): Map<String, Any?>? {
        return try {
            val token = SdkComponentHolder.component()?.provideSettings()?.getAuthInfoFor(appId)
            val result = token?.let {
                CloudFunctions.callFunction(it, "assetTrackCheckIn", params, false, null)
            }
            result as Map<String, Any?>?
        } catch (exception: ApiException) {
            SdkComponentHolder.component()?.provideSettings()?.let { settings ->
                if (exception.code != 209) throw exception
                settings.scope.launch(Dispatchers.IO) { settings.onInvalidSession(appId) }
            }
            throw exception
        }
    }

    /**
     * The log line is written on every call, before the auth lookup, so it appears even when no
     * request is made.
     */
    override suspend fun getConfigs(params: Map<String, Any?>, appId: Int?): Map<String, Any?> {
        Logger2.log("getting config from the server ")
        return try {
            // A null token and a null server reply both end as emptyMap, so the caller cannot tell
            // a skipped call from an empty configuration.
            val token = SdkComponentHolder.component()?.provideSettings()?.getAuthInfoFor(appId)
            val configs = token?.let {
                CloudFunctions.callFunction(it, "getConfigs", params, false, null)
            }
            (configs as Map<String, Any?>?) ?: emptyMap()
        } catch (exception: ApiException) {
            SdkComponentHolder.component()?.provideSettings()?.let { settings ->
                if (exception.code != 209) throw exception
                settings.scope.launch(Dispatchers.IO) { settings.onInvalidSession(appId) }
            }
            throw exception
        }
    }

    /**
     * The reply is cast to String rather than a map, and it is null when no auth info is found.
     */
    override suspend fun getAccessToken(params: Map<String, Any?>, appId: Int?): String? {
        return try {
            val token = SdkComponentHolder.component()?.provideSettings()?.getAuthInfoFor(appId)
            val accessToken = token?.let {
                CloudFunctions.callFunction(it, "getAccessToken", params, false, null)
            }
            accessToken as String?
        } catch (exception: ApiException) {
            SdkComponentHolder.component()?.provideSettings()?.let { settings ->
                if (exception.code != 209) throw exception
                settings.scope.launch(Dispatchers.IO) { settings.onInvalidSession(appId) }
            }
            throw exception
        }
    }

    /**
     * Returns the raw reply map, or null when no auth info is found. 209 still triggers renewal
     * for this appId.
     */
    override suspend fun deactivateApp(params: Map<String, Any?>, appId: Int?): Map<String, Any?>? {
        return try {
            val token = SdkComponentHolder.component()?.provideSettings()?.getAuthInfoFor(appId)
            val result = token?.let {
                CloudFunctions.callFunction(it, "deactivateApp", params, false, null)
            }
            result as Map<String, Any?>?
        } catch (exception: ApiException) {
            SdkComponentHolder.component()?.provideSettings()?.let { settings ->
                if (exception.code != 209) throw exception
                settings.scope.launch(Dispatchers.IO) { settings.onInvalidSession(appId) }
            }
            throw exception
        }
    }

    /**
     * Same pattern as getScsAccessKeys, with the appId passed both to the auth lookup and to
     * onInvalidSession.
     */
    override suspend fun getAppAccess(params: Map<String, Any?>, appId: Int?): Map<String, Any?>? {
        return try {
            val token = SdkComponentHolder.component()?.provideSettings()?.getAuthInfoFor(appId)
            val result = token?.let {
                CloudFunctions.callFunction(it, "getAppAccess", params, false, null)
            }
            result as Map<String, Any?>?
        } catch (exception: ApiException) {
            SdkComponentHolder.component()?.provideSettings()?.let { settings ->
                if (exception.code != 209) throw exception
                settings.scope.launch(Dispatchers.IO) { settings.onInvalidSession(appId) }
            }
            throw exception
        }
    }

    /**
     * Always uses the auth info for a null appId. The fetchResult flag is forwarded as the fourth
     * callFunction argument. The result is true only when a non-null reply comes back, so missing
     * auth gives false.
     */
    override suspend fun upsertEntity(params: Map<String, Any?>, fetchResult: Boolean): Boolean {
        return try {
            val token = SdkComponentHolder.component()?.provideSettings()?.getAuthInfoFor(null)
            val result = token?.let {
                CloudFunctions.callFunction(it, "upsertEntity", params, fetchResult, null)
            }
            (result as Map<String, Any?>?) != null
        } catch (exception: ApiException) {
            SdkComponentHolder.component()?.provideSettings()?.let { settings ->
                if (exception.code != 209) throw exception
                // Renewal is requested for the null appId, matching the lookup above.
                settings.scope.launch(Dispatchers.IO) { settings.onInvalidSession(null) }
            }
            throw exception
        }
    }

    /**
     * Never returns null. With no auth info, or a null reply, profile is null and the result is an
     * empty map.
     */
    override suspend fun storekeeperLogin(params: Map<String, Any?>): Map<String, Any?> {
        return try {
            val token = SdkComponentHolder.component()?.provideSettings()?.getAuthInfoFor(null)
            val reply = token?.let {
                CloudFunctions.callFunction(it, "storekeeperLogin", params, false, null)
            }
            (reply as Map<String, Any?>?).let { profile ->
                HashMap<String, Any>().apply {
                    // Only these eight keys are copied, and only when present with a non-null
                    // value. For example, a reply of {username:"a", email:null, extra:1} yields
                    // {username:"a"}.
                    profile?.get("appAuthCode")?.let { put("appAuthCode", it) }
                    profile?.get("fullname")?.let { put("fullname", it) }
                    profile?.get("email")?.let { put("email", it) }
                    profile?.get("phoneNumber")?.let { put("phoneNumber", it) }
                    profile?.get("username")?.let { put("username", it) }
                    profile?.get("outletIds")?.let { put("outletIds", it) }
                    profile?.get("sessionToken")?.let { put("sessionToken", it) }
                    profile?.get("objectId")?.let { put("objectId", it) }
                }.toMap()
            }
        } catch (exception: ApiException) {
            SdkComponentHolder.component()?.provideSettings()?.let { settings ->
                if (exception.code != 209) throw exception
                settings.scope.launch(Dispatchers.IO) { settings.onInvalidSession(null) }
            }
            throw exception
        }
    }

    /**
     * Without auth info in CloudSessionHolder nothing is sent and the method returns normally. The
     * three-argument callFunction call sends a map holding only objectId.
     */
    override suspend fun deleteStorekeeperUser(objectId: String) {
        try {
            val token = CloudSessionHolder.authInfo()
            if (token != null) {
                CloudFunctions.callFunction(token, "deleteStorekeeperUser", mapOf("objectId" to objectId))
            }
        } catch (exception: ApiException) {
            SdkComponentHolder.component()?.provideSettings()?.let { settings ->
                if (exception.code != 209) throw exception
                // Although auth came from CloudSessionHolder, renewal still goes through the
                // settings, so 209 does nothing extra when the settings are absent.
                settings.scope.launch(Dispatchers.IO) { settings.onInvalidSession(null) }
            }
            throw exception
        }
    }

    /**
     * Like storekeeperLogin, the result is never null. Only appAuthCode and fullname survive from
     * the reply, and missing auth gives an empty map.
     */
    override suspend fun createStoreOwnerSelfSignup(params: Map<String, Any?>): Map<String, Any?> {
        return try {
            val authInfo = SdkComponentHolder.component()?.provideSettings()?.getAuthInfoFor(null)
            val response = authInfo?.let {
                CloudFunctions.callFunction(it, "createStoreOwnerSelfSignup", params, false, null)
            }
            (response as Map<String, Any?>?).let { storeTenant ->
                HashMap<String, Any>().apply {
                    storeTenant?.get("appAuthCode")?.let { put("appAuthCode", it) }
                    storeTenant?.get("fullname")?.let { put("fullname", it) }
                }.toMap()
            }
        } catch (exception: ApiException) {
            SdkComponentHolder.component()?.provideSettings()?.let { settings ->
                if (exception.code != 209) throw exception
                settings.scope.launch(Dispatchers.IO) { settings.onInvalidSession(null) }
            }
            throw exception
        }
    }

    /**
     * There is no catch here, so an ApiException from refreshSession, code 209 included, reaches
     * the caller without starting onInvalidSession. A missing session is silently skipped.
     */
    override suspend fun refreshSession() {
        val authInfo = CloudSessionHolder.authInfo()
        if (authInfo != null) {
            CloudFunctions.refreshSession(authInfo)
        }
    }

    /**
     * No request is made when CloudSessionHolder has no auth info. Errors propagate without 209
     * handling, as in refreshSession.
     */
    override suspend fun resetPassword(username: String) {
        val authInfo = CloudSessionHolder.authInfo()
        if (authInfo != null) {
            CloudFunctions.requestPasswordReset(authInfo, username)
        }
    }
}
