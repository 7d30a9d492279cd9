package com.dravalix.scs.scstracksdk;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.devicestatus.DeviceStatusLogEntry;
import devicestatus.DeviceStatusLogDao;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room data access for the TrackDeviceStatusLog table, written in the form Room generates.
 */
public final class DeviceStatusLogDao_Impl extends DeviceStatusLogDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DeviceStatusLogEntry> __insertionAdapterOfEntry;

  private final SharedSQLiteStatement __preparedStmtOfDeleteInRange;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBefore;

  public DeviceStatusLogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntry = new EntityInsertionAdapter<DeviceStatusLogEntry>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `TrackDeviceStatusLog` (`type_name`,`is_on`,`log_time`,`id`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DeviceStatusLogEntry entity) {
        statement.bindString(1, entity.getTypeName());
        statement.bindLong(2, entity.isOn() ? 1L : 0L);
        statement.bindLong(3, entity.getLogTime());
        statement.bindLong(4, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteInRange = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM TrackDeviceStatusLog WHERE log_time BETWEEN ? AND ?";
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM TrackDeviceStatusLog";
      }
    };
    this.__preparedStmtOfDeleteBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM TrackDeviceStatusLog WHERE log_time < ?";
      }
    };
  }

  @Override
  public Object deleteInRange(final long fromInclusive, final long toInclusive, final Continuation<? super Integer> $completion) {
    return executeDelete(__preparedStmtOfDeleteInRange, new long[] {fromInclusive, toInclusive}, $completion);
  }

  @Override
  public Object clearAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteBefore(final long time, final Continuation<? super Integer> $completion) {
    return executeDelete(__preparedStmtOfDeleteBefore, new long[] {time}, $completion);
  }

  @Override
  public Object countPendingStatusLogs(final DeviceStatusLogEntry statusLog, final Continuation<? super Long> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM TrackDeviceStatusLog WHERE type_name = ? AND is_on = ? AND log_time = ?", 3);
    _statement.bindString(1, statusLog.getTypeName());
    _statement.bindLong(2, statusLog.isOn() ? 1L : 0L);
    _statement.bindLong(3, statusLog.getLogTime());
    return executeCount(_statement, $completion);
  }

  @Override
  public Object countSince(final long time, final Continuation<? super Long> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM TrackDeviceStatusLog WHERE log_time >= ?", 1);
    _statement.bindLong(1, time);
    return executeCount(_statement, $completion);
  }

  @Override
  public Object insert(final DeviceStatusLogEntry entry, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfEntry.insertAndReturnId(entry);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object firstAtOrAfter(final long time, final Continuation<? super DeviceStatusLogEntry> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM TrackDeviceStatusLog WHERE log_time >= ? ORDER BY log_time ASC LIMIT 1", 1);
    _statement.bindLong(1, time);
    return executeSingle(_statement, $completion);
  }

  @Override
  public Object lastAtOrBefore(final long time, final Continuation<? super DeviceStatusLogEntry> $completion) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM TrackDeviceStatusLog WHERE log_time <= ? ORDER BY log_time DESC LIMIT 1", 1);
    _statement.bindLong(1, time);
    return executeSingle(_statement, $completion);
  }

  private Object executeSingle(final RoomSQLiteQuery _statement, final Continuation<? super DeviceStatusLogEntry> $completion) {
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<DeviceStatusLogEntry>() {
      @Override
      public DeviceStatusLogEntry call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          if (!_cursor.moveToFirst()) {
            return null;
          }
          return new DeviceStatusLogEntry(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "type_name")),
              _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_on")) != 0,
              _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "log_time")),
              _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "id")));
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  private Object executeDelete(final SharedSQLiteStatement statement, final long[] args, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() {
        final SupportSQLiteStatement _stmt = statement.acquire();
        for (int _i = 0; _i < args.length; _i++) {
          _stmt.bindLong(_i + 1, args[_i]);
        }
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          statement.release(_stmt);
        }
      }
    }, $completion);
  }

  private Object executeCount(final RoomSQLiteQuery _statement, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<Long>() {
      @Override
      public Long call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return _cursor.moveToFirst() ? _cursor.getLong(0) : 0L;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
