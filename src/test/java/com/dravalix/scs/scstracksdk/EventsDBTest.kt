package com.dravalix.scs.scstracksdk

import android.database.sqlite.SQLiteDatabase
import app.devicestatus.DeviceStatusLogEntry
import app.devicestatus.DeviceStatusLogRepositoryImpl
import com.dravalix.scs.scstracksdk.DatabaseEncryptor.EncryptionState
import java.time.LocalDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EventsDBTest {
    private val context = RuntimeEnvironment.getApplication()
    private val key = "stand-in key".toCharArray()

    @After
    fun closeDatabase() {
        val field = EventsDB::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (field.get(null) as EventsDB?)?.close()
        field.set(null, null)
    }

    @Test
    fun plainVersion49FileIsEncryptedThenMigratedTo50() = runBlocking(Dispatchers.IO) {
        // A file as the SDK writes it, taken back to its plain version 49 layout.
        EventsDB.getInstance(context, key).openHelper.writableDatabase
        closeDatabase()
        SQLiteDatabase.openDatabase(context.getDatabasePath("events.db").path, null, 0).use {
            it.execSQL("DROP TABLE RemoteParameterUpdate")
            it.execSQL("PRAGMA application_id = 0")
            it.version = 49
        }
        assertEquals(EncryptionState.UNENCRYPTED, DatabaseEncryptor.currentState(context, "events.db"))

        val dao = EventsDB.getInstance(context, key).remoteParameterUpdateDao()
        dao.upsert("b1", AccessMode.Write, "c1", 5, "AssetTrack", "[]", 100L)

        assertEquals(listOf("b1"), dao.list("c1").map { it.id })
        assertEquals(EncryptionState.ENCRYPTED, DatabaseEncryptor.currentState(context, "events.db"))
    }

    @Test
    fun repositoriesWriteAndReadBackThroughEventsDB() = runBlocking(Dispatchers.IO) {
        val db = EventsDB.getInstance(context, key)
        val coolers = CoolerRepository(db)
        val coolerId = coolers.insertEntity(CoolerEntity("0123456789SCS"))
        assertEquals("0123456789SCS", coolers.loadOne("0123456789")?.scsCoolerName)

        val events = EventsRepositoryImpl(db)
        events.updateRecord(EventsData(4).apply { label = "0123456789SCS"; endTime = 5L })
        assertEquals(listOf("0123456789SCS"), events.getByIds(intArrayOf(4)).map { it.label })

        val history = LocalEventsStore(db)
        history.insertEvents(listOf(TimingInfo(5, coolerId, 10L, 2)))
        assertEquals(listOf(EventEntry(coolerId, 10L, 2, 5)), history.getEventsForCooler(coolerId))

        val statistics = LocalStatisticsStore(db)
        statistics.insertStatHistory(listOf(ItemQuantity("t1a", coolerId, 10L, 1L, 4.5)))
        val latest = (statistics.getStatHistoryLatestTimes("0123456789SCS") as Result.Success).value
        assertEquals(4.5 to 10L, latest.value to latest.timestamp)

        val commands = CommandRepository(db)
        commands.insertCommands(listOf(ScsCommandEntity2("c1_1", 1, 2, 3, 4, "AssetTrack", "name", "group", "v", "r", "w",
            LocalDateTime.of(2024, 1, 1, 0, 0), listOf("m1"), "rw")))
        assertEquals(Result.Success(listOf("c1_1")), commands.countCommands())

        val status = DeviceStatusLogRepositoryImpl(db)
        status.insertLog(DeviceStatusLogEntry("network", true, 20L))
        assertEquals("network", status.firstLogAtOrAfter(15L)?.typeName)

        val logs = EventLogRepository(db)
        val item = LogItemEntity(coolerId, "0123456789SCS", "asset", 3, "connected", false, 7L)
        logs.saveReport(item)
        assertEquals(listOf(item), logs.getReport())
        assertTrue(coolers.deleteEntity(coolers.loadOne("0123456789")!!) == 1 && logs.getReport().isEmpty())
    }
}
