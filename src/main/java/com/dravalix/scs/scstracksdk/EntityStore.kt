/*
 * Declares a suspendable store contract over cloud entities: validation, upsert, lookup, count,
 * query, delete and raw JSON posts, each driven by a parameter map and often an optional group id.
 * Two members have bodies. One narrows findEntity's records to nullable values. The other runs a
 * two-call handshake against the "getAccessToken" cloud function, looking up auth info for the id
 * through TrackComponentHolder's settings on each call.
 */
package com.dravalix.scs.scstracksdk

import cloud.zalrilor.ApiException
import cloud.zalrilor.CloudFunctions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLog
import org.json.JSONObject

interface EntityStore : CloudApi {
    @Throws(ApiException::class)
    suspend fun validateEntity(params: Map<String, Any?>): Boolean
    suspend fun upsertEntity(params: Map<String, Any?>, id: Int? = null): Boolean
    @Throws(ApiException::class)
    suspend fun postJsonRequest(json: JSONObject, id: Int?): Any?
    @Throws(ApiException::class)
    suspend fun updateEntityById(id: Long, params: Map<String, Any?>, groupId: Int?): Any?
    @Throws(ApiException::class)
    suspend fun findEntity(params: Map<String, Any?>, id: Int? = null, name: String? = null): List<HashMap<String, Any>>
    @Throws(ApiException::class)
    suspend fun countEntities(params: Map<String, Any?>): Boolean
    @Throws(ApiException::class)
    suspend fun queryEntities(params: Map<String, Any?>): Any?
    @Throws(ApiException::class)
    suspend fun deleteEntity(params: Map<String, Any?>): Boolean

    /**
     * This two-argument fetchCloudInfo is abstract and separate from the one-argument overload
     * below, which goes through findEntity instead.
     */
    suspend fun refreshCloudInfo(params: Map<String, Any?>, id: Int?): Any?
    suspend fun fetchCloudInfo(params: Map<String, Any?>, id: Int?): Any?

    /** Runs the query that the message names (its opName) and gives the records it found. */
    @Suppress("UNCHECKED_CAST")
    @Throws(ApiException::class)
    suspend fun fetchCloudInfo(message: Map<String, Any?>): List<HashMap<String, Any?>> =
        findEntity(message) as List<HashMap<String, Any?>>


    /**
     * Requests a nonce from `getAccessToken`, then calls it again with the nonce and a hash
     * of the activation code, device id, app type, key and nonce to obtain the token.
     * Any failure is logged and yields `null`.
     */
    suspend fun requestSignedToken(opGroup: String, activationCode: String, deviceId: String, appType: String, key: CharArray, id: Int?): String? {
        try {
            val authParams = mapOf(
                "activationCode" to activationCode,
                "appType" to appType,
                "deviceId" to deviceId,
                "opGroup" to opGroup,
            )

            // Yields null when the component, settings or auth info for id is absent, which ends
            // the method at the empty-nonce check.
            val nonceResponse = try {
                TrackComponentHolder.component
                    ?.provideSettings()
                    ?.let { track ->
                        track.getAuthInfoFor(id)?.let { info ->
                            CloudFunctions
                                .callFunction(info, "getAccessToken", authParams, false, null)
                        }
                    }
            } catch (e: ApiException) {
                // Error code 209 starts a background job before the error is rethrown.
                TrackComponentHolder.component?.provideSettings()?.let { track ->
                    if (e.code() != 209) throw e
                    // The launch is not awaited, so ReloginJob runs on the track scope after this
                    // call has already failed.
                    track.scope.launch(Dispatchers.IO) {
                        ReloginJob(track, id)
                    }
                }

                // Reached for code 209 and when no settings exist; the enclosing catch then
                // absorbs it.
                throw e
            }

            val nonce = nonceResponse?.toString()
            // A null or empty nonce stops here before any hash is computed.
            if (nonce.isNullOrEmpty()) return null


            val str = key.concatToString()
            // The parts are joined without separators, so "A1", "D2", "web", "k" and "n9" hash as
            // "A1D2webkn9".
            val combined = activationCode + deviceId + appType + str + nonce
            val hash = TrackSettings.keyHasher.hashSecret(combined)


            // Adds nonce and hash to the original four entries; no keys overlap, so none are
            // replaced.
            val signedParams = authParams + mapOf(
                "nonce" to nonce,
                "hash" to hash,
            )

            val token = try {
                TrackComponentHolder.component
                    ?.provideSettings()
                    ?.let { track ->
                        track.getAuthInfoFor(id)?.let { info ->
                            CloudFunctions
                                .callFunction(info, "getAccessToken", signedParams, false, null)
                        }
                    }
            } catch (e: ApiException) {
                // Same handling as the nonce call: other codes rethrow at once, while 209 first
                // schedules ReloginJob.
                TrackComponentHolder.component?.provideSettings()?.let { track ->
                    if (e.code() != 209) throw e
                    track.scope.launch(Dispatchers.IO) {
                        ReloginJob(track, id)
                    }
                }

                throw e
            }

            // A non-String result throws ClassCastException here, which the outer catch turns into
            // null.
            return token as String?
        } catch (e: Exception) {
            AppLog.log(e)
        }

        return null
    }
}
