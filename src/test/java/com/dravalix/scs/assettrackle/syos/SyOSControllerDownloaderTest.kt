package com.dravalix.scs.assettrackle.syos

import android.Manifest
import android.os.Looper
import backend.ParseBackend
import com.dravalix.scs.scstracksdk.CloudAuthenticationInfo
import com.sellavia.beaconhistory.HistoryManager
import com.zaldaro.utils.StaticKeyEncryptionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standins.syos.SyosBeacon
import syos.data.SyOSDataNames
import syos.data.SyOSUploadListener2

@RunWith(RobolectricTestRunner::class)
class SyOSControllerDownloaderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val key = ByteArray(16) { it.toByte() }

    @Test
    fun scannedBeaconHistoryAndLogAreStoredThenUploaded() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        HistoryManager.setEncryptionManager(object : StaticKeyEncryptionManager(mapOf("0A0B" to key)) {
            override fun getUserId() = 0L
        })
        val scan = SyosBeacon("AA:BB:CC:DD:EE:01", "0A0B", "000102", key, 0x0102)
            .history(1_700_000_000, 1, 5).history(1_700_000_060, 2, -3).log(1_700_000_010, 7, 1)
            .powerOn(app).advertise(app)
        val backend = ParseBackend(JSONObject()).start(0)
        val names = object : SyOSDataNames {
            override fun getLabelPrefix() = backend.endpoint() + "upload"
            override fun getControllerTableName() = backend.endpoint() + "upload"
            override fun getDataTableName(dataType: SyOSDataType) = backend.endpoint() + "upload"
            override fun getDataTypeLabel(dataType: SyOSDataType) = backend.endpoint() + "upload"
        }
        val database = SyOSDatabase.newBuilder(app).build()
        var finished = false
        val listener = object : SyOSControllerDownloader.SyOSListener {
            override fun onControllerMissing(macAddress: String) = Unit
            override fun onDownloadTimedOut(controller: SyOSControllerDownloader) = Unit
            override fun onDataProgress(macAddress: String, progress: Int, total: Int, type: SyOSDataType) = Unit
            override fun onDownloadFinished(controller: SyOSControllerDownloader) { finished = true }
            override fun shouldDownload(controller: SyOSControllerDownloader) = true
            override fun onLogEntry(macAddress: String, log: String, type: SyOSDataType) = Unit
        }

        SyOSControllerDownloader(scan, database, CoroutineScope(SupervisorJob() + Dispatchers.Default), app,
            listener, names) { 0L }.onDeviceScanned(null)
        val deadline = System.currentTimeMillis() + 20_000
        while (!finished && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        runBlocking(Dispatchers.IO) {
            assertEquals(listOf(2L), database.dataDao().getLastTimestamp(SyOSDataType.History).values.toList())
            assertEquals(listOf(1L), database.dataDao().getLastTimestamp(SyOSDataType.Log).values.toList())
            val auth = CloudAuthenticationInfo("app", "installation", "code", "device", "AssetTrack", backend.endpoint(), null)
            val progress = object : SyOSUploadListener2 {
                override fun onUploadProgress(type: SyOSUploadType, percent: Int) = Unit
                override fun onUploadError(type: SyOSUploadType, errorCount: Int) = Unit
                override fun onUploadComplete(type: SyOSUploadType) = Unit
                override fun onUploadRetry(type: SyOSUploadType, retryCount: Int) = Unit
            }
            SyOSDataUploader("AA:BB:CC:DD:EE:01", SyOSDataType.History, database, auth, names, progress).uploadPending()
            assertEquals(emptyList<Long>(), database.dataDao().getLastTimestamp(SyOSDataType.History).values.toList())
        }
        val posted = backend.stored("uploadSyOSHistory").single()
        assertEquals("uploadSyOSHistory", posted.getString("opName"))
        assertEquals(1_700_000_060L, posted.getLong("rawTimestamp"))
        assertEquals(-3, posted.getJSONArray("data").getJSONObject(1).getInt("Value"))
        backend.stop()
    }
}
