/*
 * Data access for the SyOSData table, plus one read that joins SyOSController. Each public method
 * wraps its SQL in a Callable and passes it, with the caller's Continuation, to
 * CoroutinesRoom.execute. Write methods reuse statements built once in the constructor, run them
 * inside an explicit transaction and release the statement afterwards. Read methods acquire a
 * pooled RoomSQLiteQuery on each call, map cursor rows to objects, and close the cursor and
 * release the query in finally. SyOSDataType is stored as its name text through the two private
 * converters at the end.
 */
package syos.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dravalix.scs.assettrackle.syos.SyOSData;
import com.dravalix.scs.assettrackle.syos.SyOSDataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SyOSDataDaoImpl implements SyOSDao {
  // Every statement, cursor and transaction below runs against this one database instance.
  private final RoomDatabase __db;

  // Inserting a list through this adapter binds and executes the same compiled INSERT once for
  // each element.
  private final EntityInsertionAdapter<SyOSData> __insertionAdapterOfSyOSData;

  // Shared statements are reused across calls: acquire hands out the compiled statement, and
  // release must follow each use so the next call can acquire it again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteHistoryBefore;

  private final SharedSQLiteStatement __preparedStmtOfDeleteLogsBefore;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTimestamps;

  // Only builds the adapter and statement holders. The SQL from each createQuery is compiled when
  // the statement is first acquired, not here.
  public SyOSDataDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSyOSData = new EntityInsertionAdapter<SyOSData>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row whose key already exists replace the stored row instead of
        // throwing, so upsertControllers keeps every row of the list.
        return "INSERT OR REPLACE INTO `SyOSData` (`macAddress`,`type`,`timestamp`,`rawTimestamp`,`json`,`id`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SyOSData value) {
        // Values are bound by position, following the INSERT column list from 1 (macAddress) to 6
        // (id). Each nullable field gets bindNull instead of a value.
        if (value.getMacAddress() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getMacAddress());
        }
        if (value.getType() == null) {
          statement.bindNull(2);
        } else {
          // The enum is written as its name text, so History becomes "History", the same text that
          // __SyOSDataType_stringToEnum decodes on read.
          statement.bindString(2, __SyOSDataType_enumToString(value.getType()));
        }
        // timestamp has no null branch and is passed straight to bindLong.
        statement.bindLong(3, value.getTimestamp());
        if (value.getRawTimestamp() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, value.getRawTimestamp());
        }
        if (value.getJson() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getJson());
        }
        if (value.getId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteHistoryBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single parameter is compared with id for equality, so deleteHistoryBefore(lt)
        // removes the rows whose id equals lt.
        final String _query = "DELETE FROM SyOSData WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteLogsBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes rows of any type and any macAddress whose timestamp is at or below the bound
        // value. For example, 1000 removes rows stamped 999 and 1000 and keeps rows stamped 1001.
        final String _query = "DELETE FROM SyOSData WHERE timestamp <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTimestamps = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // AND binds tighter than OR, so the filter reads (p3 IS NOT NULL AND timestamp <= p4) OR
        // (p5 IS NOT NULL AND rawTimestamp <= p6). Each pair of placeholders receives the same
        // value, so a NULL switches its own branch off, and two NULLs match nothing.
        final String _query = "\n"
                + "    DELETE FROM SyOSData WHERE macAddress = ? AND type = ?\n"
                + "    AND (? IS NOT NULL AND timestamp <= ?\n"
                + "    OR ? IS NOT NULL AND rawTimestamp <= ?)\n"
                + "    ";
        return _query;
      }
    };
  }

  // Inserts the whole list in one transaction. If any row fails, endTransaction runs without
  // setTransactionSuccessful and every row of the call is rolled back. An empty list inserts
  // nothing.
  @Override
  public Object upsertControllers(final List<SyOSData> controllers,
      final Continuation<? super Unit> $completion) {
    // The true flag tells Room that the callable runs inside a transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSyOSData.insert(controllers);
          // This call must come after the insert and before endTransaction. Without it,
          // endTransaction rolls the insert back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Binds lt to the id placeholder and runs the delete in its own transaction. The count of
  // deleted rows is discarded and Unit is returned.
  @Override
  public Object deleteHistoryBefore(final long lt, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is bound before the transaction opens. The release in finally returns it
        // even when the delete throws, so later calls can still acquire it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHistoryBefore.acquire();
        _stmt.bindLong(1, lt);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteHistoryBefore.release(_stmt);
        }
      }
    }, $completion);
  }

  // Same sequence as deleteHistoryBefore, except that lt is compared with timestamp across the
  // whole table, regardless of type or macAddress.
  @Override
  public Object deleteLogsBefore(final long lt, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLogsBefore.acquire();
        _stmt.bindLong(1, lt);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteLogsBefore.release(_stmt);
        }
      }
    }, $completion);
  }

  // Runs the DELETE above and returns how many rows it removed. raw fills placeholders 3 and 4, so
  // it is compared with timestamp; lt fills 5 and 6 and is compared with rawTimestamp. Example:
  // raw=500 and lt=null removes the pair's rows with timestamp <= 500 and ignores rawTimestamp.
  @Override
  public Object updateTimestamps(final String macAddress, final SyOSDataType type, final Long raw,
      final Long lt, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTimestamps.acquire();
        int _argIndex = 1;
        // A null macAddress or type binds NULL, and "= NULL" is never true in SQL, so such a call
        // deletes nothing.
        if (macAddress == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, macAddress);
        }
        _argIndex = 2;
        if (type == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, __SyOSDataType_enumToString(type));
        }
        _argIndex = 3;
        // Each value is bound twice because the SQL reads it twice, once in the IS NOT NULL guard
        // and once in the comparison.
        if (raw == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, raw);
        }
        _argIndex = 4;
        if (raw == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, raw);
        }
        _argIndex = 5;
        if (lt == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, lt);
        }
        _argIndex = 6;
        if (lt == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, lt);
        }
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the affected row count, which is boxed and returned as the
          // Integer result.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateTimestamps.release(_stmt);
        }
      }
    }, $completion);
  }

  // Reads one page of rows for a macAddress and type pair and writes nothing. Example: limit 50
  // with offset 100 skips the first 100 ordered rows and returns up to the next 50. A page beyond
  // the last row gives an empty list.
  @Override
  public Object updateTimezoneOffsets(final String macAddress, final SyOSDataType type,
      final int limit, final int offset, final Continuation<? super List<SyOSData>> $completion) {
    // In SQLite, NULLs sort first under ASC, so rows with no rawTimestamp come before the rest and
    // are ordered among themselves by timestamp.
    final String _sql = "\n"
            + "    SELECT * FROM SyOSData WHERE macAddress = ? AND type = ?\n"
            + "    ORDER BY rawTimestamp ASC, timestamp ASC LIMIT ? OFFSET ?\n"
            + "    ";
    // The 4 is the placeholder count. The query is bound here, outside the callable, and released
    // only in the callable's finally after the cursor has closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (macAddress == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, macAddress);
    }
    _argIndex = 2;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, __SyOSDataType_enumToString(type));
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 4;
    _statement.bindLong(_argIndex, offset);
    // The signal is handed to CoroutinesRoom.execute so that coroutine cancellation can abort the
    // query. The false flag runs the read without a transaction.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SyOSData>>() {
      @Override
      public List<SyOSData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per query. getColumnIndexOrThrow fails at
          // once if a column is missing from the result.
          final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfRawTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "rawTimestamp");
          final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // The list is sized to the cursor's row count, so it does not grow while it is filled.
          final List<SyOSData> _result = new ArrayList<SyOSData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SyOSData _item;
            final String _tmpMacAddress;
            if (_cursor.isNull(_cursorIndexOfMacAddress)) {
              _tmpMacAddress = null;
            } else {
              _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
            }
            final SyOSDataType _tmpType;
            // Any stored type text other than "History" or "Log" throws IllegalArgumentException
            // and aborts the whole read.
            _tmpType = __SyOSDataType_stringToEnum(_cursor.getString(_cursorIndexOfType));
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final Long _tmpRawTimestamp;
            if (_cursor.isNull(_cursorIndexOfRawTimestamp)) {
              _tmpRawTimestamp = null;
            } else {
              _tmpRawTimestamp = _cursor.getLong(_cursorIndexOfRawTimestamp);
            }
            final String _tmpJson;
            if (_cursor.isNull(_cursorIndexOfJson)) {
              _tmpJson = null;
            } else {
              _tmpJson = _cursor.getString(_cursorIndexOfJson);
            }
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            // Constructor arguments follow the same order as the INSERT column list.
            _item = new SyOSData(_tmpMacAddress,_tmpType,_tmpTimestamp,_tmpRawTimestamp,_tmpJson,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the query is released, whether the mapping succeeds or
          // throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // For one data type, maps each controller that has at least one matching SyOSData row to the
  // number of such rows. The inner JOIN drops controllers with no rows of that type, so they are
  // absent instead of mapped to 0. Example: a controller with 3 History and 2 Log rows maps to 3
  // when type is History.
  @Override
  public Object getLastTimestamp(final SyOSDataType type,
      final Continuation<? super Map<SyOSController, Long>> $completion) {
    // GROUP BY c.macAddress yields one result row per controller. COUNT(d.id) counts only rows
    // whose id is not NULL.
    final String _sql = "\n"
            + "    SELECT c.*, COUNT(d.id) dataCount\n"
            + "    FROM SyOSController AS c\n"
            + "    JOIN SyOSData AS d ON c.macAddress = d.macAddress\n"
            + "    WHERE d.type = ?\n"
            + "    GROUP BY c.macAddress\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, __SyOSDataType_enumToString(type));
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Map<SyOSController, Long>>() {
      @Override
      public Map<SyOSController, Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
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
          final int _cursorIndexOfDataCount = CursorUtil.getColumnIndexOrThrow(_cursor, "dataCount");
          // LinkedHashMap keeps the cursor's row order in the returned map.
          final Map<SyOSController, Long> _result = new LinkedHashMap<SyOSController, Long>();
          while (_cursor.moveToNext()) {
            final SyOSController _key;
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
            // visitStarted and forceDownload are stored as integers, and any non-zero value reads
            // as true.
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
            // The key is built from the controller columns alone, and dataCount becomes the value.
            _key = new SyOSController(_tmpMacAddress,_tmpRssi,_tmpLastScannedTimestamp,_tmpLastScannedTimezoneOffset,_tmpLastStatusUpdateTimestamp,_tmpLastLocationUpdateTimestamp,_tmpVisitStarted,_tmpInRangeTimestamp,_tmpInRangeTimezoneOffset,_tmpForceDownload,_tmpLastDownloadedHistoryTimestamp,_tmpLastDownloadedLogTimestamp,_tmpLastUploadedHistoryTimestamp,_tmpLastUploadedLogTimestamp,_tmpLastHistoryDownloadCompleteTimestamp,_tmpLastLogDownloadCompleteTimestamp,_tmpLastDownloadedHistoryRawTimestamp,_tmpLastDownloadedLogRawTimestamp,_tmpLastUploadedHistoryRawTimestamp,_tmpLastUploadedLogRawTimestamp);
            final Long _value;
            if (_cursor.isNull(_cursorIndexOfDataCount)) {
              _value = null;
            } else {
              _value = _cursor.getLong(_cursorIndexOfDataCount);
            }
            // A NULL count is always stored and replaces any earlier value. A non-null count is
            // stored only when no equal key is present yet, so the first count seen for a key
            // wins. Key equality here follows SyOSController.equals.
            if (_value == null) {
              _result.put(_key, null);
            } else if (!_result.containsKey(_key)) {
              _result.put(_key, _value);
            }
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Maps each enum constant to its name text, and null stays null. A constant with no case throws,
  // so a new SyOSDataType constant needs a case here and in __SyOSDataType_stringToEnum.
  private String __SyOSDataType_enumToString(final SyOSDataType _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case History: return "History";
      case Log: return "Log";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // Reverses __SyOSDataType_enumToString. Matching is exact and case-sensitive, so "history"
  // throws IllegalArgumentException.
  private SyOSDataType __SyOSDataType_stringToEnum(final String _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case "History": return SyOSDataType.History;
      case "Log": return SyOSDataType.Log;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  // Reports no converter classes, because the enum column is converted by the two private methods
  // above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
