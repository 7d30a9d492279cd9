/*
 * Implements EntityStore by forwarding each operation to a named cloud function through
 * CloudFunctions. Each call uses the auth info that the TrackComponentHolder settings return for
 * an access id, or for null in methods that take no access id. Every method repeats the same
 * lookup chain. If the component, settings or auth info is missing, no call is made and the method
 * falls back to an empty list, false, null, zero or a silent no-op. An ApiException with code 209
 * also launches an ErrorRetryJob on the settings' scope before the same exception is rethrown, so
 * the caller still sees the failure.
 */
package com.dravalix.scs.scstracksdk

import cloud.zalrilor.ApiException
import cloud.zalrilor.CloudFunctions
import logging.AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class CoolerRepository2: EntityStore {

    /**
     * Calls the "findEntity" cloud function, passing the caller's functionName through as the last
     * argument. This is the only method that forwards one.
     */
    override suspend fun findEntity(params:Map<String,Any?>, accessId:Int?, functionName:String?):List<HashMap<String, Any>> {
        try {
            val trackHolder = TrackComponentHolder.component
            val settings = trackHolder?.provideSettings()
            val authInfo = settings?.getAuthInfoFor(accessId)
            val result = authInfo?.let { CloudFunctions.instance.callFunction(it,"findEntity",params,false, functionName) }
            // The cast checks only that the result is a List, not its element types. A mismatched
            // element fails later, where it is used. A null result, or a skipped call, becomes an
            // empty list.
            return (result as List<HashMap<String, Any>>?) ?: emptyList()
        }
        catch (ex:ApiException) {
            // The job is launched, not awaited, so the rethrow below happens at once. The job runs
            // on Dispatchers.IO independently of this coroutine.
            if (ex.code==209) {
                TrackComponentHolder.component?.provideSettings()?.let { settings ->
                    settings.scope.launch(Dispatchers.IO) {
                        // The job gets the same accessId that chose the auth info for the failed
                        // call.
                        ErrorRetryJob(settings, accessId)()
                    }
                }
            }
            throw ex
        }
    }

    override suspend fun validateEntity(params:Map<String, Any?>): Boolean {
        try {
            val trackHolder = TrackComponentHolder.component
            val settings = trackHolder?.provideSettings()
            val authInfo = settings?.getAuthInfoFor(null)
            val outletId = authInfo?.let {
                // A non-null result that is not a String throws ClassCastException. Only
                // ApiException is caught here, so that error escapes to the caller.
                CloudFunctions.instance.callFunction(it, "getCoolerOutlet", params, false, null) as String?
            }
            AppLog.instance.debug("CLAIM_COOLER: %s. Result: %s", params["controllerId"], outletId ?: "NULL")
            // Null and empty both mean not valid: a result of "" returns false, just as a skipped
            // call does.
            return !outletId.isNullOrEmpty()
        } catch (ex: ApiException) {
            if (ex.code == 209) {
                TrackComponentHolder.component?.provideSettings()?.let { settings ->
                    settings.scope.launch(Dispatchers.IO) {
                        ErrorRetryJob(settings, null)()
                    }
                }
            }

            throw ex
        }
    }

    override suspend fun updateEntityById(id:Long, data:Map<String,Any?>, accessId:Int?) {
        try {
            val trackHolder = TrackComponentHolder.component
            val settings = trackHolder?.provideSettings()
            val authInfo = settings?.getAuthInfoFor(accessId)
            // The function's return value is discarded, so success here only means no exception
            // was thrown.
            authInfo?.let { CloudFunctions.instance.callFunction(it,"saveCoolerDataItem",data,false, null) }
        }
        catch (ex:ApiException) {
            if (ex.code==209) {
                TrackComponentHolder.component?.provideSettings()?.let { settings ->
                    settings.scope.launch(Dispatchers.IO) {
                        ErrorRetryJob(settings, accessId)()
                    }
                }
            }
            throw ex
        }
    }

    override suspend fun postJsonRequest(JSON: JSONObject, accessId:Int?) {
        // The whole JSON object is serialized into the single string field "dailyData".
        val data = hashMapOf<String,Any?>(
                "dailyData" to JSON.toString()
        )
        // Declared outside the try so the log line after it can read the value. It stays null when
        // no auth info was found.
        var result:Any? = null
        try {
            val trackHolder = TrackComponentHolder.component
            val settings = trackHolder?.provideSettings()
            val authInfo = settings?.getAuthInfoFor(accessId)
            authInfo?.let {
                result = CloudFunctions.instance.callFunction(it,"saveDailyCoolerData",data,false, null)
            }
        }
        catch (ex:ApiException) {
            if (ex.code==209) {
                TrackComponentHolder.component?.provideSettings()?.let { settings ->
                    settings.scope.launch(Dispatchers.IO) {
                        ErrorRetryJob(settings, accessId)()
                    }
                }
            }
            throw ex
        }
        // Reached only when no exception was thrown. It logs a null result when the call was
        // skipped.
        AppLog.instance.info("SAVE_DAILY_COOLER_DATA: 3. result: $result on Thread: %s", ThreadInfo.instance.describeThread())
    }

    override suspend fun deleteEntity(params:Map<String,Any?>):Boolean {
        try {
            val trackHolder = TrackComponentHolder.component
            val settings = trackHolder?.provideSettings()
            val authInfo = settings?.getAuthInfoFor(null)
            // True for any non-null map, even an empty one. A non-map result throws
            // ClassCastException, which is not caught here.
            val result = authInfo?.let { CloudFunctions.instance.callFunction(it,"updateCoolerOutlet",params,false, null) } as Map<String,Any?>?
            return result!=null
        }
        catch (ex:ApiException) {
            if (ex.code==209) {
                TrackComponentHolder.component?.provideSettings()?.let { settings ->
                    settings.scope.launch(Dispatchers.IO) {
                        ErrorRetryJob(settings, null)()
                    }
                }
            }
            throw ex
        }
    }


    /**
     * Returns the map as received from "createOutletAndSelfAssign". Null means either the call was
     * skipped or the function itself returned null.
     */
    override suspend fun queryEntities(params:Map<String,Any?>):Map<String,Any?>? {
        try {
            val trackHolder = TrackComponentHolder.component
            val settings = trackHolder?.provideSettings()
            val authInfo = settings?.getAuthInfoFor(null)
            val result = authInfo?.let { CloudFunctions.instance.callFunction(it,"createOutletAndSelfAssign",params,false, null) } as Map<String,Any?>?
            return result
        }
        catch (ex:ApiException) {
            if (ex.code==209) {
                TrackComponentHolder.component?.provideSettings()?.let { settings ->
                    settings.scope.launch(Dispatchers.IO) {
                        ErrorRetryJob(settings, null)()
                    }
                }
            }
            throw ex
        }
    }

    /**
     * Like deleteEntity, success means the function returned any non-null map.
     */
    override suspend fun upsertEntity(params:Map<String, Any?>, accessId:Int?):Boolean {
        try {
            val trackHolder = TrackComponentHolder.component
            val settings = trackHolder?.provideSettings()
            val authInfo = settings?.getAuthInfoFor(accessId)
            val result = authInfo?.let {
                CloudFunctions.instance.callFunction(it,"upsertEntity",params,false, null)
            } as Map<String,Any?>?
            return result!=null
        }
        catch (ex:ApiException) {
            if (ex.code==209) {
                TrackComponentHolder.component?.provideSettings()?.let { settings ->
                    settings.scope.launch(Dispatchers.IO) {
                        ErrorRetryJob(settings, accessId)()
                    }
                }
            }
            throw ex
        }
    }

    /**
     * The inner try handles code 209 and rethrows. The outer catch passes every ApiException on
     * unchanged. Any other exception, such as a ClassCastException from a non-map result, is
     * logged and turned into false.
     */
    override suspend fun countEntities(params:Map<String,Any?>):Boolean {
        try {
            try {
                val trackHolder = TrackComponentHolder.component
                val settings = trackHolder?.provideSettings()
                val authInfo = settings?.getAuthInfoFor(null)
                val result = authInfo?.let { CloudFunctions.instance.callFunction(it,"claimCooler",params,false, null) } as Map<String,Any?>?
                return result!=null
            }
            catch (ex:ApiException) {
                if (ex.code==209) {
                    TrackComponentHolder.component?.provideSettings()?.let { settings ->
                        settings.scope.launch(Dispatchers.IO) {
                            ErrorRetryJob(settings, null)()
                        }
                    }
                }
                throw ex
            }
        }
        catch (ex:ApiException) {
            // passed on, so the generic handler below does not swallow it
            throw ex
        }
        catch (ex:ClassCastException) {
            // Handled the same way as the generic case below: logged, then false.
            AppLog.instance.error(ex)
        }
        catch (ex:Exception) {
            AppLog.instance.error(ex)
        }
        // Only reached after a logged non-API failure. A missing auth info instead returns false
        // from inside the inner try, because the result is null.
        return false
    }

    /**
     * Calls the same "upsertEntity" cloud function as upsertEntity, with the same params, auth
     * lookup and result rule.
     */
    override suspend fun refreshCloudInfo(params:Map<String,Any?>, accessId:Int?) : Boolean {
        try {
            val trackHolder = TrackComponentHolder.component
            val settings = trackHolder?.provideSettings()
            val authInfo = settings?.getAuthInfoFor(accessId)
            val result = authInfo?.let {
                CloudFunctions.instance.callFunction(it,"upsertEntity",params,false, null)
            } as Map<String,Any?>?
            return result!=null
        }
        catch (ex:ApiException) {
            if (ex.code==209) {
                TrackComponentHolder.component?.provideSettings()?.let { settings ->
                    settings.scope.launch(Dispatchers.IO) {
                        ErrorRetryJob(settings, accessId)()
                    }
                }
            }
            throw ex
        }
    }

    override suspend fun fetchCloudInfo(params:Map<String,Any?>, accessId:Int?) : Long {
        try {
            val trackHolder = TrackComponentHolder.component
            val settings = trackHolder?.provideSettings()
            val authInfo = settings?.getAuthInfoFor(accessId)
            // A non-null result that is not a Map throws ClassCastException outside the inner try.
            // Because it is not an ApiException, it reaches the caller.
            val result = authInfo?.let {
                CloudFunctions.instance.callFunction(it,"getCoolerLatestDataTime",params,false, null)
            } as Map<String,Any?>?
            return try {
                (result?.get("latestRawTimestamp") as Number?)?.toLong() ?: 0L
            } catch (ex:Exception) {
                // Reached when latestRawTimestamp holds something other than a Number, such as a
                // String. Any Number is narrowed with toLong, so a Double 1234.9 gives 1234. A
                // missing key or a null result gives 0 without an error.
                AppLog.instance.error(ex)
                0L
            }
        }
        catch (ex:ApiException) {
            // Same handling as the other methods: the retry job uses this call's accessId.
            if (ex.code==209) {
                TrackComponentHolder.component?.provideSettings()?.let { settings ->
                    settings.scope.launch(Dispatchers.IO) {
                        ErrorRetryJob(settings, accessId)()
                    }
                }
            }
            throw ex
        }
    }
}
