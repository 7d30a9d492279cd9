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
    fun version47RegisterRowGetsEmptyNamedValuesAndZeroMaxWhenMigrated() = runBlocking(Dispatchers.IO) {
        // A file with one cooler, taken back to its plain version 47 layout: register without the
        // three columns 47->48 adds, no RemoteParameterUpdate, no coolers indexes of 48->49.
        val coolerId = CoolerRepository(EventsDB.getInstance(context, key)).insertEntity(CoolerEntity("0123456789SCS"))
        closeDatabase()
        SQLiteDatabase.openDatabase(context.getDatabasePath("events.db").path, null, 0).use {
            it.execSQL("DROP TABLE RemoteParameterUpdate")
            listOf("coolerNameIdx7", "coolerSerialIdx7", "coolerOutletIdx7").forEach { idx -> it.execSQL("DROP INDEX $idx") }
            it.execSQL("DROP TABLE register")
            it.execSQL("CREATE TABLE register (cooler_id INTEGER NOT NULL, register_name TEXT NOT NULL, register_value TEXT NOT NULL, " +
                "register_raw_value INTEGER NOT NULL, register_scale REAL NOT NULL, register_precision REAL NOT NULL, " +
                "updated_timestamp_utc INTEGER NOT NULL, synced_timestamp_utc INTEGER NOT NULL, PRIMARY KEY(cooler_id, register_name), " +
                "FOREIGN KEY (cooler_id) REFERENCES coolers(_id) ON DELETE CASCADE)")
            it.execSQL("CREATE INDEX cooler_register_cooler_id_Idx ON register (cooler_id)")
            it.execSQL("INSERT INTO register VALUES ($coolerId, 'r1', '3.5', 7, 0.5, 0.1, 10, 20)")
            it.execSQL("PRAGMA application_id = 0")
            it.version = 47
        }

        val register = EventsDB.getInstance(context, key).coolerRegisterDao().findRegister("0123456789SCS", "r1")

        assertEquals(CoolerRegisterData(coolerId, "r1", 7, "3.5", 0.5, 0.1, 0.0, 0.0, "", 10L, 20L), register)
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
