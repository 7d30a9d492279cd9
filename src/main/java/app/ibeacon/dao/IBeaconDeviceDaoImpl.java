/*
 * Stores and reads beacon sightings in the IBeaconDevice table of a Room database, looked up by
 * macAddress and turned into DeviceVisit objects. Each read method takes a pooled RoomSQLiteQuery,
 * binds its argument, and hands a Callable to CoroutinesRoom.execute with the Continuation, so the
 * caller gets the result through a suspending call that can be cancelled. upsert instead reuses
 * one shared compiled statement held in insertionAdapter and runs it inside an explicit
 * transaction. Three of the reads filter on the current time computed in SQL, comparing
 * lastScannedTimestamp plus a caller-given millisecond window against now.
 */
package app.ibeacon.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import com.dravalix.scs.scstracksdk.ibeacon.DeviceDao;

/**
 * Implements DeviceDao over a RoomDatabase that it neither opens nor closes; its only state is the
 * database handle and one reusable insert statement, so calls share no per-call data.
 */
public final class IBeaconDeviceDaoImpl implements DeviceDao {
  /**
   * Database that every query and the upsert transaction run against; it is also passed to the
   * shared statement so that statement is compiled against the same database.
   */
  private final RoomDatabase database;

  /**
   * One compiled copy of the upsert SQL reused across calls; acquire hands it out and release
   * returns it, so each acquire in upsert is paired with a release.
   */
  private final SharedSQLiteStatement insertionAdapter;

  /**
   * Only wraps the SQL in a SharedSQLiteStatement; the text is supplied through createQuery rather
   * than compiled here.
   */
  public IBeaconDeviceDaoImpl(final RoomDatabase database) {
    this.database = database;
    // Every column whose argument is null keeps the value already stored for that macAddress.
    this.insertionAdapter = new SharedSQLiteStatement(database) {
      @Override
      @NonNull
      public String createQuery() {
        // Placeholder 1 is the new macAddress; after it each column takes two placeholders, the
        // new value and the macAddress for its subselect, making 23 in all. For a new macAddress
        // every subselect finds no row and returns NULL, so a null argument is stored as NULL. OR
        // REPLACE makes SQLite delete any existing row a uniqueness constraint would clash with,
        // and the VALUES, subselects included, are evaluated before that, so old values carry into
        // the new row.
        return "\n    INSERT OR REPLACE INTO IBeaconDevice(\n        macAddress,\n        name,\n        uuid,\n        major,\n        minor,\n        rssi,\n        lastScannedTimestamp,\n        lastScannedTimezoneOffset,\n        lastLocationUpdateTimestamp,\n        visitStarted,\n        inRangeTimestamp,\n        inRangeTimezoneOffset\n    )\n    VALUES(\n        ?,\n        IFNULL(?, (SELECT name FROM IBeaconDevice WHERE macAddress = ?)),\n        IFNULL(?, (SELECT uuid FROM IBeaconDevice WHERE macAddress = ?)),\n        IFNULL(?, (SELECT major FROM IBeaconDevice WHERE macAddress = ?)),\n        IFNULL(?, (SELECT minor FROM IBeaconDevice WHERE macAddress = ?)),\n        IFNULL(?, (SELECT rssi FROM IBeaconDevice WHERE macAddress = ?)),\n        IFNULL(?, (SELECT lastScannedTimestamp FROM IBeaconDevice WHERE macAddress = ?)),\n        IFNULL(?, (SELECT lastScannedTimezoneOffset FROM IBeaconDevice WHERE macAddress = ?)),\n        IFNULL(?, (SELECT lastLocationUpdateTimestamp FROM IBeaconDevice WHERE macAddress = ?)),\n        IFNULL(?, (SELECT visitStarted FROM IBeaconDevice WHERE macAddress = ?)),\n        IFNULL(?, (SELECT inRangeTimestamp FROM IBeaconDevice WHERE macAddress = ?)),\n        IFNULL(?, (SELECT inRangeTimezoneOffset FROM IBeaconDevice WHERE macAddress = ?))\n    )\n    ";
      }

    };
  }

  /**
   * Returns no converter classes: every column here is a string, integer or boolean handled inline
   * by the cursor reads and bind calls, so no TypeConverter is involved.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Suspending lookup of one row by macAddress; the Continuation receives a DeviceVisit, or null
   * when no row matches. A null macAddress is bound as NULL, and because "macAddress = NULL" is
   * never true in SQL, that call yields null rather than a row with a null key.
   */
  @Override
  @Nullable
  public Object findByMacAddress(String macAddress, @NonNull final Continuation continuation) {
    // The argument count 1 sizes the pooled query's bind slots and matches the single placeholder.
    final RoomSQLiteQuery _infoString = RoomSQLiteQuery.acquire("SELECT * FROM IBeaconDevice WHERE macAddress = ?", 1);
    int _argIndex = 1;
    if (macAddress == null) {
      _infoString.bindNull(_argIndex);
    } else {
      _infoString.bindString(_argIndex, macAddress);
    }
    // Lets cancellation of the calling coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction is opened around this single read.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<DeviceVisit>() {
      @Override
      public DeviceVisit call() throws Exception {
        // The cursor and the pooled query are both released in the finally below, cursor first, so
        // neither is left open when mapping a row throws.
        final Cursor _cursor = DBUtil.query(database, _infoString, false, null);
        try {
          // Columns are found by name because SELECT * returns them in table order, which this SQL
          // does not fix; a missing column throws instead of silently reading the wrong slot.
          final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfMajor = CursorUtil.getColumnIndexOrThrow(_cursor, "major");
          final int _cursorIndexOfMinor = CursorUtil.getColumnIndexOrThrow(_cursor, "minor");
          final int _cursorIndexOfRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "rssi");
          final int _cursorIndexOfLastScannedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastScannedTimestamp");
          final int _cursorIndexOfLastScannedTimezoneOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "lastScannedTimezoneOffset");
          final int _cursorIndexOfLastLocationUpdateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocationUpdateTimestamp");
          final int _cursorIndexOfVisitStarted = CursorUtil.getColumnIndexOrThrow(_cursor, "visitStarted");
          final int _cursorIndexOfInRangeTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "inRangeTimestamp");
          final int _cursorIndexOfInRangeTimezoneOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "inRangeTimezoneOffset");
          final DeviceVisit _result;
          // Only the first row is mapped; any later rows are ignored, and an empty result gives
          // null.
          if (_cursor.moveToFirst()) {
            final String _tmpMacAddress;
            if (_cursor.isNull(_cursorIndexOfMacAddress)) {
              _tmpMacAddress = null;
            } else {
              _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            // major and minor are read as primitive ints with no isNull check, unlike the other
            // columns, because DeviceVisit takes them as int.
            final int _tmpMajor;
            _tmpMajor = _cursor.getInt(_cursorIndexOfMajor);
            final int _tmpMinor;
            _tmpMinor = _cursor.getInt(_cursorIndexOfMinor);
            final Integer _tmpRssi;
            if (_cursor.isNull(_cursorIndexOfRssi)) {
              _tmpRssi = null;
            } else {
              _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
            }
            final Long _tmpLastScannedTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastScannedTimestamp)) {
              _tmpLastScannedTimestamp = null;
            } else {
              _tmpLastScannedTimestamp = _cursor.getLong(_cursorIndexOfLastScannedTimestamp);
            }
            final Integer _tmpLastScannedTimezoneOffset;
            if (_cursor.isNull(_cursorIndexOfLastScannedTimezoneOffset)) {
              _tmpLastScannedTimezoneOffset = null;
            } else {
              _tmpLastScannedTimezoneOffset = _cursor.getInt(_cursorIndexOfLastScannedTimezoneOffset);
            }
            final Long _tmpLastLocationUpdateTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastLocationUpdateTimestamp)) {
              _tmpLastLocationUpdateTimestamp = null;
            } else {
              _tmpLastLocationUpdateTimestamp = _cursor.getLong(_cursorIndexOfLastLocationUpdateTimestamp);
            }
            // visitStarted is stored as an integer; any non-zero value maps to true, so 1 gives
            // true and 0 gives false, matching the 1 or 0 that upsert binds.
            final boolean _tmpVisitStarted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfVisitStarted);
            _tmpVisitStarted = _tmp != 0;
            final Long _tmpInRangeTimestamp;
            if (_cursor.isNull(_cursorIndexOfInRangeTimestamp)) {
              _tmpInRangeTimestamp = null;
            } else {
              _tmpInRangeTimestamp = _cursor.getLong(_cursorIndexOfInRangeTimestamp);
            }
            final Integer _tmpInRangeTimezoneOffset;
            if (_cursor.isNull(_cursorIndexOfInRangeTimezoneOffset)) {
              _tmpInRangeTimezoneOffset = null;
            } else {
              _tmpInRangeTimezoneOffset = _cursor.getInt(_cursorIndexOfInRangeTimezoneOffset);
            }
            _result = new DeviceVisit(_tmpMacAddress,_tmpName,_tmpUuid,_tmpMajor,_tmpMinor,_tmpRssi,_tmpLastScannedTimestamp,_tmpLastScannedTimezoneOffset,_tmpLastLocationUpdateTimestamp,_tmpVisitStarted,_tmpInRangeTimestamp,_tmpInRangeTimezoneOffset);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _infoString.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns every row, in whatever order SQLite yields since there is no ORDER BY; an empty table
   * gives an empty list, never null.
   */
  @Override
  @Nullable
  public Object getAll(@NonNull final Continuation continuation) {
    // The columns are listed explicitly, so cursor positions are fixed: macAddress is 0 and
    // inRangeTimezoneOffset is 11. The numbered reads below depend on that order, so reordering
    // this list means renumbering every read.
    final RoomSQLiteQuery _infoString = RoomSQLiteQuery.acquire("SELECT `IBeaconDevice`.`macAddress` AS `macAddress`, `IBeaconDevice`.`name` AS `name`, `IBeaconDevice`.`uuid` AS `uuid`, `IBeaconDevice`.`major` AS `major`, `IBeaconDevice`.`minor` AS `minor`, `IBeaconDevice`.`rssi` AS `rssi`, `IBeaconDevice`.`lastScannedTimestamp` AS `lastScannedTimestamp`, `IBeaconDevice`.`lastScannedTimezoneOffset` AS `lastScannedTimezoneOffset`, `IBeaconDevice`.`lastLocationUpdateTimestamp` AS `lastLocationUpdateTimestamp`, `IBeaconDevice`.`visitStarted` AS `visitStarted`, `IBeaconDevice`.`inRangeTimestamp` AS `inRangeTimestamp`, `IBeaconDevice`.`inRangeTimezoneOffset` AS `inRangeTimezoneOffset` FROM IBeaconDevice", 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<DeviceVisit>>() {
      @Override
      public List<DeviceVisit> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _infoString, false, null);
        try {
          // getCount only presizes the list; rows are added one by one in the loop.
          final List<DeviceVisit> _result = new ArrayList<DeviceVisit>(_cursor.getCount());
          // A new cursor sits before the first row, so moveToNext visits each row once and returns
          // false after the last.
          while (_cursor.moveToNext()) {
            final DeviceVisit _item;
            final String _tmpMacAddress;
            if (_cursor.isNull(0)) {
              _tmpMacAddress = null;
            } else {
              _tmpMacAddress = _cursor.getString(0);
            }
            final String _tmpName;
            if (_cursor.isNull(1)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(1);
            }
            final String _tmpUuid;
            if (_cursor.isNull(2)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(2);
            }
            final int _tmpMajor;
            _tmpMajor = _cursor.getInt(3);
            final int _tmpMinor;
            _tmpMinor = _cursor.getInt(4);
            final Integer _tmpRssi;
            if (_cursor.isNull(5)) {
              _tmpRssi = null;
            } else {
              _tmpRssi = _cursor.getInt(5);
            }
            final Long _tmpLastScannedTimestamp;
            if (_cursor.isNull(6)) {
              _tmpLastScannedTimestamp = null;
            } else {
              _tmpLastScannedTimestamp = _cursor.getLong(6);
            }
            final Integer _tmpLastScannedTimezoneOffset;
            if (_cursor.isNull(7)) {
              _tmpLastScannedTimezoneOffset = null;
            } else {
              _tmpLastScannedTimezoneOffset = _cursor.getInt(7);
            }
            final Long _tmpLastLocationUpdateTimestamp;
            if (_cursor.isNull(8)) {
              _tmpLastLocationUpdateTimestamp = null;
            } else {
              _tmpLastLocationUpdateTimestamp = _cursor.getLong(8);
            }
            final boolean _tmpVisitStarted;
            final int _tmp;
            _tmp = _cursor.getInt(9);
            _tmpVisitStarted = _tmp != 0;
            final Long _tmpInRangeTimestamp;
            if (_cursor.isNull(10)) {
              _tmpInRangeTimestamp = null;
            } else {
              _tmpInRangeTimestamp = _cursor.getLong(10);
            }
            final Integer _tmpInRangeTimezoneOffset;
            if (_cursor.isNull(11)) {
              _tmpInRangeTimezoneOffset = null;
            } else {
              _tmpInRangeTimezoneOffset = _cursor.getInt(11);
            }
            _item = new DeviceVisit(_tmpMacAddress,_tmpName,_tmpUuid,_tmpMajor,_tmpMinor,_tmpRssi,_tmpLastScannedTimestamp,_tmpLastScannedTimezoneOffset,_tmpLastLocationUpdateTimestamp,_tmpVisitStarted,_tmpInRangeTimestamp,_tmpInRangeTimezoneOffset);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _infoString.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns the rows whose visit has started and whose last scan is older than timeoutMillis.
   * Example: lastScannedTimestamp 1,000,000 plus a timeout of 60,000 gives 1,060,000; with now at
   * 1,070,000 the row qualifies, while at 1,050,000 it does not.
   */
  @Override
  @Nullable
  public Object findById(long timeoutMillis, @NonNull final Continuation continuation) {
    // JULIANDAY('now') minus 2440587.5, the Julian day of the Unix epoch, times 86400 seconds and
    // 1000 gives the current Unix time in milliseconds, the scale the timestamps are compared on.
    // A null lastScannedTimestamp counts as 0, so such a started row qualifies whenever
    // timeoutMillis is less than now.
    final RoomSQLiteQuery _infoString = RoomSQLiteQuery.acquire("\n    SELECT *\n    FROM IBeaconDevice\n    WHERE visitStarted = 1 AND (IFNULL(lastScannedTimestamp, 0) + ?)\n        < CAST((JULIANDAY('now') - 2440587.5) * 86400 * 1000 AS INTEGER)\n    ", 1);
    int _argIndex = 1;
    // The window is bound as a long so a millisecond value is passed unchanged; the addition
    // happens inside SQLite.
    _infoString.bindLong(_argIndex, timeoutMillis);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<DeviceVisit>>() {
      @Override
      public List<DeviceVisit> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _infoString, false, null);
        try {
          // Columns are again found by name because the query uses SELECT *.
          final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfMajor = CursorUtil.getColumnIndexOrThrow(_cursor, "major");
          final int _cursorIndexOfMinor = CursorUtil.getColumnIndexOrThrow(_cursor, "minor");
          final int _cursorIndexOfRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "rssi");
          final int _cursorIndexOfLastScannedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastScannedTimestamp");
          final int _cursorIndexOfLastScannedTimezoneOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "lastScannedTimezoneOffset");
          final int _cursorIndexOfLastLocationUpdateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocationUpdateTimestamp");
          final int _cursorIndexOfVisitStarted = CursorUtil.getColumnIndexOrThrow(_cursor, "visitStarted");
          final int _cursorIndexOfInRangeTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "inRangeTimestamp");
          final int _cursorIndexOfInRangeTimezoneOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "inRangeTimezoneOffset");
          // Each matching row becomes one DeviceVisit, mapped as in findByMacAddress; no match
          // gives an empty list.
          final List<DeviceVisit> _result = new ArrayList<DeviceVisit>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DeviceVisit _item;
            final String _tmpMacAddress;
            if (_cursor.isNull(_cursorIndexOfMacAddress)) {
              _tmpMacAddress = null;
            } else {
              _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final int _tmpMajor;
            _tmpMajor = _cursor.getInt(_cursorIndexOfMajor);
            final int _tmpMinor;
            _tmpMinor = _cursor.getInt(_cursorIndexOfMinor);
            final Integer _tmpRssi;
            if (_cursor.isNull(_cursorIndexOfRssi)) {
              _tmpRssi = null;
            } else {
              _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
            }
            final Long _tmpLastScannedTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastScannedTimestamp)) {
              _tmpLastScannedTimestamp = null;
            } else {
              _tmpLastScannedTimestamp = _cursor.getLong(_cursorIndexOfLastScannedTimestamp);
            }
            final Integer _tmpLastScannedTimezoneOffset;
            if (_cursor.isNull(_cursorIndexOfLastScannedTimezoneOffset)) {
              _tmpLastScannedTimezoneOffset = null;
            } else {
              _tmpLastScannedTimezoneOffset = _cursor.getInt(_cursorIndexOfLastScannedTimezoneOffset);
            }
            final Long _tmpLastLocationUpdateTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastLocationUpdateTimestamp)) {
              _tmpLastLocationUpdateTimestamp = null;
            } else {
              _tmpLastLocationUpdateTimestamp = _cursor.getLong(_cursorIndexOfLastLocationUpdateTimestamp);
            }
            final boolean _tmpVisitStarted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfVisitStarted);
            _tmpVisitStarted = _tmp != 0;
            final Long _tmpInRangeTimestamp;
            if (_cursor.isNull(_cursorIndexOfInRangeTimestamp)) {
              _tmpInRangeTimestamp = null;
            } else {
              _tmpInRangeTimestamp = _cursor.getLong(_cursorIndexOfInRangeTimestamp);
            }
            final Integer _tmpInRangeTimezoneOffset;
            if (_cursor.isNull(_cursorIndexOfInRangeTimezoneOffset)) {
              _tmpInRangeTimezoneOffset = null;
            } else {
              _tmpInRangeTimezoneOffset = _cursor.getInt(_cursorIndexOfInRangeTimezoneOffset);
            }
            _item = new DeviceVisit(_tmpMacAddress,_tmpName,_tmpUuid,_tmpMajor,_tmpMinor,_tmpRssi,_tmpLastScannedTimestamp,_tmpLastScannedTimezoneOffset,_tmpLastLocationUpdateTimestamp,_tmpVisitStarted,_tmpInRangeTimestamp,_tmpInRangeTimezoneOffset);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _infoString.release();
        }
      }
    }, continuation);
  }

  /**
   * Writes one row through the shared statement: null arguments keep the stored values and
   * non-null ones overwrite them, so a caller can change a few columns without reading the row
   * first. The Continuation receives Unit once the transaction ends successfully.
   */
  @Override
  @Nullable
  public Object upsert(String macAddress, String name, String uuid, Integer major,
      Integer minor, Integer rssi, Long lastScannedTimestamp, Integer lastScannedTimezoneOffset,
      Long lastLocationUpdateTimestamp, Boolean visitStarted, Long inRangeTimestamp,
      Integer inRangeTimezoneOffset, @NonNull final Continuation continuation) {
    // true asks CoroutinesRoom to run the Callable in a transaction context; unlike the reads, no
    // cancellation signal is passed for this write.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Takes the single shared statement; it is handed back in the finally after the insert.
        final SupportSQLiteStatement _stmt = insertionAdapter.acquire();
        // Slots must match the SQL: 1 is the key, then each even slot from 2 to 22 carries a
        // column value and the odd slot after it repeats macAddress for that column's subselect.
        // For example name is bound at 2 with its lookup key at 3, and inRangeTimezoneOffset at 22
        // with its key at 23.
        int _argIndex = 1;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 2;
        if (name == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, name);
        }
        _argIndex = 3;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 4;
        if (uuid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, uuid);
        }
        _argIndex = 5;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 6;
        if (major == null) {
          _stmt.bindNull(_argIndex);
        } else {
          // Integer arguments are widened to long, the only integer bind the statement offers.
          _stmt.bindLong(_argIndex, major);
        }
        _argIndex = 7;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 8;
        if (minor == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, minor);
        }
        _argIndex = 9;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 10;
        if (rssi == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, rssi);
        }
        _argIndex = 11;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 12;
        if (lastScannedTimestamp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, lastScannedTimestamp);
        }
        _argIndex = 13;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 14;
        if (lastScannedTimezoneOffset == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, lastScannedTimezoneOffset);
        }
        _argIndex = 15;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 16;
        if (lastLocationUpdateTimestamp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, lastLocationUpdateTimestamp);
        }
        _argIndex = 17;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 18;
        // Boolean is turned into 1 or 0, the form the reads turn back with != 0; null stays null
        // so the stored flag is kept.
        final Integer _tmp;
        if (visitStarted == null) {
          _tmp = null;
        } else {
          _tmp = visitStarted ? 1 : 0;
        }
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _tmp);
        }
        _argIndex = 19;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 20;
        if (inRangeTimestamp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, inRangeTimestamp);
        }
        _argIndex = 21;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 22;
        if (inRangeTimezoneOffset == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, inRangeTimezoneOffset);
        }
        _argIndex = 23;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        // The transaction is marked successful only after executeInsert returns; if the insert
        // throws, endTransaction runs without that mark and the write is rolled back.
        database.beginTransaction();
        try {
          _stmt.executeInsert();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Both steps sit in finally, so a failed insert still closes the transaction and frees
          // the shared statement for the next call.
          database.endTransaction();
          insertionAdapter.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Reads, without deleting, the rows scanned within the last timeoutMillis whose
   * lastLocationUpdateTimestamp falls on a different local calendar day than now. Example: a
   * timeout of 60,000, a last scan 30,000 ms ago and a last location update yesterday in local
   * time return the row; a location update earlier today does not.
   */
  @Override
  @Nullable
  public Object deleteById(long timeoutMillis, @NonNull final Continuation continuation) {
    // The time test is the reverse of findById: scan plus window still lies ahead of now. The date
    // test divides milliseconds by 1000 for 'unixepoch' and compares year-month-day strings in
    // local time; a null lastLocationUpdateTimestamp counts as 0, whose date differs from today,
    // so such rows pass that test.
    final RoomSQLiteQuery _infoString = RoomSQLiteQuery.acquire("SELECT * \nFROM IBeaconDevice\nWHERE (IFNULL(lastScannedTimestamp, 0) + ?) > CAST((JULIANDAY('now') - 2440587.5) * 86400 * 1000 AS INTEGER)\nAND STRFTIME('%Y-%m-%d', 'now', 'localtime') != STRFTIME('%Y-%m-%d', DATETIME(ROUND(IFNULL(\n    lastLocationUpdateTimestamp, 0)/1000), 'unixepoch'), 'localtime')\n        ", 1);
    int _argIndex = 1;
    _infoString.bindLong(_argIndex, timeoutMillis);
    // Lets cancellation of the calling coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<DeviceVisit>>() {
      @Override
      public List<DeviceVisit> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _infoString, false, null);
        try {
          final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfMajor = CursorUtil.getColumnIndexOrThrow(_cursor, "major");
          final int _cursorIndexOfMinor = CursorUtil.getColumnIndexOrThrow(_cursor, "minor");
          final int _cursorIndexOfRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "rssi");
          final int _cursorIndexOfLastScannedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastScannedTimestamp");
          final int _cursorIndexOfLastScannedTimezoneOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "lastScannedTimezoneOffset");
          final int _cursorIndexOfLastLocationUpdateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocationUpdateTimestamp");
          final int _cursorIndexOfVisitStarted = CursorUtil.getColumnIndexOrThrow(_cursor, "visitStarted");
          final int _cursorIndexOfInRangeTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "inRangeTimestamp");
          final int _cursorIndexOfInRangeTimezoneOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "inRangeTimezoneOffset");
          // Mapping matches findById; no match gives an empty list.
          final List<DeviceVisit> _result = new ArrayList<DeviceVisit>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DeviceVisit _item;
            final String _tmpMacAddress;
            if (_cursor.isNull(_cursorIndexOfMacAddress)) {
              _tmpMacAddress = null;
            } else {
              _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            final int _tmpMajor;
            _tmpMajor = _cursor.getInt(_cursorIndexOfMajor);
            final int _tmpMinor;
            _tmpMinor = _cursor.getInt(_cursorIndexOfMinor);
            final Integer _tmpRssi;
            if (_cursor.isNull(_cursorIndexOfRssi)) {
              _tmpRssi = null;
            } else {
              _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
            }
            final Long _tmpLastScannedTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastScannedTimestamp)) {
              _tmpLastScannedTimestamp = null;
            } else {
              _tmpLastScannedTimestamp = _cursor.getLong(_cursorIndexOfLastScannedTimestamp);
            }
            final Integer _tmpLastScannedTimezoneOffset;
            if (_cursor.isNull(_cursorIndexOfLastScannedTimezoneOffset)) {
              _tmpLastScannedTimezoneOffset = null;
            } else {
              _tmpLastScannedTimezoneOffset = _cursor.getInt(_cursorIndexOfLastScannedTimezoneOffset);
            }
            final Long _tmpLastLocationUpdateTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastLocationUpdateTimestamp)) {
              _tmpLastLocationUpdateTimestamp = null;
            } else {
              _tmpLastLocationUpdateTimestamp = _cursor.getLong(_cursorIndexOfLastLocationUpdateTimestamp);
            }
            final boolean _tmpVisitStarted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfVisitStarted);
            _tmpVisitStarted = _tmp != 0;
            final Long _tmpInRangeTimestamp;
            if (_cursor.isNull(_cursorIndexOfInRangeTimestamp)) {
              _tmpInRangeTimestamp = null;
            } else {
              _tmpInRangeTimestamp = _cursor.getLong(_cursorIndexOfInRangeTimestamp);
            }
            final Integer _tmpInRangeTimezoneOffset;
            if (_cursor.isNull(_cursorIndexOfInRangeTimezoneOffset)) {
              _tmpInRangeTimezoneOffset = null;
            } else {
              _tmpInRangeTimezoneOffset = _cursor.getInt(_cursorIndexOfInRangeTimezoneOffset);
            }
            _item = new DeviceVisit(_tmpMacAddress,_tmpName,_tmpUuid,_tmpMajor,_tmpMinor,_tmpRssi,_tmpLastScannedTimestamp,_tmpLastScannedTimezoneOffset,_tmpLastLocationUpdateTimestamp,_tmpVisitStarted,_tmpInRangeTimestamp,_tmpInRangeTimezoneOffset);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _infoString.release();
        }
      }
    }, continuation);
  }

  /**
   * Answers whether any row meets the same two conditions as deleteById, without building
   * DeviceVisit objects for them.
   */
  @Override
  @Nullable
  public Object updateById(long timeoutMillis, @NonNull final Continuation continuation) {
    // An aggregate without GROUP BY yields exactly one row, so count(...) > 0 gives 1 when at
    // least one row matches and 0 when none do; two matches give 1, hence true. count(macAddress)
    // skips rows whose macAddress is NULL.
    final RoomSQLiteQuery _infoString = RoomSQLiteQuery.acquire("SELECT count(macAddress) > 0 AS notEmpty \nFROM IBeaconDevice\nWHERE (IFNULL(lastScannedTimestamp, 0) + ?) > CAST((JULIANDAY('now') - 2440587.5) * 86400 * 1000 AS INTEGER)\nAND STRFTIME('%Y-%m-%d', 'now', 'localtime') != STRFTIME('%Y-%m-%d', DATETIME(ROUND(IFNULL(\n    lastLocationUpdateTimestamp, 0)/1000), 'unixepoch'), 'localtime')\n        ", 1);
    int _argIndex = 1;
    _infoString.bindLong(_argIndex, timeoutMillis);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _infoString, false, null);
        try {
          final Boolean _result;
          // The single value in column 0 becomes true when non-zero and false when zero.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            if (_tmp == null) {
              _result = null;
            } else {
              _result = _tmp != 0;
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _infoString.release();
        }
      }
    }, continuation);
  }
}
