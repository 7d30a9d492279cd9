/*
 * Implements the SQLite database behind EventsDB. It creates, validates, opens, empties and drops
 * seventeen tables, and hands out one lazily built data-access object per DAO type. On a new file
 * createAllTables builds every table and index and stamps room_master_table with the schema
 * identity hash. On later opens RoomOpenHelper checks that hash, and after migrations
 * onValidateSchema compares each table's columns, keys and indices with the shapes declared here.
 * onOpen turns on foreign-key enforcement and starts the invalidation tracker, which watches the
 * same seventeen table names. clearAllTables wipes all rows in one transaction, then checkpoints
 * and compacts the file.
 */
package com.dravalix.scs.scstracksdk;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import devicestatus.DeviceStatusLogDao;
import com.dravalix.scs.scstracksdk.DeviceStatusLogDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.location.LocationLogDao;
import app.location.LocationLogDaoImpl;

/**
 * Every abstract DAO getter of EventsDB is answered here, and the schema those DAOs query is
 * defined, checked and reset by the methods below. The unchecked warnings being suppressed come
 * from the raw List, Set and Map types used by the two auto-migration methods.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EventsDB_Impl extends EventsDB {
  // Each volatile DAO field starts null and is written once, under the monitor of this database
  // object, by its getter. After that it is read without a lock. Volatile makes the fully built
  // instance visible to threads that take the unlocked fast path. This field holds the
  // EventDaoImpl that eventsDao builds.
  private volatile EventDao3 _eventsDao;

  // Holds the LogEntryDao that logDao builds on first call.
  private volatile LogDao _logDao;

  // Holds the CoolerDaoImpl that coolersDao builds on first call.
  private volatile CoolersDao _coolersDao;

  // Typed VisitDao. statisticHistoryDao fills it with a CoolerStatHistoryDao bound to this
  // database.
  private volatile VisitDao _statisticHistoryDao;

  // Typed VisitSummaryDao. eventHistoryDao fills it with a CoolerEventHistoryDao bound to this
  // database.
  private volatile VisitSummaryDao _eventHistoryDao;

  // Holds the StoreHoursDaoImpl that coolerStoreHoursDao builds on first call.
  private volatile CoolerStoreHoursDao _coolerStoreHoursDao;

  // Holds the OutletTypeDao_Impl that outletTypeDao builds on first call.
  private volatile OutletTypeDao _outletTypeDao;

  // Typed DumpDao. outletDao fills it with an OutletDaoImpl bound to this database.
  private volatile DumpDao _outletDao;

  // Typed ScsRemoteApi. coolerRegisterDao fills it with a RegisterDaoImpl bound to this database.
  private volatile ScsRemoteApi _coolerRegisterDao;

  // Typed AbstractTracksDao. scsCommandDao fills it with a ScsCommandDao bound to this database.
  private volatile AbstractTracksDao _scsCommandDao;

  // Typed TrackRepository. softModeDao fills it with a SoftModeDao bound to this database.
  private volatile TrackRepository _softModeDao;

  // Typed CoolerApiGateway. modelDao fills it with a ModelDaoImpl bound to this database.
  private volatile CoolerApiGateway _modelDao;

  // Holds the RelatedInfoDao2 that relatedInfoDao builds on first call.
  private volatile RelatedInfoDao _relatedInfoDao;

  // Holds the LocationLogDaoImpl that locationLogDao builds on first call.
  private volatile LocationLogDao _locationLogDao;

  // Holds the DeviceStatusLogDao_Impl that deviceStatusLogDao builds on first call.
  private volatile DeviceStatusLogDao _deviceStatusLogDao;

  // Holds the RemoteParameterUpdateDaoImpl that remoteParameterUpdateDao builds on first call.
  private volatile RemoteParameterUpdateDao _remoteParameterUpdateDao;

  // Deletes every row of all seventeen tables but keeps the tables, indices and cached DAO
  // instances, so the DAOs stay usable afterwards. The call blocks until the deletes, the
  // checkpoint and VACUUM finish, which is why it must run off the main thread.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the database was built to allow main-thread
    // queries. Deletes, a full checkpoint and VACUUM can all take a long time on a large file.
    super.assertNotMainThread();
    // Asking for the writable database opens the file if needed. That runs creation or migration
    // and then onOpen first, so the tables exist and foreign keys are on before any DELETE runs.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction begins through the database object, not _db, so the invalidation tracker
      // syncs its triggers first. The matching endTransaction then lets the tracker notice that
      // every table changed.
      super.beginTransaction();
      // Defers foreign-key checks until commit, for this transaction only, so the DELETE order
      // need not follow the references. For example, outlet points at outletType with NO ACTION.
      // With checks deferred, the result is judged only at commit, when both tables are already
      // empty.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // Deleting coolers first cascades into log, CoolerStatHistory, CoolerEventHistory,
      // store_hours and register, because each of those references coolers with ON DELETE CASCADE.
      // Their own DELETE statements below then find no rows left. The events table has no foreign
      // key and is cleared only by its own statement.
      _db.execSQL("DELETE FROM `coolers`");
      _db.execSQL("DELETE FROM `dump`");
      _db.execSQL("DELETE FROM `events`");
      _db.execSQL("DELETE FROM `log`");
      _db.execSQL("DELETE FROM `CoolerStatHistory`");
      _db.execSQL("DELETE FROM `CoolerEventHistory`");
      _db.execSQL("DELETE FROM `store_hours`");
      _db.execSQL("DELETE FROM `outlet`");
      _db.execSQL("DELETE FROM `outletType`");
      _db.execSQL("DELETE FROM `register`");
      _db.execSQL("DELETE FROM `model`");
      _db.execSQL("DELETE FROM `scs_command`");
      _db.execSQL("DELETE FROM `soft_mode`");
      _db.execSQL("DELETE FROM `related_info`");
      _db.execSQL("DELETE FROM `TrackAppLocationDetail`");
      _db.execSQL("DELETE FROM `TrackDeviceStatusLog`");
      _db.execSQL("DELETE FROM `RemoteParameterUpdate`");
      // Marks the transaction for commit. If any DELETE throws, this line is skipped and
      // endTransaction rolls back, so no table is left half cleared.
      super.setTransactionSuccessful();
    } finally {
      // Commits or rolls back. When no enclosing transaction remains, the tracker refreshes, and
      // observers of the seventeen tracked tables are told their data changed.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while one is still open, such
      // as when the caller wrapped clearAllTables in its own transaction. The rows are still gone
      // in that case; only the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Returns this database's single ScsRemoteApi instance and builds it on first use. The unlocked
  // read is the fast path once the field is set. The second null check under the lock stops two
  // threads that both saw null from each building an instance. Every DAO getter locks the same
  // object, so first-time creation of different DAOs is serialized too.
  @Override
  public ScsRemoteApi coolerRegisterDao() {
    if (_coolerRegisterDao != null) {
      return _coolerRegisterDao;
    } else {
      // The lock is the database object itself, shared by all sixteen DAO getters and by any other
      // code that synchronizes on it.
      synchronized(this) {
        // Rechecked because another thread may have stored an instance while this one waited for
        // the lock.
        if(_coolerRegisterDao == null) {
          _coolerRegisterDao = new RegisterDaoImpl(this);
        }
        // The return happens inside the block, so the caller gets whichever instance was stored
        // first, its own or the winning thread's.
        return _coolerRegisterDao;
      }
    }
  }

  // Same lazy single-instance pattern as coolerRegisterDao. The StoreHoursDaoImpl is created once
  // per database object and returned as CoolerStoreHoursDao.
  @Override
  public CoolerStoreHoursDao coolerStoreHoursDao() {
    if (_coolerStoreHoursDao != null) {
      return _coolerStoreHoursDao;
    } else {
      synchronized(this) {
        if(_coolerStoreHoursDao == null) {
          _coolerStoreHoursDao = new StoreHoursDaoImpl(this);
        }
        return _coolerStoreHoursDao;
      }
    }
  }

  // Same lazy single-instance pattern. One CoolerDaoImpl per database object, returned as
  // CoolersDao.
  @Override
  public CoolersDao coolersDao() {
    if (_coolersDao != null) {
      return _coolersDao;
    } else {
      synchronized(this) {
        if(_coolersDao == null) {
          _coolersDao = new CoolerDaoImpl(this);
        }
        return _coolersDao;
      }
    }
  }

  // Builds the tracker that records which tables change, so observing queries can be re-run. The
  // empty shadow-table map means no table is reported under another table's name. The empty view
  // map means no view depends on these tables.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These seventeen names must cover the same tables as createAllTables. A table left out here
    // would still be written by its DAO, but observers would never be told about its changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "coolers","dump","events","log","CoolerStatHistory","CoolerEventHistory","store_hours","outletType","outlet","register","model","scs_command","soft_mode","related_info","TrackAppLocationDetail","TrackDeviceStatusLog","RemoteParameterUpdate");
  }

  // Builds the SQLite open helper for the configured file. Its callback sends create, upgrade,
  // open and validation events to the delegate below. The helper returned here is what
  // getOpenHelper yields, as clearAllTables uses.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // 50 is the schema version. It is compared with the version stored in the file to decide
    // whether migrations run. Any table change must be matched in createAllTables, dropAllTables,
    // onValidateSchema, clearAllTables and the invalidation tracker's name list, and needs a new
    // version and identity hash.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(50) {
      // Creates all seventeen tables, their indices and the bookkeeping table in an empty file.
      // RoomOpenHelper calls it when the file is first created and again after a destructive
      // rebuild. IF NOT EXISTS makes a repeated call leave existing tables and indices untouched.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // coolers is the parent of log, both history tables, store_hours and register, all through
        // its _id. AUTOINCREMENT keeps SQLite from handing out the id of a deleted row again. Most
        // columns are NOT NULL without a default, so every insert must supply them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `coolers` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `serial` TEXT NOT NULL, `oemId` INTEGER NOT NULL, `bottlerId` INTEGER NOT NULL, `brandId` INTEGER NOT NULL, `friendlyName` TEXT NOT NULL, `bottlerAssetNumber` TEXT, `oemSerialNumber` TEXT, `coolerModelId` TEXT, `lastCoolerStatisticRawTimestamp` INTEGER NOT NULL, `lastCoolerEventRawTimestamp` INTEGER NOT NULL, `lastCompletedState` INTEGER NOT NULL, `visitStarted` INTEGER NOT NULL, `status` INTEGER NOT NULL, `lastProgressMessage` TEXT, `progressPercentage` INTEGER NOT NULL, `lastProgressTimeUtc` INTEGER NOT NULL, `lastProgressWasError` INTEGER NOT NULL, `lastRssi` INTEGER NOT NULL, `lastLocationUpdateUtc` INTEGER NOT NULL, `lastLocationUpdateTzOffset` INTEGER NOT NULL, `inRangeStartTimeUtc` INTEGER NOT NULL, `inRangeStartTimeTzOffset` INTEGER NOT NULL, `lastConnectionStartTimeUtc` INTEGER NOT NULL, `lastConnectionStartTimeTzOffset` INTEGER NOT NULL, `lastCompletedTimeUtc` INTEGER NOT NULL, `lastCompletedTimeTzOffset` INTEGER NOT NULL, `lastScanTimeUtc` INTEGER NOT NULL, `lastScanTimeTzOffset` INTEGER NOT NULL, `lastStatusUpdateUtc` INTEGER NOT NULL, `lastStatusUpdateTzOffset` INTEGER NOT NULL, `lastTemperature` REAL NOT NULL, `lastTemperatureTimeUtc` INTEGER NOT NULL, `lastTemperatureUnits` TEXT, `productId` INTEGER NOT NULL, `productRevision` INTEGER NOT NULL, `protocolVersion` INTEGER NOT NULL, `lastStoreHoursSyncTimeUtc` INTEGER NOT NULL, `lastLocalStoreHoursUpdateTimeUtc` INTEGER NOT NULL, `controllerCodeRevision` INTEGER NOT NULL, `outletId` TEXT, `lightingPreset` INTEGER NOT NULL, `productTypeId` TEXT, `temperatureAlarmSet` INTEGER NOT NULL, `hasBeenTracked` INTEGER NOT NULL)");
        // name and serial are each unique on their own. A new cooler whose name matches an
        // existing row violates the index even if its serial differs, and the same applies to
        // serial.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `coolerNameIdx7` ON `coolers` (`name`)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `coolerSerialIdx7` ON `coolers` (`serial`)");
        // This index is not unique, so many coolers can share one outletId. The column is nullable
        // and has no foreign key to outlet, so any value is accepted.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `coolerOutletIdx7` ON `coolers` (`outletId`)");
        // json and _timestamp are both TEXT NOT NULL. _timestamp therefore sorts as text, not as a
        // number: the string '9' sorts after '10'. _id has no NOT NULL here, and its validation
        // entry below mirrors that.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dump` (`json` TEXT NOT NULL, `_timestamp` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // events stores cooler_id as TEXT and declares no foreign key. Its rows are untouched when
        // a cooler is deleted, and nothing checks that cooler_id names an existing cooler.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `events` (`item_type` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT, `cooler_id` TEXT NOT NULL, `raw_timestamp` INTEGER NOT NULL, `_timestamp` INTEGER NOT NULL, `data_object` TEXT NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `itemTypeIdx` ON `events` (`item_type`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `coolerIdIdx` ON `events` (`cooler_id`)");
        // log.cooler_id is nullable. A row with NULL there belongs to no cooler and skips the
        // foreign-key check. A non-null value must match a coolers._id while foreign keys are on,
        // and deleting that cooler deletes the log row too.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `log` (`cooler_id` INTEGER, `bottler_asset_name` TEXT NOT NULL, `event_type_id` INTEGER NOT NULL, `detail` TEXT NOT NULL, `event_utc_timestamp` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT, `cooler_name` TEXT NOT NULL, `is_error` INTEGER NOT NULL, `_timestamp` TEXT, FOREIGN KEY(`cooler_id`) REFERENCES `coolers`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `log_cooler_id_Idx3` ON `log` (`cooler_id`)");
        // Each CoolerStatHistory row belongs to a cooler and is removed with it through ON DELETE
        // CASCADE. Unlike log, cooler_id here is NOT NULL, so a row cannot exist without a cooler.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CoolerStatHistory` (`item_type` TEXT NOT NULL, `cooler_id` INTEGER NOT NULL, `local_timestamp` INTEGER NOT NULL, `controller_timestamp` INTEGER NOT NULL, `item_value` REAL NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`cooler_id`) REFERENCES `coolers`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `reporting_stat_cooler_id_Idx` ON `CoolerStatHistory` (`cooler_id`)");
        // Unique over item_type, cooler_id and controller_timestamp. If the table holds ('a', 7,
        // 1000), inserting ('a', 7, 1000) again conflicts, while ('a', 7, 1001) or ('b', 7, 1000)
        // are accepted. How a conflict is settled depends on the inserting DAO's conflict
        // strategy.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `idx_STAT_UNIQUE` ON `CoolerStatHistory` (`item_type`, `cooler_id`, `controller_timestamp`)");
        // Each CoolerEventHistory row belongs to a cooler and is removed with it through ON DELETE
        // CASCADE.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CoolerEventHistory` (`cooler_id` INTEGER NOT NULL, `local_timestamp` INTEGER NOT NULL, `alarm_value` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_type` INTEGER NOT NULL, FOREIGN KEY(`cooler_id`) REFERENCES `coolers`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `reporting_event_cooler_id_Idx2` ON `CoolerEventHistory` (`cooler_id`)");
        // Unique over event_type, cooler_id, local_timestamp and alarm_value. The same event type
        // for the same cooler at the same local time is stored once, unless alarm_value differs.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `idx_UNIQUE2` ON `CoolerEventHistory` (`event_type`, `cooler_id`, `local_timestamp`, `alarm_value`)");
        // The composite key (cooler_id, day_index) allows at most one row per cooler per day_index
        // value. Rows go with their cooler through ON DELETE CASCADE.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `store_hours` (`cooler_id` INTEGER NOT NULL, `day_index` INTEGER NOT NULL, `openTimeHour` INTEGER NOT NULL, `openTimeMinute` INTEGER NOT NULL, `closeTimeHour` INTEGER NOT NULL, `closeTimeMinute` INTEGER NOT NULL, `openHourMin` INTEGER NOT NULL, `openMinuteMin` INTEGER NOT NULL, `closeMinuteMin` INTEGER NOT NULL, `closeHourMin` INTEGER NOT NULL, `openHourMax` INTEGER NOT NULL, `openMinuteMax` INTEGER NOT NULL, `closeHourMax` INTEGER NOT NULL, `closeMinuteMax` INTEGER NOT NULL, PRIMARY KEY(`cooler_id`, `day_index`), FOREIGN KEY(`cooler_id`) REFERENCES `coolers`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `store_hours_cooler_id_Idx2` ON `store_hours` (`cooler_id`)");
        // outletType is the parent of outlet through outletTypeId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `outletType` (`outletTypeId` INTEGER NOT NULL, `outletTypeName` TEXT NOT NULL, PRIMARY KEY(`outletTypeId`))");
        // While foreign keys are on, outlet.outletTypeId must name an existing outletType row. ON
        // DELETE NO ACTION means deleting a still-referenced outletType fails instead of
        // cascading. Outside clearAllTables, delete the outlets first.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `outlet` (`outletId` TEXT NOT NULL, `outletName` TEXT NOT NULL, `outletTypeId` INTEGER NOT NULL, `outletSynced` INTEGER NOT NULL, PRIMARY KEY(`outletId`), FOREIGN KEY(`outletTypeId`) REFERENCES `outletType`(`outletTypeId`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `outletTypeIdIdx` ON `outlet` (`outletTypeId`)");
        // register has one row per cooler and register_name, given by the composite key. Rows go
        // with their cooler through ON DELETE CASCADE. register_named_values is the only nullable
        // column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `register` (`cooler_id` INTEGER NOT NULL, `register_name` TEXT NOT NULL, `register_raw_value` INTEGER NOT NULL, `register_value` TEXT NOT NULL, `register_scale` REAL NOT NULL, `register_precision` REAL NOT NULL, `register_min_value` REAL NOT NULL, `register_max_value` REAL NOT NULL, `register_named_values` TEXT, `updated_timestamp_utc` INTEGER NOT NULL, `synced_timestamp_utc` INTEGER NOT NULL, PRIMARY KEY(`cooler_id`, `register_name`), FOREIGN KEY(`cooler_id`) REFERENCES `coolers`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `cooler_register_cooler_id_Idx2` ON `register` (`cooler_id`)");
        // model_object_id is the primary key and also has its own unique index below. model_name
        // is unique too, so two models cannot share a name even with different ids.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `model` (`model_object_id` TEXT NOT NULL, `model_name` TEXT NOT NULL, `image_name` TEXT, `model_parent_name` TEXT, `ancestors` TEXT, `has_doors` INTEGER NOT NULL, `updated_utc` INTEGER NOT NULL, PRIMARY KEY(`model_object_id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `modelNameIdx` ON `model` (`model_name`)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `modelObjectIdIdx` ON `model` (`model_object_id`)");
        // Not unique, and model_parent_name is nullable, so many models may share one parent name
        // or have none.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `modelParentIdIdx` ON `model` (`model_parent_name`)");
        // scs_command is keyed by object_id alone and references no other table. Each of the five
        // indices below covers a single column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `scs_command` (`object_id` TEXT NOT NULL, `product_id` INTEGER NOT NULL, `product_revision` INTEGER NOT NULL, `fw_from` INTEGER NOT NULL, `fw_to` INTEGER NOT NULL, `ble_interface` TEXT NOT NULL, `command_name` TEXT NOT NULL, `group_name` TEXT NOT NULL, `command_value` TEXT NOT NULL, `read_command` TEXT NOT NULL, `write_command` TEXT NOT NULL, `model_ids` TEXT NOT NULL, `access` TEXT NOT NULL, `updated_utc` INTEGER NOT NULL, PRIMARY KEY(`object_id`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `commandGroupNameIdx2` ON `scs_command` (`group_name`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `commandFwFromIdx2` ON `scs_command` (`fw_from`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `commandFwToIdx2` ON `scs_command` (`fw_to`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `commandProductIdIdx2` ON `scs_command` (`product_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `commandProductRevisionIdx2` ON `scs_command` (`product_revision`)");
        // The key is (soft_mode_name, model_ids), so object_id is an ordinary column. Two rows may
        // share an object_id as long as their name or model_ids differ. The table has no secondary
        // index.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `soft_mode` (`object_id` TEXT NOT NULL, `soft_mode_name` TEXT NOT NULL, `display_name` TEXT, `description` TEXT, `image_name` TEXT, `soft_mode_type` TEXT NOT NULL, `display_order` INTEGER NOT NULL, `updated_utc` INTEGER NOT NULL, `model_ids` TEXT NOT NULL, `related` TEXT NOT NULL, PRIMARY KEY(`soft_mode_name`, `model_ids`))");
        // The key order is object_id, item_name, model_name, which differs from the column order,
        // where model_name comes before item_name. Validation records this as key positions 1, 3
        // and 2.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `related_info` (`object_id` TEXT NOT NULL, `model_name` TEXT NOT NULL, `product_id` INTEGER NOT NULL, `updated_utc` INTEGER NOT NULL, `type` TEXT NOT NULL, `name` TEXT NOT NULL, `item_name` TEXT NOT NULL, `item_value` TEXT NOT NULL, PRIMARY KEY(`object_id`, `item_name`, `model_name`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `related_info_type_Idx2` ON `related_info` (`type`)");
        // id is the last column but the AUTOINCREMENT primary key. coolerId, appVersionCode and
        // method are the only nullable columns, and the table has no index or foreign key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TrackAppLocationDetail` (`logTime` INTEGER NOT NULL, `controllerId` TEXT NOT NULL, `coolerId` TEXT, `acquireStart` INTEGER NOT NULL, `lastContact` INTEGER NOT NULL, `appVersion` TEXT NOT NULL, `appVersionCode` INTEGER, `androidVersion` TEXT NOT NULL, `method` TEXT, `data` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // A plain append-style table with an AUTOINCREMENT id and no index or foreign key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TrackDeviceStatusLog` (`type_name` TEXT NOT NULL, `is_on` INTEGER NOT NULL, `log_time` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // One row per batchId. responses is the only nullable column, so a row can be stored
        // before any response exists.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RemoteParameterUpdate` (`batchId` TEXT NOT NULL, `type` TEXT NOT NULL, `controllerId` TEXT NOT NULL, `fwVer` INTEGER NOT NULL, `connectInterface` TEXT NOT NULL, `commands` TEXT NOT NULL, `activeAt` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `responses` TEXT, PRIMARY KEY(`batchId`))");
        // The composite index is ordered controllerId, fwVer, activeAt. SQLite can use it to
        // filter on controllerId alone, on controllerId with fwVer, or on all three. It cannot use
        // it for fwVer or activeAt without controllerId.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_RemoteParameterUpdate_controllerId_fwVer_activeAt` ON `RemoteParameterUpdate` (`controllerId`, `fwVer`, `activeAt`)");
        // Bookkeeping table for the schema identity hash. RoomOpenHelper reads it on later opens
        // to confirm the file matches this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed primary key keeps exactly one row. The hash written here
        // must equal the first hash passed to RoomOpenHelper at the end of createOpenHelper, or
        // the next open fails because the schema cannot be verified.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9fb38d28df2de30eb2b5c4312f4d0383')");
      }

      // Drops all seventeen tables, then tells each registered callback about the destructive
      // migration. RoomOpenHelper then calls createAllTables, so the end state is the current
      // schema with no rows. IF EXISTS lets it run on a file that lacks some of the tables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `coolers`");
        _db.execSQL("DROP TABLE IF EXISTS `dump`");
        _db.execSQL("DROP TABLE IF EXISTS `events`");
        _db.execSQL("DROP TABLE IF EXISTS `log`");
        _db.execSQL("DROP TABLE IF EXISTS `CoolerStatHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `CoolerEventHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `store_hours`");
        _db.execSQL("DROP TABLE IF EXISTS `outletType`");
        _db.execSQL("DROP TABLE IF EXISTS `outlet`");
        _db.execSQL("DROP TABLE IF EXISTS `register`");
        _db.execSQL("DROP TABLE IF EXISTS `model`");
        _db.execSQL("DROP TABLE IF EXISTS `scs_command`");
        _db.execSQL("DROP TABLE IF EXISTS `soft_mode`");
        _db.execSQL("DROP TABLE IF EXISTS `related_info`");
        _db.execSQL("DROP TABLE IF EXISTS `TrackAppLocationDetail`");
        _db.execSQL("DROP TABLE IF EXISTS `TrackDeviceStatusLog`");
        _db.execSQL("DROP TABLE IF EXISTS `RemoteParameterUpdate`");
        // mCallbacks holds the callbacks registered when the database was built. It may be null
        // when none were added, which is why it is checked before the loop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables for a new file. It only forwards the event, in registration
      // order, to the registered callbacks, which may then write into the fresh tables.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs each time the file is opened, after any creation or migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the open handle in the base class field, so later database-level calls work on
        // this connection.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking for the seventeen tracked tables on this connection. It also
        // runs before the callbacks, so changes they make can already be observed.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Nothing has to be prepared before migrations for this schema.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      // Runs after migrations and before the schema check.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's full-text-search sync triggers from the file. No table in this schema is
        // registered with the invalidation tracker as a full-text shadow table.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      // Checks each table in turn: the file's actual columns, foreign keys and indices must equal
      // the shapes declared here. At the first mismatch it returns an invalid result naming the
      // table, its entity class and both shapes. RoomOpenHelper then stops the open with an error,
      // so a migration that misses a column, key or index fails at open time, not later inside a
      // DAO.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity of 46 equals the number of coolers columns below. Each Column gives the
        // name, the declared type, whether it is NOT NULL, its primary-key position (0 meaning not
        // part of the key), a default value (none here) and a marker for where the declaration
        // came from.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsCoolers = new HashMap<String, androidx.room.util.TableInfo.Column>(46);
        // NOT NULL with primary-key position 1, matching `_id INTEGER PRIMARY KEY AUTOINCREMENT
        // NOT NULL` in the CREATE statement.
        _columnsCoolers.put("_id", new androidx.room.util.TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsCoolers.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsCoolers.put("serial", new androidx.room.util.TableInfo.Column("serial", "TEXT", true, 0, null, 1));
        _columnsCoolers.put("oemId", new androidx.room.util.TableInfo.Column("oemId", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("bottlerId", new androidx.room.util.TableInfo.Column("bottlerId", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("brandId", new androidx.room.util.TableInfo.Column("brandId", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("friendlyName", new androidx.room.util.TableInfo.Column("friendlyName", "TEXT", true, 0, null, 1));
        _columnsCoolers.put("bottlerAssetNumber", new androidx.room.util.TableInfo.Column("bottlerAssetNumber", "TEXT", false, 0, null, 1));
        _columnsCoolers.put("oemSerialNumber", new androidx.room.util.TableInfo.Column("oemSerialNumber", "TEXT", false, 0, null, 1));
        _columnsCoolers.put("coolerModelId", new androidx.room.util.TableInfo.Column("coolerModelId", "TEXT", false, 0, null, 1));
        _columnsCoolers.put("lastCoolerStatisticRawTimestamp", new androidx.room.util.TableInfo.Column("lastCoolerStatisticRawTimestamp", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastCoolerEventRawTimestamp", new androidx.room.util.TableInfo.Column("lastCoolerEventRawTimestamp", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastCompletedState", new androidx.room.util.TableInfo.Column("lastCompletedState", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("visitStarted", new androidx.room.util.TableInfo.Column("visitStarted", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("status", new androidx.room.util.TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastProgressMessage", new androidx.room.util.TableInfo.Column("lastProgressMessage", "TEXT", false, 0, null, 1));
        _columnsCoolers.put("progressPercentage", new androidx.room.util.TableInfo.Column("progressPercentage", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastProgressTimeUtc", new androidx.room.util.TableInfo.Column("lastProgressTimeUtc", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastProgressWasError", new androidx.room.util.TableInfo.Column("lastProgressWasError", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastRssi", new androidx.room.util.TableInfo.Column("lastRssi", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastLocationUpdateUtc", new androidx.room.util.TableInfo.Column("lastLocationUpdateUtc", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastLocationUpdateTzOffset", new androidx.room.util.TableInfo.Column("lastLocationUpdateTzOffset", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("inRangeStartTimeUtc", new androidx.room.util.TableInfo.Column("inRangeStartTimeUtc", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("inRangeStartTimeTzOffset", new androidx.room.util.TableInfo.Column("inRangeStartTimeTzOffset", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastConnectionStartTimeUtc", new androidx.room.util.TableInfo.Column("lastConnectionStartTimeUtc", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastConnectionStartTimeTzOffset", new androidx.room.util.TableInfo.Column("lastConnectionStartTimeTzOffset", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastCompletedTimeUtc", new androidx.room.util.TableInfo.Column("lastCompletedTimeUtc", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastCompletedTimeTzOffset", new androidx.room.util.TableInfo.Column("lastCompletedTimeTzOffset", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastScanTimeUtc", new androidx.room.util.TableInfo.Column("lastScanTimeUtc", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastScanTimeTzOffset", new androidx.room.util.TableInfo.Column("lastScanTimeTzOffset", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastStatusUpdateUtc", new androidx.room.util.TableInfo.Column("lastStatusUpdateUtc", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastStatusUpdateTzOffset", new androidx.room.util.TableInfo.Column("lastStatusUpdateTzOffset", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastTemperature", new androidx.room.util.TableInfo.Column("lastTemperature", "REAL", true, 0, null, 1));
        _columnsCoolers.put("lastTemperatureTimeUtc", new androidx.room.util.TableInfo.Column("lastTemperatureTimeUtc", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastTemperatureUnits", new androidx.room.util.TableInfo.Column("lastTemperatureUnits", "TEXT", false, 0, null, 1));
        _columnsCoolers.put("productId", new androidx.room.util.TableInfo.Column("productId", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("productRevision", new androidx.room.util.TableInfo.Column("productRevision", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("protocolVersion", new androidx.room.util.TableInfo.Column("protocolVersion", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastStoreHoursSyncTimeUtc", new androidx.room.util.TableInfo.Column("lastStoreHoursSyncTimeUtc", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastLocalStoreHoursUpdateTimeUtc", new androidx.room.util.TableInfo.Column("lastLocalStoreHoursUpdateTimeUtc", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("controllerCodeRevision", new androidx.room.util.TableInfo.Column("controllerCodeRevision", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("outletId", new androidx.room.util.TableInfo.Column("outletId", "TEXT", false, 0, null, 1));
        _columnsCoolers.put("lightingPreset", new androidx.room.util.TableInfo.Column("lightingPreset", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("productTypeId", new androidx.room.util.TableInfo.Column("productTypeId", "TEXT", false, 0, null, 1));
        _columnsCoolers.put("temperatureAlarmSet", new androidx.room.util.TableInfo.Column("temperatureAlarmSet", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("hasBeenTracked", new androidx.room.util.TableInfo.Column("hasBeenTracked", "INTEGER", true, 0, null, 1));
        // coolers references no table, so its foreign-key set is empty. outletId has only an
        // index, which matches the CREATE statement.
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysCoolers = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        // Each Index gives its name, uniqueness, columns and sort orders. The name is part of the
        // comparison, so renaming coolerNameIdx7 in createAllTables without changing it here fails
        // validation.
        final HashSet<androidx.room.util.TableInfo.Index> _indicesCoolers = new HashSet<androidx.room.util.TableInfo.Index>(3);
        _indicesCoolers.add(new androidx.room.util.TableInfo.Index("coolerNameIdx7", true, Arrays.asList("name"), Arrays.asList("ASC")));
        _indicesCoolers.add(new androidx.room.util.TableInfo.Index("coolerSerialIdx7", true, Arrays.asList("serial"), Arrays.asList("ASC")));
        _indicesCoolers.add(new androidx.room.util.TableInfo.Index("coolerOutletIdx7", false, Arrays.asList("outletId"), Arrays.asList("ASC")));
        final androidx.room.util.TableInfo _infoCoolers = new androidx.room.util.TableInfo("coolers", _columnsCoolers, _foreignKeysCoolers, _indicesCoolers);
        final androidx.room.util.TableInfo _existingCoolers = androidx.room.util.TableInfo.read(_db, "coolers");
        // Equality covers the table name, every column, every foreign key and every index. One
        // extra column, a changed NOT NULL or a missing index makes this branch return.
        if (!_infoCoolers.equals(_existingCoolers)) {
          // Returning here means the remaining tables are not checked. The message pairs the table
          // with its entity class name and prints the expected shape beside the one found, so the
          // difference can be read from the error.
          return new RoomOpenHelper.ValidationResult(false, "coolers(com.dravalix.scs.scstracksdk.CoolerData).\n"
                  + " Expected:\n" + _infoCoolers + "\n"
                  + " Found:\n" + _existingCoolers);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsDump = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
        _columnsDump.put("json", new androidx.room.util.TableInfo.Column("json", "TEXT", true, 0, null, 1));
        _columnsDump.put("_timestamp", new androidx.room.util.TableInfo.Column("_timestamp", "TEXT", true, 0, null, 1));
        // The primary key is marked nullable because the dump CREATE statement omits NOT NULL on
        // _id. If NOT NULL is added there, this flag must change to true as well.
        _columnsDump.put("_id", new androidx.room.util.TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysDump = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesDump = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoDump = new androidx.room.util.TableInfo("dump", _columnsDump, _foreignKeysDump, _indicesDump);
        final androidx.room.util.TableInfo _existingDump = androidx.room.util.TableInfo.read(_db, "dump");
        if (!_infoDump.equals(_existingDump)) {
          return new RoomOpenHelper.ValidationResult(false, "dump(com.dravalix.scs.scstracksdk.DumpData).\n"
                  + " Expected:\n" + _infoDump + "\n"
                  + " Found:\n" + _existingDump);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsEvents = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
        _columnsEvents.put("item_type", new androidx.room.util.TableInfo.Column("item_type", "INTEGER", true, 0, null, 1));
        // Same nullable primary key as dump, matching the events CREATE statement.
        _columnsEvents.put("_id", new androidx.room.util.TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
        _columnsEvents.put("cooler_id", new androidx.room.util.TableInfo.Column("cooler_id", "TEXT", true, 0, null, 1));
        _columnsEvents.put("raw_timestamp", new androidx.room.util.TableInfo.Column("raw_timestamp", "INTEGER", true, 0, null, 1));
        _columnsEvents.put("_timestamp", new androidx.room.util.TableInfo.Column("_timestamp", "INTEGER", true, 0, null, 1));
        _columnsEvents.put("data_object", new androidx.room.util.TableInfo.Column("data_object", "TEXT", true, 0, null, 1));
        // events has no foreign keys but two indices, one on item_type and one on cooler_id.
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysEvents = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesEvents = new HashSet<androidx.room.util.TableInfo.Index>(2);
        _indicesEvents.add(new androidx.room.util.TableInfo.Index("itemTypeIdx", false, Arrays.asList("item_type"), Arrays.asList("ASC")));
        _indicesEvents.add(new androidx.room.util.TableInfo.Index("coolerIdIdx", false, Arrays.asList("cooler_id"), Arrays.asList("ASC")));
        final androidx.room.util.TableInfo _infoEvents = new androidx.room.util.TableInfo("events", _columnsEvents, _foreignKeysEvents, _indicesEvents);
        final androidx.room.util.TableInfo _existingEvents = androidx.room.util.TableInfo.read(_db, "events");
        if (!_infoEvents.equals(_existingEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "events(com.dravalix.scs.scstracksdk.EventsData).\n"
                  + " Expected:\n" + _infoEvents + "\n"
                  + " Found:\n" + _existingEvents);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsLog = new HashMap<String, androidx.room.util.TableInfo.Column>(9);
        // Nullable and outside the primary key, mirroring `cooler_id INTEGER` in the log CREATE
        // statement.
        _columnsLog.put("cooler_id", new androidx.room.util.TableInfo.Column("cooler_id", "INTEGER", false, 0, null, 1));
        _columnsLog.put("bottler_asset_name", new androidx.room.util.TableInfo.Column("bottler_asset_name", "TEXT", true, 0, null, 1));
        _columnsLog.put("event_type_id", new androidx.room.util.TableInfo.Column("event_type_id", "INTEGER", true, 0, null, 1));
        _columnsLog.put("detail", new androidx.room.util.TableInfo.Column("detail", "TEXT", true, 0, null, 1));
        _columnsLog.put("event_utc_timestamp", new androidx.room.util.TableInfo.Column("event_utc_timestamp", "INTEGER", false, 0, null, 1));
        _columnsLog.put("_id", new androidx.room.util.TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
        _columnsLog.put("cooler_name", new androidx.room.util.TableInfo.Column("cooler_name", "TEXT", true, 0, null, 1));
        _columnsLog.put("is_error", new androidx.room.util.TableInfo.Column("is_error", "INTEGER", true, 0, null, 1));
        _columnsLog.put("_timestamp", new androidx.room.util.TableInfo.Column("_timestamp", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysLog = new HashSet<androidx.room.util.TableInfo.ForeignKey>(1);
        // The arguments are the referenced table, the ON DELETE action, the ON UPDATE action, then
        // the local and referenced columns. Here that matches ON DELETE CASCADE ON UPDATE NO
        // ACTION.
        _foreignKeysLog.add(new androidx.room.util.TableInfo.ForeignKey("coolers", "CASCADE", "NO ACTION", Arrays.asList("cooler_id"), Arrays.asList("_id")));
        final HashSet<androidx.room.util.TableInfo.Index> _indicesLog = new HashSet<androidx.room.util.TableInfo.Index>(1);
        _indicesLog.add(new androidx.room.util.TableInfo.Index("log_cooler_id_Idx3", false, Arrays.asList("cooler_id"), Arrays.asList("ASC")));
        final androidx.room.util.TableInfo _infoLog = new androidx.room.util.TableInfo("log", _columnsLog, _foreignKeysLog, _indicesLog);
        final androidx.room.util.TableInfo _existingLog = androidx.room.util.TableInfo.read(_db, "log");
        if (!_infoLog.equals(_existingLog)) {
          return new RoomOpenHelper.ValidationResult(false, "log(com.dravalix.scs.scstracksdk.LogItemData).\n"
                  + " Expected:\n" + _infoLog + "\n"
                  + " Found:\n" + _existingLog);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsCoolerStatHistory = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
        _columnsCoolerStatHistory.put("item_type", new androidx.room.util.TableInfo.Column("item_type", "TEXT", true, 0, null, 1));
        _columnsCoolerStatHistory.put("cooler_id", new androidx.room.util.TableInfo.Column("cooler_id", "INTEGER", true, 0, null, 1));
        _columnsCoolerStatHistory.put("local_timestamp", new androidx.room.util.TableInfo.Column("local_timestamp", "INTEGER", true, 0, null, 1));
        _columnsCoolerStatHistory.put("controller_timestamp", new androidx.room.util.TableInfo.Column("controller_timestamp", "INTEGER", true, 0, null, 1));
        _columnsCoolerStatHistory.put("item_value", new androidx.room.util.TableInfo.Column("item_value", "REAL", true, 0, null, 1));
        // This _id was declared NOT NULL in its CREATE statement, so the flag is true, unlike
        // events and log.
        _columnsCoolerStatHistory.put("_id", new androidx.room.util.TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysCoolerStatHistory = new HashSet<androidx.room.util.TableInfo.ForeignKey>(1);
        _foreignKeysCoolerStatHistory.add(new androidx.room.util.TableInfo.ForeignKey("coolers", "CASCADE", "NO ACTION", Arrays.asList("cooler_id"), Arrays.asList("_id")));
        final HashSet<androidx.room.util.TableInfo.Index> _indicesCoolerStatHistory = new HashSet<androidx.room.util.TableInfo.Index>(2);
        _indicesCoolerStatHistory.add(new androidx.room.util.TableInfo.Index("reporting_stat_cooler_id_Idx", false, Arrays.asList("cooler_id"), Arrays.asList("ASC")));
        // Columns are listed in index order. The CREATE statement must list item_type, cooler_id
        // and controller_timestamp in this same order, or validation fails.
        _indicesCoolerStatHistory.add(new androidx.room.util.TableInfo.Index("idx_STAT_UNIQUE", true, Arrays.asList("item_type", "cooler_id", "controller_timestamp"), Arrays.asList("ASC", "ASC", "ASC")));
        final androidx.room.util.TableInfo _infoCoolerStatHistory = new androidx.room.util.TableInfo("CoolerStatHistory", _columnsCoolerStatHistory, _foreignKeysCoolerStatHistory, _indicesCoolerStatHistory);
        final androidx.room.util.TableInfo _existingCoolerStatHistory = androidx.room.util.TableInfo.read(_db, "CoolerStatHistory");
        if (!_infoCoolerStatHistory.equals(_existingCoolerStatHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "CoolerStatHistory(com.dravalix.scs.scstracksdk.CoolerStatData).\n"
                  + " Expected:\n" + _infoCoolerStatHistory + "\n"
                  + " Found:\n" + _existingCoolerStatHistory);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsCoolerEventHistory = new HashMap<String, androidx.room.util.TableInfo.Column>(5);
        _columnsCoolerEventHistory.put("cooler_id", new androidx.room.util.TableInfo.Column("cooler_id", "INTEGER", true, 0, null, 1));
        _columnsCoolerEventHistory.put("local_timestamp", new androidx.room.util.TableInfo.Column("local_timestamp", "INTEGER", true, 0, null, 1));
        _columnsCoolerEventHistory.put("alarm_value", new androidx.room.util.TableInfo.Column("alarm_value", "INTEGER", true, 0, null, 1));
        _columnsCoolerEventHistory.put("_id", new androidx.room.util.TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsCoolerEventHistory.put("event_type", new androidx.room.util.TableInfo.Column("event_type", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysCoolerEventHistory = new HashSet<androidx.room.util.TableInfo.ForeignKey>(1);
        _foreignKeysCoolerEventHistory.add(new androidx.room.util.TableInfo.ForeignKey("coolers", "CASCADE", "NO ACTION", Arrays.asList("cooler_id"), Arrays.asList("_id")));
        final HashSet<androidx.room.util.TableInfo.Index> _indicesCoolerEventHistory = new HashSet<androidx.room.util.TableInfo.Index>(2);
        _indicesCoolerEventHistory.add(new androidx.room.util.TableInfo.Index("reporting_event_cooler_id_Idx2", false, Arrays.asList("cooler_id"), Arrays.asList("ASC")));
        // Four columns in the order of idx_UNIQUE2's CREATE statement. Reordering them on either
        // side alone makes validation fail.
        _indicesCoolerEventHistory.add(new androidx.room.util.TableInfo.Index("idx_UNIQUE2", true, Arrays.asList("event_type", "cooler_id", "local_timestamp", "alarm_value"), Arrays.asList("ASC", "ASC", "ASC", "ASC")));
        final androidx.room.util.TableInfo _infoCoolerEventHistory = new androidx.room.util.TableInfo("CoolerEventHistory", _columnsCoolerEventHistory, _foreignKeysCoolerEventHistory, _indicesCoolerEventHistory);
        final androidx.room.util.TableInfo _existingCoolerEventHistory = androidx.room.util.TableInfo.read(_db, "CoolerEventHistory");
        if (!_infoCoolerEventHistory.equals(_existingCoolerEventHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "CoolerEventHistory(com.dravalix.scs.scstracksdk.CoolerEventData).\n"
                  + " Expected:\n" + _infoCoolerEventHistory + "\n"
                  + " Found:\n" + _existingCoolerEventHistory);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsStoreHours = new HashMap<String, androidx.room.util.TableInfo.Column>(14);
        // cooler_id at key position 1 and day_index at position 2 record the order of PRIMARY
        // KEY(cooler_id, day_index). Swapping them in the CREATE statement would fail this check.
        _columnsStoreHours.put("cooler_id", new androidx.room.util.TableInfo.Column("cooler_id", "INTEGER", true, 1, null, 1));
        _columnsStoreHours.put("day_index", new androidx.room.util.TableInfo.Column("day_index", "INTEGER", true, 2, null, 1));
        _columnsStoreHours.put("openTimeHour", new androidx.room.util.TableInfo.Column("openTimeHour", "INTEGER", true, 0, null, 1));
        _columnsStoreHours.put("openTimeMinute", new androidx.room.util.TableInfo.Column("openTimeMinute", "INTEGER", true, 0, null, 1));
        _columnsStoreHours.put("closeTimeHour", new androidx.room.util.TableInfo.Column("closeTimeHour", "INTEGER", true, 0, null, 1));
        _columnsStoreHours.put("closeTimeMinute", new androidx.room.util.TableInfo.Column("closeTimeMinute", "INTEGER", true, 0, null, 1));
        _columnsStoreHours.put("openHourMin", new androidx.room.util.TableInfo.Column("openHourMin", "INTEGER", true, 0, null, 1));
        _columnsStoreHours.put("openMinuteMin", new androidx.room.util.TableInfo.Column("openMinuteMin", "INTEGER", true, 0, null, 1));
        _columnsStoreHours.put("closeMinuteMin", new androidx.room.util.TableInfo.Column("closeMinuteMin", "INTEGER", true, 0, null, 1));
        _columnsStoreHours.put("closeHourMin", new androidx.room.util.TableInfo.Column("closeHourMin", "INTEGER", true, 0, null, 1));
        _columnsStoreHours.put("openHourMax", new androidx.room.util.TableInfo.Column("openHourMax", "INTEGER", true, 0, null, 1));
        _columnsStoreHours.put("openMinuteMax", new androidx.room.util.TableInfo.Column("openMinuteMax", "INTEGER", true, 0, null, 1));
        _columnsStoreHours.put("closeHourMax", new androidx.room.util.TableInfo.Column("closeHourMax", "INTEGER", true, 0, null, 1));
        _columnsStoreHours.put("closeMinuteMax", new androidx.room.util.TableInfo.Column("closeMinuteMax", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysStoreHours = new HashSet<androidx.room.util.TableInfo.ForeignKey>(1);
        _foreignKeysStoreHours.add(new androidx.room.util.TableInfo.ForeignKey("coolers", "CASCADE", "NO ACTION", Arrays.asList("cooler_id"), Arrays.asList("_id")));
        final HashSet<androidx.room.util.TableInfo.Index> _indicesStoreHours = new HashSet<androidx.room.util.TableInfo.Index>(1);
        _indicesStoreHours.add(new androidx.room.util.TableInfo.Index("store_hours_cooler_id_Idx2", false, Arrays.asList("cooler_id"), Arrays.asList("ASC")));
        final androidx.room.util.TableInfo _infoStoreHours = new androidx.room.util.TableInfo("store_hours", _columnsStoreHours, _foreignKeysStoreHours, _indicesStoreHours);
        final androidx.room.util.TableInfo _existingStoreHours = androidx.room.util.TableInfo.read(_db, "store_hours");
        if (!_infoStoreHours.equals(_existingStoreHours)) {
          return new RoomOpenHelper.ValidationResult(false, "store_hours(com.dravalix.scs.scstracksdk.CoolerStoreHoursDayData).\n"
                  + " Expected:\n" + _infoStoreHours + "\n"
                  + " Found:\n" + _existingStoreHours);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsOutletType = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
        _columnsOutletType.put("outletTypeId", new androidx.room.util.TableInfo.Column("outletTypeId", "INTEGER", true, 1, null, 1));
        _columnsOutletType.put("outletTypeName", new androidx.room.util.TableInfo.Column("outletTypeName", "TEXT", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysOutletType = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesOutletType = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoOutletType = new androidx.room.util.TableInfo("outletType", _columnsOutletType, _foreignKeysOutletType, _indicesOutletType);
        final androidx.room.util.TableInfo _existingOutletType = androidx.room.util.TableInfo.read(_db, "outletType");
        if (!_infoOutletType.equals(_existingOutletType)) {
          return new RoomOpenHelper.ValidationResult(false, "outletType(com.dravalix.scs.scstracksdk.OutletTypeData).\n"
                  + " Expected:\n" + _infoOutletType + "\n"
                  + " Found:\n" + _existingOutletType);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsOutlet = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
        _columnsOutlet.put("outletId", new androidx.room.util.TableInfo.Column("outletId", "TEXT", true, 1, null, 1));
        _columnsOutlet.put("outletName", new androidx.room.util.TableInfo.Column("outletName", "TEXT", true, 0, null, 1));
        _columnsOutlet.put("outletTypeId", new androidx.room.util.TableInfo.Column("outletTypeId", "INTEGER", true, 0, null, 1));
        _columnsOutlet.put("outletSynced", new androidx.room.util.TableInfo.Column("outletSynced", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysOutlet = new HashSet<androidx.room.util.TableInfo.ForeignKey>(1);
        // NO ACTION on both delete and update, as declared on outlet's reference to outletType.
        _foreignKeysOutlet.add(new androidx.room.util.TableInfo.ForeignKey("outletType", "NO ACTION", "NO ACTION", Arrays.asList("outletTypeId"), Arrays.asList("outletTypeId")));
        final HashSet<androidx.room.util.TableInfo.Index> _indicesOutlet = new HashSet<androidx.room.util.TableInfo.Index>(1);
        _indicesOutlet.add(new androidx.room.util.TableInfo.Index("outletTypeIdIdx", false, Arrays.asList("outletTypeId"), Arrays.asList("ASC")));
        final androidx.room.util.TableInfo _infoOutlet = new androidx.room.util.TableInfo("outlet", _columnsOutlet, _foreignKeysOutlet, _indicesOutlet);
        final androidx.room.util.TableInfo _existingOutlet = androidx.room.util.TableInfo.read(_db, "outlet");
        if (!_infoOutlet.equals(_existingOutlet)) {
          return new RoomOpenHelper.ValidationResult(false, "outlet(com.dravalix.scs.scstracksdk.OutletData).\n"
                  + " Expected:\n" + _infoOutlet + "\n"
                  + " Found:\n" + _existingOutlet);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsRegister = new HashMap<String, androidx.room.util.TableInfo.Column>(11);
        // cooler_id at position 1 and register_name at position 2, following PRIMARY
        // KEY(cooler_id, register_name).
        _columnsRegister.put("cooler_id", new androidx.room.util.TableInfo.Column("cooler_id", "INTEGER", true, 1, null, 1));
        _columnsRegister.put("register_name", new androidx.room.util.TableInfo.Column("register_name", "TEXT", true, 2, null, 1));
        _columnsRegister.put("register_raw_value", new androidx.room.util.TableInfo.Column("register_raw_value", "INTEGER", true, 0, null, 1));
        _columnsRegister.put("register_value", new androidx.room.util.TableInfo.Column("register_value", "TEXT", true, 0, null, 1));
        _columnsRegister.put("register_scale", new androidx.room.util.TableInfo.Column("register_scale", "REAL", true, 0, null, 1));
        _columnsRegister.put("register_precision", new androidx.room.util.TableInfo.Column("register_precision", "REAL", true, 0, null, 1));
        _columnsRegister.put("register_min_value", new androidx.room.util.TableInfo.Column("register_min_value", "REAL", true, 0, null, 1));
        _columnsRegister.put("register_max_value", new androidx.room.util.TableInfo.Column("register_max_value", "REAL", true, 0, null, 1));
        _columnsRegister.put("register_named_values", new androidx.room.util.TableInfo.Column("register_named_values", "TEXT", false, 0, null, 1));
        _columnsRegister.put("updated_timestamp_utc", new androidx.room.util.TableInfo.Column("updated_timestamp_utc", "INTEGER", true, 0, null, 1));
        _columnsRegister.put("synced_timestamp_utc", new androidx.room.util.TableInfo.Column("synced_timestamp_utc", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysRegister = new HashSet<androidx.room.util.TableInfo.ForeignKey>(1);
        _foreignKeysRegister.add(new androidx.room.util.TableInfo.ForeignKey("coolers", "CASCADE", "NO ACTION", Arrays.asList("cooler_id"), Arrays.asList("_id")));
        final HashSet<androidx.room.util.TableInfo.Index> _indicesRegister = new HashSet<androidx.room.util.TableInfo.Index>(1);
        _indicesRegister.add(new androidx.room.util.TableInfo.Index("cooler_register_cooler_id_Idx2", false, Arrays.asList("cooler_id"), Arrays.asList("ASC")));
        final androidx.room.util.TableInfo _infoRegister = new androidx.room.util.TableInfo("register", _columnsRegister, _foreignKeysRegister, _indicesRegister);
        final androidx.room.util.TableInfo _existingRegister = androidx.room.util.TableInfo.read(_db, "register");
        if (!_infoRegister.equals(_existingRegister)) {
          return new RoomOpenHelper.ValidationResult(false, "register(com.dravalix.scs.scstracksdk.CoolerRegisterData).\n"
                  + " Expected:\n" + _infoRegister + "\n"
                  + " Found:\n" + _existingRegister);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsModel = new HashMap<String, androidx.room.util.TableInfo.Column>(7);
        // The only primary-key column. The unique index modelObjectIdIdx on the same column is
        // listed separately among the indices.
        _columnsModel.put("model_object_id", new androidx.room.util.TableInfo.Column("model_object_id", "TEXT", true, 1, null, 1));
        _columnsModel.put("model_name", new androidx.room.util.TableInfo.Column("model_name", "TEXT", true, 0, null, 1));
        _columnsModel.put("image_name", new androidx.room.util.TableInfo.Column("image_name", "TEXT", false, 0, null, 1));
        _columnsModel.put("model_parent_name", new androidx.room.util.TableInfo.Column("model_parent_name", "TEXT", false, 0, null, 1));
        _columnsModel.put("ancestors", new androidx.room.util.TableInfo.Column("ancestors", "TEXT", false, 0, null, 1));
        _columnsModel.put("has_doors", new androidx.room.util.TableInfo.Column("has_doors", "INTEGER", true, 0, null, 1));
        _columnsModel.put("updated_utc", new androidx.room.util.TableInfo.Column("updated_utc", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysModel = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesModel = new HashSet<androidx.room.util.TableInfo.Index>(3);
        _indicesModel.add(new androidx.room.util.TableInfo.Index("modelNameIdx", true, Arrays.asList("model_name"), Arrays.asList("ASC")));
        _indicesModel.add(new androidx.room.util.TableInfo.Index("modelObjectIdIdx", true, Arrays.asList("model_object_id"), Arrays.asList("ASC")));
        _indicesModel.add(new androidx.room.util.TableInfo.Index("modelParentIdIdx", false, Arrays.asList("model_parent_name"), Arrays.asList("ASC")));
        final androidx.room.util.TableInfo _infoModel = new androidx.room.util.TableInfo("model", _columnsModel, _foreignKeysModel, _indicesModel);
        final androidx.room.util.TableInfo _existingModel = androidx.room.util.TableInfo.read(_db, "model");
        if (!_infoModel.equals(_existingModel)) {
          return new RoomOpenHelper.ValidationResult(false, "model(com.dravalix.scs.scstracksdk.ModelData).\n"
                  + " Expected:\n" + _infoModel + "\n"
                  + " Found:\n" + _existingModel);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsScsCommand = new HashMap<String, androidx.room.util.TableInfo.Column>(14);
        _columnsScsCommand.put("object_id", new androidx.room.util.TableInfo.Column("object_id", "TEXT", true, 1, null, 1));
        _columnsScsCommand.put("product_id", new androidx.room.util.TableInfo.Column("product_id", "INTEGER", true, 0, null, 1));
        _columnsScsCommand.put("product_revision", new androidx.room.util.TableInfo.Column("product_revision", "INTEGER", true, 0, null, 1));
        _columnsScsCommand.put("fw_from", new androidx.room.util.TableInfo.Column("fw_from", "INTEGER", true, 0, null, 1));
        _columnsScsCommand.put("fw_to", new androidx.room.util.TableInfo.Column("fw_to", "INTEGER", true, 0, null, 1));
        _columnsScsCommand.put("ble_interface", new androidx.room.util.TableInfo.Column("ble_interface", "TEXT", true, 0, null, 1));
        _columnsScsCommand.put("command_name", new androidx.room.util.TableInfo.Column("command_name", "TEXT", true, 0, null, 1));
        _columnsScsCommand.put("group_name", new androidx.room.util.TableInfo.Column("group_name", "TEXT", true, 0, null, 1));
        _columnsScsCommand.put("command_value", new androidx.room.util.TableInfo.Column("command_value", "TEXT", true, 0, null, 1));
        _columnsScsCommand.put("read_command", new androidx.room.util.TableInfo.Column("read_command", "TEXT", true, 0, null, 1));
        _columnsScsCommand.put("write_command", new androidx.room.util.TableInfo.Column("write_command", "TEXT", true, 0, null, 1));
        _columnsScsCommand.put("model_ids", new androidx.room.util.TableInfo.Column("model_ids", "TEXT", true, 0, null, 1));
        _columnsScsCommand.put("access", new androidx.room.util.TableInfo.Column("access", "TEXT", true, 0, null, 1));
        _columnsScsCommand.put("updated_utc", new androidx.room.util.TableInfo.Column("updated_utc", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysScsCommand = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesScsCommand = new HashSet<androidx.room.util.TableInfo.Index>(5);
        _indicesScsCommand.add(new androidx.room.util.TableInfo.Index("commandGroupNameIdx2", false, Arrays.asList("group_name"), Arrays.asList("ASC")));
        _indicesScsCommand.add(new androidx.room.util.TableInfo.Index("commandFwFromIdx2", false, Arrays.asList("fw_from"), Arrays.asList("ASC")));
        _indicesScsCommand.add(new androidx.room.util.TableInfo.Index("commandFwToIdx2", false, Arrays.asList("fw_to"), Arrays.asList("ASC")));
        _indicesScsCommand.add(new androidx.room.util.TableInfo.Index("commandProductIdIdx2", false, Arrays.asList("product_id"), Arrays.asList("ASC")));
        _indicesScsCommand.add(new androidx.room.util.TableInfo.Index("commandProductRevisionIdx2", false, Arrays.asList("product_revision"), Arrays.asList("ASC")));
        final androidx.room.util.TableInfo _infoScsCommand = new androidx.room.util.TableInfo("scs_command", _columnsScsCommand, _foreignKeysScsCommand, _indicesScsCommand);
        final androidx.room.util.TableInfo _existingScsCommand = androidx.room.util.TableInfo.read(_db, "scs_command");
        if (!_infoScsCommand.equals(_existingScsCommand)) {
          return new RoomOpenHelper.ValidationResult(false, "scs_command(com.dravalix.scs.scstracksdk.ScsCommandData).\n"
                  + " Expected:\n" + _infoScsCommand + "\n"
                  + " Found:\n" + _existingScsCommand);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsSoftMode = new HashMap<String, androidx.room.util.TableInfo.Column>(10);
        _columnsSoftMode.put("object_id", new androidx.room.util.TableInfo.Column("object_id", "TEXT", true, 0, null, 1));
        // soft_mode_name at key position 1, with model_ids at position 2 below. object_id has
        // position 0, so it is an ordinary column.
        _columnsSoftMode.put("soft_mode_name", new androidx.room.util.TableInfo.Column("soft_mode_name", "TEXT", true, 1, null, 1));
        _columnsSoftMode.put("display_name", new androidx.room.util.TableInfo.Column("display_name", "TEXT", false, 0, null, 1));
        _columnsSoftMode.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsSoftMode.put("image_name", new androidx.room.util.TableInfo.Column("image_name", "TEXT", false, 0, null, 1));
        _columnsSoftMode.put("soft_mode_type", new androidx.room.util.TableInfo.Column("soft_mode_type", "TEXT", true, 0, null, 1));
        _columnsSoftMode.put("display_order", new androidx.room.util.TableInfo.Column("display_order", "INTEGER", true, 0, null, 1));
        _columnsSoftMode.put("updated_utc", new androidx.room.util.TableInfo.Column("updated_utc", "INTEGER", true, 0, null, 1));
        _columnsSoftMode.put("model_ids", new androidx.room.util.TableInfo.Column("model_ids", "TEXT", true, 2, null, 1));
        _columnsSoftMode.put("related", new androidx.room.util.TableInfo.Column("related", "TEXT", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysSoftMode = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesSoftMode = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoSoftMode = new androidx.room.util.TableInfo("soft_mode", _columnsSoftMode, _foreignKeysSoftMode, _indicesSoftMode);
        final androidx.room.util.TableInfo _existingSoftMode = androidx.room.util.TableInfo.read(_db, "soft_mode");
        if (!_infoSoftMode.equals(_existingSoftMode)) {
          return new RoomOpenHelper.ValidationResult(false, "soft_mode(com.dravalix.scs.scstracksdk.SoftModeData).\n"
                  + " Expected:\n" + _infoSoftMode + "\n"
                  + " Found:\n" + _existingSoftMode);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsRelatedInfo = new HashMap<String, androidx.room.util.TableInfo.Column>(8);
        _columnsRelatedInfo.put("object_id", new androidx.room.util.TableInfo.Column("object_id", "TEXT", true, 1, null, 1));
        // Position 3: model_name is the last key column, even though it comes before item_name in
        // the table.
        _columnsRelatedInfo.put("model_name", new androidx.room.util.TableInfo.Column("model_name", "TEXT", true, 3, null, 1));
        _columnsRelatedInfo.put("product_id", new androidx.room.util.TableInfo.Column("product_id", "INTEGER", true, 0, null, 1));
        _columnsRelatedInfo.put("updated_utc", new androidx.room.util.TableInfo.Column("updated_utc", "INTEGER", true, 0, null, 1));
        _columnsRelatedInfo.put("type", new androidx.room.util.TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsRelatedInfo.put("name", new androidx.room.util.TableInfo.Column("name", "TEXT", true, 0, null, 1));
        // Position 2 puts item_name between object_id and model_name in the key.
        _columnsRelatedInfo.put("item_name", new androidx.room.util.TableInfo.Column("item_name", "TEXT", true, 2, null, 1));
        _columnsRelatedInfo.put("item_value", new androidx.room.util.TableInfo.Column("item_value", "TEXT", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysRelatedInfo = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesRelatedInfo = new HashSet<androidx.room.util.TableInfo.Index>(1);
        _indicesRelatedInfo.add(new androidx.room.util.TableInfo.Index("related_info_type_Idx2", false, Arrays.asList("type"), Arrays.asList("ASC")));
        final androidx.room.util.TableInfo _infoRelatedInfo = new androidx.room.util.TableInfo("related_info", _columnsRelatedInfo, _foreignKeysRelatedInfo, _indicesRelatedInfo);
        final androidx.room.util.TableInfo _existingRelatedInfo = androidx.room.util.TableInfo.read(_db, "related_info");
        if (!_infoRelatedInfo.equals(_existingRelatedInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "related_info(com.dravalix.scs.scstracksdk.RelatedInfoData).\n"
                  + " Expected:\n" + _infoRelatedInfo + "\n"
                  + " Found:\n" + _existingRelatedInfo);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsTrackAppLocationDetail = new HashMap<String, androidx.room.util.TableInfo.Column>(11);
        _columnsTrackAppLocationDetail.put("logTime", new androidx.room.util.TableInfo.Column("logTime", "INTEGER", true, 0, null, 1));
        _columnsTrackAppLocationDetail.put("controllerId", new androidx.room.util.TableInfo.Column("controllerId", "TEXT", true, 0, null, 1));
        _columnsTrackAppLocationDetail.put("coolerId", new androidx.room.util.TableInfo.Column("coolerId", "TEXT", false, 0, null, 1));
        _columnsTrackAppLocationDetail.put("acquireStart", new androidx.room.util.TableInfo.Column("acquireStart", "INTEGER", true, 0, null, 1));
        _columnsTrackAppLocationDetail.put("lastContact", new androidx.room.util.TableInfo.Column("lastContact", "INTEGER", true, 0, null, 1));
        _columnsTrackAppLocationDetail.put("appVersion", new androidx.room.util.TableInfo.Column("appVersion", "TEXT", true, 0, null, 1));
        _columnsTrackAppLocationDetail.put("appVersionCode", new androidx.room.util.TableInfo.Column("appVersionCode", "INTEGER", false, 0, null, 1));
        _columnsTrackAppLocationDetail.put("androidVersion", new androidx.room.util.TableInfo.Column("androidVersion", "TEXT", true, 0, null, 1));
        _columnsTrackAppLocationDetail.put("method", new androidx.room.util.TableInfo.Column("method", "TEXT", false, 0, null, 1));
        _columnsTrackAppLocationDetail.put("data", new androidx.room.util.TableInfo.Column("data", "TEXT", true, 0, null, 1));
        // The last column in the table, but primary-key position 1 and NOT NULL, matching the
        // CREATE statement.
        _columnsTrackAppLocationDetail.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysTrackAppLocationDetail = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesTrackAppLocationDetail = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoTrackAppLocationDetail = new androidx.room.util.TableInfo("TrackAppLocationDetail", _columnsTrackAppLocationDetail, _foreignKeysTrackAppLocationDetail, _indicesTrackAppLocationDetail);
        final androidx.room.util.TableInfo _existingTrackAppLocationDetail = androidx.room.util.TableInfo.read(_db, "TrackAppLocationDetail");
        if (!_infoTrackAppLocationDetail.equals(_existingTrackAppLocationDetail)) {
          return new RoomOpenHelper.ValidationResult(false, "TrackAppLocationDetail(com.dravalix.scs.scstracksdk.locationlog.LocationLogData).\n"
                  + " Expected:\n" + _infoTrackAppLocationDetail + "\n"
                  + " Found:\n" + _existingTrackAppLocationDetail);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsTrackDeviceStatusLog = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
        _columnsTrackDeviceStatusLog.put("type_name", new androidx.room.util.TableInfo.Column("type_name", "TEXT", true, 0, null, 1));
        _columnsTrackDeviceStatusLog.put("is_on", new androidx.room.util.TableInfo.Column("is_on", "INTEGER", true, 0, null, 1));
        _columnsTrackDeviceStatusLog.put("log_time", new androidx.room.util.TableInfo.Column("log_time", "INTEGER", true, 0, null, 1));
        // NOT NULL primary key at position 1, as in TrackAppLocationDetail.
        _columnsTrackDeviceStatusLog.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysTrackDeviceStatusLog = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesTrackDeviceStatusLog = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoTrackDeviceStatusLog = new androidx.room.util.TableInfo("TrackDeviceStatusLog", _columnsTrackDeviceStatusLog, _foreignKeysTrackDeviceStatusLog, _indicesTrackDeviceStatusLog);
        final androidx.room.util.TableInfo _existingTrackDeviceStatusLog = androidx.room.util.TableInfo.read(_db, "TrackDeviceStatusLog");
        if (!_infoTrackDeviceStatusLog.equals(_existingTrackDeviceStatusLog)) {
          return new RoomOpenHelper.ValidationResult(false, "TrackDeviceStatusLog(com.dravalix.scs.scstracksdk.deviceStatus.DeviceStatusLogData).\n"
                  + " Expected:\n" + _infoTrackDeviceStatusLog + "\n"
                  + " Found:\n" + _existingTrackDeviceStatusLog);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsRemoteParameterUpdate = new HashMap<String, androidx.room.util.TableInfo.Column>(9);
        _columnsRemoteParameterUpdate.put("batchId", new androidx.room.util.TableInfo.Column("batchId", "TEXT", true, 1, null, 1));
        _columnsRemoteParameterUpdate.put("type", new androidx.room.util.TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsRemoteParameterUpdate.put("controllerId", new androidx.room.util.TableInfo.Column("controllerId", "TEXT", true, 0, null, 1));
        _columnsRemoteParameterUpdate.put("fwVer", new androidx.room.util.TableInfo.Column("fwVer", "INTEGER", true, 0, null, 1));
        _columnsRemoteParameterUpdate.put("connectInterface", new androidx.room.util.TableInfo.Column("connectInterface", "TEXT", true, 0, null, 1));
        _columnsRemoteParameterUpdate.put("commands", new androidx.room.util.TableInfo.Column("commands", "TEXT", true, 0, null, 1));
        _columnsRemoteParameterUpdate.put("activeAt", new androidx.room.util.TableInfo.Column("activeAt", "INTEGER", true, 0, null, 1));
        _columnsRemoteParameterUpdate.put("timestamp", new androidx.room.util.TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsRemoteParameterUpdate.put("responses", new androidx.room.util.TableInfo.Column("responses", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysRemoteParameterUpdate = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesRemoteParameterUpdate = new HashSet<androidx.room.util.TableInfo.Index>(1);
        // The index name and its column order must match the CREATE INDEX statement exactly for
        // this check to pass.
        _indicesRemoteParameterUpdate.add(new androidx.room.util.TableInfo.Index("index_RemoteParameterUpdate_controllerId_fwVer_activeAt", false, Arrays.asList("controllerId", "fwVer", "activeAt"), Arrays.asList("ASC", "ASC", "ASC")));
        final androidx.room.util.TableInfo _infoRemoteParameterUpdate = new androidx.room.util.TableInfo("RemoteParameterUpdate", _columnsRemoteParameterUpdate, _foreignKeysRemoteParameterUpdate, _indicesRemoteParameterUpdate);
        final androidx.room.util.TableInfo _existingRemoteParameterUpdate = androidx.room.util.TableInfo.read(_db, "RemoteParameterUpdate");
        if (!_infoRemoteParameterUpdate.equals(_existingRemoteParameterUpdate)) {
          return new RoomOpenHelper.ValidationResult(false, "RemoteParameterUpdate(com.dravalix.scs.scstracksdk.RemoteParameterUpdate).\n"
                  + " Expected:\n" + _infoRemoteParameterUpdate + "\n"
                  + " Found:\n" + _existingRemoteParameterUpdate);
        }
        // Reached only when all seventeen tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9fb38d28df2de30eb2b5c4312f4d0383", "e89d268c74c1304e6e38f41e0240da81");
    // Combines the context, the file name from the configuration and the callback into the helper
    // configuration. Through the callback, the delegate above handles creation, migration, opening
    // and validation. RoomOpenHelper also compares the hash stored in room_master_table with the
    // two hashes it was given.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so whoever built the database decides which SQLite
    // implementation backs the helper.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Same lazy single-instance pattern. One DeviceStatusLogDao_Impl per database object, returned
  // as DeviceStatusLogDao.
  @Override
  public DeviceStatusLogDao deviceStatusLogDao() {
    if (_deviceStatusLogDao != null) {
      return _deviceStatusLogDao;
    } else {
      synchronized(this) {
        if(_deviceStatusLogDao == null) {
          _deviceStatusLogDao = new DeviceStatusLogDao_Impl(this);
        }
        return _deviceStatusLogDao;
      }
    }
  }

  // Same lazy single-instance pattern. One CoolerEventHistoryDao per database object, returned as
  // VisitSummaryDao.
  @Override
  public VisitSummaryDao eventHistoryDao() {
    if (_eventHistoryDao != null) {
      return _eventHistoryDao;
    } else {
      synchronized(this) {
        if(_eventHistoryDao == null) {
          _eventHistoryDao = new CoolerEventHistoryDao(this);
        }
        return _eventHistoryDao;
      }
    }
  }

  // Same lazy single-instance pattern. One EventDaoImpl per database object, returned as
  // EventDao3.
  @Override
  public EventDao3 eventsDao() {
    if (_eventsDao != null) {
      return _eventsDao;
    } else {
      synchronized(this) {
        if(_eventsDao == null) {
          _eventsDao = new EventDaoImpl(this);
        }
        return _eventsDao;
      }
    }
  }

  // No automatic migrations are declared, so this returns an empty list whatever specs are passed
  // in. Version changes therefore depend on migrations given to the builder or on destructive
  // rebuilds.
  @Override
  public List getAutoMigrations(Map autoMigrationSpecs) {
    return Arrays.asList();
  }

  // An empty set: callers need to supply no auto-migration specs.
  @Override
  public Set getRequiredAutoMigrationSpecs() {
    final HashSet _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  // Tells the base class which type-converter classes each DAO type needs, so it can check they
  // were supplied when the database was built. Each of the sixteen DAO types maps to the list
  // returned by a static method of the class its getter instantiates.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The keys are the types the getters return. A new DAO getter needs a matching entry here, or
    // its converter requirements go unchecked.
    _typeConvertersMap.put(EventDao3.class, EventDaoImpl.emptyList());
    _typeConvertersMap.put(LogDao.class, LogEntryDao.emptyList());
    _typeConvertersMap.put(CoolersDao.class, CoolerDaoImpl.getEmptyList());
    _typeConvertersMap.put(VisitDao.class, CoolerStatHistoryDao.emptyList());
    _typeConvertersMap.put(VisitSummaryDao.class, CoolerEventHistoryDao.emptyList());
    _typeConvertersMap.put(CoolerStoreHoursDao.class, StoreHoursDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(OutletTypeDao.class, OutletTypeDao_Impl.getEmptyList());
    _typeConvertersMap.put(DumpDao.class, OutletDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ScsRemoteApi.class, RegisterDaoImpl.emptyList());
    _typeConvertersMap.put(AbstractTracksDao.class, ScsCommandDao.getRequiredConverters());
    _typeConvertersMap.put(TrackRepository.class, SoftModeDao.getRequiredConverters());
    _typeConvertersMap.put(CoolerApiGateway.class, ModelDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RelatedInfoDao.class, RelatedInfoDao2.getEmptyList());
    _typeConvertersMap.put(LocationLogDao.class, LocationLogDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DeviceStatusLogDao.class, DeviceStatusLogDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RemoteParameterUpdateDao.class, RemoteParameterUpdateDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Same lazy single-instance pattern. One LocationLogDaoImpl per database object, returned as
  // LocationLogDao.
  @Override
  public LocationLogDao locationLogDao() {
    if (_locationLogDao != null) {
      return _locationLogDao;
    } else {
      synchronized(this) {
        if(_locationLogDao == null) {
          _locationLogDao = new LocationLogDaoImpl(this);
        }
        return _locationLogDao;
      }
    }
  }

  // Same lazy single-instance pattern. One LogEntryDao per database object, returned as LogDao.
  @Override
  public LogDao logDao() {
    if (_logDao != null) {
      return _logDao;
    } else {
      synchronized(this) {
        if(_logDao == null) {
          _logDao = new LogEntryDao(this);
        }
        return _logDao;
      }
    }
  }

  // Same lazy single-instance pattern. One ModelDaoImpl per database object, returned as
  // CoolerApiGateway.
  @Override
  public CoolerApiGateway modelDao() {
    if (_modelDao != null) {
      return _modelDao;
    } else {
      synchronized(this) {
        if(_modelDao == null) {
          _modelDao = new ModelDaoImpl(this);
        }
        return _modelDao;
      }
    }
  }

  // Same lazy single-instance pattern. One OutletDaoImpl per database object, returned as DumpDao.
  @Override
  public DumpDao outletDao() {
    if (_outletDao != null) {
      return _outletDao;
    } else {
      synchronized(this) {
        if(_outletDao == null) {
          _outletDao = new OutletDaoImpl(this);
        }
        return _outletDao;
      }
    }
  }

  // Same lazy single-instance pattern. One OutletTypeDao_Impl per database object, returned as
  // OutletTypeDao.
  @Override
  public OutletTypeDao outletTypeDao() {
    if (_outletTypeDao != null) {
      return _outletTypeDao;
    } else {
      synchronized(this) {
        if(_outletTypeDao == null) {
          _outletTypeDao = new OutletTypeDao_Impl(this);
        }
        return _outletTypeDao;
      }
    }
  }

  // Same lazy single-instance pattern. One RelatedInfoDao2 per database object, returned as
  // RelatedInfoDao.
  @Override
  public RelatedInfoDao relatedInfoDao() {
    if (_relatedInfoDao != null) {
      return _relatedInfoDao;
    } else {
      synchronized(this) {
        if(_relatedInfoDao == null) {
          _relatedInfoDao = new RelatedInfoDao2(this);
        }
        return _relatedInfoDao;
      }
    }
  }

  // Same lazy single-instance pattern. One RemoteParameterUpdateDaoImpl per database object,
  // returned as RemoteParameterUpdateDao.
  @Override
  public RemoteParameterUpdateDao remoteParameterUpdateDao() {
    if (_remoteParameterUpdateDao != null) {
      return _remoteParameterUpdateDao;
    } else {
      synchronized(this) {
        if(_remoteParameterUpdateDao == null) {
          _remoteParameterUpdateDao = new RemoteParameterUpdateDaoImpl(this);
        }
        return _remoteParameterUpdateDao;
      }
    }
  }

  // Same lazy single-instance pattern. One ScsCommandDao per database object, returned as
  // AbstractTracksDao.
  @Override
  public AbstractTracksDao scsCommandDao() {
    if (_scsCommandDao != null) {
      return _scsCommandDao;
    } else {
      synchronized(this) {
        if(_scsCommandDao == null) {
          _scsCommandDao = new ScsCommandDao(this);
        }
        return _scsCommandDao;
      }
    }
  }

  // Same lazy single-instance pattern. One SoftModeDao per database object, returned as
  // TrackRepository.
  @Override
  public TrackRepository softModeDao() {
    if (_softModeDao != null) {
      return _softModeDao;
    } else {
      synchronized(this) {
        if(_softModeDao == null) {
          _softModeDao = new SoftModeDao(this);
        }
        return _softModeDao;
      }
    }
  }

  // Same lazy single-instance pattern. One CoolerStatHistoryDao per database object, returned as
  // VisitDao. Like every getter here, it never returns null.
  @Override
  public VisitDao statisticHistoryDao() {
    if (_statisticHistoryDao != null) {
      return _statisticHistoryDao;
    } else {
      synchronized(this) {
        if(_statisticHistoryDao == null) {
          _statisticHistoryDao = new CoolerStatHistoryDao(this);
        }
        return _statisticHistoryDao;
      }
    }
  }
}
