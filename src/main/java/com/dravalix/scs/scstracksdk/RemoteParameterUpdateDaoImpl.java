/*
 * Room data access for the RemoteParameterUpdate table. Writes reuse a compiled
 * SharedSQLiteStatement, bind its arguments and run it inside a transaction through
 * CoroutinesRoom.execute with inTransaction true. Reads build a fresh RoomSQLiteQuery per call,
 * run it outside a transaction with a cancellation signal, and map the cursor rows back. The type
 * column is stored as the text "Write" or "Read" by the two private converters, and each statement
 * is released in a finally block so it can be reused after an error.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;

public final class RemoteParameterUpdateDaoImpl implements RemoteParameterUpdateDao {
  private final RoomDatabase roomDatabase;

  /**
   * Compiled once and reused: acquire hands the statement out and release returns it, so each
   * write method releases in finally even when the update throws.
   */
  private final SharedSQLiteStatement upsertStatement;

  private final SharedSQLiteStatement deleteByBatchIdStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * Used by deleteBefore, bound with a controller id and a cutoff time.
   */
  private final SharedSQLiteStatement deleteOlderStatement;

  public RemoteParameterUpdateDaoImpl(RoomDatabase __db) {
    this.roomDatabase = __db;
    this.upsertStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // timestamp is computed by SQLite, not bound. JULIANDAY('now') minus 2440587.5, the Julian
        // day of the Unix epoch, gives days since 1970, and multiplying by 86400*1000 gives
        // milliseconds; for example 1.5 days becomes 129600000. responses takes the bound value
        // when it is non-null. When it is null, the stored row's responses are copied only if the
        // bound commands equal that row's commands, so changed commands clear old responses. A
        // null commands makes the comparison NULL and also yields NULL.
        return "\n"
            + "    INSERT OR REPLACE INTO RemoteParameterUpdate(\n"
            + "        batchId,\n"
            + "        type,\n"
            + "        controllerId,\n"
            + "        fwVer,\n"
            + "        connectInterface,\n"
            + "        commands,\n"
            + "        activeAt,\n"
            + "        timestamp,\n"
            + "        responses\n"
            + "    )\n"
            + "    VALUES(\n"
            + "        ?,\n"
            + "        ?,\n"
            + "        ?,\n"
            + "        ?,\n"
            + "        ?,\n"
            + "        ?,\n"
            + "        ?,\n"
            + "        CAST((JULIANDAY('now') - 2440587.5) * 86400 * 1000 AS INTEGER),\n"
            + "        IFNULL(?, "
            + "CASE WHEN ? = (SELECT commands FROM RemoteParameterUpdate WHERE batchId = ?)\n"
            + "        THEN (SELECT responses FROM RemoteParameterUpdate WHERE batchId = ?) ELSE NULL END)\n"
            + "    )\n"
            + "    ";
      }
    };
    this.deleteByBatchIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM RemoteParameterUpdate WHERE batchId = ?";
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM RemoteParameterUpdate";
      }
    };
    this.deleteOlderStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows match when the first 10 characters of both ids agree, so ids that differ only after
        // the tenth character are deleted together.
        return "\n"
            + "    DELETE FROM RemoteParameterUpdate WHERE substr(controllerId, 1, 10) = substr(?, 1, 10)\n"
            + "    AND activeAt < ?\n"
            + "    ";
      }
    };
  }

  /**
   * Stores the constant's name; null maps to null, and any other constant throws instead of
   * writing a value the reader could not parse.
   */
  private String __AccessType_enumToString(final AccessMode _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case Write:
        return "Write";
      case Read:
        return "Read";
      default:
        throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  /**
   * Inverse of the writer: it accepts only the exact, case-sensitive texts "Write" and "Read".
   * null passes through, and any other text throws IllegalArgumentException, which aborts the
   * whole list() read.
   */
  private AccessMode __AccessType_stringToEnum(final String _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case "Write":
        return AccessMode.Write;
      case "Read":
        return AccessMode.Read;
      default:
        throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  /**
   * Clears every row of the table in one transaction and returns Unit; no count is produced.
   */
  @Override
  public Object count(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(roomDatabase, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful is reached only if the delete returns normally; otherwise
        // endTransaction in finally rolls it back.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        roomDatabase.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          roomDatabase.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          roomDatabase.endTransaction();
          deleteAllStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Deletes the rows for one batchId in its own transaction. A null batchId is bound as SQL NULL,
   * and because "batchId = NULL" is never true, nothing is deleted.
   */
  @Override
  public Object delete(final String batchId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(roomDatabase, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteByBatchIdStatement.acquire();
        if (batchId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, batchId);
        }
        roomDatabase.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          roomDatabase.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          roomDatabase.endTransaction();
          deleteByBatchIdStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Returns the rows that match every non-null filter, ordered by activeAt and then timestamp; if
   * all four filters are null, it returns the whole table.
   */
  @Override
  public Object list(final String controllerId, final Integer fwVer, final Long activeAt,
      final Boolean hasResponses, final Continuation<? super List<RemoteParameterUpdate>> $completion) {
    // Each filter has one placeholder for the IS NULL test and one or two for the comparison,
    // which is why each argument is bound more than once. With activeAt 1000, rows at 0 and 1500
    // pass, while rows at 900 and 1000 are dropped. AND binds tighter than OR, so the last clause
    // reads (? = 1 AND responses IS NOT NULL) OR (? = 0 AND responses IS NULL).
    final String _sql = "\n"
        + "    SELECT * FROM RemoteParameterUpdate\n"
        + "    WHERE (? IS NULL OR substr(controllerId, 1, 10) = substr(?, 1, 10))\n"
        + "    AND (? IS NULL OR fwVer = ?)\n"
        + "    AND (? IS NULL OR activeAt = 0 OR activeAt > ?)\n"
        + "    AND (? IS NULL OR ? = 1 AND responses IS NOT NULL\n"
        + "    OR ? = 0 AND responses IS NULL)\n"
        + "    ORDER BY activeAt, timestamp\n"
        + "    ";
    // The count 9 must equal the number of placeholders in _sql, and the indexes 1 to 9 bound
    // below follow their order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 9);
    if (controllerId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, controllerId);
    }
    if (controllerId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, controllerId);
    }
    if (fwVer == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindLong(3, fwVer);
    }
    if (fwVer == null) {
      _statement.bindNull(4);
    } else {
      _statement.bindLong(4, fwVer);
    }
    if (activeAt == null) {
      _statement.bindNull(5);
    } else {
      _statement.bindLong(5, activeAt);
    }
    if (activeAt == null) {
      _statement.bindNull(6);
    } else {
      _statement.bindLong(6, activeAt);
    }
    // true and false are bound as 1 and 0 to match the integer comparisons; null stays null, so
    // the response filter is skipped.
    final Integer _tmp;
    if (hasResponses == null) {
      _tmp = null;
    } else {
      _tmp = hasResponses ? 1 : 0;
    }
    if (_tmp == null) {
      _statement.bindNull(7);
    } else {
      _statement.bindLong(7, _tmp);
    }
    final Integer _tmp_1;
    if (hasResponses == null) {
      _tmp_1 = null;
    } else {
      _tmp_1 = hasResponses ? 1 : 0;
    }
    if (_tmp_1 == null) {
      _statement.bindNull(8);
    } else {
      _statement.bindLong(8, _tmp_1);
    }
    final Integer _tmp_2;
    if (hasResponses == null) {
      _tmp_2 = null;
    } else {
      _tmp_2 = hasResponses ? 1 : 0;
    }
    if (_tmp_2 == null) {
      _statement.bindNull(9);
    } else {
      _statement.bindLong(9, _tmp_2);
    }
    // The signal lets cancelling the calling coroutine abort the running query.
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(roomDatabase, false, _cancellationSignal, new Callable<List<RemoteParameterUpdate>>() {
      @Override
      public List<RemoteParameterUpdate> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(roomDatabase, _statement, false, null);
        try {
          // Columns are looked up by name, so their order in SELECT * does not matter, but a
          // missing column throws.
          final int _cursorIndexOfBatchId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "batchId");
          final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfControllerId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "controllerId");
          final int _cursorIndexOfFwVer = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fwVer");
          final int _cursorIndexOfConnectInterface = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "connectInterface");
          final int _cursorIndexOfCommands = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "commands");
          final int _cursorIndexOfActiveAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "activeAt");
          final int _cursorIndexOfTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfResponses = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "responses");
          final List<RemoteParameterUpdate> _result = new ArrayList<RemoteParameterUpdate>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RemoteParameterUpdate _item;
            final String _tmpBatchId;
            if (_cursor.isNull(_cursorIndexOfBatchId)) {
              _tmpBatchId = null;
            } else {
              _tmpBatchId = _cursor.getString(_cursorIndexOfBatchId);
            }
            final AccessMode _tmpType;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfType);
            _tmpType = __AccessType_stringToEnum(_tmp_1);
            final String _tmpControllerId;
            if (_cursor.isNull(_cursorIndexOfControllerId)) {
              _tmpControllerId = null;
            } else {
              _tmpControllerId = _cursor.getString(_cursorIndexOfControllerId);
            }
            final int _tmpFwVer;
            _tmpFwVer = _cursor.getInt(_cursorIndexOfFwVer);
            final String _tmpConnectInterface;
            if (_cursor.isNull(_cursorIndexOfConnectInterface)) {
              _tmpConnectInterface = null;
            } else {
              _tmpConnectInterface = _cursor.getString(_cursorIndexOfConnectInterface);
            }
            final String _tmpCommands;
            if (_cursor.isNull(_cursorIndexOfCommands)) {
              _tmpCommands = null;
            } else {
              _tmpCommands = _cursor.getString(_cursorIndexOfCommands);
            }
            final long _tmpActiveAt;
            _tmpActiveAt = _cursor.getLong(_cursorIndexOfActiveAt);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpResponses;
            if (_cursor.isNull(_cursorIndexOfResponses)) {
              _tmpResponses = null;
            } else {
              _tmpResponses = _cursor.getString(_cursorIndexOfResponses);
            }
            _item = new RemoteParameterUpdate(_tmpBatchId, _tmpType, _tmpControllerId, _tmpFwVer, _tmpConnectInterface, _tmpCommands, _tmpActiveAt, _tmpTimestamp, _tmpResponses);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the query released even when mapping throws; because the
          // query is released after one run, list() builds a new one per call.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Only reads and deletes nothing: returns each distinct controllerId that has at least one row
   * with a stored response.
   */
  @Override
  public Object deleteAll(final Continuation<? super List<String>> $completion) {
    // GROUP BY collapses duplicates, so a controller with five answered rows appears once; rows
    // whose controllerId is NULL form one group and yield a single null entry.
    final String _sql = "\n"
        + "    SELECT controllerId FROM RemoteParameterUpdate\n"
        + "    WHERE responses IS NOT NULL\n"
        + "    GROUP BY controllerId\n"
        + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(roomDatabase, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(roomDatabase, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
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

  @Override
  public Object upsert(final String batchId, final AccessMode type, final String controllerId,
      final int fwVer, final String connectInterface, final String commands, final long activeAt,
      final String responses, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(roomDatabase, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = upsertStatement.acquire();
        if (batchId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, batchId);
        }
        if (type == null) {
          _stmt.bindNull(2);
        } else {
          final String _tmp;
          _tmp = __AccessType_enumToString(type);
          _stmt.bindString(2, _tmp);
        }
        if (controllerId == null) {
          _stmt.bindNull(3);
        } else {
          _stmt.bindString(3, controllerId);
        }
        _stmt.bindLong(4, fwVer);
        if (connectInterface == null) {
          _stmt.bindNull(5);
        } else {
          _stmt.bindString(5, connectInterface);
        }
        if (commands == null) {
          _stmt.bindNull(6);
        } else {
          _stmt.bindString(6, commands);
        }
        _stmt.bindLong(7, activeAt);
        // A non-null responses always wins over the stored one, because IFNULL returns its first
        // argument when present.
        if (responses == null) {
          _stmt.bindNull(8);
        } else {
          _stmt.bindString(8, responses);
        }
        // Indexes 9 to 11 feed the carry-over check: commands is compared with the stored commands
        // of the row found by batchId, which is bound once for each of the two subqueries.
        if (commands == null) {
          _stmt.bindNull(9);
        } else {
          _stmt.bindString(9, commands);
        }
        if (batchId == null) {
          _stmt.bindNull(10);
        } else {
          _stmt.bindString(10, batchId);
        }
        if (batchId == null) {
          _stmt.bindNull(11);
        } else {
          _stmt.bindString(11, batchId);
        }
        roomDatabase.beginTransaction();
        try {
          _stmt.executeInsert();
          roomDatabase.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          roomDatabase.endTransaction();
          upsertStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Runs the prefix-matching delete in its own transaction. With activeAt 1000, a row at 999 is
   * removed and a row at 1000 is kept. A null controllerId makes substr return NULL, so no row
   * matches.
   */
  @Override
  public Object deleteBefore(final String controllerId, final long activeAt,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(roomDatabase, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = deleteOlderStatement.acquire();
        if (controllerId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, controllerId);
        }
        _stmt.bindLong(2, activeAt);
        roomDatabase.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          roomDatabase.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          roomDatabase.endTransaction();
          deleteOlderStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Needs no TypeConverter classes, because the enum column is converted by the private methods
   * above.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
