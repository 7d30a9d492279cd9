/*
 * Builds and versions the app's encrypted Room database of coolers, events, statistics, logs and
 * related reference data. getInstance is the only entry point in this file. Under one lock it
 * records the application context and has DatabaseEncryptor encrypt an existing plain file. On the
 * first call it also builds the single Room instance, with an SQLCipher passphrase, the migration
 * list and a callback. Most migrations are raw SQL built from the column-name constants in the
 * companion, so those constants and the schema history must stay in step. The downgrade migration
 * writes a flag to shared preferences through the context that getInstance stored.
 */
package com.dravalix.scs.scstracksdk

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.Keep
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import devicestatus.DeviceStatusLogDao
import app.location.LocationLogDao
import logging.AppLog
import net.sqlcipher.database.SQLiteDatabase

@Keep
abstract class EventsDB : RoomDatabase() {
    /**
     * Holds the table and column names shared by all migration SQL, the singleton state, the
     * migration objects and the preferences helper used by the downgrade. Everything here is
     * static, so one database object serves the whole process.
     */
    companion object {

        /**
         * Private lock object for getInstance. Code outside the companion cannot synchronize on
         * it, so only getInstance ever contends for it.
         */
        private val sLock = Any()
        /**
         * File name in the app's database directory. It goes to both the encryptor check and the
         * Room builder, so both act on the same file. A different value would open a new, empty
         * file and leave the old data unused.
         */
        private const val DB_NAME = "events.db"
        /**
         * Table and column names of the events cache. The values are the real column names in
         * files already on devices, and the migration SQL below embeds them. Changing a value
         * changes the SQL the migrations run, so it would no longer match tables that already
         * exist.
         */
        const val TABLE_EVENTS_CACHE = "events"
        const val EVENT_COLUMN_COOLER_ID = "cooler_id"
        /**
         * Several tables share the literal values "_id" and "cooler_id" under different constants.
         * The SQL treats each constant only as text, so their being equal is harmless, but
         * changing one of them leaves the others unchanged.
         */
        const val EVENT_COLUMN_ID = "_id"
        const val EVENT_COLUMN_TIMESTAMP = "_timestamp"
        /**
         * raw_timestamp and _timestamp are separate INTEGER columns of events. Both are copied
         * unchanged when MIGRATION_1_17 rebuilds the table.
         */
        const val EVENT_COLUMN_RAW_TIMESTAMP = "raw_timestamp"
        const val EVENT_COLUMN_ITEM_TYPE = "item_type"
        const val EVENT_COLUMN_DATA_OBJECT = "data_object"
        /**
         * History of per-cooler events. MIGRATION_18_23 creates it, and MIGRATION_27_28 rebuilds
         * it with cascading delete and a unique index over event type, cooler, local timestamp and
         * alarm value.
         */
        const val TABLE_EVENT_HISTORY_CACHE = "CoolerEventHistory"
        const val EVENT_HISTORY_COLUMN_ID = "_id"
        const val EVENT_HISTORY_COLUMN_COOLER_ID = "cooler_id"
        const val EVENT_HISTORY_COLUMN_LOCAL_TIMESTAMP = "local_timestamp"
        const val EVENT_HISTORY_COLUMN_EVENT_TYPE = "event_type"
        const val EVENT_HISTORY_COLUMN_ALARM_VALUE = "alarm_value"
        /**
         * Per-cooler statistic history. Its cooler_id points at coolers._id. MIGRATION_18_23 and
         * MIGRATION_37_38 empty the table when they reset the sync timestamps on coolers.
         */
        const val TABLE_STAT_HISTORY_CACHE = "CoolerStatHistory"
        const val STAT_HISTORY_COLUMN_ID = "_id"
        const val STAT_HISTORY_COLUMN_COOLER_ID = "cooler_id"
        const val STAT_HISTORY_COLUMN_CONTROLLER_TIMESTAMP = "controller_timestamp"
        const val STAT_HISTORY_COLUMN_LOCAL_TIMESTAMP = "local_timestamp"
        const val STAT_HISTORY_COLUMN_ITEM_TYPE = "item_type"
        const val STAT_HISTORY_COLUMN_ITEM_VALUE = "item_value"
        /**
         * Log rows refer to a cooler by the nullable cooler_id, so a row can exist without a
         * cooler. The rebuilds in MIGRATION_18_23 and MIGRATION_30_31 keep the same columns and
         * add a cooler_id index.
         */
        const val TABLE_LOG_CACHE = "log" // Log
        const val LOG_COLUMN_ID = "_id"
        const val LOG_COLUMN_COOLER_ID = "cooler_id"
        const val LOG_COLUMN_COOLER_NAME = "cooler_name"
        const val LOG_COLUMN_BOTTLER_ASSET_NAME = "bottler_asset_name"
        const val LOG_COLUMN_DETAIL = "detail"
        const val LOG_COLUMN_EVENT_TYPE_ID = "event_type_id"
        const val LOG_COLUMN_IS_ERROR = "is_error"
        const val LOG_COLUMN_EVENT_UTC_TIMESTAMP = "event_utc_timestamp"
        /**
         * The log's _timestamp is declared TEXT, while event_utc_timestamp is INTEGER DEFAULT 0.
         * Both are copied by position in every log rebuild.
         */
        const val LOG_COLUMN_TIMESTAMP = "_timestamp"

        // COOLERS TABLE
        const val TABLE_COOLERS_CACHE = "coolers"
        /**
         * The cooler identifier lives in a column literally called "name". Every coolers rebuild
         * since MIGRATION_24_27 puts a unique index on it and cuts the serial, OEM, bottler and
         * brand columns out of it with substr.
         */
        const val COOLER_COLUMN_COOLER_ID = "name"
        /**
         * Autoincrement row id of coolers. It is the target of the foreign keys from stat history,
         * log, store hours, register, event history and the service request table.
         */
        const val COOLER_COLUMN_ID = "_id"
        const val COOLER_COLUMN_PRODUCT_ID = "productId"
        /**
         * The migration SQL writes the literal column name status instead of this constant. The
         * two must therefore stay equal, or the DDL and any code using the constant will name
         * different columns.
         */
        const val COOLER_COLUMN_LAST_STATUS = "status"
        /**
         * Private because it exists only for the older rebuilds. MIGRATION_36_37 builds coolers
         * without it, so from that version on no table has this column.
         */
        private const val COOLER_COLUMN_DELETED = "deleted"


        /**
         * Filled from characters 1 to 10 of the name column in every coolers rebuild from
         * MIGRATION_24_27 on. Its unique index means two names sharing their first ten characters
         * make the copy fail.
         */
        const val COOLER_COLUMN_COOLER_SERIAL = "serial"
        /**
         * OEM, bottler and brand ids come from fixed three-character slices of the name:
         * characters 11–13, 14–16 and 17–19. The INTEGER affinity of these columns turns numeric
         * text such as "007" into 7.
         */
        const val COOLER_COLUMN_COOLER_OEM_ID = "oemId"
        const val COOLER_COLUMN_COOLER_BOTTLER_ID = "bottlerId"
        const val COOLER_COLUMN_COOLER_BRAND_ID = "brandId"
        const val COOLER_COLUMN_COOLER_FRIENDLY_NAME = "friendlyName"

        /**
         * Last temperature reading as REAL, with its unit text and its UTC time. Both the reading
         * and the time default to 0 in every coolers definition here.
         */
        const val COOLER_COLUMN_LAST_TEMPERATURE = "lastTemperature"
        const val COOLER_COLUMN_LAST_TEMPERATURE_UNITS = "lastTemperatureUnits"
        const val COOLER_COLUMN_LAST_TEMPERATURE_TIME_UTC = "lastTemperatureTimeUtc"

        const val COOLER_COLUMN_PRODUCT_REVISION = "productRevision"
        const val COOLER_COLUMN_PROTOCOL_VERSION = "protocolVersion"


        //other cooler numbers
        const val COOLER_COLUMN_BOTTLER_ASSET_NUMBER = "bottlerAssetNumber"
        const val COOLER_COLUMN_OEM_SERIAL_NUMBER = "oemSerialNumber"

        //visit info
        const val COOLER_COLUMN_PROGRESS_PERCENTAGE = "progressPercentage"
        const val COOLER_COLUMN_LAST_COMPLETED_STATE = "lastCompletedState"
        const val COOLER_COLUMN_LAST_RSSI = "lastRssi"
        const val COOLER_COLUMN_VISIT_STARTED = "visitStarted"
        const val COOLER_COLUMN_LAST_PROGRESS_MESSAGE = "lastProgressMessage"
        const val COOLER_COLUMN_LAST_PROGRESS_WAS_ERROR = "lastProgressWasError"
        const val COOLER_COLUMN_LAST_PROGRESS_TIME_UTC = "lastProgressTimeUtc"

        /**
         * MIGRATION_18_23 adds this as a nullable INTEGER DEFAULT 0. The later rebuilds declare it
         * NOT NULL DEFAULT 0 and copy the existing values across.
         */
        const val COOLER_COLUMN_TEMPERATURE_ALARM_SET = "temperatureAlarmSet"

        /**
         * Raw controller timestamps of the last event and statistic. MIGRATION_18_23,
         * MIGRATION_37_38 and MIGRATION_47_48 all set them back to 0, and the first two also
         * delete the statistic history at the same time.
         */
        const val COOLER_COLUMN_LAST_COOLER_EVENT_RAW_TIMESTAMP = "lastCoolerEventRawTimestamp"
        const val COOLER_COLUMN_LAST_COOLER_STATISTIC_RAW_TIMESTAMP =
            "lastCoolerStatisticRawTimestamp"
        /**
         * Times are stored as a pair: a UTC value and a separate timezone-offset column, both
         * INTEGER NOT NULL DEFAULT 0. Every rebuild copies each pair as two adjacent columns.
         */
        const val COOLER_COLUMN_LAST_SCAN_TIME_UTC = "lastScanTimeUtc"
        const val COOLER_COLUMN_LAST_SCAN_TIME_TZOFFSET = "lastScanTimeTzOffset"
        const val COOLER_COLUMN_LAST_LOCATION_UPDATE_UTC = "lastLocationUpdateUtc"
        const val COOLER_COLUMN_LAST_LOCATION_UPDATE_TZOFFSET = "lastLocationUpdateTzOffset"
        const val COOLER_COLUMN_LAST_STATUS_UPDATE_TIME_UTC = "lastStatusUpdateUtc"
        const val COOLER_COLUMN_LAST_STATUS_UPDATE_TIME_TZOFFSET = "lastStatusUpdateTzOffset"
        const val COOLER_COLUMN_IN_RANGE_START_TIME_UTC = "inRangeStartTimeUtc"
        const val COOLER_COLUMN_IN_RANGE_START_TIME_TZOFFSET = "inRangeStartTimeTzOffset"
        const val COOLER_COLUMN_LAST_COMPLETED_TIME_UTC = "lastCompletedTimeUtc"
        const val COOLER_COLUMN_LAST_COMPLETED_TIME_TZOFFSET = "lastCompletedTimeTzOffset"
        const val COOLER_COLUMN_LAST_CONNECTION_START_TIME_UTC = "lastConnectionStartTimeUtc"
        const val COOLER_COLUMN_LAST_CONNECTION_START_TIME_TZOFFSET =
            "lastConnectionStartTimeTzOffset"
        const val COOLER_COLUMN_CONTROLLER_CODE_REVISION = "controllerCodeRevision"
        /**
         * Type changes with version. It is added as INTEGER in MIGRATION_18_23 and declared TEXT
         * from MIGRATION_33_34 on, where it also loses its own index. The copy turns a stored 5
         * into the text '5' because of the new TEXT affinity.
         */
        const val COOLER_COLUMN_PRODUCT_TYPE_ID = "productTypeId"
        const val COOLER_COLUMN_MODEL_ID = "coolerModelId"
        const val COOLER_COLUMN_LAST_STORE_HOURS_SYNC_UTC = "lastStoreHoursSyncTimeUtc"
        /**
         * Added as NOT NULL DEFAULT 0 by MIGRATION_28_29, kept in every later coolers rebuild, and
         * set to 0 on all rows by MIGRATION_37_38.
         */
        const val COOLER_COLUMN_HAS_BEEN_TRACKED = "hasBeenTracked"

        const val COOLER_COLUMN_LAST_LOCAL_STORE_HOURS_UPDATE_UTC =
            "lastLocalStoreHoursUpdateTimeUtc"
        /**
         * Added as a nullable INTEGER in MIGRATION_17_18. It becomes TEXT with a foreign key to
         * outlet in MIGRATION_24_27, and MIGRATION_48_49 drops that key but keeps an index on the
         * column.
         */
        const val COOLER_COLUMN_OUTLET_ID = "outletId"

        /**
         * The last column named in the coolers DDL until hasBeenTracked is appended. The
         * positional INSERTs list their columns in the same order.
         */
        const val COOLER_COLUMN_LIGHTING_PRESET = "lightingPreset"


        // TABLE COOLER_STORE_HOURS CACHE
        const val TABLE_STORE_HOURS = "store_hours"
        /**
         * Store hours are keyed by cooler and day: the primary key (cooler_id, day_index) allows
         * one row per cooler per day index. A second row for the same pair is rejected.
         */
        const val STORE_HOURS_COLUMN_COOLER_ID = "cooler_id"
        const val STORE_HOURS_COLUMN_DAY_INDEX = "day_index"
        const val STORE_HOURS_COLUMN_OPEN_TIME_HOUR = "openTimeHour"
        const val STORE_HOURS_COLUMN_OPEN_TIME_MINUTE = "openTimeMinute"
        const val STORE_HOURS_COLUMN_CLOSE_TIME_HOUR = "closeTimeHour"
        const val STORE_HOURS_COLUMN_CLOSE_TIME_MINUTE = "closeTimeMinute"

        /**
         * Eight min/max bounds for opening and closing hour and minute, all NOT NULL with no
         * default. Every insert must therefore supply them, and the rebuild copies them in
         * declared order.
         */
        const val STORE_HOURS_COLUMN_OPEN_HOUR_MIN = "openHourMin"
        const val STORE_HOURS_COLUMN_OPEN_MINUTE_MIN = "openMinuteMin"
        const val STORE_HOURS_COLUMN_CLOSE_MINUTE_MIN = "closeMinuteMin"
        const val STORE_HOURS_COLUMN_CLOSE_HOUR_MIN = "closeHourMin"
        const val STORE_HOURS_COLUMN_OPEN_HOUR_MAX = "openHourMax"
        const val STORE_HOURS_COLUMN_OPEN_MINUTE_MAX = "openMinuteMax"
        const val STORE_HOURS_COLUMN_CLOSE_HOUR_MAX = "closeHourMax"
        const val STORE_HOURS_COLUMN_CLOSE_MINUTE_MAX = "closeMinuteMax"

        /**
         * Service request table. It is created in MIGRATION_1_17, rebuilt in MIGRATION_29_30 and
         * dropped in MIGRATION_46_47. Its constants are still needed for the SQL of the earlier
         * steps.
         */
        const val TABLE_COOLERS_SERVICE_REQUEST_CACHE = "serviceRequest"
        const val SVC_COLUMN_ID = "_id"
        const val SVC_COLUMN_COOLER_ID = "cooler_id"
        const val SVC_COLUMN_REQUEST_STATUS = "svcRequestStatus"
        const val SVC_COLUMN_REQUEST_TEXT = "svcRequestText"
        const val SVC_COLUMN_REQUEST_TIME_UTC = "svcRequestTimeUtc"

        //Table Outlets
        const val TABLE_OUTLET = "outlet"
        /**
         * Outlet ids are TEXT primary keys. They are the target of the coolers.outletId foreign
         * key between MIGRATION_24_27 and MIGRATION_48_49.
         */
        const val OUTLET_COLUMN_ID = "outletId"
        const val OUTLET_COLUMN_NAME = "outletName"
        const val OUTLET_COLUMN_OUTLET_TYPE = "outletTypeId"
        const val OUTLET_COLUMN_OUTLET_SYNCED = "outletSynced"

        ///Outlet Type
        const val TABLE_OUTLET_TYPE = "outletType"
        /**
         * Outlet type id is an INTEGER primary key. From MIGRATION_24_27 on, outlet.outletTypeId
         * references it and has its own index.
         */
        const val OUTLET_TYPE_COLUMN_ID = "outletTypeId"
        const val OUTLET_TYPE_COLUMN_NAME = "outletTypeName"


        //Table Cooler Info
        const val TABLE_COOLER_REGISTER = "register"
        /**
         * Register rows are keyed by (cooler_id, register_name), so each register name appears at
         * most once per cooler.
         */
        const val COOLER_REGISTER_COLUMN_COOLER_ID = "cooler_id"
        const val COOLER_REGISTER_COLUMN_NAME = "register_name"
        const val COOLER_REGISTER_COLUMN_VALUE_STRING = "register_value"
        const val COOLER_REGISTER_COLUMN_RAW_VALUE = "register_raw_value"
        const val COOLER_REGISTER_COLUMN_SCALE = "register_scale"
        const val COOLER_REGISTER_COLUMN_PRECISION = "register_precision"
        const val COOLER_REGISTER_COLUMN_UPDATE_UTC = "updated_timestamp_utc"
        const val COOLER_REGISTER_COLUMN_SYNC_UTC = "synced_timestamp_utc"
        /**
         * Named values, min and max arrive in MIGRATION_47_48. Rows that already exist get '', 0
         * and 0 for them during the copy.
         */
        const val COOLER_REGISTER_COLUMN_NAMED_VALUES = "register_named_values"
        const val COOLER_REGISTER_COLUMN_MIN_VALUE = "register_min_value"
        const val COOLER_REGISTER_COLUMN_MAX_VALUE = "register_max_value"



        //Table Models
        const val TABLE_MODEL = "model"
        /**
         * Model rows are keyed by a TEXT object id, with a further unique index on the model name.
         * Two models may not share a name.
         */
        const val MODEL_COLUMN_MODEL_OBJECT_ID = "model_object_id"
        const val MODEL_COLUMN_MODEL_NAME = "model_name"
        const val MODEL_COLUMN_MODEL_PARENT_NAME = "model_parent_name"
        const val MODEL_COLUMN_IMAGE_NAME = "image_name"
        const val MODEL_COLUMN_ANCESTORS = "ancestors"
        const val MODEL_COLUMN_UPDATED_UTC = "updated_utc"
        /**
         * Added by MIGRATION_42_43 with DEFAULT 1, so every existing model starts as having doors.
         */
        const val MODEL_COLUMN_HAS_DOORS = "has_doors"

        //Table DFT SCS COMMAND
        const val TABLE_SCS_COMMAND = "scs_command"
        /**
         * Command definitions keyed by object id. Firmware range, product id and, from
         * MIGRATION_45_46, product revision each get an index.
         */
        const val SCS_COMMANDS_COLUMN_OBJECT_ID = "object_id"
        const val SCS_COMMANDS_COLUMN_PRODUCT_ID = "product_id"
        const val SCS_COMMANDS_COLUMN_PRODUCT_REVISION = "product_revision"
        /**
         * fw_from and fw_to default to -1 when an insert leaves them out.
         */
        const val SCS_COMMANDS_COLUMN_FW_FROM = "fw_from"
        const val SCS_COMMANDS_COLUMN_FW_TO = "fw_to"
        const val SCS_COMMANDS_COLUMN_BLE_INTERFACE = "ble_interface"
        const val SCS_COMMANDS_COLUMN_GROUP_NAME = "group_name"
        const val SCS_COMMANDS_COLUMN_COMMAND_NAME = "command_name"
        const val SCS_COMMANDS_COLUMN_COMMAND_VALUE = "command_value"
        const val SCS_COMMANDS_COLUMN_READ_COMMAND = "read_command"
        const val SCS_COMMANDS_COLUMN_WRITE_COMMAND = "write_command"
        const val SCS_COMMANDS_COLUMN_UPDATED_UTC = "updated_utc"
        const val SCS_COMMANDS_COLUMN_MODELS = "model_ids"
        /**
         * access defaults to the text rw. The double quotes in the DDL are read by SQLite as a
         * string literal here.
         */
        const val SCS_COMMANDS_ACCESS = "access"


        //Table DFT SOFT MODE
        const val TABLE_SOFT_MODE = "soft_mode"
        /**
         * Soft mode rows have no single-column key. Their primary key is the pair (soft_mode_name,
         * model_ids).
         */
        const val SOFT_MODE_COLUMN_OBJECT_ID = "object_id"
        const val SOFT_MODE_COLUMN_NAME = "soft_mode_name"
        const val SOFT_MODE_COLUMN_DISPLAY_NAME = "display_name"
        const val SOFT_MODE_COLUMN_DESCRIPTION = "description"
        const val SOFT_MODE_COLUMN_IMAGE_NAME = "image_name"

        const val SOFT_MODE_COLUMN_TYPE = "soft_mode_type"
        const val SOFT_MODE_COLUMN_ORDER = "display_order"
        const val SOFT_MODE_COLUMN_UPDATED_UTC = "updated_utc"
        /**
         * Same value, model_ids, as SCS_COMMANDS_COLUMN_MODELS. MIGRATION_33_34 builds the soft
         * mode primary key with that other constant, and the resulting column name is identical.
         */
        const val SOFT_MODE_COLUMN_MODELS = "model_ids"
        const val SOFT_MODE_COLUMN_RELATED = "related"


        // Table Related Info
        const val TABLE_RELATED_INFO = "related_info"
        /**
         * Related info rows are keyed by object id and item name. From MIGRATION_41_42 the model
         * name joins the key, so one item can exist once per model.
         */
        const val RELATED_INFO_COLUMN_OBJECT_ID = "object_id"
        const val RELATED_INFO_COLUMN_UPDATED_UTC = "updated_utc"
        const val RELATED_INFO_COLUMN_TYPE = "type"
        /**
         * The name column first appears in MIGRATION_41_42, which fills it from model_name for the
         * rows that already exist.
         */
        const val RELATED_INFO_COLUMN_NAME = "name"
        const val RELATED_INFO_COLUMN_MODEL_NAME = "model_name"
        const val RELATED_INFO_COLUMN_PRODUCT_ID = "product_id"
        const val RELATED_INFO_COLUMN_ITEM_NAME = "item_name"
        const val RELATED_INFO_COLUMN_ITEM_VALUE = "item_value"

        // Table Location Log
        const val TABLE_LOCATION_LOG = "TrackAppLocationDetail"
        /**
         * Location log with an autoincrement id. Controller id, log time, acquire start, last
         * contact, app version, Android version and data are required.
         */
        const val LOCATION_LOG_COLUMN_ID = "id"
        const val LOCATION_LOG_COLUMN_LOG_TIME = "logTime"
        const val LOCATION_LOG_COLUMN_CONTROLLER_ID = "controllerId"
        const val LOCATION_LOG_COLUMN_COOLER_ID = "coolerId"
        /**
         * Only MIGRATION_38_39 creates this column. MIGRATION_44_45 rebuilds the table without it
         * and leaves its values behind.
         */
        const val LOCATION_LOG_COLUMN_DEVICE_ID = "deviceId"
        const val LOCATION_LOG_COLUMN_ACQUIRE_START = "acquireStart"
        const val LOCATION_LOG_COLUMN_LAST_CONTACT = "lastContact"
        const val LOCATION_LOG_COLUMN_APP_VERSION = "appVersion"
        const val LOCATION_LOG_COLUMN_APP_VERSION_CODE = "appVersionCode"
        const val LOCATION_LOG_COLUMN_ANDROID_VERSION = "androidVersion"
        const val LOCATION_LOG_COLUMN_METHOD = "method"
        const val LOCATION_LOG_COLUMN_DATA = "data"

        // Table Device Status Log
        const val TABLE_DEVICE_STATUS_LOG = "TrackDeviceStatusLog"
        /**
         * Device status log: a type name, an on flag stored as INTEGER and a log time, all
         * required.
         */
        const val DEVICE_STATUS_LOG_COLUMN_ID = "id"
        const val DEVICE_STATUS_LOG_COLUMN_TYPE = "type_name"
        const val DEVICE_STATUS_LOG_COLUMN_IS_ON = "is_on"
        const val DEVICE_STATUS_LOG_COLUMN_LOG_TIME = "log_time"


        @Volatile
        @SuppressLint("StaticFieldLeak")
        private var appContext: Context? = null


        /**
         * Not volatile, because every read and write happens inside synchronized(sLock), which
         * already orders them between threads.
         */
        private var instance: EventsDB? = null

        /**
         * Returns the shared database instance, creating it on first use.
         *
         * An existing unencrypted database file is encrypted with the given key first.
         *
         * @param context App context
         * @param encryptionKey Key used to encrypt and open the database
         * @return EventsDB instance ready to interact with
         */
        @Suppress("DEPRECATION")
        fun getInstance(context: Context, encryptionKey: CharArray): EventsDB {
            // The whole body runs under the lock. Two first callers therefore cannot build two
            // databases, and the encryption check never runs twice at the same time.
            synchronized(sLock) {
                // Refreshed on every call, so the downgrade migration sees the most recent
                // application context.
                appContext = context.applicationContext
                val dbName = DB_NAME

                // encrypt an existing unencrypted database file
                val encryptor = DatabaseEncryptor
                // This check runs on every call, even when the instance already exists. Because it
                // comes before the builder, Room's factory only opens the file after an
                // unencrypted copy has been encrypted with the same key.
                if (encryptor.currentState(context, dbName) == DatabaseEncryptor.EncryptionState.UNENCRYPTED) {
                    encryptor.encrypt(context, dbName, encryptionKey)
                }
                // If needed - create new DB instance.
                if (instance == null) {
                    // Room indexes migrations by their start and end versions, so the order of
                    // this list does not matter. With one migration per start version the path is
                    // fixed. For example, a file at 17 goes 17→18→24→27→28 and then one step at a
                    // time to 50.
                    val list = ArrayList<Migration>()
                    list.add(MIGRATION_1_17)
                    list.add(MIGRATION_17_18)
                    list.add(MIGRATION_18_23)
                    list.add(MIGRATION_24_27)
                    list.add(MIGRATION_27_28)
                    list.add(MIGRATION_28_29)
                    list.add(MIGRATION_29_30)
                    list.add(MIGRATION_30_31)

                    list.add(MIGRATION_31_32)
                    list.add(MIGRATION_32_33)
                    list.add(MIGRATION_33_34)
                    list.add(MIGRATION_34_35)
                    list.add(MIGRATION_35_36)
                    list.add(MIGRATION_36_37)
                    list.add(MIGRATION_37_38)
                    list.add(MIGRATION_38_39)
                    list.add(MIGRATION_39_40)
                    list.add(MIGRATION_40_41)
                    list.add(MIGRATION_41_42)
                    list.add(MIGRATION_42_43)
                    list.add(MIGRATION_43_44)
                    list.add(MIGRATION_44_45)
                    list.add(MIGRATION_45_46)
                    list.add(MIGRATION_46_47)
                    list.add(MIGRATION_47_48)
                    list.add(MIGRATION_48_49)
                    list.add(MIGRATION_49_50)


                    // A downgrade step. When a build registered with these migrations opens a file
                    // at version 53 and the schema version it targets is 50, Room runs this
                    // instead of the upgrades.
                    list.add(MIGRATION_53_50)


                    // Turns the key characters into the byte passphrase SQLCipher opens with. The
                    // caller's char array is left as it is, and this method does not clear it.
                    val passphrase = SQLiteDatabase.getBytes(encryptionKey)
                    // Only the first call that reaches this point uses its key to open the
                    // database. Keys passed on later calls reach nothing but the encryptor check
                    // above.
                    val factory = SelfRecoverableSQLiteFactory(passphrase)


                    // build() does not open the file. Opening, and with it any migration or
                    // callback, happens on first use, which comes after appContext has been set
                    // above.
                    instance = Room.databaseBuilder(context.applicationContext, EventsDB::class.java, dbName)
                        .openHelperFactory(factory)
                        .addMigrations(*list.toTypedArray())
                        .addCallback(EventsDBCallback())
                        .build()


                }

                // Returned instance should be good to use.
                return instance as EventsDB
            }
        }


        /**
         * Jumps straight from 1 to 17. It creates coolers, statistics, log, store hours, service
         * requests and placeholder tables from scratch, then rebuilds events. It needs an existing
         * events table with the six copied columns and no existing coolers table, since each
         * CREATE has no IF NOT EXISTS.
         */
        private val MIGRATION_1_17 = object : Migration(1, 17) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Logs the step through AppLog before any SQL runs, so a failure can be placed
                // after this line.
                AppLog.logger.log("migrate EventsDB: MIGRATION_1_17")
                // create right coolers table
                var sql = ("CREATE TABLE  " + TABLE_COOLERS_CACHE + " ("
                        + COOLER_COLUMN_ID + " INTEGER primary key autoincrement NOT NULL, "
                        + COOLER_COLUMN_COOLER_ID + " TEXT NOT NULL, "
                        + COOLER_COLUMN_COOLER_SERIAL + " TEXT NOT NULL, "
                        + COOLER_COLUMN_COOLER_OEM_ID + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_COOLER_BOTTLER_ID + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_COOLER_BRAND_ID + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_COOLER_FRIENDLY_NAME + " TEXT NOT NULL, "

                        + COOLER_COLUMN_LAST_TEMPERATURE + " REAL NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_TEMPERATURE_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_TEMPERATURE_UNITS + " TEXT, "
                        + COOLER_COLUMN_BOTTLER_ASSET_NUMBER + " TEXT, "
                        + COOLER_COLUMN_OEM_SERIAL_NUMBER + " TEXT, "
                        + COOLER_COLUMN_PROGRESS_PERCENTAGE + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_COMPLETED_STATE + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_RSSI + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_VISIT_STARTED + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_PROGRESS_MESSAGE + " TEXT, "
                        + COOLER_COLUMN_LAST_PROGRESS_WAS_ERROR + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_PROGRESS_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "

                        + COOLER_COLUMN_LAST_COOLER_EVENT_RAW_TIMESTAMP + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_COOLER_STATISTIC_RAW_TIMESTAMP + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_SCAN_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_SCAN_TIME_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_IN_RANGE_START_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_IN_RANGE_START_TIME_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_COMPLETED_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_COMPLETED_TIME_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_STATUS_UPDATE_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_STATUS_UPDATE_TIME_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_LOCATION_UPDATE_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_LOCATION_UPDATE_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_CONNECTION_START_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_CONNECTION_START_TIME_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_MODEL_ID + " TEXT, "
                        + COOLER_COLUMN_LAST_STORE_HOURS_SYNC_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_LOCAL_STORE_HOURS_UPDATE_UTC + " INTEGER NOT NULL DEFAULT 0, "

                        + "status INTEGER NOT NULL DEFAULT 0, "

                        + COOLER_COLUMN_PRODUCT_ID + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_PRODUCT_REVISION + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_PROTOCOL_VERSION + " INTEGER NOT NULL DEFAULT 0, "

                        + COOLER_COLUMN_DELETED + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_CONTROLLER_CODE_REVISION + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LIGHTING_PRESET + " INTEGER NOT NULL DEFAULT 0 )")
                db.execSQL(sql)

                // ON DELETE CASCADE removes a cooler's statistic rows only while foreign key
                // enforcement is on for the connection. SQLite keeps it off unless it is enabled.
                sql = ("CREATE TABLE  " + TABLE_STAT_HISTORY_CACHE + " ("
                        + STAT_HISTORY_COLUMN_ID + " INTEGER primary key autoincrement NOT NULL, "
                        + STAT_HISTORY_COLUMN_ITEM_TYPE + " TEXT NOT NULL, "
                        + STAT_HISTORY_COLUMN_COOLER_ID + " INTEGER NOT NULL, "
                        + STAT_HISTORY_COLUMN_LOCAL_TIMESTAMP + " INTEGER NOT NULL, "
                        + STAT_HISTORY_COLUMN_ITEM_VALUE + " REAL NOT NULL, "
                        + "FOREIGN KEY (" + STAT_HISTORY_COLUMN_COOLER_ID + ") REFERENCES " + TABLE_COOLERS_CACHE + "(" + COOLER_COLUMN_ID + ") ON DELETE CASCADE )")
                db.execSQL(sql)

                // Cooler name and bottler asset name default to an empty string. Detail and event
                // type id have no default, so inserts must supply them.
                sql = ("CREATE TABLE  " + TABLE_LOG_CACHE + " ("
                        + LOG_COLUMN_ID + " INTEGER primary key autoincrement, "
                        + LOG_COLUMN_COOLER_ID + " INTEGER, "
                        + LOG_COLUMN_COOLER_NAME + " TEXT NOT NULL DEFAULT '', "  // plain text
                        + LOG_COLUMN_BOTTLER_ASSET_NAME + " TEXT NOT NULL DEFAULT '', " // plain text
                        + LOG_COLUMN_DETAIL + " TEXT NOT NULL, "    // plain text
                        + LOG_COLUMN_EVENT_TYPE_ID + " INTEGER NOT NULL, " // logType value
                        + LOG_COLUMN_IS_ERROR + " INTEGER NOT NULL DEFAULT 0, "

                        + LOG_COLUMN_EVENT_UTC_TIMESTAMP + " INTEGER DEFAULT 0, "
                        + LOG_COLUMN_TIMESTAMP + " TEXT, "
                        + " FOREIGN KEY (" + LOG_COLUMN_COOLER_ID + ") REFERENCES " + TABLE_COOLERS_CACHE + "(" + COOLER_COLUMN_ID + ") ON DELETE CASCADE )")
                db.execSQL(sql)

                // The composite primary key has two columns and the foreign key cascades from
                // coolers, so deleting a cooler can take its whole week of hours with it.
                sql = ("CREATE TABLE  " + TABLE_STORE_HOURS + " ("
                        + STORE_HOURS_COLUMN_COOLER_ID + " INTEGER NOT NULL, "
                        + STORE_HOURS_COLUMN_DAY_INDEX + " INTEGER NOT NULL, "
                        + STORE_HOURS_COLUMN_OPEN_TIME_HOUR + " INTEGER NOT NULL, "
                        + STORE_HOURS_COLUMN_OPEN_TIME_MINUTE + " INTEGER NOT NULL, "
                        + STORE_HOURS_COLUMN_CLOSE_TIME_HOUR + " INTEGER NOT NULL,"
                        + STORE_HOURS_COLUMN_CLOSE_TIME_MINUTE + " INTEGER NOT NULL,"
                        + STORE_HOURS_COLUMN_OPEN_HOUR_MIN + " INTEGER NOT NULL,"
                        + STORE_HOURS_COLUMN_OPEN_MINUTE_MIN + " INTEGER NOT NULL,"
                        + STORE_HOURS_COLUMN_CLOSE_MINUTE_MIN + " INTEGER NOT NULL,"
                        + STORE_HOURS_COLUMN_CLOSE_HOUR_MIN + " INTEGER NOT NULL,"
                        + STORE_HOURS_COLUMN_OPEN_HOUR_MAX + " INTEGER NOT NULL,"
                        + STORE_HOURS_COLUMN_OPEN_MINUTE_MAX + " INTEGER NOT NULL,"
                        + STORE_HOURS_COLUMN_CLOSE_HOUR_MAX + " INTEGER NOT NULL,"
                        + STORE_HOURS_COLUMN_CLOSE_MINUTE_MAX + " INTEGER NOT NULL,"

                        + " PRIMARY KEY(" + STORE_HOURS_COLUMN_COOLER_ID + ", " + STORE_HOURS_COLUMN_DAY_INDEX + "), "
                        + " FOREIGN KEY (" + STORE_HOURS_COLUMN_COOLER_ID + ") REFERENCES " + TABLE_COOLERS_CACHE + "(" + COOLER_COLUMN_ID + ") ON DELETE CASCADE )")
                db.execSQL(sql)

                // Service request text, status and time are all required. MIGRATION_29_30 later
                // rebuilds the table with the same definition.
                sql = ("CREATE TABLE  " + TABLE_COOLERS_SERVICE_REQUEST_CACHE + " ("
                        + SVC_COLUMN_ID + " INTEGER primary key autoincrement, "
                        + SVC_COLUMN_COOLER_ID + " INTEGER NOT NULL, "
                        + SVC_COLUMN_REQUEST_TEXT + " TEXT NOT NULL, "
                        + SVC_COLUMN_REQUEST_STATUS + " INTEGER NOT NULL, "
                        + SVC_COLUMN_REQUEST_TIME_UTC + " INTEGER NOT NULL, "
                        + "FOREIGN KEY (" + SVC_COLUMN_ID + ") REFERENCES " + TABLE_COOLERS_CACHE + "(" + COOLER_COLUMN_ID + ") ON DELETE CASCADE )")
                db.execSQL(sql)


                // These one-column tables hold no data that any migration here reads.
                // MIGRATION_33_34 drops productType and cooler_register, and MIGRATION_43_44 drops
                // coolerModels.
                sql = ("CREATE TABLE  productType(productTypeId INTEGER)")
                db.execSQL(sql)


                sql = ("CREATE TABLE cooler_register(coolerRegisterTypeId INTEGER)")
                db.execSQL(sql)

                // dump stores JSON text with a text timestamp. No later migration shown here
                // changes or drops it.
                sql = ("CREATE TABLE dump(_id INTEGER primary key autoincrement, json TEXT NOT NULL, _timestamp TEXT NOT NULL) ")
                db.execSQL(sql)

                sql = ("CREATE TABLE  coolerModels(modelName TEXT DEFAULT null, _id INTEGER NOT NULL primary key DEFAULT null, imageName TEXT DEFAULT null, modelType INTEGER NOT NULL DEFAULT null)")
                db.execSQL(sql)

                // SQLite cannot change an existing table's column constraints in place, so the
                // table is rebuilt: create the new table, copy, index, drop the old, rename. Every
                // later rebuild repeats this shape.
                sql = ("CREATE TABLE  events_NEW  (cooler_id TEXT NOT NULL DEFAULT null, data_object TEXT NOT NULL DEFAULT null, _id INTEGER primary key autoincrement, _timestamp INTEGER NOT NULL DEFAULT null, raw_timestamp INTEGER NOT NULL DEFAULT null, item_type INTEGER NOT NULL DEFAULT null )")
                db.execSQL(sql)
                // INSERT … SELECT fills columns by position, not by name. The select list must
                // follow the new table's declared order, which here starts with cooler_id,
                // data_object, _id.
                sql = "INSERT INTO events_NEW SELECT cooler_id, data_object, _id, _timestamp, raw_timestamp, item_type FROM events;"
                db.execSQL(sql)
                // Indexes are created on events_NEW and stay attached to the table through the
                // rename, so the final events table keeps both.
                sql = "CREATE INDEX coolerIdIdx ON events_NEW(cooler_id)"
                db.execSQL(sql)
                sql = "CREATE INDEX itemTypeIdx ON events_NEW(item_type)"
                db.execSQL(sql)
                sql = "DROP TABLE events"
                db.execSQL(sql)
                // The rename can only happen after the DROP frees the name events.
                sql = "ALTER TABLE  events_NEW RENAME TO events"
                db.execSQL(sql)
            }
        }

        /**
         * ADD COLUMN without a default leaves outletId NULL on every existing cooler.
         */
        private val MIGRATION_17_18 = object : Migration(17, 18) {
            override fun migrate(db: SupportSQLiteDatabase) {
                AppLog.logger.log("migrate EventsDB: MIGRATION_17_18")
                var sql =
                    "ALTER TABLE  " + TABLE_COOLERS_CACHE + " ADD COLUMN " + COOLER_COLUMN_OUTLET_ID + " INTEGER"
                db.execSQL(sql)
            }
        }
        /**
         * Registered as going from 18 to 24, so after it runs Room continues with the migration
         * that starts at 24.
         */
        private val MIGRATION_18_23 = object : Migration(18, 24) {
            override fun migrate(db: SupportSQLiteDatabase) {
                AppLog.logger.log("migrate EventsDB: MIGRATION_18_23")
                // outlets table
                var sql = ("CREATE TABLE  " + TABLE_OUTLET + " ("
                        + OUTLET_COLUMN_ID + " TEXT primary key NOT NULL, "
                        + OUTLET_COLUMN_NAME + " TEXT NOT NULL, "
                        + OUTLET_COLUMN_OUTLET_TYPE + " INTEGER NOT NULL, "
                        + OUTLET_COLUMN_OUTLET_SYNCED + " INTEGER NOT NULL DEFAULT 0)")
                db.execSQL(sql)
                // productTypeId starts as a nullable INTEGER. The later rebuilds turn it into
                // TEXT.
                sql = "ALTER TABLE  " + TABLE_COOLERS_CACHE + " ADD COLUMN " + COOLER_COLUMN_PRODUCT_TYPE_ID + " INTEGER"
                db.execSQL(sql)

                sql = "ALTER TABLE  " + TABLE_COOLERS_CACHE + " ADD COLUMN " + COOLER_COLUMN_TEMPERATURE_ALARM_SET + " INTEGER DEFAULT 0"
                db.execSQL(sql)


                // This first event history table has a foreign key without cascade.
                // MIGRATION_27_28 rebuilds it with ON DELETE CASCADE.
                sql = ("CREATE TABLE  " + TABLE_EVENT_HISTORY_CACHE + " ("
                        + EVENT_HISTORY_COLUMN_ID + " INTEGER primary key autoincrement NOT NULL, "
                        + EVENT_HISTORY_COLUMN_EVENT_TYPE + " INTEGER NOT NULL DEFAULT 0, "
                        + EVENT_HISTORY_COLUMN_COOLER_ID + " INTEGER NOT NULL DEFAULT 0, "
                        + EVENT_HISTORY_COLUMN_LOCAL_TIMESTAMP + " INTEGER NOT NULL DEFAULT 0, "
                        + EVENT_HISTORY_COLUMN_ALARM_VALUE + " INTEGER NOT NULL DEFAULT 0, "
                        + "FOREIGN KEY (" + EVENT_HISTORY_COLUMN_COOLER_ID + ") REFERENCES " + TABLE_COOLERS_CACHE + "(" + COOLER_COLUMN_ID + "))")
                db.execSQL(sql)

                // add new column, clear stat history and reset sync timestamps
                sql = "ALTER TABLE  " + TABLE_STAT_HISTORY_CACHE + " ADD COLUMN " + STAT_HISTORY_COLUMN_CONTROLLER_TIMESTAMP + " INTEGER DEFAULT 0"
                db.execSQL(sql)
                sql = "DELETE FROM " + TABLE_STAT_HISTORY_CACHE
                db.execSQL(sql)
                sql =
                    "UPDATE " + TABLE_COOLERS_CACHE + " SET " + COOLER_COLUMN_LAST_COOLER_STATISTIC_RAW_TIMESTAMP + "= 0"
                db.execSQL(sql)
                sql =
                    "UPDATE " + TABLE_COOLERS_CACHE + " SET " + COOLER_COLUMN_LAST_COOLER_EVENT_RAW_TIMESTAMP + "= 0"
                db.execSQL(sql)
                sql = "UPDATE " + TABLE_COOLERS_CACHE + " SET " + COOLER_COLUMN_LAST_COMPLETED_TIME_UTC + "= 0"
                db.execSQL(sql)
                // Set before the log table is dropped and recreated, and never switched back on
                // inside this step.
                sql = "PRAGMA foreign_keys=off;"
                db.execSQL(sql)
                sql = ("CREATE TABLE  log_NEW ("
                        + LOG_COLUMN_ID + " INTEGER primary key autoincrement, "
                        + LOG_COLUMN_COOLER_ID + " INTEGER, "
                        + LOG_COLUMN_COOLER_NAME + " TEXT NOT NULL DEFAULT '', "  // plain text
                        + LOG_COLUMN_BOTTLER_ASSET_NAME + " TEXT NOT NULL DEFAULT '', " // plain text version
                        + LOG_COLUMN_DETAIL + " TEXT NOT NULL, "    // plain text
                        + LOG_COLUMN_EVENT_TYPE_ID + " INTEGER NOT NULL, " // logType value
                        + LOG_COLUMN_IS_ERROR + " INTEGER NOT NULL DEFAULT 0, "

                        + LOG_COLUMN_EVENT_UTC_TIMESTAMP + " INTEGER DEFAULT 0, "
                        + LOG_COLUMN_TIMESTAMP + " TEXT, "
                        + " FOREIGN KEY (" + LOG_COLUMN_COOLER_ID + ") REFERENCES " + TABLE_COOLERS_CACHE + "(" + COOLER_COLUMN_ID + ") ON DELETE CASCADE )")
                db.execSQL(sql)
                // The index is created before the copy, so SQLite fills it row by row during the
                // INSERT.
                sql = "CREATE INDEX log_cooler_id_Idx2 ON log_NEW(cooler_id)"
                db.execSQL(sql)
                // The column list repeats the new table's declared order, so each value lands in
                // the column of the same name.
                sql = "INSERT INTO log_NEW SELECT _id, cooler_id, cooler_name, bottler_asset_name, detail, event_type_id, is_error, event_utc_timestamp, _timestamp FROM log;"
                db.execSQL(sql)
                sql = "DROP TABLE log"
                db.execSQL(sql)
                sql = "ALTER TABLE  log_NEW RENAME TO log"
                db.execSQL(sql)

                // create OutletType table
                sql = ("CREATE TABLE  " + TABLE_OUTLET_TYPE + " ("
                        + OUTLET_TYPE_COLUMN_ID + " INTEGER primary key NOT NULL, "
                        + OUTLET_TYPE_COLUMN_NAME + " TEXT NOT NULL )")
                db.execSQL(sql)

                // Register rows get a composite key and a foreign key to coolers without cascade.
                // MIGRATION_36_37 adds ON DELETE CASCADE.
                sql = ("CREATE TABLE  " + TABLE_COOLER_REGISTER + " ("
                        + COOLER_REGISTER_COLUMN_COOLER_ID + " INTEGER  NOT NULL, "
                        + COOLER_REGISTER_COLUMN_NAME + " TEXT  NOT NULL, "
                        + COOLER_REGISTER_COLUMN_VALUE_STRING + " TEXT, "
                        + COOLER_REGISTER_COLUMN_UPDATE_UTC + " INTEGER NOT NULL, "
                        + COOLER_REGISTER_COLUMN_SYNC_UTC + " INTEGER NOT NULL, "

                        + " PRIMARY KEY(" + COOLER_REGISTER_COLUMN_COOLER_ID + ", " + COOLER_REGISTER_COLUMN_NAME + "), "
                        + " FOREIGN KEY (" + COOLER_REGISTER_COLUMN_COOLER_ID + ") REFERENCES " + TABLE_COOLERS_CACHE + "(" + COOLER_COLUMN_ID + ") )")
                db.execSQL(sql)
            }
        }
        /**
         * Recreates outlet with a foreign key to outletType, then rebuilds coolers. The rebuild
         * derives its split identifier columns from name and gives outletId a TEXT type with ON
         * DELETE SET NULL.
         */
        private val MIGRATION_24_27 = object : Migration(24, 27) {
            override fun migrate(db: SupportSQLiteDatabase) {
                AppLog.logger.log("migrate EventsDB: MIGRATION_24_27")
                var sql = "PRAGMA foreign_keys=off;"
                db.execSQL(sql)
                // Dropping outlet discards every stored outlet row. Cooler rows keep whatever
                // outletId values they had.
                sql = "DROP TABLE  " + TABLE_OUTLET
                db.execSQL(sql)

                // outlets table
                sql = ("CREATE TABLE  " + TABLE_OUTLET + " ("
                        + OUTLET_COLUMN_ID + " TEXT primary key NOT NULL, "
                        + OUTLET_COLUMN_NAME + " TEXT NOT NULL, "
                        + OUTLET_COLUMN_OUTLET_TYPE + " INTEGER NOT NULL, "
                        + OUTLET_COLUMN_OUTLET_SYNCED + " INTEGER NOT NULL DEFAULT 0, "
                        + " FOREIGN KEY (" + OUTLET_COLUMN_OUTLET_TYPE + ") REFERENCES " + TABLE_OUTLET_TYPE + "(" + OUTLET_TYPE_COLUMN_ID + "))")
                db.execSQL(sql)
                // The index on outletTypeId supports lookups and checks from outlet to its type.
                sql =
                    "CREATE INDEX outletTypeIdIdx ON " + TABLE_OUTLET + " (" + OUTLET_COLUMN_OUTLET_TYPE + ")"
                db.execSQL(sql)

                // The _NEW suffix lets the old table stay readable until the copy below has
                // finished.
                sql = ("CREATE TABLE  " + TABLE_COOLERS_CACHE + "_NEW (" // change to new table name and set later
                        + COOLER_COLUMN_ID + " INTEGER primary key autoincrement NOT NULL, "
                        + COOLER_COLUMN_COOLER_ID + " TEXT NOT NULL, "
                        + COOLER_COLUMN_COOLER_SERIAL + " TEXT NOT NULL, "
                        + COOLER_COLUMN_COOLER_OEM_ID + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_COOLER_BOTTLER_ID + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_COOLER_BRAND_ID + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_COOLER_FRIENDLY_NAME + " TEXT NOT NULL, "

                        + COOLER_COLUMN_LAST_TEMPERATURE + " REAL NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_TEMPERATURE_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_TEMPERATURE_UNITS + " TEXT, "
                        + COOLER_COLUMN_BOTTLER_ASSET_NUMBER + " TEXT, "
                        + COOLER_COLUMN_OEM_SERIAL_NUMBER + " TEXT, "
                        + COOLER_COLUMN_PROGRESS_PERCENTAGE + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_COMPLETED_STATE + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_RSSI + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_VISIT_STARTED + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_PROGRESS_MESSAGE + " TEXT, "
                        + COOLER_COLUMN_LAST_PROGRESS_WAS_ERROR + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_PROGRESS_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "

                        + COOLER_COLUMN_LAST_COOLER_EVENT_RAW_TIMESTAMP + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_COOLER_STATISTIC_RAW_TIMESTAMP + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_SCAN_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_SCAN_TIME_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_IN_RANGE_START_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_IN_RANGE_START_TIME_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_COMPLETED_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_COMPLETED_TIME_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_STATUS_UPDATE_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_STATUS_UPDATE_TIME_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_LOCATION_UPDATE_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_LOCATION_UPDATE_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_CONNECTION_START_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_CONNECTION_START_TIME_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "

                        + COOLER_COLUMN_MODEL_ID + " TEXT, "
                        + COOLER_COLUMN_LAST_STORE_HOURS_SYNC_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_LOCAL_STORE_HOURS_UPDATE_UTC + " INTEGER NOT NULL DEFAULT 0, "

                        + "status INTEGER NOT NULL DEFAULT 0, "

                        + COOLER_COLUMN_PRODUCT_ID + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_PRODUCT_REVISION + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_PROTOCOL_VERSION + " INTEGER NOT NULL DEFAULT 0, "

                        + COOLER_COLUMN_DELETED + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_CONTROLLER_CODE_REVISION + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_OUTLET_ID + " TEXT, " // outlet nullable possible
                        + COOLER_COLUMN_PRODUCT_TYPE_ID + " INTEGER , "
                        + COOLER_COLUMN_TEMPERATURE_ALARM_SET + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LIGHTING_PRESET + " INTEGER NOT NULL DEFAULT 0, "

                        + "FOREIGN KEY (" + COOLER_COLUMN_OUTLET_ID + ") REFERENCES " + TABLE_OUTLET + "(" + OUTLET_COLUMN_ID + ")  ON DELETE SET NULL )")
                db.execSQL(sql)

                // Index names are unique across the whole SQLite schema. The indexes of the old
                // coolers table still exist at this point, so each rebuild uses a new numeric
                // suffix, here 3 and later 4 to 7.
                var idx = "coolerNameIdx3"
                sql =
                    "CREATE UNIQUE INDEX $idx ON ${TABLE_COOLERS_CACHE}_NEW($COOLER_COLUMN_COOLER_ID)"
                db.execSQL(sql)
                idx = "coolerSerialIdx3"
                sql =
                    "CREATE UNIQUE INDEX $idx ON ${TABLE_COOLERS_CACHE}_NEW($COOLER_COLUMN_COOLER_SERIAL)"
                db.execSQL(sql)
                idx = "coolerProductTypeIdx3"
                sql =
                    "CREATE INDEX $idx ON ${TABLE_COOLERS_CACHE}_NEW ($COOLER_COLUMN_PRODUCT_TYPE_ID)"
                db.execSQL(sql)
                idx = "coolerOutletIdx3"
                sql =
                    "CREATE INDEX $idx ON ${TABLE_COOLERS_CACHE}_NEW ($COOLER_COLUMN_OUTLET_ID)"
                db.execSQL(sql)


                // Worked example: a name of "ABCDEFGHIJ007012003" gives serial ABCDEFGHIJ, OEM 7,
                // bottler 12 and brand 3 through INTEGER affinity. A shorter name gives empty
                // strings for the missing slices, and a repeated ten-character prefix breaks the
                // unique serial index.
                sql = "INSERT INTO ${TABLE_COOLERS_CACHE}_NEW SELECT _id, $COOLER_COLUMN_COOLER_ID,  substr($COOLER_COLUMN_COOLER_ID,1,10),  substr($COOLER_COLUMN_COOLER_ID,11,3),  substr($COOLER_COLUMN_COOLER_ID,14,3),  substr($COOLER_COLUMN_COOLER_ID,17,3), $COOLER_COLUMN_COOLER_FRIENDLY_NAME, $COOLER_COLUMN_LAST_TEMPERATURE, $COOLER_COLUMN_LAST_TEMPERATURE_TIME_UTC, $COOLER_COLUMN_LAST_TEMPERATURE_UNITS, $COOLER_COLUMN_BOTTLER_ASSET_NUMBER, $COOLER_COLUMN_OEM_SERIAL_NUMBER, $COOLER_COLUMN_PROGRESS_PERCENTAGE, $COOLER_COLUMN_LAST_COMPLETED_STATE, $COOLER_COLUMN_LAST_RSSI, $COOLER_COLUMN_VISIT_STARTED, $COOLER_COLUMN_LAST_PROGRESS_MESSAGE, $COOLER_COLUMN_LAST_PROGRESS_WAS_ERROR, $COOLER_COLUMN_LAST_PROGRESS_TIME_UTC, $COOLER_COLUMN_LAST_COOLER_EVENT_RAW_TIMESTAMP, $COOLER_COLUMN_LAST_COOLER_STATISTIC_RAW_TIMESTAMP, $COOLER_COLUMN_LAST_SCAN_TIME_UTC, $COOLER_COLUMN_LAST_SCAN_TIME_TZOFFSET, $COOLER_COLUMN_IN_RANGE_START_TIME_UTC, $COOLER_COLUMN_IN_RANGE_START_TIME_TZOFFSET, $COOLER_COLUMN_LAST_COMPLETED_TIME_UTC, $COOLER_COLUMN_LAST_COMPLETED_TIME_TZOFFSET, $COOLER_COLUMN_LAST_STATUS_UPDATE_TIME_UTC, $COOLER_COLUMN_LAST_STATUS_UPDATE_TIME_TZOFFSET, $COOLER_COLUMN_LAST_LOCATION_UPDATE_UTC, $COOLER_COLUMN_LAST_LOCATION_UPDATE_TZOFFSET, $COOLER_COLUMN_LAST_CONNECTION_START_TIME_UTC, $COOLER_COLUMN_LAST_CONNECTION_START_TIME_TZOFFSET, $COOLER_COLUMN_MODEL_ID, $COOLER_COLUMN_LAST_STORE_HOURS_SYNC_UTC, $COOLER_COLUMN_LAST_LOCAL_STORE_HOURS_UPDATE_UTC, status, $COOLER_COLUMN_PRODUCT_ID, $COOLER_COLUMN_PRODUCT_REVISION, $COOLER_COLUMN_PROTOCOL_VERSION, $COOLER_COLUMN_DELETED, $COOLER_COLUMN_CONTROLLER_CODE_REVISION, $COOLER_COLUMN_OUTLET_ID, $COOLER_COLUMN_PRODUCT_TYPE_ID, $COOLER_COLUMN_TEMPERATURE_ALARM_SET, $COOLER_COLUMN_LIGHTING_PRESET FROM $TABLE_COOLERS_CACHE;"
                db.execSQL(sql)
                // remove old TABLE_COOLERS_CACHE
                sql = "DROP TABLE $TABLE_COOLERS_CACHE"
                // Dropping the old table also drops its indexes, which frees names such as
                // coolerNameIdx for later use.
                db.execSQL(sql)
                // replace old table
                sql = "ALTER TABLE  " + TABLE_COOLERS_CACHE + "_NEW RENAME TO " + TABLE_COOLERS_CACHE
                db.execSQL(sql)
                // Switched back on only after the rename, when the new coolers table is complete.
                sql = "PRAGMA foreign_keys=on;"
                db.execSQL(sql)

            }
        }
        /**
         * Rebuilds event history so that cooler deletion cascades and duplicates are rejected. Two
         * old rows equal in event type, cooler, local timestamp and alarm value hit the unique
         * index and make the copy fail.
         */
        private val MIGRATION_27_28 = object : Migration(27, 28) {
            override fun migrate(db: SupportSQLiteDatabase) {
                AppLog.logger.log("migrate EventsDB: MIGRATION_27_28")
                var sql = "PRAGMA foreign_keys=off;"
                db.execSQL(sql)
                sql = ("CREATE TABLE  " + TABLE_EVENT_HISTORY_CACHE +"_NEW ("
                        + EVENT_HISTORY_COLUMN_ID + " INTEGER primary key autoincrement NOT NULL, "
                        + EVENT_HISTORY_COLUMN_EVENT_TYPE + " INTEGER NOT NULL DEFAULT 0, "
                        + EVENT_HISTORY_COLUMN_COOLER_ID + " INTEGER NOT NULL DEFAULT 0, "
                        + EVENT_HISTORY_COLUMN_LOCAL_TIMESTAMP + " INTEGER NOT NULL DEFAULT 0, "
                        + EVENT_HISTORY_COLUMN_ALARM_VALUE + " INTEGER NOT NULL DEFAULT 0, "
                        + "FOREIGN KEY (" + EVENT_HISTORY_COLUMN_COOLER_ID + ") REFERENCES " + TABLE_COOLERS_CACHE + "(" + COOLER_COLUMN_ID + ") ON DELETE CASCADE )")
                db.execSQL(sql)

                // The name is quoted in backticks inside the SQL. The index it names has four
                // columns, in the order type, cooler, local timestamp, alarm value.
                var idx = "idx_UNIQUE2"
                sql =
                    "CREATE UNIQUE INDEX `$idx` ON ${TABLE_EVENT_HISTORY_CACHE}_NEW ($EVENT_HISTORY_COLUMN_EVENT_TYPE, $EVENT_HISTORY_COLUMN_COOLER_ID, $EVENT_HISTORY_COLUMN_LOCAL_TIMESTAMP, $EVENT_HISTORY_COLUMN_ALARM_VALUE)"
                db.execSQL(sql)

                idx = "reporting_event_cooler_id_Idx2"
                sql =
                    "CREATE INDEX $idx ON ${TABLE_EVENT_HISTORY_CACHE}_NEW ($EVENT_HISTORY_COLUMN_COOLER_ID)"
                db.execSQL(sql)

                sql = "INSERT INTO ${TABLE_EVENT_HISTORY_CACHE}_NEW SELECT $EVENT_HISTORY_COLUMN_ID, $EVENT_HISTORY_COLUMN_EVENT_TYPE, $EVENT_HISTORY_COLUMN_COOLER_ID, $EVENT_HISTORY_COLUMN_LOCAL_TIMESTAMP, $EVENT_HISTORY_COLUMN_ALARM_VALUE FROM ${TABLE_EVENT_HISTORY_CACHE};"
                db.execSQL(sql)
                // remove old TABLE_EVENT_HISTORY_CACHE
                sql = "DROP TABLE $TABLE_EVENT_HISTORY_CACHE"
                db.execSQL(sql)
                // replace old table
                sql =
                    "ALTER TABLE  " + TABLE_EVENT_HISTORY_CACHE + "_NEW RENAME TO " + TABLE_EVENT_HISTORY_CACHE
                db.execSQL(sql)

                sql = "PRAGMA foreign_keys=on;"
                db.execSQL(sql)

            }
        }

        /**
         * NOT NULL DEFAULT 0 lets SQLite add the column to a table that already holds rows, giving
         * each of them 0.
         */
        private val MIGRATION_28_29 = object : Migration(28, 29) {
            override fun migrate(db: SupportSQLiteDatabase) {
                AppLog.logger.log("migrate EventsDB: MIGRATION_28_29")
                val sql =
                    "ALTER TABLE  " + TABLE_COOLERS_CACHE + " ADD COLUMN " + COOLER_COLUMN_HAS_BEEN_TRACKED + " INTEGER NOT NULL DEFAULT 0"
                db.execSQL(sql)

            }
        }
        /**
         * Rebuilds three tables in one step: store hours gains a cooler_id index, statistic
         * history gains a unique key, and service requests are recreated unchanged. Foreign keys
         * are off throughout.
         */
        private val MIGRATION_29_30 = object : Migration(29, 30) {
            override fun migrate(db: SupportSQLiteDatabase) {
                AppLog.logger.log("migrate EventsDB: MIGRATION_29_30")

                var sql = "PRAGMA foreign_keys=off;"
                db.execSQL(sql)
                sql = ("CREATE TABLE  " + TABLE_STORE_HOURS + "_NEW ("
                        + STORE_HOURS_COLUMN_COOLER_ID + " INTEGER NOT NULL, "
                        + STORE_HOURS_COLUMN_DAY_INDEX + " INTEGER NOT NULL, "
                        + STORE_HOURS_COLUMN_OPEN_TIME_HOUR + " INTEGER NOT NULL, "
                        + STORE_HOURS_COLUMN_OPEN_TIME_MINUTE + " INTEGER NOT NULL, "
                        + STORE_HOURS_COLUMN_CLOSE_TIME_HOUR + " INTEGER NOT NULL,"
                        + STORE_HOURS_COLUMN_CLOSE_TIME_MINUTE + " INTEGER NOT NULL,"
                        + STORE_HOURS_COLUMN_OPEN_HOUR_MIN + " INTEGER NOT NULL,"
                        + STORE_HOURS_COLUMN_OPEN_MINUTE_MIN + " INTEGER NOT NULL,"
                        + STORE_HOURS_COLUMN_CLOSE_MINUTE_MIN + " INTEGER NOT NULL,"
                        + STORE_HOURS_COLUMN_CLOSE_HOUR_MIN + " INTEGER NOT NULL,"
                        + STORE_HOURS_COLUMN_OPEN_HOUR_MAX + " INTEGER NOT NULL,"
                        + STORE_HOURS_COLUMN_OPEN_MINUTE_MAX + " INTEGER NOT NULL,"
                        + STORE_HOURS_COLUMN_CLOSE_HOUR_MAX + " INTEGER NOT NULL,"
                        + STORE_HOURS_COLUMN_CLOSE_MINUTE_MAX + " INTEGER NOT NULL,"

                        + " PRIMARY KEY(" + STORE_HOURS_COLUMN_COOLER_ID + ", " + STORE_HOURS_COLUMN_DAY_INDEX + "), "
                        + " FOREIGN KEY (" + STORE_HOURS_COLUMN_COOLER_ID + ") REFERENCES " + TABLE_COOLERS_CACHE + "(" + COOLER_COLUMN_ID + ") ON DELETE CASCADE )")
                db.execSQL(sql)

                // Named with suffix 2. The store hours table built by MIGRATION_1_17 had no
                // explicit index on cooler_id.
                var idx = "store_hours_cooler_id_Idx2"
                sql = "CREATE INDEX $idx ON ${TABLE_STORE_HOURS}_NEW ($STORE_HOURS_COLUMN_COOLER_ID)"
                db.execSQL(sql)


                sql = "INSERT INTO ${TABLE_STORE_HOURS}_NEW SELECT $STORE_HOURS_COLUMN_COOLER_ID, $STORE_HOURS_COLUMN_DAY_INDEX, $STORE_HOURS_COLUMN_OPEN_TIME_HOUR, $STORE_HOURS_COLUMN_OPEN_TIME_MINUTE, $STORE_HOURS_COLUMN_CLOSE_TIME_HOUR, $STORE_HOURS_COLUMN_CLOSE_TIME_MINUTE, $STORE_HOURS_COLUMN_OPEN_HOUR_MIN, $STORE_HOURS_COLUMN_OPEN_MINUTE_MIN, $STORE_HOURS_COLUMN_CLOSE_MINUTE_MIN, $STORE_HOURS_COLUMN_CLOSE_HOUR_MIN, $STORE_HOURS_COLUMN_OPEN_HOUR_MAX, $STORE_HOURS_COLUMN_OPEN_MINUTE_MAX, $STORE_HOURS_COLUMN_CLOSE_HOUR_MAX, $STORE_HOURS_COLUMN_CLOSE_MINUTE_MAX FROM $TABLE_STORE_HOURS;"
                db.execSQL(sql)

                // remove old TABLE_STORE_HOURS
                sql = "DROP TABLE $TABLE_STORE_HOURS"
                db.execSQL(sql)

                // replace old table
                sql = "ALTER TABLE  " + TABLE_STORE_HOURS + "_NEW RENAME TO " + TABLE_STORE_HOURS
                db.execSQL(sql)

                // controller_timestamp becomes NOT NULL here. The copy relies on existing rows
                // holding values, and MIGRATION_18_23 gave the column DEFAULT 0.
                sql = ("CREATE TABLE  " + TABLE_STAT_HISTORY_CACHE + "_NEW ("
                        + STAT_HISTORY_COLUMN_ID + " INTEGER primary key autoincrement NOT NULL, "
                        + STAT_HISTORY_COLUMN_ITEM_TYPE + " TEXT NOT NULL, "
                        + STAT_HISTORY_COLUMN_COOLER_ID + " INTEGER NOT NULL, "
                        + STAT_HISTORY_COLUMN_LOCAL_TIMESTAMP + " INTEGER NOT NULL, "
                        + STAT_HISTORY_COLUMN_CONTROLLER_TIMESTAMP + " INTEGER NOT NULL,"
                        + STAT_HISTORY_COLUMN_ITEM_VALUE + " REAL NOT NULL, "
                        + "FOREIGN KEY (" + STAT_HISTORY_COLUMN_COOLER_ID + ") REFERENCES " + TABLE_COOLERS_CACHE + "(" + COOLER_COLUMN_ID + ") ON DELETE CASCADE )")
                db.execSQL(sql)

                // At most one statistic per item type, cooler and controller timestamp. A
                // duplicate among the copied rows makes the INSERT fail.
                idx = "idx_STAT_UNIQUE"
                sql =
                    "CREATE UNIQUE INDEX `$idx` ON ${TABLE_STAT_HISTORY_CACHE}_NEW ($STAT_HISTORY_COLUMN_ITEM_TYPE, $STAT_HISTORY_COLUMN_COOLER_ID, $STAT_HISTORY_COLUMN_CONTROLLER_TIMESTAMP)"
                db.execSQL(sql)

                idx = "reporting_stat_cooler_id_Idx"
                sql =
                    "CREATE INDEX $idx ON ${TABLE_STAT_HISTORY_CACHE}_NEW ($STAT_HISTORY_COLUMN_COOLER_ID)"
                db.execSQL(sql)


                sql = "INSERT INTO ${TABLE_STAT_HISTORY_CACHE}_NEW SELECT $STAT_HISTORY_COLUMN_ID, $STAT_HISTORY_COLUMN_ITEM_TYPE, $STAT_HISTORY_COLUMN_COOLER_ID, $STAT_HISTORY_COLUMN_LOCAL_TIMESTAMP, $STAT_HISTORY_COLUMN_CONTROLLER_TIMESTAMP, $STAT_HISTORY_COLUMN_ITEM_VALUE FROM ${TABLE_STAT_HISTORY_CACHE};"
                db.execSQL(sql)
                // get rid of old
                sql = "DROP TABLE $TABLE_STAT_HISTORY_CACHE"
                db.execSQL(sql)
                // replace with new
                sql =
                    "ALTER TABLE  " + TABLE_STAT_HISTORY_CACHE + "_NEW RENAME TO " + TABLE_STAT_HISTORY_CACHE
                db.execSQL(sql)

                // Same columns and constraints as the MIGRATION_1_17 definition. The copy keeps
                // every row and its _id.
                sql = ("CREATE TABLE  " + TABLE_COOLERS_SERVICE_REQUEST_CACHE + "_NEW ("
                        + SVC_COLUMN_ID + " INTEGER primary key autoincrement, "
                        + SVC_COLUMN_COOLER_ID + " INTEGER NOT NULL, "
                        + SVC_COLUMN_REQUEST_TEXT + " TEXT NOT NULL, "
                        + SVC_COLUMN_REQUEST_STATUS + " INTEGER NOT NULL, "
                        + SVC_COLUMN_REQUEST_TIME_UTC + " INTEGER NOT NULL, "
                        + "FOREIGN KEY (" + SVC_COLUMN_ID + ") REFERENCES " + TABLE_COOLERS_CACHE + "(" + COOLER_COLUMN_ID + ") ON DELETE CASCADE )")
                db.execSQL(sql)


                sql = "INSERT INTO ${TABLE_COOLERS_SERVICE_REQUEST_CACHE}_NEW SELECT $SVC_COLUMN_ID, $SVC_COLUMN_COOLER_ID, $SVC_COLUMN_REQUEST_TEXT, $SVC_COLUMN_REQUEST_STATUS, $SVC_COLUMN_REQUEST_TIME_UTC FROM ${TABLE_COOLERS_SERVICE_REQUEST_CACHE};"
                db.execSQL(sql)
                // get rid of old
                sql = "DROP TABLE $TABLE_COOLERS_SERVICE_REQUEST_CACHE"
                db.execSQL(sql)
                // replace with new
                sql =
                    "ALTER TABLE  " + TABLE_COOLERS_SERVICE_REQUEST_CACHE + "_NEW RENAME TO " + TABLE_COOLERS_SERVICE_REQUEST_CACHE
                db.execSQL(sql)

                sql = "PRAGMA foreign_keys=on;"
                db.execSQL(sql)

            }
        }

        /**
         * Log rebuild that only adds log_cooler_id_Idx3. Unlike most steps it writes nothing to
         * AppLog.
         */
        private val MIGRATION_30_31 = object : Migration(30, 31) {
            override fun migrate(db: SupportSQLiteDatabase) {
                var sql = "PRAGMA foreign_keys=off;"
                db.execSQL(sql)
                sql = ("CREATE TABLE  " + TABLE_LOG_CACHE + "_NEW ("
                        + LOG_COLUMN_ID + " INTEGER primary key autoincrement, "
                        + LOG_COLUMN_COOLER_ID + " INTEGER, "
                        + LOG_COLUMN_COOLER_NAME + " TEXT NOT NULL DEFAULT '', "  // plain text
                        + LOG_COLUMN_BOTTLER_ASSET_NAME + " TEXT NOT NULL DEFAULT '', " // plain text version
                        + LOG_COLUMN_DETAIL + " TEXT NOT NULL, "    // plain text
                        + LOG_COLUMN_EVENT_TYPE_ID + " INTEGER NOT NULL, " // logType value
                        + LOG_COLUMN_IS_ERROR + " INTEGER NOT NULL DEFAULT 0, "

                        + LOG_COLUMN_EVENT_UTC_TIMESTAMP + " INTEGER DEFAULT 0, "
                        + LOG_COLUMN_TIMESTAMP + " TEXT, "
                        + " FOREIGN KEY (" + LOG_COLUMN_COOLER_ID + ") REFERENCES " + TABLE_COOLERS_CACHE + "(" + COOLER_COLUMN_ID + ") ON DELETE CASCADE )")
                db.execSQL(sql)
                sql = "CREATE INDEX log_cooler_id_Idx3 ON ${TABLE_LOG_CACHE}_NEW($LOG_COLUMN_COOLER_ID)"
                db.execSQL(sql)
                sql = "INSERT INTO ${TABLE_LOG_CACHE}_NEW SELECT $LOG_COLUMN_ID, $LOG_COLUMN_COOLER_ID, $LOG_COLUMN_COOLER_NAME, $LOG_COLUMN_BOTTLER_ASSET_NAME, $LOG_COLUMN_DETAIL, $LOG_COLUMN_EVENT_TYPE_ID, $LOG_COLUMN_IS_ERROR, $LOG_COLUMN_EVENT_UTC_TIMESTAMP, $LOG_COLUMN_TIMESTAMP FROM $TABLE_LOG_CACHE;"
                db.execSQL(sql)
                sql = "DROP TABLE $TABLE_LOG_CACHE"
                db.execSQL(sql)
                sql =
                    "ALTER TABLE  " + TABLE_LOG_CACHE + "_NEW RENAME TO " + TABLE_LOG_CACHE
                db.execSQL(sql)
                sql = "PRAGMA foreign_keys=on;"
                db.execSQL(sql)
            }
        }

        /**
         * Creates the model table. Object id is already the primary key, and modelObjectIdIdx adds
         * a second unique index on the same column.
         */
        private val MIGRATION_31_32 = object : Migration(31, 32) {
            override fun migrate(db: SupportSQLiteDatabase) {
                var sql = ("CREATE TABLE  " + TABLE_MODEL + " ("
                        + MODEL_COLUMN_MODEL_OBJECT_ID + " TEXT primary key NOT NULL, "
                        + MODEL_COLUMN_MODEL_NAME + " TEXT NOT NULL, "
                        + MODEL_COLUMN_MODEL_PARENT_NAME + " TEXT, "
                        + MODEL_COLUMN_IMAGE_NAME + " TEXT )")
                db.execSQL(sql)

                var idx = "modelNameIdx"
                sql =
                    "CREATE UNIQUE INDEX $idx ON ${TABLE_MODEL} ($MODEL_COLUMN_MODEL_NAME)"
                db.execSQL(sql)

                idx = "modelObjectIdIdx"
                sql =
                    "CREATE UNIQUE INDEX $idx ON ${TABLE_MODEL} ($MODEL_COLUMN_MODEL_OBJECT_ID)"
                db.execSQL(sql)
                idx = "modelParentIdIdx"
                sql =
                    "CREATE INDEX $idx ON ${TABLE_MODEL} ($MODEL_COLUMN_MODEL_PARENT_NAME)"
                db.execSQL(sql)
            }
        }

        /**
         * Rebuilds coolers with hasBeenTracked in the table definition itself. The column already
         * exists from MIGRATION_28_29, so the copy carries its values over.
         */
        private val MIGRATION_32_33 = object : Migration(32, 33) {
            override fun migrate(db: SupportSQLiteDatabase) {
                AppLog.logger.log("migrate EventsDB: MIGRATION_32_33")
                // rebuild coolers with the hasBeenTracked column
                var sql = "PRAGMA foreign_keys=off;"
                db.execSQL(sql)

                sql = ("CREATE TABLE  " + TABLE_COOLERS_CACHE + "_NEW ("
                        + COOLER_COLUMN_ID + " INTEGER primary key autoincrement NOT NULL, "
                        + COOLER_COLUMN_COOLER_ID + " TEXT NOT NULL, "
                        + COOLER_COLUMN_COOLER_SERIAL + " TEXT NOT NULL, "
                        + COOLER_COLUMN_COOLER_OEM_ID + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_COOLER_BOTTLER_ID + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_COOLER_BRAND_ID + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_COOLER_FRIENDLY_NAME + " TEXT NOT NULL, "

                        + COOLER_COLUMN_LAST_TEMPERATURE + " REAL NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_TEMPERATURE_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_TEMPERATURE_UNITS + " TEXT, "
                        + COOLER_COLUMN_BOTTLER_ASSET_NUMBER + " TEXT, "
                        + COOLER_COLUMN_OEM_SERIAL_NUMBER + " TEXT, "
                        + COOLER_COLUMN_PROGRESS_PERCENTAGE + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_COMPLETED_STATE + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_RSSI + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_VISIT_STARTED + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_PROGRESS_MESSAGE + " TEXT, "
                        + COOLER_COLUMN_LAST_PROGRESS_WAS_ERROR + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_PROGRESS_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "

                        + COOLER_COLUMN_LAST_COOLER_EVENT_RAW_TIMESTAMP + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_COOLER_STATISTIC_RAW_TIMESTAMP + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_SCAN_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_SCAN_TIME_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_IN_RANGE_START_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_IN_RANGE_START_TIME_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_COMPLETED_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_COMPLETED_TIME_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_STATUS_UPDATE_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_STATUS_UPDATE_TIME_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_LOCATION_UPDATE_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_LOCATION_UPDATE_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_CONNECTION_START_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_CONNECTION_START_TIME_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "

                        + COOLER_COLUMN_MODEL_ID + " TEXT, "
                        + COOLER_COLUMN_LAST_STORE_HOURS_SYNC_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_LOCAL_STORE_HOURS_UPDATE_UTC + " INTEGER NOT NULL DEFAULT 0, "

                        + "status INTEGER NOT NULL DEFAULT 0, "

                        + COOLER_COLUMN_PRODUCT_ID + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_PRODUCT_REVISION + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_PROTOCOL_VERSION + " INTEGER NOT NULL DEFAULT 0, "

                        + COOLER_COLUMN_DELETED + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_CONTROLLER_CODE_REVISION + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_OUTLET_ID + " TEXT, " // outlet nullable possible
                        + COOLER_COLUMN_PRODUCT_TYPE_ID + " INTEGER , "
                        + COOLER_COLUMN_TEMPERATURE_ALARM_SET + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LIGHTING_PRESET + " INTEGER NOT NULL DEFAULT 0,"
                        + COOLER_COLUMN_HAS_BEEN_TRACKED + " INTEGER NOT NULL DEFAULT 0, "
                        + "FOREIGN KEY (" + COOLER_COLUMN_OUTLET_ID + ") REFERENCES " + TABLE_OUTLET + "(" + OUTLET_COLUMN_ID + ")  ON DELETE SET NULL )")
                db.execSQL(sql)
                var idx = "coolerNameIdx4"
                sql =
                    "CREATE UNIQUE INDEX $idx ON ${TABLE_COOLERS_CACHE}_NEW($COOLER_COLUMN_COOLER_ID)"
                db.execSQL(sql)
                idx = "coolerSerialIdx4"
                sql =
                    "CREATE UNIQUE INDEX $idx ON ${TABLE_COOLERS_CACHE}_NEW($COOLER_COLUMN_COOLER_SERIAL)"
                db.execSQL(sql)
                idx = "coolerProductTypeIdx4"
                sql =
                    "CREATE INDEX $idx ON ${TABLE_COOLERS_CACHE}_NEW ($COOLER_COLUMN_PRODUCT_TYPE_ID)"
                db.execSQL(sql)
                idx = "coolerOutletIdx4"
                sql =
                    "CREATE INDEX $idx ON ${TABLE_COOLERS_CACHE}_NEW ($COOLER_COLUMN_OUTLET_ID)"
                db.execSQL(sql)

                // Same positional copy as in MIGRATION_24_27 with hasBeenTracked appended, so name
                // is split into serial, OEM, bottler and brand again.
                sql =
                    "INSERT INTO ${TABLE_COOLERS_CACHE}_NEW SELECT $COOLER_COLUMN_ID, $COOLER_COLUMN_COOLER_ID,  substr($COOLER_COLUMN_COOLER_ID,1,10),  substr($COOLER_COLUMN_COOLER_ID,11,3),  substr($COOLER_COLUMN_COOLER_ID,14,3),  substr($COOLER_COLUMN_COOLER_ID,17,3), $COOLER_COLUMN_COOLER_FRIENDLY_NAME, $COOLER_COLUMN_LAST_TEMPERATURE, $COOLER_COLUMN_LAST_TEMPERATURE_TIME_UTC, $COOLER_COLUMN_LAST_TEMPERATURE_UNITS, $COOLER_COLUMN_BOTTLER_ASSET_NUMBER, $COOLER_COLUMN_OEM_SERIAL_NUMBER, $COOLER_COLUMN_PROGRESS_PERCENTAGE, $COOLER_COLUMN_LAST_COMPLETED_STATE, $COOLER_COLUMN_LAST_RSSI, $COOLER_COLUMN_VISIT_STARTED, $COOLER_COLUMN_LAST_PROGRESS_MESSAGE, $COOLER_COLUMN_LAST_PROGRESS_WAS_ERROR, $COOLER_COLUMN_LAST_PROGRESS_TIME_UTC, $COOLER_COLUMN_LAST_COOLER_EVENT_RAW_TIMESTAMP, $COOLER_COLUMN_LAST_COOLER_STATISTIC_RAW_TIMESTAMP, $COOLER_COLUMN_LAST_SCAN_TIME_UTC, $COOLER_COLUMN_LAST_SCAN_TIME_TZOFFSET, $COOLER_COLUMN_IN_RANGE_START_TIME_UTC, $COOLER_COLUMN_IN_RANGE_START_TIME_TZOFFSET, $COOLER_COLUMN_LAST_COMPLETED_TIME_UTC, $COOLER_COLUMN_LAST_COMPLETED_TIME_TZOFFSET, $COOLER_COLUMN_LAST_STATUS_UPDATE_TIME_UTC, $COOLER_COLUMN_LAST_STATUS_UPDATE_TIME_TZOFFSET, $COOLER_COLUMN_LAST_LOCATION_UPDATE_UTC, $COOLER_COLUMN_LAST_LOCATION_UPDATE_TZOFFSET, $COOLER_COLUMN_LAST_CONNECTION_START_TIME_UTC, $COOLER_COLUMN_LAST_CONNECTION_START_TIME_TZOFFSET, $COOLER_COLUMN_MODEL_ID, $COOLER_COLUMN_LAST_STORE_HOURS_SYNC_UTC, $COOLER_COLUMN_LAST_LOCAL_STORE_HOURS_UPDATE_UTC, status, $COOLER_COLUMN_PRODUCT_ID, $COOLER_COLUMN_PRODUCT_REVISION, $COOLER_COLUMN_PROTOCOL_VERSION, $COOLER_COLUMN_DELETED, $COOLER_COLUMN_CONTROLLER_CODE_REVISION, $COOLER_COLUMN_OUTLET_ID, $COOLER_COLUMN_PRODUCT_TYPE_ID, $COOLER_COLUMN_TEMPERATURE_ALARM_SET, $COOLER_COLUMN_LIGHTING_PRESET, $COOLER_COLUMN_HAS_BEEN_TRACKED FROM $TABLE_COOLERS_CACHE;"
                db.execSQL(sql)
                sql = "DROP TABLE $TABLE_COOLERS_CACHE"
                db.execSQL(sql)
                sql =
                    "ALTER TABLE  " + TABLE_COOLERS_CACHE + "_NEW RENAME TO " + TABLE_COOLERS_CACHE
                db.execSQL(sql)
                sql = "PRAGMA foreign_keys=on;"
                db.execSQL(sql)
            }
        }

        /**
         * Adds model ancestors, drops the productType placeholder and creates the command and soft
         * mode tables. It then rebuilds coolers with a TEXT product type and recreates the
         * register table empty.
         */
        private val MIGRATION_33_34 = object : Migration(33, 34) {
            // parameter tables and soft mode table
            override fun migrate(db: SupportSQLiteDatabase) {
                AppLog.logger.log("migrate EventsDB: MIGRATION_33_34")

                var sql =
                    "ALTER TABLE  " + TABLE_MODEL + " ADD COLUMN " + MODEL_COLUMN_ANCESTORS + " TEXT"
                db.execSQL(sql)

                // productType was created in MIGRATION_1_17 and nothing reads it, so dropping it
                // loses no data.
                sql = "DROP TABLE productType"
                db.execSQL(sql)

                // ble_interface, command name, group, value and the read and write commands are
                // required text columns. updated_utc defaults to 0.
                sql = ("CREATE TABLE  " + TABLE_SCS_COMMAND + " ("
                        + SCS_COMMANDS_COLUMN_OBJECT_ID + " TEXT primary key NOT NULL, "
                        + SCS_COMMANDS_COLUMN_PRODUCT_ID + " INTEGER NOT NULL, "
                        + SCS_COMMANDS_COLUMN_FW_FROM + " INTEGER NOT NULL DEFAULT -1, "
                        + SCS_COMMANDS_COLUMN_FW_TO + " INTEGER NOT NULL DEFAULT -1, "
                        + SCS_COMMANDS_COLUMN_BLE_INTERFACE + " TEXT NOT NULL, "
                        + SCS_COMMANDS_COLUMN_COMMAND_NAME + " TEXT NOT NULL, "
                        + SCS_COMMANDS_COLUMN_GROUP_NAME + " TEXT NOT NULL, "
                        + SCS_COMMANDS_COLUMN_COMMAND_VALUE + " TEXT NOT NULL, "
                        + SCS_COMMANDS_COLUMN_READ_COMMAND + " TEXT NOT NULL, "
                        + SCS_COMMANDS_COLUMN_WRITE_COMMAND + " TEXT NOT NULL , "
                        + SCS_COMMANDS_COLUMN_UPDATED_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + SCS_COMMANDS_COLUMN_MODELS + " TEXT NOT NULL, "
                        + SCS_COMMANDS_ACCESS + " TEXT NOT NULL DEFAULT \"rw\")")
                db.execSQL(sql)


                // Soft mode has no foreign keys. Rows are unique per name and model list under the
                // composite key at the end of this statement.
                sql = ("CREATE TABLE  " + TABLE_SOFT_MODE + " ("
                        + SOFT_MODE_COLUMN_OBJECT_ID + " TEXT NOT NULL, "
                        + SOFT_MODE_COLUMN_NAME + " TEXT NOT NULL, "
                        + SOFT_MODE_COLUMN_DISPLAY_NAME + " TEXT, "
                        + SOFT_MODE_COLUMN_DESCRIPTION + " TEXT, "
                        + SOFT_MODE_COLUMN_IMAGE_NAME + " TEXT, "
                        + SOFT_MODE_COLUMN_TYPE + " TEXT NOT NULL, "
                        + SOFT_MODE_COLUMN_ORDER + " INTEGER NOT NULL DEFAULT 0, "
                        + SOFT_MODE_COLUMN_UPDATED_UTC + " INTEGER NOT NULL DEFAULT 0,"
                        + SOFT_MODE_COLUMN_MODELS + " TEXT NOT NULL, "
                        + SOFT_MODE_COLUMN_RELATED + " TEXT NOT NULL, "
                        + " PRIMARY KEY(" + SOFT_MODE_COLUMN_NAME + ", " + SCS_COMMANDS_COLUMN_MODELS + "))")
                db.execSQL(sql)


                sql = "PRAGMA foreign_keys=off;"
                db.execSQL(sql)

                // The coolers definition differs from the previous one only in productTypeId, now
                // TEXT, and in having no product type index.
                sql = ("CREATE TABLE  " + TABLE_COOLERS_CACHE + "_NEW ("
                        + COOLER_COLUMN_ID + " INTEGER primary key autoincrement NOT NULL, "
                        + COOLER_COLUMN_COOLER_ID + " TEXT NOT NULL, "
                        + COOLER_COLUMN_COOLER_SERIAL + " TEXT NOT NULL, "
                        + COOLER_COLUMN_COOLER_OEM_ID + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_COOLER_BOTTLER_ID + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_COOLER_BRAND_ID + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_COOLER_FRIENDLY_NAME + " TEXT NOT NULL, "

                        + COOLER_COLUMN_LAST_TEMPERATURE + " REAL NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_TEMPERATURE_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_TEMPERATURE_UNITS + " TEXT, "
                        + COOLER_COLUMN_BOTTLER_ASSET_NUMBER + " TEXT, "
                        + COOLER_COLUMN_OEM_SERIAL_NUMBER + " TEXT, "
                        + COOLER_COLUMN_PROGRESS_PERCENTAGE + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_COMPLETED_STATE + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_RSSI + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_VISIT_STARTED + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_PROGRESS_MESSAGE + " TEXT, "
                        + COOLER_COLUMN_LAST_PROGRESS_WAS_ERROR + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_PROGRESS_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "

                        + COOLER_COLUMN_LAST_COOLER_EVENT_RAW_TIMESTAMP + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_COOLER_STATISTIC_RAW_TIMESTAMP + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_SCAN_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_SCAN_TIME_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_IN_RANGE_START_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_IN_RANGE_START_TIME_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_COMPLETED_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_COMPLETED_TIME_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_STATUS_UPDATE_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_STATUS_UPDATE_TIME_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_LOCATION_UPDATE_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_LOCATION_UPDATE_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_CONNECTION_START_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_CONNECTION_START_TIME_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "

                        + COOLER_COLUMN_MODEL_ID + " TEXT, "
                        + COOLER_COLUMN_LAST_STORE_HOURS_SYNC_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_LOCAL_STORE_HOURS_UPDATE_UTC + " INTEGER NOT NULL DEFAULT 0, "

                        + "status INTEGER NOT NULL DEFAULT 0, "

                        + COOLER_COLUMN_PRODUCT_ID + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_PRODUCT_REVISION + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_PROTOCOL_VERSION + " INTEGER NOT NULL DEFAULT 0, "

                        + COOLER_COLUMN_DELETED + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_CONTROLLER_CODE_REVISION + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_OUTLET_ID + " TEXT, " // outlet nullable possible
                        + COOLER_COLUMN_PRODUCT_TYPE_ID + " TEXT , "
                        + COOLER_COLUMN_TEMPERATURE_ALARM_SET + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LIGHTING_PRESET + " INTEGER NOT NULL DEFAULT 0,"
                        + COOLER_COLUMN_HAS_BEEN_TRACKED + " INTEGER NOT NULL DEFAULT 0, "

                        + "FOREIGN KEY (" + COOLER_COLUMN_OUTLET_ID + ") REFERENCES " + TABLE_OUTLET + "(" + OUTLET_COLUMN_ID + ")  ON DELETE SET NULL )")
                // PRODUCT_TYPE to be a string not an int
                db.execSQL(sql)
                // Suffix 5, because the coolerNameIdx4 family still belongs to the old coolers
                // table at this point.
                var idx = "coolerNameIdx5"
                sql =
                    "CREATE UNIQUE INDEX $idx ON ${TABLE_COOLERS_CACHE}_NEW($COOLER_COLUMN_COOLER_ID)"
                db.execSQL(sql)
                idx = "coolerSerialIdx5"
                sql =
                    "CREATE UNIQUE INDEX $idx ON ${TABLE_COOLERS_CACHE}_NEW($COOLER_COLUMN_COOLER_SERIAL)"
                db.execSQL(sql)
                idx = "coolerOutletIdx5"
                sql =
                    "CREATE INDEX $idx ON ${TABLE_COOLERS_CACHE}_NEW ($COOLER_COLUMN_OUTLET_ID)"
                db.execSQL(sql)

                sql =
                    "INSERT INTO ${TABLE_COOLERS_CACHE}_NEW SELECT $COOLER_COLUMN_ID, $COOLER_COLUMN_COOLER_ID,  substr($COOLER_COLUMN_COOLER_ID,1,10),  substr($COOLER_COLUMN_COOLER_ID,11,3),  substr($COOLER_COLUMN_COOLER_ID,14,3),  substr($COOLER_COLUMN_COOLER_ID,17,3), $COOLER_COLUMN_COOLER_FRIENDLY_NAME, $COOLER_COLUMN_LAST_TEMPERATURE, $COOLER_COLUMN_LAST_TEMPERATURE_TIME_UTC, $COOLER_COLUMN_LAST_TEMPERATURE_UNITS, $COOLER_COLUMN_BOTTLER_ASSET_NUMBER, $COOLER_COLUMN_OEM_SERIAL_NUMBER, $COOLER_COLUMN_PROGRESS_PERCENTAGE, $COOLER_COLUMN_LAST_COMPLETED_STATE, $COOLER_COLUMN_LAST_RSSI, $COOLER_COLUMN_VISIT_STARTED, $COOLER_COLUMN_LAST_PROGRESS_MESSAGE, $COOLER_COLUMN_LAST_PROGRESS_WAS_ERROR, $COOLER_COLUMN_LAST_PROGRESS_TIME_UTC, $COOLER_COLUMN_LAST_COOLER_EVENT_RAW_TIMESTAMP, $COOLER_COLUMN_LAST_COOLER_STATISTIC_RAW_TIMESTAMP, $COOLER_COLUMN_LAST_SCAN_TIME_UTC, $COOLER_COLUMN_LAST_SCAN_TIME_TZOFFSET, $COOLER_COLUMN_IN_RANGE_START_TIME_UTC, $COOLER_COLUMN_IN_RANGE_START_TIME_TZOFFSET, $COOLER_COLUMN_LAST_COMPLETED_TIME_UTC, $COOLER_COLUMN_LAST_COMPLETED_TIME_TZOFFSET, $COOLER_COLUMN_LAST_STATUS_UPDATE_TIME_UTC, $COOLER_COLUMN_LAST_STATUS_UPDATE_TIME_TZOFFSET, $COOLER_COLUMN_LAST_LOCATION_UPDATE_UTC, $COOLER_COLUMN_LAST_LOCATION_UPDATE_TZOFFSET, $COOLER_COLUMN_LAST_CONNECTION_START_TIME_UTC, $COOLER_COLUMN_LAST_CONNECTION_START_TIME_TZOFFSET, $COOLER_COLUMN_MODEL_ID, $COOLER_COLUMN_LAST_STORE_HOURS_SYNC_UTC, $COOLER_COLUMN_LAST_LOCAL_STORE_HOURS_UPDATE_UTC, status, $COOLER_COLUMN_PRODUCT_ID, $COOLER_COLUMN_PRODUCT_REVISION, $COOLER_COLUMN_PROTOCOL_VERSION, $COOLER_COLUMN_DELETED, $COOLER_COLUMN_CONTROLLER_CODE_REVISION, $COOLER_COLUMN_OUTLET_ID, $COOLER_COLUMN_PRODUCT_TYPE_ID, $COOLER_COLUMN_TEMPERATURE_ALARM_SET, $COOLER_COLUMN_LIGHTING_PRESET, $COOLER_COLUMN_HAS_BEEN_TRACKED FROM $TABLE_COOLERS_CACHE;"
                db.execSQL(sql)
                sql = "DROP TABLE $TABLE_COOLERS_CACHE"
                db.execSQL(sql)
                sql =
                    "ALTER TABLE  " + TABLE_COOLERS_CACHE + "_NEW RENAME TO " + TABLE_COOLERS_CACHE
                db.execSQL(sql)

                // remove old register and add in cooler id for ref
                sql = "DROP TABLE $TABLE_COOLER_REGISTER"
                // The old register table is dropped without a copy, so all register rows are
                // discarded. The new table requires raw value, scale and precision.
                db.execSQL(sql)
                sql = ("CREATE TABLE  " + TABLE_COOLER_REGISTER + " ("
                        + COOLER_REGISTER_COLUMN_COOLER_ID + " INTEGER  NOT NULL, "
                        + COOLER_REGISTER_COLUMN_NAME + " TEXT  NOT NULL, "
                        + COOLER_REGISTER_COLUMN_VALUE_STRING + " TEXT NOT NULL, "
                        + COOLER_REGISTER_COLUMN_RAW_VALUE + " INTEGER NOT NULL,"
                        + COOLER_REGISTER_COLUMN_SCALE + " REAL NOT NULL, "
                        + COOLER_REGISTER_COLUMN_PRECISION + " REAL NOT NULL,"
                        + COOLER_REGISTER_COLUMN_UPDATE_UTC + " INTEGER NOT NULL, "
                        + COOLER_REGISTER_COLUMN_SYNC_UTC + " INTEGER NOT NULL, "
                        + " PRIMARY KEY(" + COOLER_REGISTER_COLUMN_COOLER_ID + ", " + COOLER_REGISTER_COLUMN_NAME + "), "
                        + " FOREIGN KEY (" + COOLER_REGISTER_COLUMN_COOLER_ID + ") REFERENCES " + TABLE_COOLERS_CACHE + "(" + COOLER_COLUMN_ID + ") )")
                db.execSQL(sql)

                // Removes the cooler_register placeholder from MIGRATION_1_17. It is a different
                // table from register.
                sql = "DROP TABLE cooler_register"
                db.execSQL(sql)

                sql = "PRAGMA foreign_keys=on;"
                db.execSQL(sql)
                // Runs after foreign keys are switched back on and sets lastCompletedTimeUtc to 0
                // for every cooler.
                sql = "UPDATE " + TABLE_COOLERS_CACHE + " SET " + COOLER_COLUMN_LAST_COMPLETED_TIME_UTC + "= 0"
                db.execSQL(sql)

            }
        }

        /**
         * Adds three indexes to the command table, covering group name and the firmware range
         * columns.
         */
        private val MIGRATION_34_35 = object : Migration(34, 35) {
            override fun migrate(db: SupportSQLiteDatabase) {
                AppLog.logger.log("migrate EventsDB: MIGRATION_34_35")

                var idx = "commandGroupNameIdx"
                var sql =
                    "CREATE INDEX $idx ON ${TABLE_SCS_COMMAND} ($SCS_COMMANDS_COLUMN_GROUP_NAME)"
                db.execSQL(sql)
                idx = "commandFwFromIdx"
                sql = "CREATE INDEX $idx ON ${TABLE_SCS_COMMAND} ($SCS_COMMANDS_COLUMN_FW_FROM)"
                db.execSQL(sql)
                idx = "commandFwToIdx"
                sql = "CREATE INDEX $idx ON ${TABLE_SCS_COMMAND} ($SCS_COMMANDS_COLUMN_FW_TO)"
                db.execSQL(sql)

            }
        }

        private val MIGRATION_35_36 = object : Migration(35, 36) {
            override fun migrate(db: SupportSQLiteDatabase) {
                AppLog.logger.log("migrate EventsDB: MIGRATION_35_36")

                // NOT NULL with DEFAULT 0 gives every existing model an updated_utc of 0.
                val sql = "ALTER TABLE  " + TABLE_MODEL + " ADD COLUMN " + MODEL_COLUMN_UPDATED_UTC + " INTEGER NOT NULL DEFAULT 0"
                db.execSQL(sql)
            }
        }
        /**
         * Rebuilds coolers without the deleted column. Rows flagged as deleted are copied like all
         * others, and the flag value is simply not carried over.
         */
        private val MIGRATION_36_37 = object : Migration(36, 37) {
            override fun migrate(db: SupportSQLiteDatabase) {
                AppLog.logger.log("migrate EventsDB: MIGRATION_36_37")
                // remove deleted column from cooler
                var sql = "PRAGMA foreign_keys=off;"
                db.execSQL(sql)
                sql = ("CREATE TABLE  " + TABLE_COOLERS_CACHE + "_NEW ("
                        + COOLER_COLUMN_ID + " INTEGER primary key autoincrement NOT NULL, "
                        + COOLER_COLUMN_COOLER_ID + " TEXT NOT NULL, "
                        + COOLER_COLUMN_COOLER_SERIAL + " TEXT NOT NULL, "
                        + COOLER_COLUMN_COOLER_OEM_ID + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_COOLER_BOTTLER_ID + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_COOLER_BRAND_ID + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_COOLER_FRIENDLY_NAME + " TEXT NOT NULL, "

                        + COOLER_COLUMN_LAST_TEMPERATURE + " REAL NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_TEMPERATURE_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_TEMPERATURE_UNITS + " TEXT, "
                        + COOLER_COLUMN_BOTTLER_ASSET_NUMBER + " TEXT, "
                        + COOLER_COLUMN_OEM_SERIAL_NUMBER + " TEXT, "
                        + COOLER_COLUMN_PROGRESS_PERCENTAGE + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_COMPLETED_STATE + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_RSSI + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_VISIT_STARTED + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_PROGRESS_MESSAGE + " TEXT, "
                        + COOLER_COLUMN_LAST_PROGRESS_WAS_ERROR + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_PROGRESS_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "

                        + COOLER_COLUMN_LAST_COOLER_EVENT_RAW_TIMESTAMP + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_COOLER_STATISTIC_RAW_TIMESTAMP + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_SCAN_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_SCAN_TIME_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_IN_RANGE_START_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_IN_RANGE_START_TIME_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_COMPLETED_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_COMPLETED_TIME_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_STATUS_UPDATE_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_STATUS_UPDATE_TIME_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_LOCATION_UPDATE_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_LOCATION_UPDATE_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_CONNECTION_START_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_CONNECTION_START_TIME_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "

                        + COOLER_COLUMN_MODEL_ID + " TEXT, "
                        + COOLER_COLUMN_LAST_STORE_HOURS_SYNC_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LAST_LOCAL_STORE_HOURS_UPDATE_UTC + " INTEGER NOT NULL DEFAULT 0, "

                        + "status INTEGER NOT NULL DEFAULT 0, "

                        + COOLER_COLUMN_PRODUCT_ID + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_PRODUCT_REVISION + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_PROTOCOL_VERSION + " INTEGER NOT NULL DEFAULT 0, "

                        + COOLER_COLUMN_CONTROLLER_CODE_REVISION + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_OUTLET_ID + " TEXT, " // outlet nullable possible
                        + COOLER_COLUMN_PRODUCT_TYPE_ID + " TEXT , "
                        + COOLER_COLUMN_TEMPERATURE_ALARM_SET + " INTEGER NOT NULL DEFAULT 0, "
                        + COOLER_COLUMN_LIGHTING_PRESET + " INTEGER NOT NULL DEFAULT 0,"
                        + COOLER_COLUMN_HAS_BEEN_TRACKED + " INTEGER NOT NULL DEFAULT 0, "
                        + "FOREIGN KEY (" + COOLER_COLUMN_OUTLET_ID + ") REFERENCES " + TABLE_OUTLET + "(" + OUTLET_COLUMN_ID + ")  ON DELETE SET NULL )")// PRODUCT_TYPE to be a string not an int
                db.execSQL(sql)
                var idx = "coolerNameIdx6"
                sql =
                    "CREATE UNIQUE INDEX $idx ON ${TABLE_COOLERS_CACHE}_NEW($COOLER_COLUMN_COOLER_ID)"
                db.execSQL(sql)
                idx = "coolerSerialIdx6"
                sql =
                    "CREATE UNIQUE INDEX $idx ON ${TABLE_COOLERS_CACHE}_NEW($COOLER_COLUMN_COOLER_SERIAL)"
                db.execSQL(sql)

                idx = "coolerOutletIdx6"
                sql =
                    "CREATE INDEX $idx ON ${TABLE_COOLERS_CACHE}_NEW ($COOLER_COLUMN_OUTLET_ID)"
                db.execSQL(sql)

                // The select list leaves out deleted, so the remaining columns line up by position
                // with the new definition.
                sql =
                    "INSERT INTO ${TABLE_COOLERS_CACHE}_NEW SELECT $COOLER_COLUMN_ID, $COOLER_COLUMN_COOLER_ID,  substr($COOLER_COLUMN_COOLER_ID,1,10),  substr($COOLER_COLUMN_COOLER_ID,11,3),  substr($COOLER_COLUMN_COOLER_ID,14,3),  substr($COOLER_COLUMN_COOLER_ID,17,3), $COOLER_COLUMN_COOLER_FRIENDLY_NAME, $COOLER_COLUMN_LAST_TEMPERATURE, $COOLER_COLUMN_LAST_TEMPERATURE_TIME_UTC, $COOLER_COLUMN_LAST_TEMPERATURE_UNITS, $COOLER_COLUMN_BOTTLER_ASSET_NUMBER, $COOLER_COLUMN_OEM_SERIAL_NUMBER, $COOLER_COLUMN_PROGRESS_PERCENTAGE, $COOLER_COLUMN_LAST_COMPLETED_STATE, $COOLER_COLUMN_LAST_RSSI, $COOLER_COLUMN_VISIT_STARTED, $COOLER_COLUMN_LAST_PROGRESS_MESSAGE, $COOLER_COLUMN_LAST_PROGRESS_WAS_ERROR, $COOLER_COLUMN_LAST_PROGRESS_TIME_UTC, $COOLER_COLUMN_LAST_COOLER_EVENT_RAW_TIMESTAMP, $COOLER_COLUMN_LAST_COOLER_STATISTIC_RAW_TIMESTAMP, $COOLER_COLUMN_LAST_SCAN_TIME_UTC, $COOLER_COLUMN_LAST_SCAN_TIME_TZOFFSET, $COOLER_COLUMN_IN_RANGE_START_TIME_UTC, $COOLER_COLUMN_IN_RANGE_START_TIME_TZOFFSET, $COOLER_COLUMN_LAST_COMPLETED_TIME_UTC, $COOLER_COLUMN_LAST_COMPLETED_TIME_TZOFFSET, $COOLER_COLUMN_LAST_STATUS_UPDATE_TIME_UTC, $COOLER_COLUMN_LAST_STATUS_UPDATE_TIME_TZOFFSET, $COOLER_COLUMN_LAST_LOCATION_UPDATE_UTC, $COOLER_COLUMN_LAST_LOCATION_UPDATE_TZOFFSET, $COOLER_COLUMN_LAST_CONNECTION_START_TIME_UTC, $COOLER_COLUMN_LAST_CONNECTION_START_TIME_TZOFFSET, $COOLER_COLUMN_MODEL_ID, $COOLER_COLUMN_LAST_STORE_HOURS_SYNC_UTC, $COOLER_COLUMN_LAST_LOCAL_STORE_HOURS_UPDATE_UTC, status, $COOLER_COLUMN_PRODUCT_ID, $COOLER_COLUMN_PRODUCT_REVISION, $COOLER_COLUMN_PROTOCOL_VERSION, $COOLER_COLUMN_CONTROLLER_CODE_REVISION, $COOLER_COLUMN_OUTLET_ID, $COOLER_COLUMN_PRODUCT_TYPE_ID, $COOLER_COLUMN_TEMPERATURE_ALARM_SET, $COOLER_COLUMN_LIGHTING_PRESET, $COOLER_COLUMN_HAS_BEEN_TRACKED FROM $TABLE_COOLERS_CACHE;"
                db.execSQL(sql)
                sql = "DROP TABLE $TABLE_COOLERS_CACHE"
                db.execSQL(sql)
                sql =
                    "ALTER TABLE  " + TABLE_COOLERS_CACHE + "_NEW RENAME TO " + TABLE_COOLERS_CACHE
                db.execSQL(sql)

                // register rows are now deleted with their cooler
                sql = ("CREATE TABLE  " + TABLE_COOLER_REGISTER + "_NEW ("
                        + COOLER_REGISTER_COLUMN_COOLER_ID + " INTEGER  NOT NULL, "
                        + COOLER_REGISTER_COLUMN_NAME + " TEXT  NOT NULL, "
                        + COOLER_REGISTER_COLUMN_VALUE_STRING + " TEXT NOT NULL, "
                        + COOLER_REGISTER_COLUMN_RAW_VALUE + " INTEGER NOT NULL,"
                        + COOLER_REGISTER_COLUMN_SCALE + " REAL NOT NULL, "
                        + COOLER_REGISTER_COLUMN_PRECISION + " REAL NOT NULL,"
                        + COOLER_REGISTER_COLUMN_UPDATE_UTC + " INTEGER NOT NULL, "
                        + COOLER_REGISTER_COLUMN_SYNC_UTC + " INTEGER NOT NULL, "
                        + " PRIMARY KEY(" + COOLER_REGISTER_COLUMN_COOLER_ID + ", " + COOLER_REGISTER_COLUMN_NAME + "), "
                        + " FOREIGN KEY (" + COOLER_REGISTER_COLUMN_COOLER_ID + ") REFERENCES " + TABLE_COOLERS_CACHE + "(" + COOLER_COLUMN_ID + ") ON DELETE CASCADE )")
                // The new register table differs only in cascading deletion from coolers. All
                // register rows are copied unchanged.
                db.execSQL(sql)
                sql = "INSERT INTO ${TABLE_COOLER_REGISTER}_NEW SELECT $COOLER_REGISTER_COLUMN_COOLER_ID, $COOLER_REGISTER_COLUMN_NAME, $COOLER_REGISTER_COLUMN_VALUE_STRING, $COOLER_REGISTER_COLUMN_RAW_VALUE, $COOLER_REGISTER_COLUMN_SCALE, $COOLER_REGISTER_COLUMN_PRECISION, $COOLER_REGISTER_COLUMN_UPDATE_UTC, $COOLER_REGISTER_COLUMN_SYNC_UTC FROM ${TABLE_COOLER_REGISTER};"
                db.execSQL(sql)
                // get rid of old
                sql = "DROP TABLE $TABLE_COOLER_REGISTER"
                db.execSQL(sql)
                // replace with new
                sql =
                    "ALTER TABLE  " + TABLE_COOLER_REGISTER + "_NEW RENAME TO " + TABLE_COOLER_REGISTER
                db.execSQL(sql)

                sql = "PRAGMA foreign_keys=on;"
                db.execSQL(sql)
            }
        }
        /**
         * Creates related_info, then clears statistic history and sets the cooler sync timestamps
         * and hasBeenTracked back to 0.
         */
        private val MIGRATION_37_38 = object : Migration(37, 38) {
            override fun migrate(db: SupportSQLiteDatabase) {
                AppLog.logger.log("migrate EventsDB: MIGRATION_37_38")
                var sql = "CREATE TABLE  " + TABLE_RELATED_INFO + " ("
                sql += RELATED_INFO_COLUMN_OBJECT_ID + " TEXT NOT NULL, "
                sql += RELATED_INFO_COLUMN_MODEL_NAME + " TEXT, " // models can be null
                sql += RELATED_INFO_COLUMN_PRODUCT_ID + " INTEGER NOT NULL DEFAULT 1, "
                sql += RELATED_INFO_COLUMN_UPDATED_UTC + " INTEGER NOT NULL, "
                sql += RELATED_INFO_COLUMN_TYPE + " TEXT NOT NULL, "
                sql += RELATED_INFO_COLUMN_ITEM_NAME + " TEXT NOT NULL, "
                sql += RELATED_INFO_COLUMN_ITEM_VALUE + " TEXT NOT NULL, "
                // Related info rows are unique per object id and item name, and model_name may be
                // NULL at this version.
                sql += " PRIMARY KEY($RELATED_INFO_COLUMN_OBJECT_ID, $RELATED_INFO_COLUMN_ITEM_NAME)) "
                db.execSQL(sql)

                // Deletes every statistic row. The matching raw statistic timestamps on coolers
                // are set to 0 just below.
                sql = "DELETE FROM $TABLE_STAT_HISTORY_CACHE"
                db.execSQL(sql)

                // reset data sync columns
                sql = "UPDATE $TABLE_COOLERS_CACHE SET " + COOLER_COLUMN_LAST_COOLER_STATISTIC_RAW_TIMESTAMP + " = 0"
                db.execSQL(sql)
                sql = "UPDATE $TABLE_COOLERS_CACHE SET " + COOLER_COLUMN_LAST_COOLER_EVENT_RAW_TIMESTAMP + " = 0"
                db.execSQL(sql)
                sql = "UPDATE $TABLE_COOLERS_CACHE SET " + COOLER_COLUMN_HAS_BEEN_TRACKED + " = 0"
                db.execSQL(sql)
            }
        }

        /**
         * Location log table. Cooler id, device id, app version code and method are the nullable
         * columns.
         */
        private val MIGRATION_38_39 = object : Migration(38, 39) {
            override fun migrate(db: SupportSQLiteDatabase) {
                AppLog.logger.log("migrate EventsDB: MIGRATION_38_39")
                var sql = "CREATE TABLE  " + TABLE_LOCATION_LOG + " ("
                sql += LOCATION_LOG_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                sql += LOCATION_LOG_COLUMN_LOG_TIME + " INTEGER NOT NULL, "
                sql += LOCATION_LOG_COLUMN_CONTROLLER_ID + " TEXT NOT NULL, "
                sql += LOCATION_LOG_COLUMN_COOLER_ID + " TEXT, "
                sql += LOCATION_LOG_COLUMN_DEVICE_ID + " TEXT, "
                sql += LOCATION_LOG_COLUMN_ACQUIRE_START + " INTEGER NOT NULL, "
                sql += LOCATION_LOG_COLUMN_LAST_CONTACT + " INTEGER NOT NULL, "
                sql += LOCATION_LOG_COLUMN_APP_VERSION + " TEXT NOT NULL, "
                sql += LOCATION_LOG_COLUMN_APP_VERSION_CODE + " INTEGER, "
                sql += LOCATION_LOG_COLUMN_ANDROID_VERSION + " TEXT NOT NULL, "
                sql += LOCATION_LOG_COLUMN_METHOD + " TEXT, "
                sql += LOCATION_LOG_COLUMN_DATA + " TEXT NOT NULL)"
                db.execSQL(sql)
            }
        }

        /**
         * The device status log has no foreign keys and no extra indexes.
         */
        private val MIGRATION_39_40 = object : Migration(39, 40) {
            override fun migrate(db: SupportSQLiteDatabase) {
                AppLog.logger.log("migrate EventsDB: MIGRATION_39_40")
                var sql = "CREATE TABLE  " + TABLE_DEVICE_STATUS_LOG + " ("
                sql += DEVICE_STATUS_LOG_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                sql += DEVICE_STATUS_LOG_COLUMN_TYPE + " TEXT NOT NULL, "
                sql += DEVICE_STATUS_LOG_COLUMN_IS_ON + " INTEGER NOT NULL, "
                sql += DEVICE_STATUS_LOG_COLUMN_LOG_TIME + " INTEGER NOT NULL)"

                db.execSQL(sql)
            }
        }

        /**
         * Rebuilds related_info with a type index and register with a cooler_id index. Both copies
         * keep every row.
         */
        private val MIGRATION_40_41 = object : Migration(40, 41) {
            override fun migrate(db: SupportSQLiteDatabase) {
                AppLog.logger.log("migrate EventsDB: MIGRATION_40_41")
                var sql = "PRAGMA foreign_keys=off;"
                db.execSQL(sql)
                // add index on type
                sql = "CREATE TABLE  " + TABLE_RELATED_INFO + "_NEW ("
                sql += RELATED_INFO_COLUMN_OBJECT_ID + " TEXT NOT NULL, "
                sql += RELATED_INFO_COLUMN_MODEL_NAME + " TEXT, " // models can be null
                sql += RELATED_INFO_COLUMN_PRODUCT_ID + " INTEGER NOT NULL DEFAULT 1, "
                sql += RELATED_INFO_COLUMN_UPDATED_UTC + " INTEGER NOT NULL, "
                sql += RELATED_INFO_COLUMN_TYPE + " TEXT NOT NULL, "
                sql += RELATED_INFO_COLUMN_ITEM_NAME + " TEXT NOT NULL, "
                sql += RELATED_INFO_COLUMN_ITEM_VALUE + " TEXT NOT NULL, "
                sql += " PRIMARY KEY(${RELATED_INFO_COLUMN_OBJECT_ID}, $RELATED_INFO_COLUMN_ITEM_NAME)) "
                db.execSQL(sql)

                var idx = "related_info_type_Idx"
                sql =
                    "CREATE INDEX $idx ON ${TABLE_RELATED_INFO}_NEW ($RELATED_INFO_COLUMN_TYPE)"
                db.execSQL(sql)
                sql = "INSERT INTO ${TABLE_RELATED_INFO}_NEW SELECT ${RELATED_INFO_COLUMN_OBJECT_ID}, ${RELATED_INFO_COLUMN_MODEL_NAME}, ${RELATED_INFO_COLUMN_PRODUCT_ID}, ${RELATED_INFO_COLUMN_UPDATED_UTC}, ${RELATED_INFO_COLUMN_TYPE}, ${RELATED_INFO_COLUMN_ITEM_NAME}, ${RELATED_INFO_COLUMN_ITEM_VALUE} FROM ${TABLE_RELATED_INFO};"
                db.execSQL(sql)
                // get rid of old
                sql = "DROP TABLE $TABLE_RELATED_INFO"
                db.execSQL(sql)
                // replace with new
                sql =
                    "ALTER TABLE  " + TABLE_RELATED_INFO + "_NEW RENAME TO " + TABLE_RELATED_INFO
                db.execSQL(sql)

                // add index on register cooler id
                sql = ("CREATE TABLE  " + TABLE_COOLER_REGISTER + "_NEW ("
                        + COOLER_REGISTER_COLUMN_COOLER_ID + " INTEGER  NOT NULL, "
                        + COOLER_REGISTER_COLUMN_NAME + " TEXT  NOT NULL, "
                        + COOLER_REGISTER_COLUMN_VALUE_STRING + " TEXT NOT NULL, "
                        + COOLER_REGISTER_COLUMN_RAW_VALUE + " INTEGER NOT NULL,"
                        + COOLER_REGISTER_COLUMN_SCALE + " REAL NOT NULL, "
                        + COOLER_REGISTER_COLUMN_PRECISION + " REAL NOT NULL,"
                        + COOLER_REGISTER_COLUMN_UPDATE_UTC + " INTEGER NOT NULL, "
                        + COOLER_REGISTER_COLUMN_SYNC_UTC + " INTEGER NOT NULL, "
                        + " PRIMARY KEY(" + COOLER_REGISTER_COLUMN_COOLER_ID + ", " + COOLER_REGISTER_COLUMN_NAME + "), "
                        + " FOREIGN KEY (" + COOLER_REGISTER_COLUMN_COOLER_ID + ") REFERENCES " + TABLE_COOLERS_CACHE + "(" + COOLER_COLUMN_ID + ") ON DELETE CASCADE )")
                db.execSQL(sql)

                // The primary key already leads with cooler_id. This separate index is created
                // next to it.
                sql = "CREATE INDEX cooler_register_cooler_id_Idx ON ${TABLE_COOLER_REGISTER}_NEW ($COOLER_REGISTER_COLUMN_COOLER_ID)"
                db.execSQL(sql)

                sql = "INSERT INTO ${TABLE_COOLER_REGISTER}_NEW SELECT $COOLER_REGISTER_COLUMN_COOLER_ID, $COOLER_REGISTER_COLUMN_NAME, $COOLER_REGISTER_COLUMN_VALUE_STRING, $COOLER_REGISTER_COLUMN_RAW_VALUE, $COOLER_REGISTER_COLUMN_SCALE, $COOLER_REGISTER_COLUMN_PRECISION, $COOLER_REGISTER_COLUMN_UPDATE_UTC, $COOLER_REGISTER_COLUMN_SYNC_UTC FROM ${TABLE_COOLER_REGISTER};"
                db.execSQL(sql)
                // get rid of old
                sql = "DROP TABLE $TABLE_COOLER_REGISTER"
                db.execSQL(sql)
                // replace with new
                sql =
                    "ALTER TABLE  " + TABLE_COOLER_REGISTER + "_NEW RENAME TO " + TABLE_COOLER_REGISTER
                db.execSQL(sql)

                sql = "PRAGMA foreign_keys=on;"
                db.execSQL(sql)

            }
        }

        /**
         * Adds a NOT NULL name column and makes model_name part of a three-column key, which
         * allows the same object and item once per model.
         */
        private val MIGRATION_41_42 = object : Migration(41, 42) {
            override fun migrate(db: SupportSQLiteDatabase) {
                AppLog.logger.log("migrate EventsDB: MIGRATION_41_42")
                var sql = "PRAGMA foreign_keys=off;"
                db.execSQL(sql)
                // add name column and include the model name in the primary key
                sql = "CREATE TABLE  " + TABLE_RELATED_INFO + "_NEW ("
                sql += RELATED_INFO_COLUMN_OBJECT_ID + " TEXT NOT NULL, "
                // Now NOT NULL, so every existing row must carry a model_name or the copy below
                // fails on that row.
                sql += RELATED_INFO_COLUMN_MODEL_NAME + " TEXT NOT NULL, " // models cannot be null
                sql += RELATED_INFO_COLUMN_PRODUCT_ID + " INTEGER NOT NULL DEFAULT 1, "
                sql += RELATED_INFO_COLUMN_UPDATED_UTC + " INTEGER NOT NULL, "
                sql += RELATED_INFO_COLUMN_TYPE + " TEXT NOT NULL, "
                sql += RELATED_INFO_COLUMN_NAME + " TEXT NOT NULL, "
                sql += RELATED_INFO_COLUMN_ITEM_NAME + " TEXT NOT NULL, "
                sql += RELATED_INFO_COLUMN_ITEM_VALUE + " TEXT NOT NULL, "
                // 3 level composite
                sql += " PRIMARY KEY(${RELATED_INFO_COLUMN_OBJECT_ID}, $RELATED_INFO_COLUMN_ITEM_NAME, $RELATED_INFO_COLUMN_MODEL_NAME)) "
                db.execSQL(sql)

                var idx = "related_info_type_Idx2"
                sql =
                    "CREATE INDEX $idx ON ${TABLE_RELATED_INFO}_NEW ($RELATED_INFO_COLUMN_TYPE)"
                db.execSQL(sql)

                // model_name is selected twice by position: once into model_name and once into the
                // new name column. A row with model X therefore gets name X.
                sql = "INSERT INTO ${TABLE_RELATED_INFO}_NEW SELECT ${RELATED_INFO_COLUMN_OBJECT_ID}, ${RELATED_INFO_COLUMN_MODEL_NAME}, ${RELATED_INFO_COLUMN_PRODUCT_ID}, ${RELATED_INFO_COLUMN_UPDATED_UTC}, ${RELATED_INFO_COLUMN_TYPE}, ${RELATED_INFO_COLUMN_MODEL_NAME}, ${RELATED_INFO_COLUMN_ITEM_NAME}, ${RELATED_INFO_COLUMN_ITEM_VALUE} FROM ${TABLE_RELATED_INFO};"
                db.execSQL(sql)
                // get rid of old
                sql = "DROP TABLE $TABLE_RELATED_INFO"
                db.execSQL(sql)
                // replace with new
                sql =
                    "ALTER TABLE  " + TABLE_RELATED_INFO + "_NEW RENAME TO " + TABLE_RELATED_INFO
                db.execSQL(sql)

                sql = "PRAGMA foreign_keys=on;"
                db.execSQL(sql)
            }
        }

        /**
         * Adds has_doors with DEFAULT 1, then sets updated_utc to 0 on every model row.
         */
        private val MIGRATION_42_43 = object : Migration(42, 43) {
            override fun migrate(db: SupportSQLiteDatabase) {
                AppLog.logger.log("migrate EventsDB: MIGRATION_42_43")
                // flag whether a model has doors
                var sql = "ALTER TABLE  " + TABLE_MODEL + " ADD COLUMN " + MODEL_COLUMN_HAS_DOORS + " INTEGER NOT NULL DEFAULT 1"
               db.execSQL(sql)

                sql = "UPDATE $TABLE_MODEL SET $MODEL_COLUMN_UPDATED_UTC= 0"
                db.execSQL(sql)

            }
        }

        /**
         * Drops the coolerModels placeholder created in MIGRATION_1_17. No other table in this
         * file references it.
         */
        private val MIGRATION_43_44 = object : Migration(43, 44) {
            override fun migrate(db: SupportSQLiteDatabase) {
                AppLog.logger.log("migrate EventsDB: MIGRATION_43_44")
                var       sql = "PRAGMA foreign_keys=off;"
                db.execSQL(sql)

                sql =  "DROP TABLE coolerModels"
                db.execSQL(sql)

                sql = "PRAGMA foreign_keys=on;"
                db.execSQL(sql)

             }
        }

        /**
         * Rebuilds the location log without deviceId. The copy skips that column, so its stored
         * values are discarded.
         */
        private val MIGRATION_44_45 = object : Migration(44, 45) {
            override fun migrate(db: SupportSQLiteDatabase) {
                AppLog.logger.log("migrate EventsDB: MIGRATION_44_45")

                var       sql = "PRAGMA foreign_keys=off;"
                db.execSQL(sql)
                // drop the device id column
                sql =  "CREATE TABLE  " + TABLE_LOCATION_LOG + "_NEW ("
                sql += LOCATION_LOG_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                sql += LOCATION_LOG_COLUMN_LOG_TIME + " INTEGER NOT NULL, "
                sql += LOCATION_LOG_COLUMN_CONTROLLER_ID + " TEXT NOT NULL, "
                sql += LOCATION_LOG_COLUMN_COOLER_ID + " TEXT, "
                sql += LOCATION_LOG_COLUMN_ACQUIRE_START + " INTEGER NOT NULL, "
                sql += LOCATION_LOG_COLUMN_LAST_CONTACT + " INTEGER NOT NULL, "
                sql += LOCATION_LOG_COLUMN_APP_VERSION + " TEXT NOT NULL, "
                sql += LOCATION_LOG_COLUMN_APP_VERSION_CODE + " INTEGER, "
                sql += LOCATION_LOG_COLUMN_ANDROID_VERSION + " TEXT NOT NULL, "
                sql += LOCATION_LOG_COLUMN_METHOD + " TEXT, "
                sql += LOCATION_LOG_COLUMN_DATA + " TEXT NOT NULL)"
                db.execSQL(sql)

                sql =  "INSERT INTO ${TABLE_LOCATION_LOG}_NEW SELECT $LOCATION_LOG_COLUMN_ID, $LOCATION_LOG_COLUMN_LOG_TIME, $LOCATION_LOG_COLUMN_CONTROLLER_ID, $LOCATION_LOG_COLUMN_COOLER_ID, $LOCATION_LOG_COLUMN_ACQUIRE_START, $LOCATION_LOG_COLUMN_LAST_CONTACT, $LOCATION_LOG_COLUMN_APP_VERSION, $LOCATION_LOG_COLUMN_APP_VERSION_CODE, $LOCATION_LOG_COLUMN_ANDROID_VERSION, $LOCATION_LOG_COLUMN_METHOD, $LOCATION_LOG_COLUMN_DATA FROM ${TABLE_LOCATION_LOG};"
                db.execSQL(sql)

                // remove old
                sql = "DROP TABLE $TABLE_LOCATION_LOG"
                db.execSQL(sql)
                // replace with new
                sql =
                    "ALTER TABLE  " + TABLE_LOCATION_LOG + "_NEW RENAME TO " + TABLE_LOCATION_LOG
                db.execSQL(sql)

                sql = "PRAGMA foreign_keys=on;"
                db.execSQL(sql)

            }
        }

        /**
         * Drops and recreates the command table instead of copying it, so every stored command is
         * discarded. product_revision defaults to 1 for new inserts.
         */
        private val MIGRATION_45_46 = object : Migration(45, 46) {
            override fun migrate(db: SupportSQLiteDatabase) {
                AppLog.logger.log("migrate EventsDB: MIGRATION_45_46")
                // recreate the command table with a product revision column
                var sql = "PRAGMA foreign_keys=off;"
                db.execSQL(sql)
                sql =  "DROP TABLE "+TABLE_SCS_COMMAND
                db.execSQL(sql)
                sql = ("CREATE TABLE  " + TABLE_SCS_COMMAND + " ("
                        + SCS_COMMANDS_COLUMN_OBJECT_ID + " TEXT primary key NOT NULL, "
                        + SCS_COMMANDS_COLUMN_PRODUCT_ID + " INTEGER NOT NULL, "
                        + SCS_COMMANDS_COLUMN_PRODUCT_REVISION + " INTEGER NOT NULL DEFAULT 1, "
                        + SCS_COMMANDS_COLUMN_FW_FROM + " INTEGER NOT NULL DEFAULT -1, "
                        + SCS_COMMANDS_COLUMN_FW_TO + " INTEGER NOT NULL DEFAULT -1, "
                        + SCS_COMMANDS_COLUMN_BLE_INTERFACE + " TEXT NOT NULL, "
                        + SCS_COMMANDS_COLUMN_COMMAND_NAME + " TEXT NOT NULL, "
                        + SCS_COMMANDS_COLUMN_GROUP_NAME + " TEXT NOT NULL, "
                        + SCS_COMMANDS_COLUMN_COMMAND_VALUE + " TEXT NOT NULL, "
                        + SCS_COMMANDS_COLUMN_READ_COMMAND + " TEXT NOT NULL, "
                        + SCS_COMMANDS_COLUMN_WRITE_COMMAND + " TEXT NOT NULL , "
                        + SCS_COMMANDS_COLUMN_UPDATED_UTC + " INTEGER NOT NULL DEFAULT 0, "
                        + SCS_COMMANDS_COLUMN_MODELS + " TEXT NOT NULL, "
                        + SCS_COMMANDS_ACCESS + " TEXT NOT NULL DEFAULT \"rw\")")
                db.execSQL(sql)

                // Suffix 2, because the indexes from MIGRATION_34_35 went away with the dropped
                // table and new names are used here.
                var idx = "commandGroupNameIdx2"
                sql = "CREATE INDEX $idx ON ${TABLE_SCS_COMMAND} ($SCS_COMMANDS_COLUMN_GROUP_NAME)"
                db.execSQL(sql)

                idx = "commandFwFromIdx2"
                sql =
                    "CREATE INDEX $idx ON ${TABLE_SCS_COMMAND} ($SCS_COMMANDS_COLUMN_FW_FROM)"
                db.execSQL(sql)

                idx = "commandFwToIdx2"
                sql = "CREATE INDEX $idx ON ${TABLE_SCS_COMMAND} ($SCS_COMMANDS_COLUMN_FW_TO)"
                db.execSQL(sql)

                idx = "commandProductIdIdx2"
                sql =
                    "CREATE INDEX $idx ON ${TABLE_SCS_COMMAND} ($SCS_COMMANDS_COLUMN_PRODUCT_ID)"
                db.execSQL(sql)

                idx = "commandProductRevisionIdx2"
                sql =
                    "CREATE INDEX $idx ON ${TABLE_SCS_COMMAND} ($SCS_COMMANDS_COLUMN_PRODUCT_REVISION)"
                db.execSQL(sql)

                sql = "PRAGMA foreign_keys=on;"
                db.execSQL(sql)

            }
        }

        /**
         * Drops the service request table with all its rows. The log line inside carries the text
         * MIGRATION_45_46.
         */
        private val MIGRATION_46_47 = object : Migration(46, 47) {
            override fun migrate(db: SupportSQLiteDatabase) {
                AppLog.logger.log("migrate EventsDB: MIGRATION_45_46")
                var sql = "DROP TABLE "+TABLE_COOLERS_SERVICE_REQUEST_CACHE
                db.execSQL(sql)
            }
        }

        /**
         * Rebuilds register with three new columns, then sets the coolers sync timestamps back to
         * 0.
         */
        private val MIGRATION_47_48 = object : Migration(47, 48) {
            override fun migrate(db: SupportSQLiteDatabase) {
                AppLog.logger.log("migrate EventsDB: MIGRATION_47_48")
                var sql = "PRAGMA foreign_keys=off;"
                db.execSQL(sql)
                sql =  "CREATE TABLE  " + TABLE_COOLER_REGISTER + "_NEW ("
                sql += COOLER_REGISTER_COLUMN_COOLER_ID + " INTEGER  NOT NULL, "
                sql += COOLER_REGISTER_COLUMN_NAME + " TEXT  NOT NULL, "
                sql += COOLER_REGISTER_COLUMN_VALUE_STRING + " TEXT NOT NULL, "
                sql += COOLER_REGISTER_COLUMN_RAW_VALUE + " INTEGER NOT NULL,"
                sql += COOLER_REGISTER_COLUMN_SCALE + " REAL NOT NULL, "
                sql += COOLER_REGISTER_COLUMN_PRECISION + " REAL NOT NULL,"
                sql += COOLER_REGISTER_COLUMN_UPDATE_UTC + " INTEGER NOT NULL, "
                sql += COOLER_REGISTER_COLUMN_SYNC_UTC + " INTEGER NOT NULL, "
                sql += COOLER_REGISTER_COLUMN_NAMED_VALUES + " TEXT, "
                sql += COOLER_REGISTER_COLUMN_MIN_VALUE + " REAL NOT NULL DEFAULT 0, "
                sql += COOLER_REGISTER_COLUMN_MAX_VALUE + " REAL NOT NULL DEFAULT 0, "
                sql += " PRIMARY KEY(" + COOLER_REGISTER_COLUMN_COOLER_ID + ", " + COOLER_REGISTER_COLUMN_NAME + "), "
                sql += " FOREIGN KEY (" + COOLER_REGISTER_COLUMN_COOLER_ID + ") REFERENCES " + TABLE_COOLERS_CACHE + "(" + COOLER_COLUMN_ID + ") ON DELETE CASCADE )"
                db.execSQL(sql)

                sql =  "CREATE INDEX cooler_register_cooler_id_Idx2 ON ${TABLE_COOLER_REGISTER}_NEW ($COOLER_REGISTER_COLUMN_COOLER_ID)"
                db.execSQL(sql)

                // The three trailing literals fill register_named_values, min and max with '', 0
                // and 0 for each copied row.
                sql =  "INSERT INTO ${TABLE_COOLER_REGISTER}_NEW SELECT $COOLER_REGISTER_COLUMN_COOLER_ID, $COOLER_REGISTER_COLUMN_NAME, $COOLER_REGISTER_COLUMN_VALUE_STRING, $COOLER_REGISTER_COLUMN_RAW_VALUE, $COOLER_REGISTER_COLUMN_SCALE, $COOLER_REGISTER_COLUMN_PRECISION, $COOLER_REGISTER_COLUMN_UPDATE_UTC, $COOLER_REGISTER_COLUMN_SYNC_UTC, '', 0, 0 FROM ${TABLE_COOLER_REGISTER};"
                db.execSQL(sql)
                // get rid of old
                sql =  "DROP TABLE $TABLE_COOLER_REGISTER"
                db.execSQL(sql)
                // replace with new
                sql =  "ALTER TABLE  " + TABLE_COOLER_REGISTER + "_NEW RENAME TO " + TABLE_COOLER_REGISTER
                db.execSQL(sql)

                sql = "PRAGMA foreign_keys=on;"
                db.execSQL(sql)

                // reset data sync columns
                sql =  "UPDATE coolers SET lastCoolerStatisticRawTimestamp= 0"
                // These literal column names equal the values of the
                // LAST_COOLER_STATISTIC_RAW_TIMESTAMP, LAST_COOLER_EVENT_RAW_TIMESTAMP and
                // LAST_COMPLETED_TIME_UTC constants.
                db.execSQL(sql)
                sql =  "UPDATE coolers SET lastCoolerEventRawTimestamp= 0"
                db.execSQL(sql)
                sql =  "UPDATE coolers SET lastCompletedTimeUtc= 0"
                db.execSQL(sql)
            }
        }

        /**
         * Rebuilds coolers without any foreign key to outlet. outletId becomes a plain nullable
         * TEXT column that keeps its index.
         */
        private val MIGRATION_48_49 = object : Migration(48, 49) {
            override fun migrate(db: SupportSQLiteDatabase) {
                AppLog.logger.log("migrate EventsDB: MIGRATION_48_49")
                var sql = "PRAGMA foreign_keys=off;"
                db.execSQL(sql)
                // rebuild coolers without the outlet foreign key
                sql = "CREATE TABLE  " + TABLE_COOLERS_CACHE + "_NEW ("
                sql += COOLER_COLUMN_ID + " INTEGER primary key autoincrement NOT NULL, "
                sql += COOLER_COLUMN_COOLER_ID + " TEXT NOT NULL, "
                sql += COOLER_COLUMN_COOLER_SERIAL + " TEXT NOT NULL, "
                sql += COOLER_COLUMN_COOLER_OEM_ID + " INTEGER NOT NULL DEFAULT 0, "
                sql += COOLER_COLUMN_COOLER_BOTTLER_ID + " INTEGER NOT NULL DEFAULT 0, "
                sql += COOLER_COLUMN_COOLER_BRAND_ID + " INTEGER NOT NULL DEFAULT 0, "
                sql += COOLER_COLUMN_COOLER_FRIENDLY_NAME + " TEXT NOT NULL, "

                sql += COOLER_COLUMN_LAST_TEMPERATURE + " REAL NOT NULL DEFAULT 0, "
                sql += COOLER_COLUMN_LAST_TEMPERATURE_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                sql += COOLER_COLUMN_LAST_TEMPERATURE_UNITS + " TEXT, "
                sql += COOLER_COLUMN_BOTTLER_ASSET_NUMBER + " TEXT, "
                sql += COOLER_COLUMN_OEM_SERIAL_NUMBER + " TEXT, "
                sql += COOLER_COLUMN_PROGRESS_PERCENTAGE + " INTEGER NOT NULL DEFAULT 0, "
                sql += COOLER_COLUMN_LAST_COMPLETED_STATE + " INTEGER NOT NULL DEFAULT 0, "
                sql += COOLER_COLUMN_LAST_RSSI + " INTEGER NOT NULL DEFAULT 0, "
                sql += COOLER_COLUMN_VISIT_STARTED + " INTEGER NOT NULL DEFAULT 0, "
                sql += COOLER_COLUMN_LAST_PROGRESS_MESSAGE + " TEXT, "
                sql += COOLER_COLUMN_LAST_PROGRESS_WAS_ERROR + " INTEGER NOT NULL DEFAULT 0, "
                sql += COOLER_COLUMN_LAST_PROGRESS_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "

                sql += COOLER_COLUMN_LAST_COOLER_EVENT_RAW_TIMESTAMP + " INTEGER NOT NULL DEFAULT 0, "
                sql += COOLER_COLUMN_LAST_COOLER_STATISTIC_RAW_TIMESTAMP + " INTEGER NOT NULL DEFAULT 0, "
                sql += COOLER_COLUMN_LAST_SCAN_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                sql += COOLER_COLUMN_LAST_SCAN_TIME_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                sql += COOLER_COLUMN_IN_RANGE_START_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                sql += COOLER_COLUMN_IN_RANGE_START_TIME_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                sql += COOLER_COLUMN_LAST_COMPLETED_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                sql += COOLER_COLUMN_LAST_COMPLETED_TIME_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                sql += COOLER_COLUMN_LAST_STATUS_UPDATE_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                sql += COOLER_COLUMN_LAST_STATUS_UPDATE_TIME_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                sql += COOLER_COLUMN_LAST_LOCATION_UPDATE_UTC + " INTEGER NOT NULL DEFAULT 0, "
                sql += COOLER_COLUMN_LAST_LOCATION_UPDATE_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "
                sql += COOLER_COLUMN_LAST_CONNECTION_START_TIME_UTC + " INTEGER NOT NULL DEFAULT 0, "
                sql += COOLER_COLUMN_LAST_CONNECTION_START_TIME_TZOFFSET + " INTEGER NOT NULL DEFAULT 0, "

                sql += COOLER_COLUMN_MODEL_ID + " TEXT, "
                sql += COOLER_COLUMN_LAST_STORE_HOURS_SYNC_UTC + " INTEGER NOT NULL DEFAULT 0, "
                sql += COOLER_COLUMN_LAST_LOCAL_STORE_HOURS_UPDATE_UTC + " INTEGER NOT NULL DEFAULT 0, "

                sql += "status INTEGER NOT NULL DEFAULT 0, "
                sql += COOLER_COLUMN_PRODUCT_ID + " INTEGER NOT NULL DEFAULT 0, "
                sql += COOLER_COLUMN_PRODUCT_REVISION + " INTEGER NOT NULL DEFAULT 0, "
                sql += COOLER_COLUMN_PROTOCOL_VERSION + " INTEGER NOT NULL DEFAULT 0, "

                sql += COOLER_COLUMN_CONTROLLER_CODE_REVISION + " INTEGER NOT NULL DEFAULT 0, "
                sql += COOLER_COLUMN_OUTLET_ID + " TEXT, " // outlet nullable possible
                sql += COOLER_COLUMN_PRODUCT_TYPE_ID + " TEXT , "
                sql += COOLER_COLUMN_TEMPERATURE_ALARM_SET + " INTEGER NOT NULL DEFAULT 0, "
                sql += COOLER_COLUMN_LIGHTING_PRESET + " INTEGER NOT NULL DEFAULT 0,"
                // hasBeenTracked now closes the definition with no table constraint after it,
                // unlike the earlier rebuilds that ended with the outlet foreign key.
                sql += COOLER_COLUMN_HAS_BEEN_TRACKED + " INTEGER NOT NULL DEFAULT 0)"
                db.execSQL(sql)

                var idx = "coolerNameIdx7"
                sql = "CREATE UNIQUE INDEX $idx ON ${TABLE_COOLERS_CACHE}_NEW($COOLER_COLUMN_COOLER_ID)"
                db.execSQL(sql)

                idx = "coolerSerialIdx7"
                sql = "CREATE UNIQUE INDEX $idx ON ${TABLE_COOLERS_CACHE}_NEW($COOLER_COLUMN_COOLER_SERIAL)"
                db.execSQL(sql)

                idx = "coolerOutletIdx7"
                sql = "CREATE INDEX $idx ON ${TABLE_COOLERS_CACHE}_NEW ($COOLER_COLUMN_OUTLET_ID)"
                db.execSQL(sql)

                sql =
                    "INSERT INTO ${TABLE_COOLERS_CACHE}_NEW SELECT $COOLER_COLUMN_ID, $COOLER_COLUMN_COOLER_ID,  substr($COOLER_COLUMN_COOLER_ID,1,10),  substr($COOLER_COLUMN_COOLER_ID,11,3),  substr($COOLER_COLUMN_COOLER_ID,14,3),  substr($COOLER_COLUMN_COOLER_ID,17,3), $COOLER_COLUMN_COOLER_FRIENDLY_NAME, $COOLER_COLUMN_LAST_TEMPERATURE, $COOLER_COLUMN_LAST_TEMPERATURE_TIME_UTC, $COOLER_COLUMN_LAST_TEMPERATURE_UNITS, $COOLER_COLUMN_BOTTLER_ASSET_NUMBER, $COOLER_COLUMN_OEM_SERIAL_NUMBER, $COOLER_COLUMN_PROGRESS_PERCENTAGE, $COOLER_COLUMN_LAST_COMPLETED_STATE, $COOLER_COLUMN_LAST_RSSI, $COOLER_COLUMN_VISIT_STARTED, $COOLER_COLUMN_LAST_PROGRESS_MESSAGE, $COOLER_COLUMN_LAST_PROGRESS_WAS_ERROR, $COOLER_COLUMN_LAST_PROGRESS_TIME_UTC, $COOLER_COLUMN_LAST_COOLER_EVENT_RAW_TIMESTAMP, $COOLER_COLUMN_LAST_COOLER_STATISTIC_RAW_TIMESTAMP, $COOLER_COLUMN_LAST_SCAN_TIME_UTC, $COOLER_COLUMN_LAST_SCAN_TIME_TZOFFSET, $COOLER_COLUMN_IN_RANGE_START_TIME_UTC, $COOLER_COLUMN_IN_RANGE_START_TIME_TZOFFSET, $COOLER_COLUMN_LAST_COMPLETED_TIME_UTC, $COOLER_COLUMN_LAST_COMPLETED_TIME_TZOFFSET, $COOLER_COLUMN_LAST_STATUS_UPDATE_TIME_UTC, $COOLER_COLUMN_LAST_STATUS_UPDATE_TIME_TZOFFSET, $COOLER_COLUMN_LAST_LOCATION_UPDATE_UTC, $COOLER_COLUMN_LAST_LOCATION_UPDATE_TZOFFSET, $COOLER_COLUMN_LAST_CONNECTION_START_TIME_UTC, $COOLER_COLUMN_LAST_CONNECTION_START_TIME_TZOFFSET, $COOLER_COLUMN_MODEL_ID, $COOLER_COLUMN_LAST_STORE_HOURS_SYNC_UTC, $COOLER_COLUMN_LAST_LOCAL_STORE_HOURS_UPDATE_UTC, status, $COOLER_COLUMN_PRODUCT_ID, $COOLER_COLUMN_PRODUCT_REVISION, $COOLER_COLUMN_PROTOCOL_VERSION, $COOLER_COLUMN_CONTROLLER_CODE_REVISION, $COOLER_COLUMN_OUTLET_ID, $COOLER_COLUMN_PRODUCT_TYPE_ID, $COOLER_COLUMN_TEMPERATURE_ALARM_SET, $COOLER_COLUMN_LIGHTING_PRESET, $COOLER_COLUMN_HAS_BEEN_TRACKED FROM $TABLE_COOLERS_CACHE;"
                db.execSQL(sql)
                // remove old TABLE_COOLERS_CACHE
                sql = "DROP TABLE $TABLE_COOLERS_CACHE"
                db.execSQL(sql)
                // replace old table
                sql =
                    "ALTER TABLE  " + TABLE_COOLERS_CACHE + "_NEW RENAME TO " + TABLE_COOLERS_CACHE
                db.execSQL(sql)

                sql = "PRAGMA foreign_keys=on;"
                db.execSQL(sql)
            }
        }

        /**
         * Written with IF NOT EXISTS and backtick-quoted names. If the table or index is already
         * there, the statement does nothing instead of failing.
         */
        private val MIGRATION_49_50 = object : Migration(49, 50) {
            override fun migrate(db: SupportSQLiteDatabase) {
                AppLog.logger.log("migrate EventsDB: MIGRATION_49_50")
                var sql =
                    """CREATE TABLE IF NOT EXISTS `RemoteParameterUpdate` (
    `batchId` TEXT NOT NULL,
    `type` TEXT NOT NULL,
    `controllerId` TEXT NOT NULL,
    `fwVer` INTEGER NOT NULL,
    `connectInterface` TEXT NOT NULL,
    `commands` TEXT NOT NULL,
    `activeAt` INTEGER NOT NULL,
    `timestamp` INTEGER NOT NULL,
    `responses` TEXT,
    PRIMARY KEY(`batchId`)
)"""
                db.execSQL(sql)

                // The index covers controller id, firmware version and active time in that order.
                sql =
                    "CREATE INDEX IF NOT EXISTS `index_RemoteParameterUpdate_controllerId_fwVer_activeAt` ON `RemoteParameterUpdate` (`controllerId`, `fwVer`, `activeAt`)"
                db.execSQL(sql)
            }
        }

        // downgrade from 53: only remembers that it happened
        private val MIGRATION_53_50 = object : Migration(53, 50) {
            // Leaves the schema exactly as version 53 left it and only records that the downgrade
            // happened.
            override fun migrate(db: SupportSQLiteDatabase) {

                // appContext is set in getInstance before the database can be opened. If it were
                // still null, the flag would be skipped and the downgrade would still complete.
                val prefs = getPreferences()
                if (prefs != null) {
                    val editor = prefs.edit()
                    // apply() writes the flag to disk asynchronously, so the write does not hold
                    // up the migration.
                    editor.putBoolean(KEY_DOWNGRADED_FROM_V53, true)
                    editor.apply()
                }
            }
        }

        /**
         * Returns the private preferences file named by SETTINGS_FILE, or null when getInstance
         * has not yet stored a context.
         */
        private fun getPreferences(): SharedPreferences? {
            val context = appContext
            if (context != null) {
                return context.getSharedPreferences(
                    SETTINGS_FILE,
                    Context.MODE_PRIVATE
                )
            }
            return null
        }

        /**
         * Preference key of the boolean set by MIGRATION_53_50. Nothing in this file reads it
         * back.
         */
        private const val KEY_DOWNGRADED_FROM_V53 = "KEY_DOWNGRADED_FROM_V53"
        /**
         * The preferences file name is this class's fully qualified name, so moving or renaming
         * the class changes which file the flag goes to.
         */
        private val SETTINGS_FILE = EventsDB::class.java.name
    }


    /**
     * Room generates each accessor's body. A caller gets the DAO type declared as the return type,
     * whatever the function's name says.
     */
    abstract fun eventsDao(): EventDao3
    abstract fun eventHistoryDao(): VisitSummaryDao
    abstract fun statisticHistoryDao(): VisitDao
    abstract fun logDao(): LogDao
    abstract fun coolerStoreHoursDao(): CoolerStoreHoursDao
    abstract fun outletDao(): DumpDao
    abstract fun outletTypeDao(): OutletTypeDao
    abstract fun coolerRegisterDao(): ScsRemoteApi
    abstract fun modelDao(): CoolerApiGateway
    abstract fun scsCommandDao(): AbstractTracksDao
    abstract fun softModeDao(): TrackRepository
    abstract fun relatedInfoDao(): RelatedInfoDao
    abstract fun locationLogDao(): LocationLogDao
    abstract fun deviceStatusLogDao(): DeviceStatusLogDao
    abstract fun coolersDao(): CoolersDao
    abstract fun remoteParameterUpdateDao(): RemoteParameterUpdateDao
}
