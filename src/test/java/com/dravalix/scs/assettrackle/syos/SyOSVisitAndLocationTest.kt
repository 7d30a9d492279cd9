package com.dravalix.scs.assettrackle.syos

import android.location.Location
import android.location.LocationManager
import backend.ParseBackend
import com.dravalix.scs.scstracksdk.CloudAuthenticationInfo
import com.dravalix.scs.scstracksdk.LocationProviderInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import syos.data.LocationUploader
import syos.data.SyOSDataNames
import syos.data.SyOSUploadListener2
import syos.data.VisitUploader

@RunWith(RobolectricTestRunner::class)
class SyOSVisitAndLocationTest {
    private val backend = ParseBackend(JSONObject()).start(0)
    private val database = SyOSDatabase.newBuilder(RuntimeEnvironment.getApplication()).build()
    private val auth = CloudAuthenticationInfo("app", "installation", "code", "device", "AssetTrack", backend.endpoint(), null)
    private val names = object : SyOSDataNames {
        override fun getLabelPrefix() = backend.endpoint() + "upload"
        override fun getControllerTableName() = backend.endpoint() + "upload"
        override fun getDataTableName(dataType: SyOSDataType) = backend.endpoint() + "upload"
        override fun getDataTypeLabel(dataType: SyOSDataType) = backend.endpoint() + "upload"
    }
    private val uploaded = mutableMapOf<SyOSUploadType, Int>()
    private val progress = object : SyOSUploadListener2 {
        override fun onUploadProgress(type: SyOSUploadType, percent: Int) { uploaded[type] = 0 }
        override fun onUploadError(type: SyOSUploadType, errorCount: Int) { uploaded[type] = uploaded[type]!! + errorCount }
        override fun onUploadComplete(type: SyOSUploadType) = Unit
        override fun onUploadRetry(type: SyOSUploadType, retryCount: Int) = Unit
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun controllerUnseenPastTheHoldoffCompletesItsVisitWhichIsUploaded() = runBlocking(Dispatchers.IO) {
        val now = System.currentTimeMillis()
        database.controllerDao().upsert("AA:BB:CC:DD:EE:02", rssi = -70, lastScannedTimestamp = now - 1_200_000,
            lastScannedTimezoneOffset = 0, visitStarted = true, inRangeTimestamp = now - 3_600_000, inRangeTimezoneOffset = 0)

        assertEquals(setOf("AA:BB:CC:DD:EE:02"), VisitCompletionTracker(900_000, database).refreshVisitCompletions())
        VisitUploader(database, auth, names, progress).uploadVisits()

        val visit = backend.stored("uploadSyOSVisit").single()
        assertEquals(now - 3_600_000, visit.getLong("startTimestampUtc"))
        assertEquals(-70, visit.getInt("rssi"))
        assertEquals(1, uploaded[SyOSUploadType.Visit])
        assertEquals(0, database.visitDao().getCount())
        assertEquals(emptyList<String>(), database.controllerDao().getLatest())
    }

    @Test
    fun recentlySeenControllerGetsTheLocationWhichIsUploaded() = runBlocking(Dispatchers.IO) {
        val now = System.currentTimeMillis()
        database.controllerDao().upsert("AA:BB:CC:DD:EE:03", lastScannedTimestamp = now)
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 51.5; longitude = -0.12; accuracy = 10f; time = now
        }

        LocationResolver(LocationProviderInfo(120, 50, 100, 1000), now - 1000, emptyList(), listOf(fix), database)
            .resolveControllerAddresses()
        LocationUploader(database, auth, names, progress).uploadLocations()

        val location = backend.stored("uploadSyOSLocation").single()
        assertEquals("AA:BB:CC:DD:EE:03", location.getString("macAddress"))
        assertEquals(51.5, location.getDouble("locationLatitude"), 0.0)
        assertEquals("fine", location.getString("accuracy"))
        assertEquals(1, uploaded[SyOSUploadType.Location])
        assertEquals(0, database.locationDao().getCount())
    }
}
