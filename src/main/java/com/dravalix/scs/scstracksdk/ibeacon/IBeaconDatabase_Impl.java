/*
 * Room's concrete database for the IBeaconDevice, IBeaconLocation and IBeaconVisit tables. It
 * creates, drops, validates and clears these tables, and lazily builds one DAO for each.
 * createOpenHelper installs a RoomOpenHelper delegate whose callbacks Room invokes when the file
 * is created, opened or migrated. onOpen stores the database and starts the invalidation tracker,
 * which watches the same three tables. The SQL in createAllTables, the column maps in
 * onValidateSchema and the identity hash must all describe the same schema, or opening fails. The
 * three DAO getters share double-checked locking on this instance.
 */
package com.dravalix.scs.scstracksdk.ibeacon;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.ibeacon.dao.IBeaconDeviceDaoImpl;
import app.ibeacon.dao.IBeaconLocationDao;
import app.ibeacon.dao.IBeaconLocationDaoImpl;
import app.ibeacon.dao.IBeaconVisitDao;
import dao.IBeaconVisitDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class IBeaconDatabase_Impl extends IBeaconDatabase {
    /**
     * Cached DAO, null until it is first requested. The field is volatile so that an instance
     * published inside the lock is fully visible to threads that read it on the unlocked fast
     * path. The same holds for the two fields below.
     */
    private volatile DeviceDao _deviceDao;

    private volatile IBeaconLocationDao _iBeaconLocationDao;

    private volatile IBeaconVisitDao _iBeaconVisitDao;


    @Override
    public void clearAllTables() {
        // Room throws here when the call is made on the main thread, unless the builder allowed
        // main-thread queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes share one transaction, so either every table is emptied or, on
            // failure, none is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `IBeaconDevice`");
            _db.execSQL("DELETE FROM `IBeaconLocation`");
            _db.execSQL("DELETE FROM `IBeaconVisit`");
            super.setTransactionSuccessful();
        } finally {
            // Runs even when a delete threw. Without setTransactionSuccessful having been reached,
            // the deletes are rolled back.
            super.endTransaction();
            // A full WAL checkpoint moves the write-ahead log into the main file so that VACUUM
            // can shrink it. The cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction. It is therefore skipped when an outer
            // transaction is still open, for example when this method was called from within
            // another transaction.
            if (!_db.inTransaction())
                _db.execSQL("VACUUM");
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no views and no shadow tables, so both maps stay empty. The three names that
        // follow are the tables whose changes notify observers.
        HashMap<String, String> hashMap = new HashMap<>(0);
        HashMap<String, Set<String>> _shadowTablesMap = new HashMap<>(0);
        return new InvalidationTracker(this, hashMap, _shadowTablesMap, "IBeaconDevice", "IBeaconLocation", "IBeaconVisit");
    }

    @Override
    public DeviceDao deviceDao() {
        // The unlocked read avoids taking the monitor once the DAO exists. The second null check
        // inside the lock stops two threads that both saw null from building two instances.
        if (_deviceDao != null) {
            return _deviceDao;
        }else {
            synchronized(this) {
                if(_deviceDao == null) {
                    _deviceDao = new IBeaconDeviceDaoImpl(this);
                }
                return _deviceDao;
            }

        }
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Room compares version 1 with the file's stored version to decide whether to create the
        // schema, migrate it or simply open it.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase _db) {
                // macAddress is the primary key, so each beacon address has at most one row.
                // visitStarted falls back to 0 when an insert omits it.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `IBeaconDevice` (`macAddress` TEXT NOT NULL, `name` TEXT NOT NULL, `uuid` TEXT NOT NULL, `major` INTEGER NOT NULL, `minor` INTEGER NOT NULL, `rssi` INTEGER, `lastScannedTimestamp` INTEGER, `lastScannedTimezoneOffset` INTEGER, `lastLocationUpdateTimestamp` INTEGER, `visitStarted` INTEGER NOT NULL DEFAULT 0, `inRangeTimestamp` INTEGER, `inRangeTimezoneOffset` INTEGER, PRIMARY KEY(`macAddress`))");
                // Location rows and visit rows use an autoincrementing id, so repeated records for
                // the same macAddress are kept as separate rows.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `IBeaconLocation` (`bottlerId` INTEGER NOT NULL, `macAddress` TEXT NOT NULL, `name` TEXT NOT NULL, `uuid` TEXT NOT NULL, `major` INTEGER NOT NULL, `minor` INTEGER NOT NULL, `lt` INTEGER NOT NULL, `ut` INTEGER NOT NULL, `tzOffset` INTEGER NOT NULL, `acquireTimeSecs` INTEGER NOT NULL, `locationLatitude` REAL NOT NULL, `locationLongitude` REAL NOT NULL, `accuracyRadius` REAL NOT NULL, `accuracy` TEXT NOT NULL, `coarseLocationLatitude` REAL, `coarseLocationLongitude` REAL, `coarseProvider` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `IBeaconVisit` (`bottlerId` INTEGER NOT NULL, `macAddress` TEXT NOT NULL, `name` TEXT NOT NULL, `uuid` TEXT NOT NULL, `major` INTEGER NOT NULL, `minor` INTEGER NOT NULL, `startLocalTimestamp` INTEGER NOT NULL, `endLocalTimestamp` INTEGER NOT NULL, `startTimestampUtc` INTEGER NOT NULL, `endTimestampUtc` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `tzOffset` INTEGER NOT NULL, `externalBleScanner` INTEGER NOT NULL, `rssi` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
                // The identity hash written here must equal the first hash passed to
                // RoomOpenHelper. Room reads it back on open to detect a file that was built from
                // a different schema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b07989cf6b0a670b42fb735d802090a3')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase _db) {
                // Used for destructive migration. Room recreates the tables afterwards through
                // createAllTables, and each registered callback then receives
                // onDestructiveMigration in registration order.
                _db.execSQL("DROP TABLE IF EXISTS `IBeaconDevice`");
                _db.execSQL("DROP TABLE IF EXISTS `IBeaconLocation`");
                _db.execSQL("DROP TABLE IF EXISTS `IBeaconVisit`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase _db) {
                // mCallbacks is null when no callback was added to the builder, hence the guard
                // here and in the other hooks.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase _db) {
                // The database is stored before the tracker is initialised and before user
                // callbacks run, so both can already use the open database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase _db) {
                // Drops any Room FTS content-sync triggers. This schema defines no FTS tables that
                // would need them.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
                // Builds the expected TableInfo for each table and compares it with what
                // TableInfo.read finds in the file. The first mismatch returns failure with both
                // descriptions, and Room then refuses to open the database. The map capacity
                // equals the column count: 12 here, 18 and 15 below.
                final HashMap<String, TableInfo.Column> _columnsIBeaconDevice = new HashMap<String, TableInfo.Column>(12);
                // The arguments are name, type affinity, NOT NULL, position in the primary key (1
                // for the key, 0 otherwise), default value, and a flag marking the column as
                // coming from an entity.
                _columnsIBeaconDevice.put("macAddress", new TableInfo.Column("macAddress", "TEXT", true, 1, null, 1));
                _columnsIBeaconDevice.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsIBeaconDevice.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, 1));
                _columnsIBeaconDevice.put("major", new TableInfo.Column("major", "INTEGER", true, 0, null, 1));
                _columnsIBeaconDevice.put("minor", new TableInfo.Column("minor", "INTEGER", true, 0, null, 1));
                // rssi is nullable in this table but NOT NULL in IBeaconVisit. Each flag must
                // match its own CREATE statement.
                _columnsIBeaconDevice.put("rssi", new TableInfo.Column("rssi", "INTEGER", false, 0, null, 1));
                _columnsIBeaconDevice.put("lastScannedTimestamp", new TableInfo.Column("lastScannedTimestamp", "INTEGER", false, 0, null, 1));
                _columnsIBeaconDevice.put("lastScannedTimezoneOffset", new TableInfo.Column("lastScannedTimezoneOffset", "INTEGER", false, 0, null, 1));
                _columnsIBeaconDevice.put("lastLocationUpdateTimestamp", new TableInfo.Column("lastLocationUpdateTimestamp", "INTEGER", false, 0, null, 1));
                // The default "0" mirrors DEFAULT 0 in the CREATE statement. Dropping it on either
                // side makes validation fail.
                _columnsIBeaconDevice.put("visitStarted", new TableInfo.Column("visitStarted", "INTEGER", true, 0, "0", 1));
                _columnsIBeaconDevice.put("inRangeTimestamp", new TableInfo.Column("inRangeTimestamp", "INTEGER", false, 0, null, 1));
                _columnsIBeaconDevice.put("inRangeTimezoneOffset", new TableInfo.Column("inRangeTimezoneOffset", "INTEGER", false, 0, null, 1));
                final HashSet _foreignKeysIBeaconDevice = new HashSet<>(0);
                final HashSet _indicesIBeaconDevice = new HashSet<>(0);
                final TableInfo _infoIBeaconDevice = new TableInfo("IBeaconDevice", _columnsIBeaconDevice, _foreignKeysIBeaconDevice, _indicesIBeaconDevice);
                final TableInfo _existingIBeaconDevice = TableInfo.read(_db, "IBeaconDevice");
                if (!_infoIBeaconDevice.equals(_existingIBeaconDevice)) {
                    return new RoomOpenHelper.ValidationResult(false, "IBeaconDevice(com.dravalix.scs.scstracksdk.ibeacon.IBeaconDevice).\n Expected:\n" + _infoIBeaconDevice + "\n" + " Found:\n" + _existingIBeaconDevice);
                }
                final HashMap<String, TableInfo.Column> _columnsIBeaconLocation = new HashMap<String, TableInfo.Column>(18);
                _columnsIBeaconLocation.put("bottlerId", new TableInfo.Column("bottlerId", "INTEGER", true, 0, null, 1));
                _columnsIBeaconLocation.put("macAddress", new TableInfo.Column("macAddress", "TEXT", true, 0, null, 1));
                _columnsIBeaconLocation.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsIBeaconLocation.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, 1));
                _columnsIBeaconLocation.put("major", new TableInfo.Column("major", "INTEGER", true, 0, null, 1));
                _columnsIBeaconLocation.put("minor", new TableInfo.Column("minor", "INTEGER", true, 0, null, 1));
                _columnsIBeaconLocation.put("lt", new TableInfo.Column("lt", "INTEGER", true, 0, null, 1));
                _columnsIBeaconLocation.put("ut", new TableInfo.Column("ut", "INTEGER", true, 0, null, 1));
                _columnsIBeaconLocation.put("tzOffset", new TableInfo.Column("tzOffset", "INTEGER", true, 0, null, 1));
                _columnsIBeaconLocation.put("acquireTimeSecs", new TableInfo.Column("acquireTimeSecs", "INTEGER", true, 0, null, 1));
                _columnsIBeaconLocation.put("locationLatitude", new TableInfo.Column("locationLatitude", "REAL", true, 0, null, 1));
                _columnsIBeaconLocation.put("locationLongitude", new TableInfo.Column("locationLongitude", "REAL", true, 0, null, 1));
                _columnsIBeaconLocation.put("accuracyRadius", new TableInfo.Column("accuracyRadius", "REAL", true, 0, null, 1));
                _columnsIBeaconLocation.put("accuracy", new TableInfo.Column("accuracy", "TEXT", true, 0, null, 1));
                _columnsIBeaconLocation.put("coarseLocationLatitude", new TableInfo.Column("coarseLocationLatitude", "REAL", false, 0, null, 1));
                _columnsIBeaconLocation.put("coarseLocationLongitude", new TableInfo.Column("coarseLocationLongitude", "REAL", false, 0, null, 1));
                _columnsIBeaconLocation.put("coarseProvider", new TableInfo.Column("coarseProvider", "TEXT", false, 0, null, 1));
                // The CREATE statement does not mark id as NOT NULL (INTEGER PRIMARY KEY
                // AUTOINCREMENT), so notNull is false even though id is the key.
                _columnsIBeaconLocation.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                final HashSet _foreignKeysIBeaconLocation = new HashSet<>(0);
                final HashSet _indicesIBeaconLocation = new HashSet<>(0);
                final TableInfo _infoIBeaconLocation = new TableInfo("IBeaconLocation", _columnsIBeaconLocation, _foreignKeysIBeaconLocation, _indicesIBeaconLocation);
                final TableInfo _existingIBeaconLocation = TableInfo.read(_db, "IBeaconLocation");
                if (!_infoIBeaconLocation.equals(_existingIBeaconLocation)) {
                    return new RoomOpenHelper.ValidationResult(false, "IBeaconLocation(com.dravalix.scs.scstracksdk.ibeacon.IBeaconLocation).\n Expected:\n" + _infoIBeaconLocation + "\n" + " Found:\n" + _existingIBeaconLocation);
                }
                final HashMap<String, TableInfo.Column> _columnsIBeaconVisit = new HashMap<String, TableInfo.Column>(15);
                _columnsIBeaconVisit.put("bottlerId", new TableInfo.Column("bottlerId", "INTEGER", true, 0, null, 1));
                _columnsIBeaconVisit.put("macAddress", new TableInfo.Column("macAddress", "TEXT", true, 0, null, 1));
                _columnsIBeaconVisit.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsIBeaconVisit.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, 1));
                _columnsIBeaconVisit.put("major", new TableInfo.Column("major", "INTEGER", true, 0, null, 1));
                _columnsIBeaconVisit.put("minor", new TableInfo.Column("minor", "INTEGER", true, 0, null, 1));
                _columnsIBeaconVisit.put("startLocalTimestamp", new TableInfo.Column("startLocalTimestamp", "INTEGER", true, 0, null, 1));
                _columnsIBeaconVisit.put("endLocalTimestamp", new TableInfo.Column("endLocalTimestamp", "INTEGER", true, 0, null, 1));
                _columnsIBeaconVisit.put("startTimestampUtc", new TableInfo.Column("startTimestampUtc", "INTEGER", true, 0, null, 1));
                _columnsIBeaconVisit.put("endTimestampUtc", new TableInfo.Column("endTimestampUtc", "INTEGER", true, 0, null, 1));
                _columnsIBeaconVisit.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                _columnsIBeaconVisit.put("tzOffset", new TableInfo.Column("tzOffset", "INTEGER", true, 0, null, 1));
                _columnsIBeaconVisit.put("externalBleScanner", new TableInfo.Column("externalBleScanner", "INTEGER", true, 0, null, 1));
                _columnsIBeaconVisit.put("rssi", new TableInfo.Column("rssi", "INTEGER", true, 0, null, 1));
                _columnsIBeaconVisit.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                final HashSet _foreignKeysIBeaconVisit = new HashSet<>(0);
                final HashSet _indicesIBeaconVisit = new HashSet<>(0);
                final TableInfo _infoIBeaconVisit = new TableInfo("IBeaconVisit", _columnsIBeaconVisit, _foreignKeysIBeaconVisit, _indicesIBeaconVisit);
                final TableInfo _existingIBeaconVisit = TableInfo.read(_db, "IBeaconVisit");
                if (!_infoIBeaconVisit.equals(_existingIBeaconVisit)) {
                    return new RoomOpenHelper.ValidationResult(false, "IBeaconVisit(com.dravalix.scs.scstracksdk.ibeacon.IBeaconVisit).\n Expected:\n" + _infoIBeaconVisit + "\n" + " Found:\n" + _existingIBeaconVisit);
                }
                // Reached only when all three tables matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "b07989cf6b0a670b42fb735d802090a3", "5215a58d3b4c30bd29c318190790e10e");
        // The configuration carries the database name and the callback above. The factory from the
        // Room configuration decides which concrete helper is created.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Maps each DAO type to the converter classes it needs. Room checks these against the
        // converters supplied to the builder.
        _typeConvertersMap.put(DeviceDao.class, IBeaconDeviceDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(IBeaconVisitDao.class, IBeaconVisitDaoImpl.emptyList());
        _typeConvertersMap.put(IBeaconLocationDao.class, IBeaconLocationDaoImpl.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public List<Migration> getAutoMigrations(final Map autoMigrationSpecs) {
        // There are no auto-migrations. Arrays.asList over an empty array yields a fixed-size
        // empty list.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        // Empty, so the builder does not have to supply any auto-migration spec.
        final HashSet _requiredAutoMigrationSpecs = new HashSet<>();
        return _requiredAutoMigrationSpecs;
    }

    @Override
    public IBeaconVisitDao visitDao() {
        // Uses the same double-checked scheme as deviceDao and locks the same monitor, so the DAO
        // getters serialise against each other only while creating a DAO.
        if (_iBeaconVisitDao != null) {
            return _iBeaconVisitDao;
        } else {
            synchronized(this) {
                if(_iBeaconVisitDao == null) {
                    _iBeaconVisitDao = new IBeaconVisitDaoImpl(this);
                }
                return _iBeaconVisitDao;
            }
        }
    }

    @Override
    public IBeaconLocationDao locationDao() {
        // Uses the same lazy, double-checked creation as the other DAO getters.
        if (_iBeaconLocationDao != null) {
            return _iBeaconLocationDao;
        } else {
            synchronized(this) {
                if(_iBeaconLocationDao == null) {
                    _iBeaconLocationDao = new IBeaconLocationDaoImpl(this);
                }
                return _iBeaconLocationDao;
            }
        }
    }
}
