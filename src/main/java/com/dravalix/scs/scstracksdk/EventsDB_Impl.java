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

import locationlog.LocationLogDao;
import com.dravalix.scs.scstracksdk.LocationLogDao_Impl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EventsDB_Impl extends EventsDB {
  // The DAO fields are volatile, so the unlocked first read in each accessor sees a fully built
  // DAO once another thread has stored it.
  private volatile EventDao3 _eventsDao;

  private volatile LogDao _logDao;

  private volatile CoolersDao _coolersDao;

  private volatile VisitDao _statisticHistoryDao;

  private volatile VisitSummaryDao _eventHistoryDao;

  private volatile CoolerStoreHoursDao _coolerStoreHoursDao;

  private volatile OutletTypeDao _outletTypeDao;

  private volatile DumpDao _outletDao;

  private volatile ScsRemoteApi _coolerRegisterDao;

  private volatile AbstractTracksDao _scsCommandDao;

  private volatile TrackRepository _softModeDao;

  private volatile CoolerApiGateway _modelDao;

  private volatile RelatedInfoDao _relatedInfoDao;

  private volatile LocationLogDao _locationLogDao;

  private volatile DeviceStatusLogDao _deviceStatusLogDao;

  private volatile RemoteParameterUpdateDao _remoteParameterUpdateDao;

  @Override
  public void clearAllTables() {
    // This throws when called on the main thread. The deletes, the checkpoint and the VACUUM all
    // block on disk.
    super.assertNotMainThread();
    // _db is kept so the checkpoint and VACUUM can run on it after endTransaction, outside the
    // transaction.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // This list must name every table created in the schema below, or that table keeps its rows.
      // With foreign keys on, deleting `coolers` already cascades into `log`, `CoolerStatHistory`,
      // `CoolerEventHistory`, `store_hours` and `register`, so their own deletes below find them
      // empty.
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
      // This only marks success. If any DELETE throws, endTransaction in the finally block rolls
      // all of them back, and the checkpoint and VACUUM still run.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after endTransaction, so the committed deletes are copied from the
      // write-ahead log into the main file before VACUUM rebuilds it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside an open transaction. When the caller already had one open,
      // endTransaction above only closed the nested level, so the file is not compacted. The
      // deletes then commit or roll back with the caller's transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ScsRemoteApi coolerRegisterDao() {
    // Double-checked lazy creation. The unlocked read serves every call after the first, and the
    // second null check under the lock stops two racing threads from building two instances. All
    // accessors lock this same database object, so they briefly serialise with each other on first
    // use.
    if (_coolerRegisterDao != null) {
      return _coolerRegisterDao;
    } else {
      synchronized(this) {
        if(_coolerRegisterDao == null) {
          _coolerRegisterDao = new RegisterDaoImpl(this);
        }
        return _coolerRegisterDao;
      }
    }
  }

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

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Every table an observer may watch must be listed here, spelled exactly as in its CREATE
    // TABLE; a table missing here never reports changes. The two empty maps mean there are no
    // shadow tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "coolers","dump","events","log","CoolerStatHistory","CoolerEventHistory","store_hours","outletType","outlet","register","model","scs_command","soft_mode","related_info","TrackAppLocationDetail","TrackDeviceStatusLog","RemoteParameterUpdate");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // 50 is the schema version given to the delegate. Any change to the CREATE statements, the
    // comparison in g or the hashes below must come with a new version, or existing files keep
    // their old layout.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(50) {
      @Override
      public void a(SupportSQLiteDatabase _db) {
        // Every statement uses IF NOT EXISTS. A table that already exists is left as it is, rows
        // included, even if its columns differ from this text. Such a difference only shows up in
        // the comparison made in g.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `coolers` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `serial` TEXT NOT NULL, `oemId` INTEGER NOT NULL, `bottlerId` INTEGER NOT NULL, `brandId` INTEGER NOT NULL, `friendlyName` TEXT NOT NULL, `bottlerAssetNumber` TEXT, `oemSerialNumber` TEXT, `coolerModelId` TEXT, `lastCoolerStatisticRawTimestamp` INTEGER NOT NULL, `lastCoolerEventRawTimestamp` INTEGER NOT NULL, `lastCompletedState` INTEGER NOT NULL, `visitStarted` INTEGER NOT NULL, `status` INTEGER NOT NULL, `lastProgressMessage` TEXT, `progressPercentage` INTEGER NOT NULL, `lastProgressTimeUtc` INTEGER NOT NULL, `lastProgressWasError` INTEGER NOT NULL, `lastRssi` INTEGER NOT NULL, `lastLocationUpdateUtc` INTEGER NOT NULL, `lastLocationUpdateTzOffset` INTEGER NOT NULL, `inRangeStartTimeUtc` INTEGER NOT NULL, `inRangeStartTimeTzOffset` INTEGER NOT NULL, `lastConnectionStartTimeUtc` INTEGER NOT NULL, `lastConnectionStartTimeTzOffset` INTEGER NOT NULL, `lastCompletedTimeUtc` INTEGER NOT NULL, `lastCompletedTimeTzOffset` INTEGER NOT NULL, `lastScanTimeUtc` INTEGER NOT NULL, `lastScanTimeTzOffset` INTEGER NOT NULL, `lastStatusUpdateUtc` INTEGER NOT NULL, `lastStatusUpdateTzOffset` INTEGER NOT NULL, `lastTemperature` REAL NOT NULL, `lastTemperatureTimeUtc` INTEGER NOT NULL, `lastTemperatureUnits` TEXT, `productId` INTEGER NOT NULL, `productRevision` INTEGER NOT NULL, `protocolVersion` INTEGER NOT NULL, `lastStoreHoursSyncTimeUtc` INTEGER NOT NULL, `lastLocalStoreHoursUpdateTimeUtc` INTEGER NOT NULL, `controllerCodeRevision` INTEGER NOT NULL, `outletId` TEXT, `lightingPreset` INTEGER NOT NULL, `productTypeId` TEXT, `temperatureAlarmSet` INTEGER NOT NULL, `hasBeenTracked` INTEGER NOT NULL)");
        // name and serial are each unique across coolers, so inserting a second cooler with an
        // existing name or serial breaks an index. outletId gets only a plain index and has no
        // foreign key to `outlet`.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `coolerNameIdx7` ON `coolers` (`name`)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `coolerSerialIdx7` ON `coolers` (`serial`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `coolerOutletIdx7` ON `coolers` (`outletId`)");
        // AUTOINCREMENT tables keep their highest id in sqlite_sequence. After clearAllTables
        // empties them, new ids continue from the old maximum instead of starting at 1 again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dump` (`json` TEXT NOT NULL, `_timestamp` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // cooler_id in this table is TEXT and has no foreign key. Rows in `events` therefore
        // outlive the deletion of their cooler and go only through the explicit DELETE in
        // clearAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `events` (`item_type` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT, `cooler_id` TEXT NOT NULL, `raw_timestamp` INTEGER NOT NULL, `_timestamp` INTEGER NOT NULL, `data_object` TEXT NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `itemTypeIdx` ON `events` (`item_type`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `coolerIdIdx` ON `events` (`cooler_id`)");
        // cooler_id may be NULL here. SQLite does not check a NULL child key, so log rows without
        // a cooler are accepted and are never removed by the cascade.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `log` (`cooler_id` INTEGER, `bottler_asset_name` TEXT NOT NULL, `event_type_id` INTEGER NOT NULL, `detail` TEXT NOT NULL, `event_utc_timestamp` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT, `cooler_name` TEXT NOT NULL, `is_error` INTEGER NOT NULL, `_timestamp` TEXT, FOREIGN KEY(`cooler_id`) REFERENCES `coolers`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `log_cooler_id_Idx3` ON `log` (`cooler_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CoolerStatHistory` (`item_type` TEXT NOT NULL, `cooler_id` INTEGER NOT NULL, `local_timestamp` INTEGER NOT NULL, `controller_timestamp` INTEGER NOT NULL, `item_value` REAL NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`cooler_id`) REFERENCES `coolers`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `reporting_stat_cooler_id_Idx` ON `CoolerStatHistory` (`cooler_id`)");
        // A second statistic with the same item_type, cooler_id and controller_timestamp violates
        // this index. Whether it is then dropped, replaced or raised as an error depends on the
        // conflict strategy of the inserting DAO.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `idx_STAT_UNIQUE` ON `CoolerStatHistory` (`item_type`, `cooler_id`, `controller_timestamp`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CoolerEventHistory` (`cooler_id` INTEGER NOT NULL, `local_timestamp` INTEGER NOT NULL, `alarm_value` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_type` INTEGER NOT NULL, FOREIGN KEY(`cooler_id`) REFERENCES `coolers`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `reporting_event_cooler_id_Idx2` ON `CoolerEventHistory` (`cooler_id`)");
        // alarm_value is part of this unique key. The same event_type for the same cooler at the
        // same local_timestamp is therefore stored once per distinct alarm value.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `idx_UNIQUE2` ON `CoolerEventHistory` (`event_type`, `cooler_id`, `local_timestamp`, `alarm_value`)");
        // There is one row per cooler and day_index; the composite primary key rejects a second
        // row for the same pair.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `store_hours` (`cooler_id` INTEGER NOT NULL, `day_index` INTEGER NOT NULL, `openTimeHour` INTEGER NOT NULL, `openTimeMinute` INTEGER NOT NULL, `closeTimeHour` INTEGER NOT NULL, `closeTimeMinute` INTEGER NOT NULL, `openHourMin` INTEGER NOT NULL, `openMinuteMin` INTEGER NOT NULL, `closeMinuteMin` INTEGER NOT NULL, `closeHourMin` INTEGER NOT NULL, `openHourMax` INTEGER NOT NULL, `openMinuteMax` INTEGER NOT NULL, `closeHourMax` INTEGER NOT NULL, `closeMinuteMax` INTEGER NOT NULL, PRIMARY KEY(`cooler_id`, `day_index`), FOREIGN KEY(`cooler_id`) REFERENCES `coolers`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `store_hours_cooler_id_Idx2` ON `store_hours` (`cooler_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `outletType` (`outletTypeId` INTEGER NOT NULL, `outletTypeName` TEXT NOT NULL, PRIMARY KEY(`outletTypeId`))");
        // outletTypeId references outletType with NO ACTION, so with foreign keys on, deleting an
        // outlet type that an outlet still uses is rejected. Inside clearAllTables that check
        // waits until commit, when `outlet` is already empty.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `outlet` (`outletId` TEXT NOT NULL, `outletName` TEXT NOT NULL, `outletTypeId` INTEGER NOT NULL, `outletSynced` INTEGER NOT NULL, PRIMARY KEY(`outletId`), FOREIGN KEY(`outletTypeId`) REFERENCES `outletType`(`outletTypeId`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `outletTypeIdIdx` ON `outlet` (`outletTypeId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `register` (`cooler_id` INTEGER NOT NULL, `register_name` TEXT NOT NULL, `register_raw_value` INTEGER NOT NULL, `register_value` TEXT NOT NULL, `register_scale` REAL NOT NULL, `register_precision` REAL NOT NULL, `register_min_value` REAL NOT NULL, `register_max_value` REAL NOT NULL, `register_named_values` TEXT, `updated_timestamp_utc` INTEGER NOT NULL, `synced_timestamp_utc` INTEGER NOT NULL, PRIMARY KEY(`cooler_id`, `register_name`), FOREIGN KEY(`cooler_id`) REFERENCES `coolers`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `cooler_register_cooler_id_Idx2` ON `register` (`cooler_id`)");
        // model_object_id is both the primary key and the column of the unique index
        // modelObjectIdIdx. The comparison in g expects both, so they must be kept or removed
        // together.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `model` (`model_object_id` TEXT NOT NULL, `model_name` TEXT NOT NULL, `image_name` TEXT, `model_parent_name` TEXT, `ancestors` TEXT, `has_doors` INTEGER NOT NULL, `updated_utc` INTEGER NOT NULL, PRIMARY KEY(`model_object_id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `modelNameIdx` ON `model` (`model_name`)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `modelObjectIdIdx` ON `model` (`model_object_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `modelParentIdIdx` ON `model` (`model_parent_name`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `scs_command` (`object_id` TEXT NOT NULL, `product_id` INTEGER NOT NULL, `product_revision` INTEGER NOT NULL, `fw_from` INTEGER NOT NULL, `fw_to` INTEGER NOT NULL, `ble_interface` TEXT NOT NULL, `command_name` TEXT NOT NULL, `group_name` TEXT NOT NULL, `command_value` TEXT NOT NULL, `read_command` TEXT NOT NULL, `write_command` TEXT NOT NULL, `model_ids` TEXT NOT NULL, `access` TEXT NOT NULL, `updated_utc` INTEGER NOT NULL, PRIMARY KEY(`object_id`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `commandGroupNameIdx2` ON `scs_command` (`group_name`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `commandFwFromIdx2` ON `scs_command` (`fw_from`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `commandFwToIdx2` ON `scs_command` (`fw_to`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `commandProductIdIdx2` ON `scs_command` (`product_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `commandProductRevisionIdx2` ON `scs_command` (`product_revision`)");
        // The key is soft_mode_name plus model_ids, not object_id, so several rows may share one
        // object_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `soft_mode` (`object_id` TEXT NOT NULL, `soft_mode_name` TEXT NOT NULL, `display_name` TEXT, `description` TEXT, `image_name` TEXT, `soft_mode_type` TEXT NOT NULL, `display_order` INTEGER NOT NULL, `updated_utc` INTEGER NOT NULL, `model_ids` TEXT NOT NULL, `related` TEXT NOT NULL, PRIMARY KEY(`soft_mode_name`, `model_ids`))");
        // The key order is object_id, item_name, model_name, and the comparison in g numbers the
        // key columns in that order.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `related_info` (`object_id` TEXT NOT NULL, `model_name` TEXT NOT NULL, `product_id` INTEGER NOT NULL, `updated_utc` INTEGER NOT NULL, `type` TEXT NOT NULL, `name` TEXT NOT NULL, `item_name` TEXT NOT NULL, `item_value` TEXT NOT NULL, PRIMARY KEY(`object_id`, `item_name`, `model_name`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `related_info_type_Idx2` ON `related_info` (`type`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TrackAppLocationDetail` (`logTime` INTEGER NOT NULL, `controllerId` TEXT NOT NULL, `coolerId` TEXT, `acquireStart` INTEGER NOT NULL, `lastContact` INTEGER NOT NULL, `appVersion` TEXT NOT NULL, `appVersionCode` INTEGER, `androidVersion` TEXT NOT NULL, `method` TEXT, `data` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TrackDeviceStatusLog` (`type_name` TEXT NOT NULL, `is_on` INTEGER NOT NULL, `log_time` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // batchId is the key, so each batch is one row. A later insert with the same batchId
        // conflicts instead of adding a second row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RemoteParameterUpdate` (`batchId` TEXT NOT NULL, `type` TEXT NOT NULL, `controllerId` TEXT NOT NULL, `fwVer` INTEGER NOT NULL, `connectInterface` TEXT NOT NULL, `commands` TEXT NOT NULL, `activeAt` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `responses` TEXT, PRIMARY KEY(`batchId`))");
        // This composite index serves lookups by controllerId, then fwVer, then activeAt, from the
        // left. A query that filters on fwVer or activeAt alone cannot use it.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_RemoteParameterUpdate_controllerId_fwVer_activeAt` ON `RemoteParameterUpdate` (`controllerId`, `fwVer`, `activeAt`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 together with INSERT OR REPLACE keeps a single stored hash row,
        // overwritten rather than added to. The literal must equal the first hash passed to
        // RoomOpenHelper below. The helper compares the stored value against that hash, so
        // changing one without the other makes the schema look foreign.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9fb38d28df2de30eb2b5c4312f4d0383')");
      }

      @Override
      public void b(SupportSQLiteDatabase _db) {
        // Dropping a table also removes its indexes, so only tables are listed. room_master_table
        // is not dropped here.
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
        // Registered callbacks run only after every table is gone. mCallbacks is null when none
        // were added, and the loop then does nothing.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).b(_db);
          }
        }
      }

      @Override
      public void c(SupportSQLiteDatabase _db) {
        // Each registered callback receives the database in list order; a null list means there
        // are none.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // SQLite starts every connection with foreign_keys off, so it is switched on at each open.
        // Without it, none of the CASCADE or NO ACTION clauses in the schema is enforced, and
        // deleting a cooler leaves its child rows behind.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // The invalidation tracker is initialised before any callback receives the connection.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(SupportSQLiteDatabase _db) {
      }

      @Override
      public void f(SupportSQLiteDatabase _db) {
        V0.b_2.b(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult g(SupportSQLiteDatabase _db) {
        // Each table is checked the same way. Its expected columns, foreign keys and indices are
        // built by hand and compared with what the open database holds. The first mismatch returns
        // false with the entity class name and both descriptions, and later tables are then not
        // checked. The numbers passed to the maps and sets are only initial capacities.
        final HashMap<String, V0.e_2.a_2> _columnsCoolers = new HashMap<String, V0.e_2.a_2>(46);
        // The true/false argument mirrors NOT NULL in the CREATE statement. The number after it is
        // the column's place in the primary key, 0 when the column is outside it. Both must change
        // together with the DDL above, column for column.
        _columnsCoolers.put("_id", new V0.e_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsCoolers.put("name", new V0.e_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsCoolers.put("serial", new V0.e_2.a_2("serial", "TEXT", true, 0, null, 1));
        _columnsCoolers.put("oemId", new V0.e_2.a_2("oemId", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("bottlerId", new V0.e_2.a_2("bottlerId", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("brandId", new V0.e_2.a_2("brandId", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("friendlyName", new V0.e_2.a_2("friendlyName", "TEXT", true, 0, null, 1));
        _columnsCoolers.put("bottlerAssetNumber", new V0.e_2.a_2("bottlerAssetNumber", "TEXT", false, 0, null, 1));
        _columnsCoolers.put("oemSerialNumber", new V0.e_2.a_2("oemSerialNumber", "TEXT", false, 0, null, 1));
        _columnsCoolers.put("coolerModelId", new V0.e_2.a_2("coolerModelId", "TEXT", false, 0, null, 1));
        _columnsCoolers.put("lastCoolerStatisticRawTimestamp", new V0.e_2.a_2("lastCoolerStatisticRawTimestamp", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastCoolerEventRawTimestamp", new V0.e_2.a_2("lastCoolerEventRawTimestamp", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastCompletedState", new V0.e_2.a_2("lastCompletedState", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("visitStarted", new V0.e_2.a_2("visitStarted", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("status", new V0.e_2.a_2("status", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastProgressMessage", new V0.e_2.a_2("lastProgressMessage", "TEXT", false, 0, null, 1));
        _columnsCoolers.put("progressPercentage", new V0.e_2.a_2("progressPercentage", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastProgressTimeUtc", new V0.e_2.a_2("lastProgressTimeUtc", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastProgressWasError", new V0.e_2.a_2("lastProgressWasError", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastRssi", new V0.e_2.a_2("lastRssi", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastLocationUpdateUtc", new V0.e_2.a_2("lastLocationUpdateUtc", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastLocationUpdateTzOffset", new V0.e_2.a_2("lastLocationUpdateTzOffset", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("inRangeStartTimeUtc", new V0.e_2.a_2("inRangeStartTimeUtc", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("inRangeStartTimeTzOffset", new V0.e_2.a_2("inRangeStartTimeTzOffset", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastConnectionStartTimeUtc", new V0.e_2.a_2("lastConnectionStartTimeUtc", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastConnectionStartTimeTzOffset", new V0.e_2.a_2("lastConnectionStartTimeTzOffset", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastCompletedTimeUtc", new V0.e_2.a_2("lastCompletedTimeUtc", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastCompletedTimeTzOffset", new V0.e_2.a_2("lastCompletedTimeTzOffset", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastScanTimeUtc", new V0.e_2.a_2("lastScanTimeUtc", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastScanTimeTzOffset", new V0.e_2.a_2("lastScanTimeTzOffset", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastStatusUpdateUtc", new V0.e_2.a_2("lastStatusUpdateUtc", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastStatusUpdateTzOffset", new V0.e_2.a_2("lastStatusUpdateTzOffset", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastTemperature", new V0.e_2.a_2("lastTemperature", "REAL", true, 0, null, 1));
        _columnsCoolers.put("lastTemperatureTimeUtc", new V0.e_2.a_2("lastTemperatureTimeUtc", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastTemperatureUnits", new V0.e_2.a_2("lastTemperatureUnits", "TEXT", false, 0, null, 1));
        _columnsCoolers.put("productId", new V0.e_2.a_2("productId", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("productRevision", new V0.e_2.a_2("productRevision", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("protocolVersion", new V0.e_2.a_2("protocolVersion", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastStoreHoursSyncTimeUtc", new V0.e_2.a_2("lastStoreHoursSyncTimeUtc", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("lastLocalStoreHoursUpdateTimeUtc", new V0.e_2.a_2("lastLocalStoreHoursUpdateTimeUtc", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("controllerCodeRevision", new V0.e_2.a_2("controllerCodeRevision", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("outletId", new V0.e_2.a_2("outletId", "TEXT", false, 0, null, 1));
        _columnsCoolers.put("lightingPreset", new V0.e_2.a_2("lightingPreset", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("productTypeId", new V0.e_2.a_2("productTypeId", "TEXT", false, 0, null, 1));
        _columnsCoolers.put("temperatureAlarmSet", new V0.e_2.a_2("temperatureAlarmSet", "INTEGER", true, 0, null, 1));
        _columnsCoolers.put("hasBeenTracked", new V0.e_2.a_2("hasBeenTracked", "INTEGER", true, 0, null, 1));
        final HashSet<V0.e_2.c_2> _foreignKeysCoolers = new HashSet<V0.e_2.c_2>(0);
        final HashSet<V0.e_2.e_3> _indicesCoolers = new HashSet<V0.e_2.e_3>(3);
        _indicesCoolers.add(new V0.e_2.e_3("coolerNameIdx7", true, Arrays.asList("name"), Arrays.asList("ASC")));
        _indicesCoolers.add(new V0.e_2.e_3("coolerSerialIdx7", true, Arrays.asList("serial"), Arrays.asList("ASC")));
        _indicesCoolers.add(new V0.e_2.e_3("coolerOutletIdx7", false, Arrays.asList("outletId"), Arrays.asList("ASC")));
        final V0.e_2 _infoCoolers = new V0.e_2("coolers", _columnsCoolers, _foreignKeysCoolers, _indicesCoolers);
        final V0.e_2 _existingCoolers = V0.e_2.a(_db, "coolers");
        if (!_infoCoolers.equals(_existingCoolers)) {
          // The message names the table and the entity class it belongs to, then gives the
          // expected and the found layout.
          return new RoomOpenHelper.ValidationResult(false, "coolers(com.dravalix.scs.scstracksdk.CoolerData).\n"
                  + " Expected:\n" + _infoCoolers + "\n"
                  + " Found:\n" + _existingCoolers);
        }
        final HashMap<String, V0.e_2.a_2> _columnsDump = new HashMap<String, V0.e_2.a_2>(3);
        _columnsDump.put("json", new V0.e_2.a_2("json", "TEXT", true, 0, null, 1));
        _columnsDump.put("_timestamp", new V0.e_2.a_2("_timestamp", "TEXT", true, 0, null, 1));
        // `_id` is declared here without NOT NULL, so it is recorded as nullable even though it is
        // the primary key. The same holds for `events` and `log`. Adding NOT NULL to the CREATE
        // text alone would make this comparison fail on fresh files.
        _columnsDump.put("_id", new V0.e_2.a_2("_id", "INTEGER", false, 1, null, 1));
        final HashSet<V0.e_2.c_2> _foreignKeysDump = new HashSet<V0.e_2.c_2>(0);
        final HashSet<V0.e_2.e_3> _indicesDump = new HashSet<V0.e_2.e_3>(0);
        final V0.e_2 _infoDump = new V0.e_2("dump", _columnsDump, _foreignKeysDump, _indicesDump);
        final V0.e_2 _existingDump = V0.e_2.a(_db, "dump");
        if (!_infoDump.equals(_existingDump)) {
          return new RoomOpenHelper.ValidationResult(false, "dump(com.dravalix.scs.scstracksdk.DumpData).\n"
                  + " Expected:\n" + _infoDump + "\n"
                  + " Found:\n" + _existingDump);
        }
        final HashMap<String, V0.e_2.a_2> _columnsEvents = new HashMap<String, V0.e_2.a_2>(6);
        _columnsEvents.put("item_type", new V0.e_2.a_2("item_type", "INTEGER", true, 0, null, 1));
        _columnsEvents.put("_id", new V0.e_2.a_2("_id", "INTEGER", false, 1, null, 1));
        _columnsEvents.put("cooler_id", new V0.e_2.a_2("cooler_id", "TEXT", true, 0, null, 1));
        _columnsEvents.put("raw_timestamp", new V0.e_2.a_2("raw_timestamp", "INTEGER", true, 0, null, 1));
        _columnsEvents.put("_timestamp", new V0.e_2.a_2("_timestamp", "INTEGER", true, 0, null, 1));
        _columnsEvents.put("data_object", new V0.e_2.a_2("data_object", "TEXT", true, 0, null, 1));
        final HashSet<V0.e_2.c_2> _foreignKeysEvents = new HashSet<V0.e_2.c_2>(0);
        final HashSet<V0.e_2.e_3> _indicesEvents = new HashSet<V0.e_2.e_3>(2);
        _indicesEvents.add(new V0.e_2.e_3("itemTypeIdx", false, Arrays.asList("item_type"), Arrays.asList("ASC")));
        _indicesEvents.add(new V0.e_2.e_3("coolerIdIdx", false, Arrays.asList("cooler_id"), Arrays.asList("ASC")));
        final V0.e_2 _infoEvents = new V0.e_2("events", _columnsEvents, _foreignKeysEvents, _indicesEvents);
        final V0.e_2 _existingEvents = V0.e_2.a(_db, "events");
        if (!_infoEvents.equals(_existingEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "events(com.dravalix.scs.scstracksdk.EventsData).\n"
                  + " Expected:\n" + _infoEvents + "\n"
                  + " Found:\n" + _existingEvents);
        }
        final HashMap<String, V0.e_2.a_2> _columnsLog = new HashMap<String, V0.e_2.a_2>(9);
        _columnsLog.put("cooler_id", new V0.e_2.a_2("cooler_id", "INTEGER", false, 0, null, 1));
        _columnsLog.put("bottler_asset_name", new V0.e_2.a_2("bottler_asset_name", "TEXT", true, 0, null, 1));
        _columnsLog.put("event_type_id", new V0.e_2.a_2("event_type_id", "INTEGER", true, 0, null, 1));
        _columnsLog.put("detail", new V0.e_2.a_2("detail", "TEXT", true, 0, null, 1));
        _columnsLog.put("event_utc_timestamp", new V0.e_2.a_2("event_utc_timestamp", "INTEGER", false, 0, null, 1));
        _columnsLog.put("_id", new V0.e_2.a_2("_id", "INTEGER", false, 1, null, 1));
        _columnsLog.put("cooler_name", new V0.e_2.a_2("cooler_name", "TEXT", true, 0, null, 1));
        _columnsLog.put("is_error", new V0.e_2.a_2("is_error", "INTEGER", true, 0, null, 1));
        _columnsLog.put("_timestamp", new V0.e_2.a_2("_timestamp", "TEXT", false, 0, null, 1));
        final HashSet<V0.e_2.c_2> _foreignKeysLog = new HashSet<V0.e_2.c_2>(1);
        // A foreign key entry gives the parent table, the ON DELETE action, the ON UPDATE action,
        // and then the child and parent columns. It must match the FOREIGN KEY clause in the
        // CREATE text exactly.
        _foreignKeysLog.add(new V0.e_2.c_2("coolers", "CASCADE", "NO ACTION", Arrays.asList("cooler_id"), Arrays.asList("_id")));
        final HashSet<V0.e_2.e_3> _indicesLog = new HashSet<V0.e_2.e_3>(1);
        _indicesLog.add(new V0.e_2.e_3("log_cooler_id_Idx3", false, Arrays.asList("cooler_id"), Arrays.asList("ASC")));
        final V0.e_2 _infoLog = new V0.e_2("log", _columnsLog, _foreignKeysLog, _indicesLog);
        final V0.e_2 _existingLog = V0.e_2.a(_db, "log");
        if (!_infoLog.equals(_existingLog)) {
          return new RoomOpenHelper.ValidationResult(false, "log(com.dravalix.scs.scstracksdk.LogItemData).\n"
                  + " Expected:\n" + _infoLog + "\n"
                  + " Found:\n" + _existingLog);
        }
        final HashMap<String, V0.e_2.a_2> _columnsCoolerStatHistory = new HashMap<String, V0.e_2.a_2>(6);
        _columnsCoolerStatHistory.put("item_type", new V0.e_2.a_2("item_type", "TEXT", true, 0, null, 1));
        _columnsCoolerStatHistory.put("cooler_id", new V0.e_2.a_2("cooler_id", "INTEGER", true, 0, null, 1));
        _columnsCoolerStatHistory.put("local_timestamp", new V0.e_2.a_2("local_timestamp", "INTEGER", true, 0, null, 1));
        _columnsCoolerStatHistory.put("controller_timestamp", new V0.e_2.a_2("controller_timestamp", "INTEGER", true, 0, null, 1));
        _columnsCoolerStatHistory.put("item_value", new V0.e_2.a_2("item_value", "REAL", true, 0, null, 1));
        _columnsCoolerStatHistory.put("_id", new V0.e_2.a_2("_id", "INTEGER", true, 1, null, 1));
        final HashSet<V0.e_2.c_2> _foreignKeysCoolerStatHistory = new HashSet<V0.e_2.c_2>(1);
        _foreignKeysCoolerStatHistory.add(new V0.e_2.c_2("coolers", "CASCADE", "NO ACTION", Arrays.asList("cooler_id"), Arrays.asList("_id")));
        final HashSet<V0.e_2.e_3> _indicesCoolerStatHistory = new HashSet<V0.e_2.e_3>(2);
        _indicesCoolerStatHistory.add(new V0.e_2.e_3("reporting_stat_cooler_id_Idx", false, Arrays.asList("cooler_id"), Arrays.asList("ASC")));
        _indicesCoolerStatHistory.add(new V0.e_2.e_3("idx_STAT_UNIQUE", true, Arrays.asList("item_type", "cooler_id", "controller_timestamp"), Arrays.asList("ASC", "ASC", "ASC")));
        final V0.e_2 _infoCoolerStatHistory = new V0.e_2("CoolerStatHistory", _columnsCoolerStatHistory, _foreignKeysCoolerStatHistory, _indicesCoolerStatHistory);
        final V0.e_2 _existingCoolerStatHistory = V0.e_2.a(_db, "CoolerStatHistory");
        if (!_infoCoolerStatHistory.equals(_existingCoolerStatHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "CoolerStatHistory(com.dravalix.scs.scstracksdk.CoolerStatData).\n"
                  + " Expected:\n" + _infoCoolerStatHistory + "\n"
                  + " Found:\n" + _existingCoolerStatHistory);
        }
        final HashMap<String, V0.e_2.a_2> _columnsCoolerEventHistory = new HashMap<String, V0.e_2.a_2>(5);
        _columnsCoolerEventHistory.put("cooler_id", new V0.e_2.a_2("cooler_id", "INTEGER", true, 0, null, 1));
        _columnsCoolerEventHistory.put("local_timestamp", new V0.e_2.a_2("local_timestamp", "INTEGER", true, 0, null, 1));
        _columnsCoolerEventHistory.put("alarm_value", new V0.e_2.a_2("alarm_value", "INTEGER", true, 0, null, 1));
        _columnsCoolerEventHistory.put("_id", new V0.e_2.a_2("_id", "INTEGER", true, 1, null, 1));
        _columnsCoolerEventHistory.put("event_type", new V0.e_2.a_2("event_type", "INTEGER", true, 0, null, 1));
        final HashSet<V0.e_2.c_2> _foreignKeysCoolerEventHistory = new HashSet<V0.e_2.c_2>(1);
        _foreignKeysCoolerEventHistory.add(new V0.e_2.c_2("coolers", "CASCADE", "NO ACTION", Arrays.asList("cooler_id"), Arrays.asList("_id")));
        final HashSet<V0.e_2.e_3> _indicesCoolerEventHistory = new HashSet<V0.e_2.e_3>(2);
        _indicesCoolerEventHistory.add(new V0.e_2.e_3("reporting_event_cooler_id_Idx2", false, Arrays.asList("cooler_id"), Arrays.asList("ASC")));
        _indicesCoolerEventHistory.add(new V0.e_2.e_3("idx_UNIQUE2", true, Arrays.asList("event_type", "cooler_id", "local_timestamp", "alarm_value"), Arrays.asList("ASC", "ASC", "ASC", "ASC")));
        final V0.e_2 _infoCoolerEventHistory = new V0.e_2("CoolerEventHistory", _columnsCoolerEventHistory, _foreignKeysCoolerEventHistory, _indicesCoolerEventHistory);
        final V0.e_2 _existingCoolerEventHistory = V0.e_2.a(_db, "CoolerEventHistory");
        if (!_infoCoolerEventHistory.equals(_existingCoolerEventHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "CoolerEventHistory(com.dravalix.scs.scstracksdk.CoolerEventData).\n"
                  + " Expected:\n" + _infoCoolerEventHistory + "\n"
                  + " Found:\n" + _existingCoolerEventHistory);
        }
        final HashMap<String, V0.e_2.a_2> _columnsStoreHours = new HashMap<String, V0.e_2.a_2>(14);
        // cooler_id and day_index are key positions 1 and 2, matching PRIMARY KEY(`cooler_id`,
        // `day_index`).
        _columnsStoreHours.put("cooler_id", new V0.e_2.a_2("cooler_id", "INTEGER", true, 1, null, 1));
        _columnsStoreHours.put("day_index", new V0.e_2.a_2("day_index", "INTEGER", true, 2, null, 1));
        _columnsStoreHours.put("openTimeHour", new V0.e_2.a_2("openTimeHour", "INTEGER", true, 0, null, 1));
        _columnsStoreHours.put("openTimeMinute", new V0.e_2.a_2("openTimeMinute", "INTEGER", true, 0, null, 1));
        _columnsStoreHours.put("closeTimeHour", new V0.e_2.a_2("closeTimeHour", "INTEGER", true, 0, null, 1));
        _columnsStoreHours.put("closeTimeMinute", new V0.e_2.a_2("closeTimeMinute", "INTEGER", true, 0, null, 1));
        _columnsStoreHours.put("openHourMin", new V0.e_2.a_2("openHourMin", "INTEGER", true, 0, null, 1));
        _columnsStoreHours.put("openMinuteMin", new V0.e_2.a_2("openMinuteMin", "INTEGER", true, 0, null, 1));
        _columnsStoreHours.put("closeMinuteMin", new V0.e_2.a_2("closeMinuteMin", "INTEGER", true, 0, null, 1));
        _columnsStoreHours.put("closeHourMin", new V0.e_2.a_2("closeHourMin", "INTEGER", true, 0, null, 1));
        _columnsStoreHours.put("openHourMax", new V0.e_2.a_2("openHourMax", "INTEGER", true, 0, null, 1));
        _columnsStoreHours.put("openMinuteMax", new V0.e_2.a_2("openMinuteMax", "INTEGER", true, 0, null, 1));
        _columnsStoreHours.put("closeHourMax", new V0.e_2.a_2("closeHourMax", "INTEGER", true, 0, null, 1));
        _columnsStoreHours.put("closeMinuteMax", new V0.e_2.a_2("closeMinuteMax", "INTEGER", true, 0, null, 1));
        final HashSet<V0.e_2.c_2> _foreignKeysStoreHours = new HashSet<V0.e_2.c_2>(1);
        _foreignKeysStoreHours.add(new V0.e_2.c_2("coolers", "CASCADE", "NO ACTION", Arrays.asList("cooler_id"), Arrays.asList("_id")));
        final HashSet<V0.e_2.e_3> _indicesStoreHours = new HashSet<V0.e_2.e_3>(1);
        _indicesStoreHours.add(new V0.e_2.e_3("store_hours_cooler_id_Idx2", false, Arrays.asList("cooler_id"), Arrays.asList("ASC")));
        final V0.e_2 _infoStoreHours = new V0.e_2("store_hours", _columnsStoreHours, _foreignKeysStoreHours, _indicesStoreHours);
        final V0.e_2 _existingStoreHours = V0.e_2.a(_db, "store_hours");
        if (!_infoStoreHours.equals(_existingStoreHours)) {
          return new RoomOpenHelper.ValidationResult(false, "store_hours(com.dravalix.scs.scstracksdk.CoolerStoreHoursDayData).\n"
                  + " Expected:\n" + _infoStoreHours + "\n"
                  + " Found:\n" + _existingStoreHours);
        }
        final HashMap<String, V0.e_2.a_2> _columnsOutletType = new HashMap<String, V0.e_2.a_2>(2);
        _columnsOutletType.put("outletTypeId", new V0.e_2.a_2("outletTypeId", "INTEGER", true, 1, null, 1));
        _columnsOutletType.put("outletTypeName", new V0.e_2.a_2("outletTypeName", "TEXT", true, 0, null, 1));
        final HashSet<V0.e_2.c_2> _foreignKeysOutletType = new HashSet<V0.e_2.c_2>(0);
        final HashSet<V0.e_2.e_3> _indicesOutletType = new HashSet<V0.e_2.e_3>(0);
        final V0.e_2 _infoOutletType = new V0.e_2("outletType", _columnsOutletType, _foreignKeysOutletType, _indicesOutletType);
        final V0.e_2 _existingOutletType = V0.e_2.a(_db, "outletType");
        if (!_infoOutletType.equals(_existingOutletType)) {
          return new RoomOpenHelper.ValidationResult(false, "outletType(com.dravalix.scs.scstracksdk.OutletTypeData).\n"
                  + " Expected:\n" + _infoOutletType + "\n"
                  + " Found:\n" + _existingOutletType);
        }
        final HashMap<String, V0.e_2.a_2> _columnsOutlet = new HashMap<String, V0.e_2.a_2>(4);
        _columnsOutlet.put("outletId", new V0.e_2.a_2("outletId", "TEXT", true, 1, null, 1));
        _columnsOutlet.put("outletName", new V0.e_2.a_2("outletName", "TEXT", true, 0, null, 1));
        _columnsOutlet.put("outletTypeId", new V0.e_2.a_2("outletTypeId", "INTEGER", true, 0, null, 1));
        _columnsOutlet.put("outletSynced", new V0.e_2.a_2("outletSynced", "INTEGER", true, 0, null, 1));
        final HashSet<V0.e_2.c_2> _foreignKeysOutlet = new HashSet<V0.e_2.c_2>(1);
        _foreignKeysOutlet.add(new V0.e_2.c_2("outletType", "NO ACTION", "NO ACTION", Arrays.asList("outletTypeId"), Arrays.asList("outletTypeId")));
        final HashSet<V0.e_2.e_3> _indicesOutlet = new HashSet<V0.e_2.e_3>(1);
        _indicesOutlet.add(new V0.e_2.e_3("outletTypeIdIdx", false, Arrays.asList("outletTypeId"), Arrays.asList("ASC")));
        final V0.e_2 _infoOutlet = new V0.e_2("outlet", _columnsOutlet, _foreignKeysOutlet, _indicesOutlet);
        final V0.e_2 _existingOutlet = V0.e_2.a(_db, "outlet");
        if (!_infoOutlet.equals(_existingOutlet)) {
          return new RoomOpenHelper.ValidationResult(false, "outlet(com.dravalix.scs.scstracksdk.OutletData).\n"
                  + " Expected:\n" + _infoOutlet + "\n"
                  + " Found:\n" + _existingOutlet);
        }
        final HashMap<String, V0.e_2.a_2> _columnsRegister = new HashMap<String, V0.e_2.a_2>(11);
        _columnsRegister.put("cooler_id", new V0.e_2.a_2("cooler_id", "INTEGER", true, 1, null, 1));
        _columnsRegister.put("register_name", new V0.e_2.a_2("register_name", "TEXT", true, 2, null, 1));
        _columnsRegister.put("register_raw_value", new V0.e_2.a_2("register_raw_value", "INTEGER", true, 0, null, 1));
        _columnsRegister.put("register_value", new V0.e_2.a_2("register_value", "TEXT", true, 0, null, 1));
        _columnsRegister.put("register_scale", new V0.e_2.a_2("register_scale", "REAL", true, 0, null, 1));
        _columnsRegister.put("register_precision", new V0.e_2.a_2("register_precision", "REAL", true, 0, null, 1));
        _columnsRegister.put("register_min_value", new V0.e_2.a_2("register_min_value", "REAL", true, 0, null, 1));
        _columnsRegister.put("register_max_value", new V0.e_2.a_2("register_max_value", "REAL", true, 0, null, 1));
        _columnsRegister.put("register_named_values", new V0.e_2.a_2("register_named_values", "TEXT", false, 0, null, 1));
        _columnsRegister.put("updated_timestamp_utc", new V0.e_2.a_2("updated_timestamp_utc", "INTEGER", true, 0, null, 1));
        _columnsRegister.put("synced_timestamp_utc", new V0.e_2.a_2("synced_timestamp_utc", "INTEGER", true, 0, null, 1));
        final HashSet<V0.e_2.c_2> _foreignKeysRegister = new HashSet<V0.e_2.c_2>(1);
        _foreignKeysRegister.add(new V0.e_2.c_2("coolers", "CASCADE", "NO ACTION", Arrays.asList("cooler_id"), Arrays.asList("_id")));
        final HashSet<V0.e_2.e_3> _indicesRegister = new HashSet<V0.e_2.e_3>(1);
        _indicesRegister.add(new V0.e_2.e_3("cooler_register_cooler_id_Idx2", false, Arrays.asList("cooler_id"), Arrays.asList("ASC")));
        final V0.e_2 _infoRegister = new V0.e_2("register", _columnsRegister, _foreignKeysRegister, _indicesRegister);
        final V0.e_2 _existingRegister = V0.e_2.a(_db, "register");
        if (!_infoRegister.equals(_existingRegister)) {
          return new RoomOpenHelper.ValidationResult(false, "register(com.dravalix.scs.scstracksdk.CoolerRegisterData).\n"
                  + " Expected:\n" + _infoRegister + "\n"
                  + " Found:\n" + _existingRegister);
        }
        final HashMap<String, V0.e_2.a_2> _columnsModel = new HashMap<String, V0.e_2.a_2>(7);
        _columnsModel.put("model_object_id", new V0.e_2.a_2("model_object_id", "TEXT", true, 1, null, 1));
        _columnsModel.put("model_name", new V0.e_2.a_2("model_name", "TEXT", true, 0, null, 1));
        _columnsModel.put("image_name", new V0.e_2.a_2("image_name", "TEXT", false, 0, null, 1));
        _columnsModel.put("model_parent_name", new V0.e_2.a_2("model_parent_name", "TEXT", false, 0, null, 1));
        _columnsModel.put("ancestors", new V0.e_2.a_2("ancestors", "TEXT", false, 0, null, 1));
        _columnsModel.put("has_doors", new V0.e_2.a_2("has_doors", "INTEGER", true, 0, null, 1));
        _columnsModel.put("updated_utc", new V0.e_2.a_2("updated_utc", "INTEGER", true, 0, null, 1));
        final HashSet<V0.e_2.c_2> _foreignKeysModel = new HashSet<V0.e_2.c_2>(0);
        final HashSet<V0.e_2.e_3> _indicesModel = new HashSet<V0.e_2.e_3>(3);
        _indicesModel.add(new V0.e_2.e_3("modelNameIdx", true, Arrays.asList("model_name"), Arrays.asList("ASC")));
        _indicesModel.add(new V0.e_2.e_3("modelObjectIdIdx", true, Arrays.asList("model_object_id"), Arrays.asList("ASC")));
        _indicesModel.add(new V0.e_2.e_3("modelParentIdIdx", false, Arrays.asList("model_parent_name"), Arrays.asList("ASC")));
        final V0.e_2 _infoModel = new V0.e_2("model", _columnsModel, _foreignKeysModel, _indicesModel);
        final V0.e_2 _existingModel = V0.e_2.a(_db, "model");
        if (!_infoModel.equals(_existingModel)) {
          return new RoomOpenHelper.ValidationResult(false, "model(com.dravalix.scs.scstracksdk.ModelData).\n"
                  + " Expected:\n" + _infoModel + "\n"
                  + " Found:\n" + _existingModel);
        }
        final HashMap<String, V0.e_2.a_2> _columnsScsCommand = new HashMap<String, V0.e_2.a_2>(14);
        _columnsScsCommand.put("object_id", new V0.e_2.a_2("object_id", "TEXT", true, 1, null, 1));
        _columnsScsCommand.put("product_id", new V0.e_2.a_2("product_id", "INTEGER", true, 0, null, 1));
        _columnsScsCommand.put("product_revision", new V0.e_2.a_2("product_revision", "INTEGER", true, 0, null, 1));
        _columnsScsCommand.put("fw_from", new V0.e_2.a_2("fw_from", "INTEGER", true, 0, null, 1));
        _columnsScsCommand.put("fw_to", new V0.e_2.a_2("fw_to", "INTEGER", true, 0, null, 1));
        _columnsScsCommand.put("ble_interface", new V0.e_2.a_2("ble_interface", "TEXT", true, 0, null, 1));
        _columnsScsCommand.put("command_name", new V0.e_2.a_2("command_name", "TEXT", true, 0, null, 1));
        _columnsScsCommand.put("group_name", new V0.e_2.a_2("group_name", "TEXT", true, 0, null, 1));
        _columnsScsCommand.put("command_value", new V0.e_2.a_2("command_value", "TEXT", true, 0, null, 1));
        _columnsScsCommand.put("read_command", new V0.e_2.a_2("read_command", "TEXT", true, 0, null, 1));
        _columnsScsCommand.put("write_command", new V0.e_2.a_2("write_command", "TEXT", true, 0, null, 1));
        _columnsScsCommand.put("model_ids", new V0.e_2.a_2("model_ids", "TEXT", true, 0, null, 1));
        _columnsScsCommand.put("access", new V0.e_2.a_2("access", "TEXT", true, 0, null, 1));
        _columnsScsCommand.put("updated_utc", new V0.e_2.a_2("updated_utc", "INTEGER", true, 0, null, 1));
        final HashSet<V0.e_2.c_2> _foreignKeysScsCommand = new HashSet<V0.e_2.c_2>(0);
        final HashSet<V0.e_2.e_3> _indicesScsCommand = new HashSet<V0.e_2.e_3>(5);
        _indicesScsCommand.add(new V0.e_2.e_3("commandGroupNameIdx2", false, Arrays.asList("group_name"), Arrays.asList("ASC")));
        _indicesScsCommand.add(new V0.e_2.e_3("commandFwFromIdx2", false, Arrays.asList("fw_from"), Arrays.asList("ASC")));
        _indicesScsCommand.add(new V0.e_2.e_3("commandFwToIdx2", false, Arrays.asList("fw_to"), Arrays.asList("ASC")));
        _indicesScsCommand.add(new V0.e_2.e_3("commandProductIdIdx2", false, Arrays.asList("product_id"), Arrays.asList("ASC")));
        _indicesScsCommand.add(new V0.e_2.e_3("commandProductRevisionIdx2", false, Arrays.asList("product_revision"), Arrays.asList("ASC")));
        final V0.e_2 _infoScsCommand = new V0.e_2("scs_command", _columnsScsCommand, _foreignKeysScsCommand, _indicesScsCommand);
        final V0.e_2 _existingScsCommand = V0.e_2.a(_db, "scs_command");
        if (!_infoScsCommand.equals(_existingScsCommand)) {
          return new RoomOpenHelper.ValidationResult(false, "scs_command(com.dravalix.scs.scstracksdk.ScsCommandData).\n"
                  + " Expected:\n" + _infoScsCommand + "\n"
                  + " Found:\n" + _existingScsCommand);
        }
        final HashMap<String, V0.e_2.a_2> _columnsSoftMode = new HashMap<String, V0.e_2.a_2>(10);
        _columnsSoftMode.put("object_id", new V0.e_2.a_2("object_id", "TEXT", true, 0, null, 1));
        _columnsSoftMode.put("soft_mode_name", new V0.e_2.a_2("soft_mode_name", "TEXT", true, 1, null, 1));
        _columnsSoftMode.put("display_name", new V0.e_2.a_2("display_name", "TEXT", false, 0, null, 1));
        _columnsSoftMode.put("description", new V0.e_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsSoftMode.put("image_name", new V0.e_2.a_2("image_name", "TEXT", false, 0, null, 1));
        _columnsSoftMode.put("soft_mode_type", new V0.e_2.a_2("soft_mode_type", "TEXT", true, 0, null, 1));
        _columnsSoftMode.put("display_order", new V0.e_2.a_2("display_order", "INTEGER", true, 0, null, 1));
        _columnsSoftMode.put("updated_utc", new V0.e_2.a_2("updated_utc", "INTEGER", true, 0, null, 1));
        // model_ids is key position 2 after soft_mode_name, while object_id stays at 0 because it
        // is not part of the key.
        _columnsSoftMode.put("model_ids", new V0.e_2.a_2("model_ids", "TEXT", true, 2, null, 1));
        _columnsSoftMode.put("related", new V0.e_2.a_2("related", "TEXT", true, 0, null, 1));
        final HashSet<V0.e_2.c_2> _foreignKeysSoftMode = new HashSet<V0.e_2.c_2>(0);
        final HashSet<V0.e_2.e_3> _indicesSoftMode = new HashSet<V0.e_2.e_3>(0);
        final V0.e_2 _infoSoftMode = new V0.e_2("soft_mode", _columnsSoftMode, _foreignKeysSoftMode, _indicesSoftMode);
        final V0.e_2 _existingSoftMode = V0.e_2.a(_db, "soft_mode");
        if (!_infoSoftMode.equals(_existingSoftMode)) {
          return new RoomOpenHelper.ValidationResult(false, "soft_mode(com.dravalix.scs.scstracksdk.SoftModeData).\n"
                  + " Expected:\n" + _infoSoftMode + "\n"
                  + " Found:\n" + _existingSoftMode);
        }
        final HashMap<String, V0.e_2.a_2> _columnsRelatedInfo = new HashMap<String, V0.e_2.a_2>(8);
        _columnsRelatedInfo.put("object_id", new V0.e_2.a_2("object_id", "TEXT", true, 1, null, 1));
        // model_name is key position 3 and item_name is 2. The numbering follows the PRIMARY KEY
        // clause rather than the order in which the columns are declared.
        _columnsRelatedInfo.put("model_name", new V0.e_2.a_2("model_name", "TEXT", true, 3, null, 1));
        _columnsRelatedInfo.put("product_id", new V0.e_2.a_2("product_id", "INTEGER", true, 0, null, 1));
        _columnsRelatedInfo.put("updated_utc", new V0.e_2.a_2("updated_utc", "INTEGER", true, 0, null, 1));
        _columnsRelatedInfo.put("type", new V0.e_2.a_2("type", "TEXT", true, 0, null, 1));
        _columnsRelatedInfo.put("name", new V0.e_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsRelatedInfo.put("item_name", new V0.e_2.a_2("item_name", "TEXT", true, 2, null, 1));
        _columnsRelatedInfo.put("item_value", new V0.e_2.a_2("item_value", "TEXT", true, 0, null, 1));
        final HashSet<V0.e_2.c_2> _foreignKeysRelatedInfo = new HashSet<V0.e_2.c_2>(0);
        final HashSet<V0.e_2.e_3> _indicesRelatedInfo = new HashSet<V0.e_2.e_3>(1);
        _indicesRelatedInfo.add(new V0.e_2.e_3("related_info_type_Idx2", false, Arrays.asList("type"), Arrays.asList("ASC")));
        final V0.e_2 _infoRelatedInfo = new V0.e_2("related_info", _columnsRelatedInfo, _foreignKeysRelatedInfo, _indicesRelatedInfo);
        final V0.e_2 _existingRelatedInfo = V0.e_2.a(_db, "related_info");
        if (!_infoRelatedInfo.equals(_existingRelatedInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "related_info(com.dravalix.scs.scstracksdk.RelatedInfoData).\n"
                  + " Expected:\n" + _infoRelatedInfo + "\n"
                  + " Found:\n" + _existingRelatedInfo);
        }
        final HashMap<String, V0.e_2.a_2> _columnsTrackAppLocationDetail = new HashMap<String, V0.e_2.a_2>(11);
        _columnsTrackAppLocationDetail.put("logTime", new V0.e_2.a_2("logTime", "INTEGER", true, 0, null, 1));
        _columnsTrackAppLocationDetail.put("controllerId", new V0.e_2.a_2("controllerId", "TEXT", true, 0, null, 1));
        _columnsTrackAppLocationDetail.put("coolerId", new V0.e_2.a_2("coolerId", "TEXT", false, 0, null, 1));
        _columnsTrackAppLocationDetail.put("acquireStart", new V0.e_2.a_2("acquireStart", "INTEGER", true, 0, null, 1));
        _columnsTrackAppLocationDetail.put("lastContact", new V0.e_2.a_2("lastContact", "INTEGER", true, 0, null, 1));
        _columnsTrackAppLocationDetail.put("appVersion", new V0.e_2.a_2("appVersion", "TEXT", true, 0, null, 1));
        _columnsTrackAppLocationDetail.put("appVersionCode", new V0.e_2.a_2("appVersionCode", "INTEGER", false, 0, null, 1));
        _columnsTrackAppLocationDetail.put("androidVersion", new V0.e_2.a_2("androidVersion", "TEXT", true, 0, null, 1));
        _columnsTrackAppLocationDetail.put("method", new V0.e_2.a_2("method", "TEXT", false, 0, null, 1));
        _columnsTrackAppLocationDetail.put("data", new V0.e_2.a_2("data", "TEXT", true, 0, null, 1));
        _columnsTrackAppLocationDetail.put("id", new V0.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet<V0.e_2.c_2> _foreignKeysTrackAppLocationDetail = new HashSet<V0.e_2.c_2>(0);
        final HashSet<V0.e_2.e_3> _indicesTrackAppLocationDetail = new HashSet<V0.e_2.e_3>(0);
        final V0.e_2 _infoTrackAppLocationDetail = new V0.e_2("TrackAppLocationDetail", _columnsTrackAppLocationDetail, _foreignKeysTrackAppLocationDetail, _indicesTrackAppLocationDetail);
        final V0.e_2 _existingTrackAppLocationDetail = V0.e_2.a(_db, "TrackAppLocationDetail");
        if (!_infoTrackAppLocationDetail.equals(_existingTrackAppLocationDetail)) {
          return new RoomOpenHelper.ValidationResult(false, "TrackAppLocationDetail(com.dravalix.scs.scstracksdk.locationlog.LocationLogData).\n"
                  + " Expected:\n" + _infoTrackAppLocationDetail + "\n"
                  + " Found:\n" + _existingTrackAppLocationDetail);
        }
        final HashMap<String, V0.e_2.a_2> _columnsTrackDeviceStatusLog = new HashMap<String, V0.e_2.a_2>(4);
        _columnsTrackDeviceStatusLog.put("type_name", new V0.e_2.a_2("type_name", "TEXT", true, 0, null, 1));
        _columnsTrackDeviceStatusLog.put("is_on", new V0.e_2.a_2("is_on", "INTEGER", true, 0, null, 1));
        _columnsTrackDeviceStatusLog.put("log_time", new V0.e_2.a_2("log_time", "INTEGER", true, 0, null, 1));
        _columnsTrackDeviceStatusLog.put("id", new V0.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet<V0.e_2.c_2> _foreignKeysTrackDeviceStatusLog = new HashSet<V0.e_2.c_2>(0);
        final HashSet<V0.e_2.e_3> _indicesTrackDeviceStatusLog = new HashSet<V0.e_2.e_3>(0);
        final V0.e_2 _infoTrackDeviceStatusLog = new V0.e_2("TrackDeviceStatusLog", _columnsTrackDeviceStatusLog, _foreignKeysTrackDeviceStatusLog, _indicesTrackDeviceStatusLog);
        final V0.e_2 _existingTrackDeviceStatusLog = V0.e_2.a(_db, "TrackDeviceStatusLog");
        if (!_infoTrackDeviceStatusLog.equals(_existingTrackDeviceStatusLog)) {
          return new RoomOpenHelper.ValidationResult(false, "TrackDeviceStatusLog(com.dravalix.scs.scstracksdk.deviceStatus.DeviceStatusLogData).\n"
                  + " Expected:\n" + _infoTrackDeviceStatusLog + "\n"
                  + " Found:\n" + _existingTrackDeviceStatusLog);
        }
        final HashMap<String, V0.e_2.a_2> _columnsRemoteParameterUpdate = new HashMap<String, V0.e_2.a_2>(9);
        _columnsRemoteParameterUpdate.put("batchId", new V0.e_2.a_2("batchId", "TEXT", true, 1, null, 1));
        _columnsRemoteParameterUpdate.put("type", new V0.e_2.a_2("type", "TEXT", true, 0, null, 1));
        _columnsRemoteParameterUpdate.put("controllerId", new V0.e_2.a_2("controllerId", "TEXT", true, 0, null, 1));
        _columnsRemoteParameterUpdate.put("fwVer", new V0.e_2.a_2("fwVer", "INTEGER", true, 0, null, 1));
        _columnsRemoteParameterUpdate.put("connectInterface", new V0.e_2.a_2("connectInterface", "TEXT", true, 0, null, 1));
        _columnsRemoteParameterUpdate.put("commands", new V0.e_2.a_2("commands", "TEXT", true, 0, null, 1));
        _columnsRemoteParameterUpdate.put("activeAt", new V0.e_2.a_2("activeAt", "INTEGER", true, 0, null, 1));
        _columnsRemoteParameterUpdate.put("timestamp", new V0.e_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
        _columnsRemoteParameterUpdate.put("responses", new V0.e_2.a_2("responses", "TEXT", false, 0, null, 1));
        final HashSet<V0.e_2.c_2> _foreignKeysRemoteParameterUpdate = new HashSet<V0.e_2.c_2>(0);
        final HashSet<V0.e_2.e_3> _indicesRemoteParameterUpdate = new HashSet<V0.e_2.e_3>(1);
        _indicesRemoteParameterUpdate.add(new V0.e_2.e_3("index_RemoteParameterUpdate_controllerId_fwVer_activeAt", false, Arrays.asList("controllerId", "fwVer", "activeAt"), Arrays.asList("ASC", "ASC", "ASC")));
        final V0.e_2 _infoRemoteParameterUpdate = new V0.e_2("RemoteParameterUpdate", _columnsRemoteParameterUpdate, _foreignKeysRemoteParameterUpdate, _indicesRemoteParameterUpdate);
        final V0.e_2 _existingRemoteParameterUpdate = V0.e_2.a(_db, "RemoteParameterUpdate");
        if (!_infoRemoteParameterUpdate.equals(_existingRemoteParameterUpdate)) {
          return new RoomOpenHelper.ValidationResult(false, "RemoteParameterUpdate(com.dravalix.scs.scstracksdk.RemoteParameterUpdate).\n"
                  + " Expected:\n" + _infoRemoteParameterUpdate + "\n"
                  + " Found:\n" + _existingRemoteParameterUpdate);
        }
        // This is reached only when every table above matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9fb38d28df2de30eb2b5c4312f4d0383", "e89d268c74c1304e6e38f41e0240da81");
    // The open callback built above is attached to the configuration that is passed to create
    // below.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.a(config.a)
        .d(config.b)
        .c(_openCallback)
        .b();
    final SupportSQLiteOpenHelper _helper = config.c.create(_sqliteConfig);
    return _helper;
  }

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

  // No automatic migrations are declared, so the list is empty whatever specs are passed in.
  @Override
  public List getAutoMigrations(Map autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    // The set is empty because no automatic migration needs a spec.
    final HashSet _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // The keys are the DAO types handed out by the accessors, each paired with the list from the
    // class that accessor instantiates. When a DAO type or its class changes, the pair here must
    // change with it.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(EventDao3.class, EventDaoImpl.emptyList());
    _typeConvertersMap.put(LogDao.class, LogEntryDao.emptyList());
    _typeConvertersMap.put(CoolersDao.class, CoolerDaoImpl.emptyList());
    _typeConvertersMap.put(VisitDao.class, CoolerStatHistoryDao.emptyList());
    _typeConvertersMap.put(VisitSummaryDao.class, CoolerEventHistoryDao.emptyList());
    _typeConvertersMap.put(CoolerStoreHoursDao.class, StoreHoursDaoImpl.emptyList());
    _typeConvertersMap.put(OutletTypeDao.class, OutletTypeDao_Impl.emptyList());
    _typeConvertersMap.put(DumpDao.class, OutletDaoImpl.emptyList());
    _typeConvertersMap.put(ScsRemoteApi.class, RegisterDaoImpl.emptyList());
    _typeConvertersMap.put(AbstractTracksDao.class, ScsCommandDao.emptyList());
    _typeConvertersMap.put(TrackRepository.class, SoftModeDao.emptyList());
    _typeConvertersMap.put(CoolerApiGateway.class, ModelDaoImpl.emptyList());
    _typeConvertersMap.put(RelatedInfoDao.class, RelatedInfoDao2.emptyList());
    _typeConvertersMap.put(LocationLogDao.class, LocationLogDao_Impl.emptyList());
    _typeConvertersMap.put(DeviceStatusLogDao.class, DeviceStatusLogDao_Impl.emptyList());
    _typeConvertersMap.put(RemoteParameterUpdateDao.class, RemoteParameterUpdateDaoImpl.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public LocationLogDao locationLogDao() {
    if (_locationLogDao != null) {
      return _locationLogDao;
    } else {
      synchronized(this) {
        if(_locationLogDao == null) {
          _locationLogDao = new LocationLogDao_Impl(this);
        }
        return _locationLogDao;
      }
    }
  }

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
