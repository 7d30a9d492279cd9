package com.dravalix.scs.scstracksdk

import backend.ParseBackend
import cloud.zalrilor.ApiException
import cloud.zalrilor.CloudFunctions
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CloudFunctionsTest {

    private val backend = ParseBackend(JSONObject()).start(0)

    // What an activated bottler's settings hand the cloud calls (see AbstractTrack.getAuthInfoFor).
    private val info = CloudAuthenticationInfo("app-id", "install-1", "123456", "device-1", "ASSET_TRACK", backend.endpoint(), "r:unknown")

    @After
    fun stopBackend() = backend.stop()

    @Test
    fun dailyCoolerDataIsUploadedAndWhatWasStoredComesBack() = runBlocking {
        val reply = CloudFunctions.callFunction(info, "saveDailyCoolerData", mapOf("dailyData" to """{"controllerId":"C1","rawTimestamp":42}""")) as Map<*, *>
        val stored = backend.stored("saveDailyCoolerData").single()
        assertEquals(stored.getString("objectId"), reply["objectId"])
        assertEquals(42, stored.getJSONObject("dailyData").getInt("rawTimestamp"))
    }

    @Test
    fun aServerErrorReachesTheCallerWithItsCode() = runBlocking {
        try {
            CloudFunctions.logout(info)
            fail("the server refused the session")
        } catch (e: ApiException) {
            assertEquals(209, e.code)
        }
    }
}
