package com.dravalix.scs.scstracksdk

import cloud.zalrilor.ApiException
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScsTrackSyncServiceTest {
    private val context = RuntimeEnvironment.getApplication()
    private val db = EventsDB.getInstance(context, "stand-in key".toCharArray())

    @After
    fun closeDatabase() {
        val field = EventsDB::class.java.getDeclaredField("instance").apply { isAccessible = true }
        db.close()
        field.set(null, null)
    }

    @Test
    fun aRecordTheServerRefusesStaysForTheNextUploadWhileAcceptedOnesLeave() = runBlocking(Dispatchers.IO) {
        // The program's cloud store calls the backend only once the SDK is past its library check;
        // this one answers the upload calls as the backend does, refusing the record named so.
        val accepted = mutableListOf<String>()
        val store = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EntityStore::class.java)) { _, method, args ->
            check(method.name == "updateEntityById")
            val name = JSONObject((args[1] as Map<*, *>)["item"] as String).getString("name")
            if (name == "refused") throw ApiException(141, "refused")
            accepted += name
            null
        } as EntityStore
        val sync = ScsTrackSyncService(store, EventsRepositoryImpl(db), Scst_TrackAppTypes.ASSET_TRACK, ConnectivityReceiver(context))
        sync.storeRecord(EventsData(3).apply { label = "0123456789SCS007"; json.put("name", "accepted") })
        sync.storeRecord(EventsData(4).apply { label = "0123456789SCS007"; json.put("name", "refused") })

        sync.deleteSettings(MultiBottlerSettingsRepository(context, StorekeeperCloudService(), object : SettingsMarker {}, KeyManagerImpl(context), 0f))

        assertEquals(listOf("accepted"), accepted)
        assertEquals(listOf("refused"), EventsRepositoryImpl(db).getByIds(intArrayOf(3, 4)).map { it.json.getString("name") })
    }
}
