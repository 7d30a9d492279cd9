/*
 * Concrete Room database for the four SyOS tables. createOpenHelper builds the version-2 schema on
 * a fresh file, checks the identity hash and column layout of an existing one, and runs registered
 * migrations in between. The DAO getters lazily create one implementation each, shared by all
 * callers of this database instance. The invalidation tracker watches the same four tables so
 * query observers hear about writes, and clearAllTables empties them in one transaction. Table
 * names and column definitions are repeated in the create, drop, clear, tracker and validation
 * code, so they must be changed together.
 */
package com.dravalix.scs.assettrackle.syos;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.migration.Migration;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import syos.data.SyOSDao;
import syos.data.SyOSDataDaoImpl;
import syos.data.SyOSLocationDao;
import syos.data.SyOSLocationDaoImpl;
import syos.data.SyOSVisitDao;
import syos.data.SyOSVisitDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SyOSDatabase_Impl extends SyOSDatabase {
  /**
   * Holds the controller DAO returned by controllerDao(). Like the three fields below, it is
   * filled on first use, and volatile lets threads that read it outside the lock see a fully
   * constructed instance.
   */
  private volatile SyOSControllerDao _syOSDataDao;

  private volatile SyOSDao _syOSDao_1;

  private volatile SyOSLocationDao _syOSLocationDao;

  private volatile SyOSVisitDao _syOSVisitDao;

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction, so either every table is emptied or, if a
      // statement throws, none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `SyOSController`");
      _db.execSQL("DELETE FROM `SyOSData`");
      _db.execSQL("DELETE FROM `SyOSLocation`");
      _db.execSQL("DELETE FROM `SyOSVisit`");
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction without setTransactionSuccessful having run rolls the deletes back;
      // the cleanup below runs either way.
      super.endTransaction();
      // A full checkpoint moves write-ahead-log pages into the main file; the returned cursor is
      // closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still has an
      // outer transaction open; otherwise it rebuilds the file to reclaim the space freed by the
      // deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views exist, so both maps are empty and only the four listed tables are
    // tracked for change notifications.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "SyOSController","SyOSData","SyOSLocation","SyOSVisit");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 is the schema version. A file at version 1 is first upgraded through the migrations
    // registered on the builder, and only then is its schema validated.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // A fresh install gets the version-2 layout directly, including the columns Migration1To2
        // adds, so that migration only ever runs on version-1 files.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SyOSController` (`macAddress` TEXT NOT NULL, `rssi` INTEGER, `lastScannedTimestamp` INTEGER, `lastScannedTimezoneOffset` INTEGER, `lastStatusUpdateTimestamp` INTEGER, `lastLocationUpdateTimestamp` INTEGER, `visitStarted` INTEGER NOT NULL DEFAULT 0, `inRangeTimestamp` INTEGER, `inRangeTimezoneOffset` INTEGER, `forceDownload` INTEGER NOT NULL DEFAULT 0, `lastDownloadedHistoryTimestamp` INTEGER, `lastDownloadedLogTimestamp` INTEGER, `lastUploadedHistoryTimestamp` INTEGER, `lastUploadedLogTimestamp` INTEGER, `lastHistoryDownloadCompleteTimestamp` INTEGER, `lastLogDownloadCompleteTimestamp` INTEGER, `lastDownloadedHistoryRawTimestamp` INTEGER, `lastDownloadedLogRawTimestamp` INTEGER, `lastUploadedHistoryRawTimestamp` INTEGER, `lastUploadedLogRawTimestamp` INTEGER, PRIMARY KEY(`macAddress`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SyOSData` (`macAddress` TEXT NOT NULL, `type` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `rawTimestamp` INTEGER, `json` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SyOSLocation` (`macAddress` TEXT NOT NULL, `lt` INTEGER NOT NULL, `ut` INTEGER NOT NULL, `tzOffset` INTEGER NOT NULL, `acquireTimeSecs` INTEGER NOT NULL, `locationLatitude` REAL NOT NULL, `locationLongitude` REAL NOT NULL, `accuracyRadius` REAL NOT NULL, `accuracy` TEXT NOT NULL, `coarseLocationLatitude` REAL, `coarseLocationLongitude` REAL, `coarseProvider` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SyOSVisit` (`macAddress` TEXT NOT NULL, `startLocalTimestamp` INTEGER NOT NULL, `endLocalTimestamp` INTEGER NOT NULL, `startTimestampUtc` INTEGER NOT NULL, `endTimestampUtc` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `tzOffset` INTEGER NOT NULL, `externalBleScanner` INTEGER NOT NULL, `rssi` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored identity hash is compared on every open with the hashes passed to
        // RoomOpenHelper below; a mismatch makes opening fail.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a0d4d635e7ccabf5d463bb58291576d1')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when Room recreates the schema instead of migrating. All data in the four tables is
        // lost, and registered callbacks are told through onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `SyOSController`");
        _db.execSQL("DROP TABLE IF EXISTS `SyOSData`");
        _db.execSQL("DROP TABLE IF EXISTS `SyOSLocation`");
        _db.execSQL("DROP TABLE IF EXISTS `SyOSVisit`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Database callbacks registered on the builder are told once the schema has been created.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database and the invalidation tracker are set up before user callbacks run, so
        // a callback that queries through this database already has change tracking in place.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Room's standard cleanup of full-text-search sync triggers after a migration.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column takes a name, SQL type, not-null flag, primary-key position (0 when not part
        // of the key), default value text and a source marker; the capacity of 20 matches the
        // table's 20 columns.
        final HashMap<String, TableInfo.Column> _columnsSyOSController = new HashMap<String, TableInfo.Column>(20);
        // macAddress is the only primary-key column, at position 1, so each controller address has
        // at most one row.
        _columnsSyOSController.put("macAddress", new TableInfo.Column("macAddress", "TEXT", true, 1, null, 1));
        _columnsSyOSController.put("rssi", new TableInfo.Column("rssi", "INTEGER", false, 0, null, 1));
        _columnsSyOSController.put("lastScannedTimestamp", new TableInfo.Column("lastScannedTimestamp", "INTEGER", false, 0, null, 1));
        _columnsSyOSController.put("lastScannedTimezoneOffset", new TableInfo.Column("lastScannedTimezoneOffset", "INTEGER", false, 0, null, 1));
        _columnsSyOSController.put("lastStatusUpdateTimestamp", new TableInfo.Column("lastStatusUpdateTimestamp", "INTEGER", false, 0, null, 1));
        _columnsSyOSController.put("lastLocationUpdateTimestamp", new TableInfo.Column("lastLocationUpdateTimestamp", "INTEGER", false, 0, null, 1));
        _columnsSyOSController.put("visitStarted", new TableInfo.Column("visitStarted", "INTEGER", true, 0, "0", 1));
        _columnsSyOSController.put("inRangeTimestamp", new TableInfo.Column("inRangeTimestamp", "INTEGER", false, 0, null, 1));
        _columnsSyOSController.put("inRangeTimezoneOffset", new TableInfo.Column("inRangeTimezoneOffset", "INTEGER", false, 0, null, 1));
        _columnsSyOSController.put("forceDownload", new TableInfo.Column("forceDownload", "INTEGER", true, 0, "0", 1));
        _columnsSyOSController.put("lastDownloadedHistoryTimestamp", new TableInfo.Column("lastDownloadedHistoryTimestamp", "INTEGER", false, 0, null, 1));
        _columnsSyOSController.put("lastDownloadedLogTimestamp", new TableInfo.Column("lastDownloadedLogTimestamp", "INTEGER", false, 0, null, 1));
        _columnsSyOSController.put("lastUploadedHistoryTimestamp", new TableInfo.Column("lastUploadedHistoryTimestamp", "INTEGER", false, 0, null, 1));
        _columnsSyOSController.put("lastUploadedLogTimestamp", new TableInfo.Column("lastUploadedLogTimestamp", "INTEGER", false, 0, null, 1));
        // These six nullable columns are the ones Migration1To2 adds; an upgraded file that lacked
        // any of them would fail the comparison below.
        _columnsSyOSController.put("lastHistoryDownloadCompleteTimestamp", new TableInfo.Column("lastHistoryDownloadCompleteTimestamp", "INTEGER", false, 0, null, 1));
        _columnsSyOSController.put("lastLogDownloadCompleteTimestamp", new TableInfo.Column("lastLogDownloadCompleteTimestamp", "INTEGER", false, 0, null, 1));
        _columnsSyOSController.put("lastDownloadedHistoryRawTimestamp", new TableInfo.Column("lastDownloadedHistoryRawTimestamp", "INTEGER", false, 0, null, 1));
        _columnsSyOSController.put("lastDownloadedLogRawTimestamp", new TableInfo.Column("lastDownloadedLogRawTimestamp", "INTEGER", false, 0, null, 1));
        _columnsSyOSController.put("lastUploadedHistoryRawTimestamp", new TableInfo.Column("lastUploadedHistoryRawTimestamp", "INTEGER", false, 0, null, 1));
        _columnsSyOSController.put("lastUploadedLogRawTimestamp", new TableInfo.Column("lastUploadedLogRawTimestamp", "INTEGER", false, 0, null, 1));
        // The expected foreign keys and indices are empty, matching the CREATE statement, which
        // declares neither.
        final HashSet _foreignKeysSyOSController = new HashSet(0);
        final HashSet _indicesSyOSController = new HashSet(0);
        final TableInfo _infoSyOSController = new TableInfo("SyOSController", _columnsSyOSController, _foreignKeysSyOSController, _indicesSyOSController);
        // Reads the table's actual columns, keys and indices from the open file; equality with the
        // expected description decides validity.
        final TableInfo _existingSyOSController = TableInfo.read(_db, "SyOSController");
        if (!_infoSyOSController.equals(_existingSyOSController)) {
          // Validation stops at the first table that does not match. The message lists the
          // expected and found layouts, and Room turns the false result into an exception when
          // opening.
          return new RoomOpenHelper.ValidationResult(false, "SyOSController(com.dravalix.scs.assettrackle.syos.SyOSController).\n"
                  + " Expected:\n" + _infoSyOSController + "\n"
                  + " Found:\n" + _existingSyOSController);
        }
        final HashMap<String, TableInfo.Column> _columnsSyOSData = new HashMap<String, TableInfo.Column>(6);
        _columnsSyOSData.put("macAddress", new TableInfo.Column("macAddress", "TEXT", true, 0, null, 1));
        _columnsSyOSData.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsSyOSData.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        // rawTimestamp is nullable because Migration1To2 adds it without a value for existing
        // rows.
        _columnsSyOSData.put("rawTimestamp", new TableInfo.Column("rawTimestamp", "INTEGER", false, 0, null, 1));
        _columnsSyOSData.put("json", new TableInfo.Column("json", "TEXT", true, 0, null, 1));
        // id is the AUTOINCREMENT primary key; its not-null flag is false because the CREATE
        // statement omits NOT NULL on it.
        _columnsSyOSData.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        final HashSet _foreignKeysSyOSData = new HashSet(0);
        final HashSet _indicesSyOSData = new HashSet(0);
        final TableInfo _infoSyOSData = new TableInfo("SyOSData", _columnsSyOSData, _foreignKeysSyOSData, _indicesSyOSData);
        final TableInfo _existingSyOSData = TableInfo.read(_db, "SyOSData");
        if (!_infoSyOSData.equals(_existingSyOSData)) {
          return new RoomOpenHelper.ValidationResult(false, "SyOSData(com.dravalix.scs.assettrackle.syos.SyOSData).\n"
                  + " Expected:\n" + _infoSyOSData + "\n"
                  + " Found:\n" + _existingSyOSData);
        }
        // Same check for the location table, which has 13 columns; only the three coarse fields
        // and id may be null.
        final HashMap<String, TableInfo.Column> _columnsSyOSLocation = new HashMap<String, TableInfo.Column>(13);
        _columnsSyOSLocation.put("macAddress", new TableInfo.Column("macAddress", "TEXT", true, 0, null, 1));
        _columnsSyOSLocation.put("lt", new TableInfo.Column("lt", "INTEGER", true, 0, null, 1));
        _columnsSyOSLocation.put("ut", new TableInfo.Column("ut", "INTEGER", true, 0, null, 1));
        _columnsSyOSLocation.put("tzOffset", new TableInfo.Column("tzOffset", "INTEGER", true, 0, null, 1));
        _columnsSyOSLocation.put("acquireTimeSecs", new TableInfo.Column("acquireTimeSecs", "INTEGER", true, 0, null, 1));
        _columnsSyOSLocation.put("locationLatitude", new TableInfo.Column("locationLatitude", "REAL", true, 0, null, 1));
        _columnsSyOSLocation.put("locationLongitude", new TableInfo.Column("locationLongitude", "REAL", true, 0, null, 1));
        _columnsSyOSLocation.put("accuracyRadius", new TableInfo.Column("accuracyRadius", "REAL", true, 0, null, 1));
        _columnsSyOSLocation.put("accuracy", new TableInfo.Column("accuracy", "TEXT", true, 0, null, 1));
        _columnsSyOSLocation.put("coarseLocationLatitude", new TableInfo.Column("coarseLocationLatitude", "REAL", false, 0, null, 1));
        _columnsSyOSLocation.put("coarseLocationLongitude", new TableInfo.Column("coarseLocationLongitude", "REAL", false, 0, null, 1));
        _columnsSyOSLocation.put("coarseProvider", new TableInfo.Column("coarseProvider", "TEXT", false, 0, null, 1));
        _columnsSyOSLocation.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        final HashSet _foreignKeysSyOSLocation = new HashSet(0);
        final HashSet _indicesSyOSLocation = new HashSet(0);
        final TableInfo _infoSyOSLocation = new TableInfo("SyOSLocation", _columnsSyOSLocation, _foreignKeysSyOSLocation, _indicesSyOSLocation);
        final TableInfo _existingSyOSLocation = TableInfo.read(_db, "SyOSLocation");
        if (!_infoSyOSLocation.equals(_existingSyOSLocation)) {
          return new RoomOpenHelper.ValidationResult(false, "SyOSLocation(com.dravalix.scs.assettrackle.syos.SyOSLocation).\n"
                  + " Expected:\n" + _infoSyOSLocation + "\n"
                  + " Found:\n" + _existingSyOSLocation);
        }
        // Visit table check over 10 columns, all required except id; rssi is not null here, unlike
        // in SyOSController.
        final HashMap<String, TableInfo.Column> _columnsSyOSVisit = new HashMap<String, TableInfo.Column>(10);
        _columnsSyOSVisit.put("macAddress", new TableInfo.Column("macAddress", "TEXT", true, 0, null, 1));
        _columnsSyOSVisit.put("startLocalTimestamp", new TableInfo.Column("startLocalTimestamp", "INTEGER", true, 0, null, 1));
        _columnsSyOSVisit.put("endLocalTimestamp", new TableInfo.Column("endLocalTimestamp", "INTEGER", true, 0, null, 1));
        _columnsSyOSVisit.put("startTimestampUtc", new TableInfo.Column("startTimestampUtc", "INTEGER", true, 0, null, 1));
        _columnsSyOSVisit.put("endTimestampUtc", new TableInfo.Column("endTimestampUtc", "INTEGER", true, 0, null, 1));
        _columnsSyOSVisit.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsSyOSVisit.put("tzOffset", new TableInfo.Column("tzOffset", "INTEGER", true, 0, null, 1));
        _columnsSyOSVisit.put("externalBleScanner", new TableInfo.Column("externalBleScanner", "INTEGER", true, 0, null, 1));
        _columnsSyOSVisit.put("rssi", new TableInfo.Column("rssi", "INTEGER", true, 0, null, 1));
        _columnsSyOSVisit.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        final HashSet _foreignKeysSyOSVisit = new HashSet(0);
        final HashSet _indicesSyOSVisit = new HashSet(0);
        final TableInfo _infoSyOSVisit = new TableInfo("SyOSVisit", _columnsSyOSVisit, _foreignKeysSyOSVisit, _indicesSyOSVisit);
        final TableInfo _existingSyOSVisit = TableInfo.read(_db, "SyOSVisit");
        if (!_infoSyOSVisit.equals(_existingSyOSVisit)) {
          return new RoomOpenHelper.ValidationResult(false, "SyOSVisit(com.dravalix.scs.assettrackle.syos.SyOSVisit).\n"
                  + " Expected:\n" + _infoSyOSVisit + "\n"
                  + " Found:\n" + _existingSyOSVisit);
        }
        // Reached only when all four tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a0d4d635e7ccabf5d463bb58291576d1", "208abf06ba5ab690f4c1095ea5f5502e");
    // The file name comes from the builder configuration; when the builder comes from
    // SyOSDatabase.newBuilder, it is "SyOSDatabase".
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory chosen on the builder creates the helper, so a different SQLite implementation
    // can be plugged in without changes here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(Map autoMigrationSpecs) {
    // There are no automatic migrations; version changes rely on migrations added to the builder,
    // such as Migration1To2.
    return Arrays.asList();
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    final HashSet _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Room checks that every converter class listed for a DAO was supplied to the builder; each
    // list comes from the matching DAO implementation.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SyOSControllerDao.class, SyOSControllerDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SyOSDao.class, SyOSDataDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SyOSLocationDao.class, SyOSLocationDaoImpl.getEmptyList());
    _typeConvertersMap.put(SyOSVisitDao.class, SyOSVisitDaoImpl.getEmptyList());
    return _typeConvertersMap;
  }

  @Override
  public SyOSControllerDao controllerDao() {
    // Double-checked locking: the unlocked read serves the common case, and the second check under
    // the lock stops two threads from each creating an instance.
    if (_syOSDataDao != null) {
      return _syOSDataDao;
    } else {
      synchronized(this) {
        if(_syOSDataDao == null) {
          _syOSDataDao = new SyOSControllerDaoImpl(this);
        }
        return _syOSDataDao;
      }
    }
  }

  @Override
  public SyOSDao dataDao() {
    // The data DAO uses the same lazy pattern, backed by SyOSDataDaoImpl.
    if (_syOSDao_1 != null) {
      return _syOSDao_1;
    } else {
      synchronized(this) {
        if(_syOSDao_1 == null) {
          _syOSDao_1 = new SyOSDataDaoImpl(this);
        }
        return _syOSDao_1;
      }
    }
  }

  @Override
  public SyOSLocationDao locationDao() {
    // The location DAO uses the same lazy pattern, backed by SyOSLocationDaoImpl.
    if (_syOSLocationDao != null) {
      return _syOSLocationDao;
    } else {
      synchronized(this) {
        if(_syOSLocationDao == null) {
          _syOSLocationDao = new SyOSLocationDaoImpl(this);
        }
        return _syOSLocationDao;
      }
    }
  }

  @Override
  public SyOSVisitDao visitDao() {
    // The visit DAO uses the same lazy pattern, backed by SyOSVisitDaoImpl.
    if (_syOSVisitDao != null) {
      return _syOSVisitDao;
    } else {
      synchronized(this) {
        if(_syOSVisitDao == null) {
          _syOSVisitDao = new SyOSVisitDaoImpl(this);
        }
        return _syOSVisitDao;
      }
    }
  }
}
