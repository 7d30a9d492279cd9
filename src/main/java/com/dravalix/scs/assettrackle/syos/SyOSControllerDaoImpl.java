/*
 * Reads and writes rows of the SyOSController table in a Room database, where every per-row query
 * matches on macAddress, and exposes each operation as a suspending call that takes a
 * Continuation. Writes use two SharedSQLiteStatement fields built in the constructor. One is a
 * partial upsert that merges non-null arguments into any existing row; the other sets
 * forceDownload on every row; both run inside an explicit transaction. Reads bind their arguments
 * into a pooled RoomSQLiteQuery, run it through CoroutinesRoom.execute, turn each cursor row into
 * a SyOSController built from twenty column values, and close the cursor and release the query in
 * finally blocks. Several queries compare stored millisecond timestamps with the current time or
 * the current local date, both computed inside SQLite.
 */
package com.dravalix.scs.assettrackle.syos;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import syos.data.SyOSController;

/**
 * The only state is the database handle and two reusable statements. Every read query is acquired
 * per call and released in its own finally block, so nothing bound for one call is left behind for
 * the next.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SyOSControllerDaoImpl implements SyOSControllerDao {
  // Every statement is compiled against this database and every transaction is opened on it. It is
  // also passed to CoroutinesRoom.execute, which runs each callable away from the caller and
  // resumes the Continuation with the callable's result.
  private final RoomDatabase __db;

  // Reusable compiled upsert. Each use must pair acquire with release so that the cached statement
  // is handed back for the next upsert call.
  private final SharedSQLiteStatement __insertionAdapterOfSyOSController;

  // Reusable compiled UPDATE with no parameters, so nothing has to be bound between acquire and
  // execution.
  private final SharedSQLiteStatement __preparedStmtOfForceDownload;

  // Only builds the statement objects. The SQL from each createQuery is compiled when that
  // statement is first acquired, not here.
  public SyOSControllerDaoImpl(@NonNull RoomDatabase __db) {
    this.__db = __db;
    // Each IFNULL keeps the stored column value when the bound argument is null.
    this.__insertionAdapterOfSyOSController = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Parameter layout: index 1 is the macAddress of the row being written. Each of the
        // nineteen other columns then takes two parameters, its new value followed by a macAddress
        // for its subselect, giving 1 + 19 × 2 = 39 placeholders. upsert binds in exactly this
        // order, so adding or moving a column here shifts every later index there. When no row
        // with that macAddress exists the subselect yields NULL, so a null argument then stores
        // NULL.
        return "\n"
                + "    INSERT OR REPLACE INTO SyOSController(\n"
                + "        macAddress,\n"
                + "        rssi,\n"
                + "        lastScannedTimestamp,\n"
                + "        lastScannedTimezoneOffset,\n"
                + "        lastStatusUpdateTimestamp,\n"
                + "        lastLocationUpdateTimestamp,\n"
                + "        visitStarted,\n"
                + "        inRangeTimestamp,\n"
                + "        inRangeTimezoneOffset,\n"
                + "        forceDownload,\n"
                + "        lastDownloadedHistoryTimestamp,\n"
                + "        lastDownloadedLogTimestamp,\n"
                + "        lastUploadedHistoryTimestamp,\n"
                + "        lastUploadedLogTimestamp,\n"
                + "        lastHistoryDownloadCompleteTimestamp,\n"
                + "        lastLogDownloadCompleteTimestamp,\n"
                + "        lastDownloadedHistoryRawTimestamp,\n"
                + "        lastDownloadedLogRawTimestamp,\n"
                + "        lastUploadedHistoryRawTimestamp,\n"
                + "        lastUploadedLogRawTimestamp\n"
                + "    )\n"
                + "    VALUES(\n"
                + "        ?,\n"
                + "        IFNULL(?, (SELECT rssi FROM SyOSController WHERE macAddress = ?)),\n"
                + "        IFNULL(?, (SELECT lastScannedTimestamp FROM SyOSController WHERE macAddress = ?)),\n"
                + "        IFNULL(?, (SELECT lastScannedTimezoneOffset FROM SyOSController WHERE macAddress = ?)),\n"
                + "        IFNULL(?, (SELECT lastStatusUpdateTimestamp FROM SyOSController WHERE macAddress = ?)),\n"
                + "        IFNULL(?, (SELECT lastLocationUpdateTimestamp FROM SyOSController WHERE macAddress = ?)),\n"
                + "        IFNULL(?, (SELECT visitStarted FROM SyOSController WHERE macAddress = ?)),\n"
                + "        IFNULL(?, (SELECT inRangeTimestamp FROM SyOSController WHERE macAddress = ?)),\n"
                + "        IFNULL(?, (SELECT inRangeTimezoneOffset FROM SyOSController WHERE macAddress = ?)),\n"
                + "        IFNULL(?, (SELECT forceDownload FROM SyOSController WHERE macAddress = ?)),\n"
                + "        IFNULL(?, (SELECT lastDownloadedHistoryTimestamp FROM SyOSController WHERE macAddress = ?)),\n"
                + "        IFNULL(?, (SELECT lastDownloadedLogTimestamp FROM SyOSController WHERE macAddress = ?)),\n"
                + "        IFNULL(?, (SELECT lastUploadedHistoryTimestamp FROM SyOSController WHERE macAddress = ?)),\n"
                + "        IFNULL(?, (SELECT lastUploadedLogTimestamp FROM SyOSController WHERE macAddress = ?)),\n"
                + "        IFNULL(?, (SELECT lastHistoryDownloadCompleteTimestamp FROM SyOSController WHERE macAddress = ?)),\n"
                + "        IFNULL(?, (SELECT lastLogDownloadCompleteTimestamp FROM SyOSController WHERE macAddress = ?)),\n"
                + "        IFNULL(?, (SELECT lastDownloadedHistoryRawTimestamp FROM SyOSController WHERE macAddress = ?)),\n"
                + "        IFNULL(?, (SELECT lastDownloadedLogRawTimestamp FROM SyOSController WHERE macAddress = ?)),\n"
                + "        IFNULL(?, (SELECT lastUploadedHistoryRawTimestamp FROM SyOSController WHERE macAddress = ?)),\n"
                + "        IFNULL(?, (SELECT lastUploadedLogRawTimestamp FROM SyOSController WHERE macAddress = ?))\n"
                + "    )\n"
                + "    ";
      }
    };
    // Has no WHERE clause and no parameter, so it raises the flag on all rows in a single
    // statement.
    this.__preparedStmtOfForceDownload = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE SyOSController SET forceDownload = 1";
        return _query;
      }
    };
  }

  // Writes one row for macAddress, taking each non-null column argument and keeping the stored
  // value wherever an argument is null. Example: an existing row has rssi -70 and
  // lastScannedTimestamp 5000. A call with rssi -55 and every other value null replaces it with a
  // row holding rssi -55 and lastScannedTimestamp still 5000.
  @Override
  public Object upsert(final String macAddress, final Integer rssi, final Long lastScannedTimestamp,
      final Integer lastScannedTimezoneOffset, final Long lastStatusUpdateTimestamp,
      final Long lastLocationUpdateTimestamp, final Boolean visitStarted,
      final Long inRangeTimestamp, final Integer inRangeTimezoneOffset,
      final Boolean forceDownload, final Long lastDownloadedHistoryTimestamp,
      final Long lastDownloadedLogTimestamp, final Long lastUploadedHistoryTimestamp,
      final Long lastUploadedLogTimestamp, final Long lastHistoryDownloadCompleteTimestamp,
      final Long lastLogDownloadCompleteTimestamp, final Long lastDownloadedHistoryRawTimestamp,
      final Long lastDownloadedLogRawTimestamp, final Long lastUploadedHistoryRawTimestamp,
      final Long lastUploadedLogRawTimestamp, final Continuation<? super Unit> $completion) {
    // true makes CoroutinesRoom run the callable in a transaction context. The body still opens
    // its own transaction around the insert.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The shared statement is acquired here, and all 39 indexes are rebound below, so nothing
        // bound by an earlier use of it carries over.
        final SupportSQLiteStatement _stmt = __insertionAdapterOfSyOSController.acquire();
        // _argIndex is set explicitly before each bind, so every value lands on a fixed index
        // whatever the surrounding code does.
        int _argIndex = 1;
        // macAddress is bound at index 1 and again at every odd index from 3 to 39, one copy for
        // each subselect. A null macAddress binds NULL in all of them, and since macAddress = NULL
        // never matches, every subselect then yields NULL.
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 2;
        // Each column value goes to the even index just before its own macAddress copy, matching
        // the IFNULL(?, (SELECT ...)) pairs in createQuery.
        if (rssi == null) {
          _stmt.bindNull(_argIndex);
        } else {
          // The Integer is widened to long for bindLong. The timezone offsets below are bound the
          // same way.
          _stmt.bindLong(_argIndex, rssi);
        }
        _argIndex = 3;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 4;
        // lastScannedTimestamp goes to index 4 and its macAddress copy to 5. Every later column
        // follows this value-then-key pattern up to index 38.
        if (lastScannedTimestamp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, lastScannedTimestamp);
        }
        _argIndex = 5;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 6;
        if (lastScannedTimezoneOffset == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, lastScannedTimezoneOffset);
        }
        _argIndex = 7;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 8;
        if (lastStatusUpdateTimestamp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, lastStatusUpdateTimestamp);
        }
        _argIndex = 9;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 10;
        if (lastLocationUpdateTimestamp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, lastLocationUpdateTimestamp);
        }
        _argIndex = 11;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 12;
        // Booleans are stored as 1 or 0. A null stays NULL, so IFNULL falls back to the stored
        // visitStarted instead of overwriting it.
        final Integer _tmp = visitStarted == null ? null : (visitStarted ? 1 : 0);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _tmp);
        }
        _argIndex = 13;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 14;
        if (inRangeTimestamp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, inRangeTimestamp);
        }
        _argIndex = 15;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 16;
        if (inRangeTimezoneOffset == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, inRangeTimezoneOffset);
        }
        _argIndex = 17;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 18;
        // forceDownload uses the same three-way mapping: true becomes 1, false becomes 0, and null
        // is bound as NULL so the stored flag survives.
        final Integer _tmp_1 = forceDownload == null ? null : (forceDownload ? 1 : 0);
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _tmp_1);
        }
        _argIndex = 19;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 20;
        if (lastDownloadedHistoryTimestamp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, lastDownloadedHistoryTimestamp);
        }
        _argIndex = 21;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 22;
        if (lastDownloadedLogTimestamp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, lastDownloadedLogTimestamp);
        }
        _argIndex = 23;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 24;
        if (lastUploadedHistoryTimestamp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, lastUploadedHistoryTimestamp);
        }
        _argIndex = 25;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 26;
        if (lastUploadedLogTimestamp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, lastUploadedLogTimestamp);
        }
        _argIndex = 27;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 28;
        if (lastHistoryDownloadCompleteTimestamp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, lastHistoryDownloadCompleteTimestamp);
        }
        _argIndex = 29;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 30;
        if (lastLogDownloadCompleteTimestamp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, lastLogDownloadCompleteTimestamp);
        }
        _argIndex = 31;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 32;
        if (lastDownloadedHistoryRawTimestamp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, lastDownloadedHistoryRawTimestamp);
        }
        _argIndex = 33;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 34;
        if (lastDownloadedLogRawTimestamp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, lastDownloadedLogRawTimestamp);
        }
        _argIndex = 35;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 36;
        if (lastUploadedHistoryRawTimestamp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, lastUploadedHistoryRawTimestamp);
        }
        _argIndex = 37;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 38;
        if (lastUploadedLogRawTimestamp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, lastUploadedLogRawTimestamp);
        }
        // Index 39 is the last placeholder, the subselect for lastUploadedLogRawTimestamp.
        _argIndex = 39;
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        // All binding happens before the transaction opens. Only executeInsert runs inside it.
        __db.beginTransaction();
        try {
          // INSERT OR REPLACE evaluates all VALUES, including the subselects that read the old
          // row, before the conflicting row is removed. That ordering is what lets the merge keep
          // old values.
          _stmt.executeInsert();
          // If executeInsert throws, this mark is skipped and endTransaction rolls the insert
          // back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // endTransaction runs even on failure, so no transaction is left open. release hands the
          // shared statement back for the next upsert.
          __db.endTransaction();
          __insertionAdapterOfSyOSController.release(_stmt);
        }
      }
    }, $completion);
  }

  // Sets forceDownload to 1 on every row in one UPDATE and resumes with Unit. The affected-row
  // count from executeUpdateDelete is not returned.
  @Override
  public Object forceDownload(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The statement has no parameters, so it goes straight from acquire to execution.
        final SupportSQLiteStatement _stmt = __preparedStmtOfForceDownload.acquire();
        // Wrapped in a transaction in the same way as upsert. If the update throws,
        // setTransactionSuccessful is skipped and the transaction is rolled back.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Released in finally, so the next forceDownload call can reuse the compiled statement
          // even after a failure.
          __preparedStmtOfForceDownload.release(_stmt);
        }
      }
    }, $completion);
  }

  // Runs a SELECT only. It returns the row whose macAddress equals the argument as a
  // SyOSController, or null when no row matches; no row is removed.
  @Override
  public Object deleteByMacAddress(final String macAddress,
      final Continuation<? super SyOSController> $completion) {
    final String _sql = "SELECT * FROM SyOSController WHERE macAddress = ?";
    // Takes a pooled query object sized for one argument. It must be released after use, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, and macAddress = NULL matches no row, so the call then resumes
    // with null.
    if (macAddress == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, macAddress);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false: this read runs without a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SyOSController>() {
      @Override
      @Nullable
      public SyOSController call() throws Exception {
        // false asks for the cursor to be read in place rather than copied first. It is closed in
        // finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Positions are looked up by name because SELECT * does not fix the column order in the
          // SQL. If a column is missing, getColumnIndexOrThrow throws here, before any row is
          // read.
          final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
          final int _cursorIndexOfRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "rssi");
          final int _cursorIndexOfLastScannedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastScannedTimestamp");
          final int _cursorIndexOfLastScannedTimezoneOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "lastScannedTimezoneOffset");
          final int _cursorIndexOfLastStatusUpdateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastStatusUpdateTimestamp");
          final int _cursorIndexOfLastLocationUpdateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocationUpdateTimestamp");
          final int _cursorIndexOfVisitStarted = CursorUtil.getColumnIndexOrThrow(_cursor, "visitStarted");
          final int _cursorIndexOfInRangeTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "inRangeTimestamp");
          final int _cursorIndexOfInRangeTimezoneOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "inRangeTimezoneOffset");
          final int _cursorIndexOfForceDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "forceDownload");
          final int _cursorIndexOfLastDownloadedHistoryTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadedHistoryTimestamp");
          final int _cursorIndexOfLastDownloadedLogTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadedLogTimestamp");
          final int _cursorIndexOfLastUploadedHistoryTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUploadedHistoryTimestamp");
          final int _cursorIndexOfLastUploadedLogTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUploadedLogTimestamp");
          final int _cursorIndexOfLastHistoryDownloadCompleteTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastHistoryDownloadCompleteTimestamp");
          final int _cursorIndexOfLastLogDownloadCompleteTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogDownloadCompleteTimestamp");
          final int _cursorIndexOfLastDownloadedHistoryRawTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadedHistoryRawTimestamp");
          final int _cursorIndexOfLastDownloadedLogRawTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadedLogRawTimestamp");
          final int _cursorIndexOfLastUploadedHistoryRawTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUploadedHistoryRawTimestamp");
          final int _cursorIndexOfLastUploadedLogRawTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUploadedLogRawTimestamp");
          final SyOSController _result;
          // Only the first row is read; any further rows are ignored.
          if (_cursor.moveToFirst()) {
            final String _tmpMacAddress;
            // Each nullable column is tested with isNull first, so a SQL NULL becomes a Java null
            // rather than a value produced by the getter.
            if (_cursor.isNull(_cursorIndexOfMacAddress)) {
              _tmpMacAddress = null;
            } else {
              _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            }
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
            final Long _tmpLastStatusUpdateTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastStatusUpdateTimestamp)) {
              _tmpLastStatusUpdateTimestamp = null;
            } else {
              _tmpLastStatusUpdateTimestamp = _cursor.getLong(_cursorIndexOfLastStatusUpdateTimestamp);
            }
            final Long _tmpLastLocationUpdateTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastLocationUpdateTimestamp)) {
              _tmpLastLocationUpdateTimestamp = null;
            } else {
              _tmpLastLocationUpdateTimestamp = _cursor.getLong(_cursorIndexOfLastLocationUpdateTimestamp);
            }
            final boolean _tmpVisitStarted;
            final int _tmp;
            // visitStarted is read without an isNull check and maps to true for any non-zero
            // integer and to false for 0.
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
            final boolean _tmpForceDownload;
            final int _tmp_1;
            // forceDownload is converted the same way: any non-zero integer is true.
            _tmp_1 = _cursor.getInt(_cursorIndexOfForceDownload);
            _tmpForceDownload = _tmp_1 != 0;
            final Long _tmpLastDownloadedHistoryTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastDownloadedHistoryTimestamp)) {
              _tmpLastDownloadedHistoryTimestamp = null;
            } else {
              _tmpLastDownloadedHistoryTimestamp = _cursor.getLong(_cursorIndexOfLastDownloadedHistoryTimestamp);
            }
            final Long _tmpLastDownloadedLogTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastDownloadedLogTimestamp)) {
              _tmpLastDownloadedLogTimestamp = null;
            } else {
              _tmpLastDownloadedLogTimestamp = _cursor.getLong(_cursorIndexOfLastDownloadedLogTimestamp);
            }
            final Long _tmpLastUploadedHistoryTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastUploadedHistoryTimestamp)) {
              _tmpLastUploadedHistoryTimestamp = null;
            } else {
              _tmpLastUploadedHistoryTimestamp = _cursor.getLong(_cursorIndexOfLastUploadedHistoryTimestamp);
            }
            final Long _tmpLastUploadedLogTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastUploadedLogTimestamp)) {
              _tmpLastUploadedLogTimestamp = null;
            } else {
              _tmpLastUploadedLogTimestamp = _cursor.getLong(_cursorIndexOfLastUploadedLogTimestamp);
            }
            final Long _tmpLastHistoryDownloadCompleteTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastHistoryDownloadCompleteTimestamp)) {
              _tmpLastHistoryDownloadCompleteTimestamp = null;
            } else {
              _tmpLastHistoryDownloadCompleteTimestamp = _cursor.getLong(_cursorIndexOfLastHistoryDownloadCompleteTimestamp);
            }
            final Long _tmpLastLogDownloadCompleteTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastLogDownloadCompleteTimestamp)) {
              _tmpLastLogDownloadCompleteTimestamp = null;
            } else {
              _tmpLastLogDownloadCompleteTimestamp = _cursor.getLong(_cursorIndexOfLastLogDownloadCompleteTimestamp);
            }
            final Long _tmpLastDownloadedHistoryRawTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastDownloadedHistoryRawTimestamp)) {
              _tmpLastDownloadedHistoryRawTimestamp = null;
            } else {
              _tmpLastDownloadedHistoryRawTimestamp = _cursor.getLong(_cursorIndexOfLastDownloadedHistoryRawTimestamp);
            }
            final Long _tmpLastDownloadedLogRawTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastDownloadedLogRawTimestamp)) {
              _tmpLastDownloadedLogRawTimestamp = null;
            } else {
              _tmpLastDownloadedLogRawTimestamp = _cursor.getLong(_cursorIndexOfLastDownloadedLogRawTimestamp);
            }
            final Long _tmpLastUploadedHistoryRawTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastUploadedHistoryRawTimestamp)) {
              _tmpLastUploadedHistoryRawTimestamp = null;
            } else {
              _tmpLastUploadedHistoryRawTimestamp = _cursor.getLong(_cursorIndexOfLastUploadedHistoryRawTimestamp);
            }
            final Long _tmpLastUploadedLogRawTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastUploadedLogRawTimestamp)) {
              _tmpLastUploadedLogRawTimestamp = null;
            } else {
              _tmpLastUploadedLogRawTimestamp = _cursor.getLong(_cursorIndexOfLastUploadedLogRawTimestamp);
            }
            // The arguments follow the same twenty-column order as the upsert column list.
            _result = new SyOSController(_tmpMacAddress,_tmpRssi,_tmpLastScannedTimestamp,_tmpLastScannedTimezoneOffset,_tmpLastStatusUpdateTimestamp,_tmpLastLocationUpdateTimestamp,_tmpVisitStarted,_tmpInRangeTimestamp,_tmpInRangeTimezoneOffset,_tmpForceDownload,_tmpLastDownloadedHistoryTimestamp,_tmpLastDownloadedLogTimestamp,_tmpLastUploadedHistoryTimestamp,_tmpLastUploadedLogTimestamp,_tmpLastHistoryDownloadCompleteTimestamp,_tmpLastLogDownloadCompleteTimestamp,_tmpLastDownloadedHistoryRawTimestamp,_tmpLastDownloadedLogRawTimestamp,_tmpLastUploadedHistoryRawTimestamp,_tmpLastUploadedLogRawTimestamp);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released even when mapping throws, for
          // example on a missing column.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Runs no query here. It forwards its four arguments and the continuation to the default body
  // declared on SyOSControllerDao, passing this instance as the receiver.
  @Override
  public Object getByType(final String macAddress, final SyOSDataType dataType,
      final Long timestamp, final Long rawTimestamp,
      final Continuation<? super SyOSController> $completion) {
    return SyOSControllerDao.DefaultImpls.getByType(SyOSControllerDaoImpl.this, macAddress, dataType, timestamp, rawTimestamp, $completion);
  }

  // Returns a map from macAddress to lastLocationUpdateTimestamp for the rows whose location
  // update falls on today's local date, in cursor order.
  @Override
  public Object count3(final Continuation<? super Map<String, Long>> $completion) {
    // The stored value is in milliseconds. Dividing by 1000 gives seconds, DATETIME(...,
    // 'unixepoch') reads them as UTC, and 'localtime' shifts the result to the device zone before
    // STRFTIME keeps only year-month-day. Example: 90500 ms divides to 90 s, 90 seconds after the
    // epoch. A NULL timestamp is treated as 0, the epoch itself, whose date cannot match today's.
    final String _sql = "SELECT macAddress, lastLocationUpdateTimestamp \n"
            + "FROM SyOSController\n"
            + "WHERE STRFTIME('%Y-%m-%d', 'now', 'localtime') == STRFTIME('%Y-%m-%d', DATETIME(ROUND(IFNULL(\n"
            + "    lastLocationUpdateTimestamp, 0)/1000), 'unixepoch'), 'localtime')\n"
            + "        ";
    // The query has no parameters, so the pooled query is acquired with zero argument slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Map<String, Long>>() {
      @Override
      @NonNull
      public Map<String, Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
          final int _cursorIndexOfLastLocationUpdateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocationUpdateTimestamp");
          // LinkedHashMap keeps entries in the order the cursor returns rows.
          final Map<String, Long> _result = new LinkedHashMap<String, Long>();
          while (_cursor.moveToNext()) {
            final String _key;
            // A NULL macAddress becomes a null key, which LinkedHashMap accepts.
            if (_cursor.isNull(_cursorIndexOfMacAddress)) {
              _key = null;
            } else {
              _key = _cursor.getString(_cursorIndexOfMacAddress);
            }
            // A non-null timestamp is stored only if its key is not already present, so for a
            // repeated key the first such row wins. A null timestamp is put unconditionally and
            // overwrites any earlier entry for that key.
            if (!_cursor.isNull(_cursorIndexOfLastLocationUpdateTimestamp)) {
              final Long _value;
              if (_cursor.isNull(_cursorIndexOfLastLocationUpdateTimestamp)) {
                _value = null;
              } else {
                _value = _cursor.getLong(_cursorIndexOfLastLocationUpdateTimestamp);
              }
              if (!_result.containsKey(_key)) {
                _result.put(_key, _value);
              }
            } else {
              _result.put(_key, null);
            }
          }
          // An empty map, not null, when no row matches.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns whether at least one row was scanned or status-updated within the last since
  // milliseconds while its last location update is not on today's local date.
  @Override
  public Object getSince(final long since, final Continuation<? super Boolean> $completion) {
    // JULIANDAY('now') minus 2440587.5, the Julian day of the Unix epoch, gives days since the
    // epoch. Multiplying by 86400 and by 1000 turns that into the current time in ms, cast to
    // INTEGER to match the stored values. Example: if the later of lastScannedTimestamp and
    // lastStatusUpdateTimestamp is 1,000,000 and since is 300,000, the row passes only while the
    // current time is below 1,300,000 ms. NULL timestamps count as 0.
    final String _sql = "SELECT count(macAddress) > 0 AS notEmpty \n"
            + "FROM SyOSController\n"
            + "WHERE (MAX(IFNULL(lastScannedTimestamp, 0), IFNULL(lastStatusUpdateTimestamp, 0))\n"
            + "    + ?) > CAST((JULIANDAY('now') - 2440587.5) * 86400 * 1000 AS INTEGER)\n"
            + "AND STRFTIME('%Y-%m-%d', 'now', 'localtime') != STRFTIME('%Y-%m-%d', DATETIME(ROUND(IFNULL(\n"
            + "    lastLocationUpdateTimestamp, 0)/1000), 'unixepoch'), 'localtime')\n"
            + "        ";
    // One argument slot, for since.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // since is a primitive long, so there is no null branch.
    _statement.bindLong(_argIndex, since);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Boolean>() {
      @Override
      @Nullable
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          // count(...) without GROUP BY always yields exactly one row, so the answer comes from
          // that row's single column.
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
              // Any non-zero value means at least one row met the condition.
              _result = _tmp != 0;
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Lists the macAddress of every row with visitStarted = 1, in cursor order. The list is empty,
  // not null, when none match.
  @Override
  public Object getLatest(final Continuation<? super List<String>> $completion) {
    // visitStarted is compared with 1 in SQL, so rows holding any other value, including NULL, are
    // left out.
    final String _sql = "SELECT macAddress FROM SyOSController WHERE visitStarted = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      @NonNull
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Capacity is presized from getCount, the number of matched rows.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            // Column 0 is the only selected column. A NULL macAddress is kept as a null entry
            // rather than skipped.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Reads every row of the table into a list of SyOSController, in cursor order. An empty table
  // gives an empty list.
  @Override
  public Object getAll(final Continuation<? super List<SyOSController>> $completion) {
    // The columns are named explicitly in a fixed order, so the mapping below reads them by
    // position 0 to 19 instead of looking indexes up by name. Reordering this list means
    // renumbering every index below.
    final String _sql = "SELECT `SyOSController`.`macAddress` AS `macAddress`, `SyOSController`.`rssi` AS `rssi`, `SyOSController`.`lastScannedTimestamp` AS `lastScannedTimestamp`, `SyOSController`.`lastScannedTimezoneOffset` AS `lastScannedTimezoneOffset`, `SyOSController`.`lastStatusUpdateTimestamp` AS `lastStatusUpdateTimestamp`, `SyOSController`.`lastLocationUpdateTimestamp` AS `lastLocationUpdateTimestamp`, `SyOSController`.`visitStarted` AS `visitStarted`, `SyOSController`.`inRangeTimestamp` AS `inRangeTimestamp`, `SyOSController`.`inRangeTimezoneOffset` AS `inRangeTimezoneOffset`, `SyOSController`.`forceDownload` AS `forceDownload`, `SyOSController`.`lastDownloadedHistoryTimestamp` AS `lastDownloadedHistoryTimestamp`, `SyOSController`.`lastDownloadedLogTimestamp` AS `lastDownloadedLogTimestamp`, `SyOSController`.`lastUploadedHistoryTimestamp` AS `lastUploadedHistoryTimestamp`, `SyOSController`.`lastUploadedLogTimestamp` AS `lastUploadedLogTimestamp`, `SyOSController`.`lastHistoryDownloadCompleteTimestamp` AS `lastHistoryDownloadCompleteTimestamp`, `SyOSController`.`lastLogDownloadCompleteTimestamp` AS `lastLogDownloadCompleteTimestamp`, `SyOSController`.`lastDownloadedHistoryRawTimestamp` AS `lastDownloadedHistoryRawTimestamp`, `SyOSController`.`lastDownloadedLogRawTimestamp` AS `lastDownloadedLogRawTimestamp`, `SyOSController`.`lastUploadedHistoryRawTimestamp` AS `lastUploadedHistoryRawTimestamp`, `SyOSController`.`lastUploadedLogRawTimestamp` AS `lastUploadedLogRawTimestamp` FROM SyOSController";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyOSController>>() {
      @Override
      @NonNull
      public List<SyOSController> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<SyOSController> _result = new ArrayList<SyOSController>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SyOSController _item;
            final String _tmpMacAddress;
            // Position 0 is macAddress, the first entry in the SELECT list. The other positions
            // follow that list in order.
            if (_cursor.isNull(0)) {
              _tmpMacAddress = null;
            } else {
              _tmpMacAddress = _cursor.getString(0);
            }
            final Integer _tmpRssi;
            if (_cursor.isNull(1)) {
              _tmpRssi = null;
            } else {
              _tmpRssi = _cursor.getInt(1);
            }
            final Long _tmpLastScannedTimestamp;
            if (_cursor.isNull(2)) {
              _tmpLastScannedTimestamp = null;
            } else {
              _tmpLastScannedTimestamp = _cursor.getLong(2);
            }
            final Integer _tmpLastScannedTimezoneOffset;
            if (_cursor.isNull(3)) {
              _tmpLastScannedTimezoneOffset = null;
            } else {
              _tmpLastScannedTimezoneOffset = _cursor.getInt(3);
            }
            final Long _tmpLastStatusUpdateTimestamp;
            if (_cursor.isNull(4)) {
              _tmpLastStatusUpdateTimestamp = null;
            } else {
              _tmpLastStatusUpdateTimestamp = _cursor.getLong(4);
            }
            final Long _tmpLastLocationUpdateTimestamp;
            if (_cursor.isNull(5)) {
              _tmpLastLocationUpdateTimestamp = null;
            } else {
              _tmpLastLocationUpdateTimestamp = _cursor.getLong(5);
            }
            final boolean _tmpVisitStarted;
            final int _tmp;
            // Position 6 is visitStarted, read without an isNull check; any non-zero integer is
            // true.
            _tmp = _cursor.getInt(6);
            _tmpVisitStarted = _tmp != 0;
            final Long _tmpInRangeTimestamp;
            if (_cursor.isNull(7)) {
              _tmpInRangeTimestamp = null;
            } else {
              _tmpInRangeTimestamp = _cursor.getLong(7);
            }
            final Integer _tmpInRangeTimezoneOffset;
            if (_cursor.isNull(8)) {
              _tmpInRangeTimezoneOffset = null;
            } else {
              _tmpInRangeTimezoneOffset = _cursor.getInt(8);
            }
            final boolean _tmpForceDownload;
            final int _tmp_1;
            // Position 9 is forceDownload, converted the same way as visitStarted.
            _tmp_1 = _cursor.getInt(9);
            _tmpForceDownload = _tmp_1 != 0;
            final Long _tmpLastDownloadedHistoryTimestamp;
            if (_cursor.isNull(10)) {
              _tmpLastDownloadedHistoryTimestamp = null;
            } else {
              _tmpLastDownloadedHistoryTimestamp = _cursor.getLong(10);
            }
            final Long _tmpLastDownloadedLogTimestamp;
            if (_cursor.isNull(11)) {
              _tmpLastDownloadedLogTimestamp = null;
            } else {
              _tmpLastDownloadedLogTimestamp = _cursor.getLong(11);
            }
            final Long _tmpLastUploadedHistoryTimestamp;
            if (_cursor.isNull(12)) {
              _tmpLastUploadedHistoryTimestamp = null;
            } else {
              _tmpLastUploadedHistoryTimestamp = _cursor.getLong(12);
            }
            final Long _tmpLastUploadedLogTimestamp;
            if (_cursor.isNull(13)) {
              _tmpLastUploadedLogTimestamp = null;
            } else {
              _tmpLastUploadedLogTimestamp = _cursor.getLong(13);
            }
            final Long _tmpLastHistoryDownloadCompleteTimestamp;
            if (_cursor.isNull(14)) {
              _tmpLastHistoryDownloadCompleteTimestamp = null;
            } else {
              _tmpLastHistoryDownloadCompleteTimestamp = _cursor.getLong(14);
            }
            final Long _tmpLastLogDownloadCompleteTimestamp;
            if (_cursor.isNull(15)) {
              _tmpLastLogDownloadCompleteTimestamp = null;
            } else {
              _tmpLastLogDownloadCompleteTimestamp = _cursor.getLong(15);
            }
            final Long _tmpLastDownloadedHistoryRawTimestamp;
            if (_cursor.isNull(16)) {
              _tmpLastDownloadedHistoryRawTimestamp = null;
            } else {
              _tmpLastDownloadedHistoryRawTimestamp = _cursor.getLong(16);
            }
            final Long _tmpLastDownloadedLogRawTimestamp;
            if (_cursor.isNull(17)) {
              _tmpLastDownloadedLogRawTimestamp = null;
            } else {
              _tmpLastDownloadedLogRawTimestamp = _cursor.getLong(17);
            }
            final Long _tmpLastUploadedHistoryRawTimestamp;
            if (_cursor.isNull(18)) {
              _tmpLastUploadedHistoryRawTimestamp = null;
            } else {
              _tmpLastUploadedHistoryRawTimestamp = _cursor.getLong(18);
            }
            final Long _tmpLastUploadedLogRawTimestamp;
            if (_cursor.isNull(19)) {
              _tmpLastUploadedLogRawTimestamp = null;
            } else {
              _tmpLastUploadedLogRawTimestamp = _cursor.getLong(19);
            }
            // The arguments use the same twenty-value order as the other mappers, which here is
            // also the order of the cursor positions.
            _item = new SyOSController(_tmpMacAddress,_tmpRssi,_tmpLastScannedTimestamp,_tmpLastScannedTimezoneOffset,_tmpLastStatusUpdateTimestamp,_tmpLastLocationUpdateTimestamp,_tmpVisitStarted,_tmpInRangeTimestamp,_tmpInRangeTimezoneOffset,_tmpForceDownload,_tmpLastDownloadedHistoryTimestamp,_tmpLastDownloadedLogTimestamp,_tmpLastUploadedHistoryTimestamp,_tmpLastUploadedLogTimestamp,_tmpLastHistoryDownloadCompleteTimestamp,_tmpLastLogDownloadCompleteTimestamp,_tmpLastDownloadedHistoryRawTimestamp,_tmpLastDownloadedLogRawTimestamp,_tmpLastUploadedHistoryRawTimestamp,_tmpLastUploadedLogRawTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Runs a SELECT only. It returns rows with visitStarted = 1 whose lastScannedTimestamp plus
  // since is earlier than the current time in ms, that is, rows not scanned within the last since
  // milliseconds.
  @Override
  public Object deleteAll(final long since,
      final Continuation<? super List<SyOSController>> $completion) {
    // Example: with lastScannedTimestamp 1,000,000 and since 300,000, the row is returned once the
    // current time passes 1,300,000 ms. A NULL lastScannedTimestamp counts as 0, so such a row is
    // returned whenever since is below the current time in ms. The current time is derived the
    // same way as in getSince.
    final String _sql = "\n"
            + "    SELECT *\n"
            + "    FROM SyOSController\n"
            + "    WHERE visitStarted = 1 AND (IFNULL(lastScannedTimestamp, 0) + ?)\n"
            + "        < CAST((JULIANDAY('now') - 2440587.5) * 86400 * 1000 AS INTEGER)\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // since is a width added to each stored timestamp, not a point in time.
    _statement.bindLong(_argIndex, since);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyOSController>>() {
      @Override
      @NonNull
      public List<SyOSController> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // SELECT * does not fix column positions, so indexes are looked up by name, and a
          // missing column throws before any row is read.
          final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
          final int _cursorIndexOfRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "rssi");
          final int _cursorIndexOfLastScannedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastScannedTimestamp");
          final int _cursorIndexOfLastScannedTimezoneOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "lastScannedTimezoneOffset");
          final int _cursorIndexOfLastStatusUpdateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastStatusUpdateTimestamp");
          final int _cursorIndexOfLastLocationUpdateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocationUpdateTimestamp");
          final int _cursorIndexOfVisitStarted = CursorUtil.getColumnIndexOrThrow(_cursor, "visitStarted");
          final int _cursorIndexOfInRangeTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "inRangeTimestamp");
          final int _cursorIndexOfInRangeTimezoneOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "inRangeTimezoneOffset");
          final int _cursorIndexOfForceDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "forceDownload");
          final int _cursorIndexOfLastDownloadedHistoryTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadedHistoryTimestamp");
          final int _cursorIndexOfLastDownloadedLogTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadedLogTimestamp");
          final int _cursorIndexOfLastUploadedHistoryTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUploadedHistoryTimestamp");
          final int _cursorIndexOfLastUploadedLogTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUploadedLogTimestamp");
          final int _cursorIndexOfLastHistoryDownloadCompleteTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastHistoryDownloadCompleteTimestamp");
          final int _cursorIndexOfLastLogDownloadCompleteTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogDownloadCompleteTimestamp");
          final int _cursorIndexOfLastDownloadedHistoryRawTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadedHistoryRawTimestamp");
          final int _cursorIndexOfLastDownloadedLogRawTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadedLogRawTimestamp");
          final int _cursorIndexOfLastUploadedHistoryRawTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUploadedHistoryRawTimestamp");
          final int _cursorIndexOfLastUploadedLogRawTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUploadedLogRawTimestamp");
          final List<SyOSController> _result = new ArrayList<SyOSController>(_cursor.getCount());
          // Every matched row becomes one element; no row is filtered out in Java.
          while (_cursor.moveToNext()) {
            final SyOSController _item;
            final String _tmpMacAddress;
            if (_cursor.isNull(_cursorIndexOfMacAddress)) {
              _tmpMacAddress = null;
            } else {
              _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            }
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
            final Long _tmpLastStatusUpdateTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastStatusUpdateTimestamp)) {
              _tmpLastStatusUpdateTimestamp = null;
            } else {
              _tmpLastStatusUpdateTimestamp = _cursor.getLong(_cursorIndexOfLastStatusUpdateTimestamp);
            }
            final Long _tmpLastLocationUpdateTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastLocationUpdateTimestamp)) {
              _tmpLastLocationUpdateTimestamp = null;
            } else {
              _tmpLastLocationUpdateTimestamp = _cursor.getLong(_cursorIndexOfLastLocationUpdateTimestamp);
            }
            final boolean _tmpVisitStarted;
            final int _tmp;
            // visitStarted is always 1 in these rows because of the WHERE clause, so it maps to
            // true.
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
            final boolean _tmpForceDownload;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfForceDownload);
            _tmpForceDownload = _tmp_1 != 0;
            final Long _tmpLastDownloadedHistoryTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastDownloadedHistoryTimestamp)) {
              _tmpLastDownloadedHistoryTimestamp = null;
            } else {
              _tmpLastDownloadedHistoryTimestamp = _cursor.getLong(_cursorIndexOfLastDownloadedHistoryTimestamp);
            }
            final Long _tmpLastDownloadedLogTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastDownloadedLogTimestamp)) {
              _tmpLastDownloadedLogTimestamp = null;
            } else {
              _tmpLastDownloadedLogTimestamp = _cursor.getLong(_cursorIndexOfLastDownloadedLogTimestamp);
            }
            final Long _tmpLastUploadedHistoryTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastUploadedHistoryTimestamp)) {
              _tmpLastUploadedHistoryTimestamp = null;
            } else {
              _tmpLastUploadedHistoryTimestamp = _cursor.getLong(_cursorIndexOfLastUploadedHistoryTimestamp);
            }
            final Long _tmpLastUploadedLogTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastUploadedLogTimestamp)) {
              _tmpLastUploadedLogTimestamp = null;
            } else {
              _tmpLastUploadedLogTimestamp = _cursor.getLong(_cursorIndexOfLastUploadedLogTimestamp);
            }
            final Long _tmpLastHistoryDownloadCompleteTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastHistoryDownloadCompleteTimestamp)) {
              _tmpLastHistoryDownloadCompleteTimestamp = null;
            } else {
              _tmpLastHistoryDownloadCompleteTimestamp = _cursor.getLong(_cursorIndexOfLastHistoryDownloadCompleteTimestamp);
            }
            final Long _tmpLastLogDownloadCompleteTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastLogDownloadCompleteTimestamp)) {
              _tmpLastLogDownloadCompleteTimestamp = null;
            } else {
              _tmpLastLogDownloadCompleteTimestamp = _cursor.getLong(_cursorIndexOfLastLogDownloadCompleteTimestamp);
            }
            final Long _tmpLastDownloadedHistoryRawTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastDownloadedHistoryRawTimestamp)) {
              _tmpLastDownloadedHistoryRawTimestamp = null;
            } else {
              _tmpLastDownloadedHistoryRawTimestamp = _cursor.getLong(_cursorIndexOfLastDownloadedHistoryRawTimestamp);
            }
            final Long _tmpLastDownloadedLogRawTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastDownloadedLogRawTimestamp)) {
              _tmpLastDownloadedLogRawTimestamp = null;
            } else {
              _tmpLastDownloadedLogRawTimestamp = _cursor.getLong(_cursorIndexOfLastDownloadedLogRawTimestamp);
            }
            final Long _tmpLastUploadedHistoryRawTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastUploadedHistoryRawTimestamp)) {
              _tmpLastUploadedHistoryRawTimestamp = null;
            } else {
              _tmpLastUploadedHistoryRawTimestamp = _cursor.getLong(_cursorIndexOfLastUploadedHistoryRawTimestamp);
            }
            final Long _tmpLastUploadedLogRawTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastUploadedLogRawTimestamp)) {
              _tmpLastUploadedLogRawTimestamp = null;
            } else {
              _tmpLastUploadedLogRawTimestamp = _cursor.getLong(_cursorIndexOfLastUploadedLogRawTimestamp);
            }
            // The arguments use the same twenty-value order as in deleteByMacAddress.
            _item = new SyOSController(_tmpMacAddress,_tmpRssi,_tmpLastScannedTimestamp,_tmpLastScannedTimezoneOffset,_tmpLastStatusUpdateTimestamp,_tmpLastLocationUpdateTimestamp,_tmpVisitStarted,_tmpInRangeTimestamp,_tmpInRangeTimezoneOffset,_tmpForceDownload,_tmpLastDownloadedHistoryTimestamp,_tmpLastDownloadedLogTimestamp,_tmpLastUploadedHistoryTimestamp,_tmpLastUploadedLogTimestamp,_tmpLastHistoryDownloadCompleteTimestamp,_tmpLastLogDownloadCompleteTimestamp,_tmpLastDownloadedHistoryRawTimestamp,_tmpLastDownloadedLogRawTimestamp,_tmpLastUploadedHistoryRawTimestamp,_tmpLastUploadedLogRawTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Runs a SELECT only. It uses the same condition as getSince but returns the matching rows
  // instead of a flag: rows scanned or status-updated within the last timestamp milliseconds whose
  // last location update is not on today's local date.
  @Override
  public Object deleteByTimestamp(final long timestamp,
      final Continuation<? super List<SyOSController>> $completion) {
    // The date test is the negation of the one in count3. Evaluated on the same local date, a row
    // with a non-null lastLocationUpdateTimestamp cannot appear in both results.
    final String _sql = "SELECT * \n"
            + "FROM SyOSController\n"
            + "WHERE (MAX(IFNULL(lastScannedTimestamp, 0), IFNULL(lastStatusUpdateTimestamp, 0))\n"
            + "    + ?) > CAST((JULIANDAY('now') - 2440587.5) * 86400 * 1000 AS INTEGER)\n"
            + "AND STRFTIME('%Y-%m-%d', 'now', 'localtime') != STRFTIME('%Y-%m-%d', DATETIME(ROUND(IFNULL(\n"
            + "    lastLocationUpdateTimestamp, 0)/1000), 'unixepoch'), 'localtime')\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The bound value is added to the later of the two stored timestamps before comparing with the
    // current time in ms. Example: 1,000,000 plus 300,000 must exceed the current time.
    _statement.bindLong(_argIndex, timestamp);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyOSController>>() {
      @Override
      @NonNull
      public List<SyOSController> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by name, as SELECT * fixes no column order.
          final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
          final int _cursorIndexOfRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "rssi");
          final int _cursorIndexOfLastScannedTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastScannedTimestamp");
          final int _cursorIndexOfLastScannedTimezoneOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "lastScannedTimezoneOffset");
          final int _cursorIndexOfLastStatusUpdateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastStatusUpdateTimestamp");
          final int _cursorIndexOfLastLocationUpdateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocationUpdateTimestamp");
          final int _cursorIndexOfVisitStarted = CursorUtil.getColumnIndexOrThrow(_cursor, "visitStarted");
          final int _cursorIndexOfInRangeTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "inRangeTimestamp");
          final int _cursorIndexOfInRangeTimezoneOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "inRangeTimezoneOffset");
          final int _cursorIndexOfForceDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "forceDownload");
          final int _cursorIndexOfLastDownloadedHistoryTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadedHistoryTimestamp");
          final int _cursorIndexOfLastDownloadedLogTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadedLogTimestamp");
          final int _cursorIndexOfLastUploadedHistoryTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUploadedHistoryTimestamp");
          final int _cursorIndexOfLastUploadedLogTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUploadedLogTimestamp");
          final int _cursorIndexOfLastHistoryDownloadCompleteTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastHistoryDownloadCompleteTimestamp");
          final int _cursorIndexOfLastLogDownloadCompleteTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLogDownloadCompleteTimestamp");
          final int _cursorIndexOfLastDownloadedHistoryRawTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadedHistoryRawTimestamp");
          final int _cursorIndexOfLastDownloadedLogRawTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadedLogRawTimestamp");
          final int _cursorIndexOfLastUploadedHistoryRawTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUploadedHistoryRawTimestamp");
          final int _cursorIndexOfLastUploadedLogRawTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUploadedLogRawTimestamp");
          final List<SyOSController> _result = new ArrayList<SyOSController>(_cursor.getCount());
          // One SyOSController is built for each matched row, with the same null handling as the
          // other mappers.
          while (_cursor.moveToNext()) {
            final SyOSController _item;
            final String _tmpMacAddress;
            if (_cursor.isNull(_cursorIndexOfMacAddress)) {
              _tmpMacAddress = null;
            } else {
              _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            }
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
            final Long _tmpLastStatusUpdateTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastStatusUpdateTimestamp)) {
              _tmpLastStatusUpdateTimestamp = null;
            } else {
              _tmpLastStatusUpdateTimestamp = _cursor.getLong(_cursorIndexOfLastStatusUpdateTimestamp);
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
            final boolean _tmpForceDownload;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfForceDownload);
            _tmpForceDownload = _tmp_1 != 0;
            final Long _tmpLastDownloadedHistoryTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastDownloadedHistoryTimestamp)) {
              _tmpLastDownloadedHistoryTimestamp = null;
            } else {
              _tmpLastDownloadedHistoryTimestamp = _cursor.getLong(_cursorIndexOfLastDownloadedHistoryTimestamp);
            }
            final Long _tmpLastDownloadedLogTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastDownloadedLogTimestamp)) {
              _tmpLastDownloadedLogTimestamp = null;
            } else {
              _tmpLastDownloadedLogTimestamp = _cursor.getLong(_cursorIndexOfLastDownloadedLogTimestamp);
            }
            final Long _tmpLastUploadedHistoryTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastUploadedHistoryTimestamp)) {
              _tmpLastUploadedHistoryTimestamp = null;
            } else {
              _tmpLastUploadedHistoryTimestamp = _cursor.getLong(_cursorIndexOfLastUploadedHistoryTimestamp);
            }
            final Long _tmpLastUploadedLogTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastUploadedLogTimestamp)) {
              _tmpLastUploadedLogTimestamp = null;
            } else {
              _tmpLastUploadedLogTimestamp = _cursor.getLong(_cursorIndexOfLastUploadedLogTimestamp);
            }
            final Long _tmpLastHistoryDownloadCompleteTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastHistoryDownloadCompleteTimestamp)) {
              _tmpLastHistoryDownloadCompleteTimestamp = null;
            } else {
              _tmpLastHistoryDownloadCompleteTimestamp = _cursor.getLong(_cursorIndexOfLastHistoryDownloadCompleteTimestamp);
            }
            final Long _tmpLastLogDownloadCompleteTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastLogDownloadCompleteTimestamp)) {
              _tmpLastLogDownloadCompleteTimestamp = null;
            } else {
              _tmpLastLogDownloadCompleteTimestamp = _cursor.getLong(_cursorIndexOfLastLogDownloadCompleteTimestamp);
            }
            final Long _tmpLastDownloadedHistoryRawTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastDownloadedHistoryRawTimestamp)) {
              _tmpLastDownloadedHistoryRawTimestamp = null;
            } else {
              _tmpLastDownloadedHistoryRawTimestamp = _cursor.getLong(_cursorIndexOfLastDownloadedHistoryRawTimestamp);
            }
            final Long _tmpLastDownloadedLogRawTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastDownloadedLogRawTimestamp)) {
              _tmpLastDownloadedLogRawTimestamp = null;
            } else {
              _tmpLastDownloadedLogRawTimestamp = _cursor.getLong(_cursorIndexOfLastDownloadedLogRawTimestamp);
            }
            final Long _tmpLastUploadedHistoryRawTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastUploadedHistoryRawTimestamp)) {
              _tmpLastUploadedHistoryRawTimestamp = null;
            } else {
              _tmpLastUploadedHistoryRawTimestamp = _cursor.getLong(_cursorIndexOfLastUploadedHistoryRawTimestamp);
            }
            final Long _tmpLastUploadedLogRawTimestamp;
            if (_cursor.isNull(_cursorIndexOfLastUploadedLogRawTimestamp)) {
              _tmpLastUploadedLogRawTimestamp = null;
            } else {
              _tmpLastUploadedLogRawTimestamp = _cursor.getLong(_cursorIndexOfLastUploadedLogRawTimestamp);
            }
            _item = new SyOSController(_tmpMacAddress,_tmpRssi,_tmpLastScannedTimestamp,_tmpLastScannedTimezoneOffset,_tmpLastStatusUpdateTimestamp,_tmpLastLocationUpdateTimestamp,_tmpVisitStarted,_tmpInRangeTimestamp,_tmpInRangeTimezoneOffset,_tmpForceDownload,_tmpLastDownloadedHistoryTimestamp,_tmpLastDownloadedLogTimestamp,_tmpLastUploadedHistoryTimestamp,_tmpLastUploadedLogTimestamp,_tmpLastHistoryDownloadCompleteTimestamp,_tmpLastLogDownloadCompleteTimestamp,_tmpLastDownloadedHistoryRawTimestamp,_tmpLastDownloadedLogRawTimestamp,_tmpLastUploadedHistoryRawTimestamp,_tmpLastUploadedLogRawTimestamp);
            _result.add(_item);
          }
          // An empty list, not null, when no row matches.
          return _result;
        } finally {
          // The cursor is closed before the pooled query is released, and both happen even if
          // mapping throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns an empty list: every column here is read as a string, int or long, or as an integer
  // turned into a boolean, so no type converter is involved.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
