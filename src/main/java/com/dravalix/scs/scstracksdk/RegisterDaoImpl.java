/*
 * Room data access for the register table, whose rows are keyed by cooler_id and register_name.
 * Reads join register to coolers and find coolers by name. Insert and full update take
 * CoolerRegisterData entities through adapters built once in the constructor. Sync uses two
 * timestamps: updateValue moves updated_timestamp_utc, findUnsyncedRegisters returns rows whose
 * synced time lags it or whose updated time is 0, and setSyncTime writes one timestamp into both.
 * Each method runs through CoroutinesRoom.execute, suspending on the passed Continuation and
 * returning Room's suspend result.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import androidx.room.util.CursorUtil;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class RegisterDaoImpl extends ScsRemoteApi {
  /**
   * Every adapter, shared statement and query below runs against this one database.
   */
  private final RoomDatabase database;

  /**
   * Uses INSERT OR REPLACE, so when the table's constraints find a conflicting row, SQLite deletes
   * that row and inserts the new one rather than failing.
   */
  private final EntityInsertionAdapter<CoolerRegisterData> insertionAdapter;

  /**
   * Finds the row by the entity's own cooler_id and register_name, so a call can rewrite every
   * other column but cannot rename a register or move it to another cooler.
   */
  private final EntityDeletionOrUpdateAdapter<CoolerRegisterData> updateAdapter;

  /**
   * Shared statements are compiled once and handed out by acquire; each acquire must be paired
   * with release so the statement can be reused.
   */
  private final SharedSQLiteStatement updateSyncedStatement;

  private final SharedSQLiteStatement updateValueStatement;

  public RegisterDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<CoolerRegisterData>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `register` (`cooler_id`,`register_name`,`register_raw_value`,`register_value`,`register_scale`,`register_precision`,`register_min_value`,`register_max_value`,`register_named_values`,`updated_timestamp_utc`,`synced_timestamp_utc`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, final CoolerRegisterData entity) {
        bindInsertValues(statement, entity);
      }

      // Binds all eleven columns in the order the INSERT lists them. Register name, value and
      // named values are nullable and get SQL NULL when absent, while the numeric fields are
      // always bound.
      public void bindInsertValues(SupportSQLiteStatement statement,
      final CoolerRegisterData entity) {
        statement.bindLong(1, entity.getRegisterCoolerId());
        if (entity.getRegisterName() == null) {
          statement.bindNull(2);
        }
        else  {
          statement.bindString(2, entity.getRegisterName());
        }
        statement.bindLong(3, entity.getRawRegisterValue());
        if (entity.getRegisterValue() == null) {
          statement.bindNull(4);
        }
        else  {
          statement.bindString(4, entity.getRegisterValue());
        }
        statement.bindDouble(5, entity.getRegisterScale());
        statement.bindDouble(6, entity.getRegisterPrecision());
        statement.bindDouble(7, entity.getRegisterMinValue());
        statement.bindDouble(8, entity.getRegisterMaxValue());
        if (entity.getRegisterNamedValues() == null) {
          statement.bindNull(9);
        }
        else  {
          statement.bindString(9, entity.getRegisterNamedValues());
        }
        statement.bindLong(10, entity.getUpdateUtc());
        statement.bindLong(11, entity.getSyncUtc());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<CoolerRegisterData>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `register` SET `cooler_id` = ?,`register_name` = ?,`register_raw_value` = ?,`register_value` = ?,`register_scale` = ?,`register_precision` = ?,`register_min_value` = ?,`register_max_value` = ?,`register_named_values` = ?,`updated_timestamp_utc` = ?,`synced_timestamp_utc` = ? WHERE `cooler_id` = ? AND `register_name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, final CoolerRegisterData entity) {
        bindUpdateValues(statement, entity);
      }

      // Positions 1 to 11 are bound exactly as in the insert. Positions 12 and 13 bind the
      // entity's cooler id and register name again for the WHERE clause.
      public void bindUpdateValues(SupportSQLiteStatement statement,
      final CoolerRegisterData entity) {
        statement.bindLong(1, entity.getRegisterCoolerId());
        if (entity.getRegisterName() == null) {
          statement.bindNull(2);
        }
        else  {
          statement.bindString(2, entity.getRegisterName());
        }
        statement.bindLong(3, entity.getRawRegisterValue());
        if (entity.getRegisterValue() == null) {
          statement.bindNull(4);
        }
        else  {
          statement.bindString(4, entity.getRegisterValue());
        }
        statement.bindDouble(5, entity.getRegisterScale());
        statement.bindDouble(6, entity.getRegisterPrecision());
        statement.bindDouble(7, entity.getRegisterMinValue());
        statement.bindDouble(8, entity.getRegisterMaxValue());
        if (entity.getRegisterNamedValues() == null) {
          statement.bindNull(9);
        }
        else  {
          statement.bindString(9, entity.getRegisterNamedValues());
        }
        statement.bindLong(10, entity.getUpdateUtc());
        statement.bindLong(11, entity.getSyncUtc());
        statement.bindLong(12, entity.getRegisterCoolerId());
        // A null name binds NULL, and register_name = NULL is never true in SQL, so no row is
        // updated and handle returns 0.
        if (entity.getRegisterName() == null) {
          statement.bindNull(13);
        }
        else  {
          statement.bindString(13, entity.getRegisterName());
        }
      }
    };
    // Writes one timestamp into both columns, which ends the synced-before-updated condition that
    // findUnsyncedRegisters selects on. An unknown cooler name makes the subquery yield NULL and nothing is
    // updated. If several coolers share a name, SQLite uses only the first row the subquery
    // returns.
    this.updateSyncedStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE register SET synced_timestamp_utc=?, updated_timestamp_utc=? WHERE cooler_id= (SELECT _id FROM coolers WHERE name=?) AND register_name=?";
        return _query;
      }
    };
    // Moves updated_timestamp_utc but leaves synced_timestamp_utc alone. With synced at 100 and a
    // new timestamp of 150, the row becomes pending for findUnsyncedRegisters.
    this.updateValueStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE register SET register_raw_value=?, register_value=?, updated_timestamp_utc=? WHERE cooler_id= (SELECT _id FROM coolers WHERE name=?) AND register_name=?";
        return _query;
      }
    };
  }

  /**
   * Returns the shared immutable empty list from Collections, so any attempt to add to it throws
   * UnsupportedOperationException.
   */
  public static List emptyList() {
      return Collections.EMPTY_LIST;
  }

  /**
   * Looks up one register by cooler name and register name, finding the cooler through the join
   * rather than by id. Resolves to the matching CoolerRegisterData, or to null when no row
   * matches.
   */
  @Override
  public Object findRegister(final String coolerName, final String registerName,
      Continuation $completion) {
    final String _sql = "SELECT register.* FROM register INNER JOIN coolers ON coolers._id = register.cooler_id WHERE coolers.name=? AND register.register_name=?";
    // The argument count passed to acquire, 2 here, must match the placeholders in _sql.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
    int argIndex = 1;
    // A null name binds SQL NULL, and coolers.name=NULL never matches, so a null argument resolves
    // to null.
    if (coolerName == null) {
      _statement.bindNull(argIndex);
    } else {
      _statement.bindString(argIndex, coolerName);
    }
    argIndex = 2;
    if (registerName == null) {
      _statement.bindNull(argIndex);
    } else {
      _statement.bindString(argIndex, registerName);
    }
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    // False means Room does not wrap the read in a transaction. The cancellation signal lets a
    // cancelled coroutine stop the running query.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<CoolerRegisterData>() {
      @Override
      public CoolerRegisterData call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are looked up by name once, before any row is read. A missing column
          // throws IllegalArgumentException rather than reading from a wrong index.
          final int _cursorIndexOfCoolerId = CursorUtil.getColumnIndexOrThrow(_cursor, "cooler_id");
          final int _cursorIndexOfRegisterName = CursorUtil.getColumnIndexOrThrow(_cursor, "register_name");
          final int _cursorIndexOfRawRegisterValue = CursorUtil.getColumnIndexOrThrow(_cursor, "register_raw_value");
          final int _cursorIndexOfRegisterValue = CursorUtil.getColumnIndexOrThrow(_cursor, "register_value");
          final int _cursorIndexOfRegisterScale = CursorUtil.getColumnIndexOrThrow(_cursor, "register_scale");
          final int _cursorIndexOfRegisterPrecision = CursorUtil.getColumnIndexOrThrow(_cursor, "register_precision");
          final int _cursorIndexOfRegisterMinValue = CursorUtil.getColumnIndexOrThrow(_cursor, "register_min_value");
          final int _cursorIndexOfRegisterMaxValue = CursorUtil.getColumnIndexOrThrow(_cursor, "register_max_value");
          final int _cursorIndexOfRegisterNamedValues = CursorUtil.getColumnIndexOrThrow(_cursor, "register_named_values");
          final int _cursorIndexOfUpdateUtc = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_timestamp_utc");
          final int _cursorIndexOfSyncUtc = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_timestamp_utc");
          final CoolerRegisterData _result;
          // Only the first row is read. If duplicate cooler names make several rows match, the
          // rest are ignored.
          if (_cursor.moveToFirst()) {
            final long _tmpRegisterCoolerId;
            _tmpRegisterCoolerId = _cursor.getLong(_cursorIndexOfCoolerId);
            final String _tmpRegisterName;
            if (_cursor.isNull(_cursorIndexOfRegisterName)) {
              _tmpRegisterName = null;
            } else {
              _tmpRegisterName = _cursor.getString(_cursorIndexOfRegisterName);
            }
            final int _tmpRawRegisterValue;
            _tmpRawRegisterValue = _cursor.getInt(_cursorIndexOfRawRegisterValue);
            final String _tmpRegisterValue;
            if (_cursor.isNull(_cursorIndexOfRegisterValue)) {
              _tmpRegisterValue = null;
            } else {
              _tmpRegisterValue = _cursor.getString(_cursorIndexOfRegisterValue);
            }
            final double _tmpRegisterScale;
            _tmpRegisterScale = _cursor.getDouble(_cursorIndexOfRegisterScale);
            final double _tmpRegisterPrecision;
            _tmpRegisterPrecision = _cursor.getDouble(_cursorIndexOfRegisterPrecision);
            final double _tmpRegisterMinValue;
            _tmpRegisterMinValue = _cursor.getDouble(_cursorIndexOfRegisterMinValue);
            final double _tmpRegisterMaxValue;
            _tmpRegisterMaxValue = _cursor.getDouble(_cursorIndexOfRegisterMaxValue);
            final String _tmpRegisterNamedValues;
            if (_cursor.isNull(_cursorIndexOfRegisterNamedValues)) {
              _tmpRegisterNamedValues = null;
            } else {
              _tmpRegisterNamedValues = _cursor.getString(_cursorIndexOfRegisterNamedValues);
            }
            final long _tmpUpdateUtc;
            _tmpUpdateUtc = _cursor.getLong(_cursorIndexOfUpdateUtc);
            final long _tmpSyncUtc;
            _tmpSyncUtc = _cursor.getLong(_cursorIndexOfSyncUtc);
            // Arguments follow the same column order that the insert binds, from cooler_id through
            // synced_timestamp_utc.
            _result = new CoolerRegisterData(_tmpRegisterCoolerId,_tmpRegisterName,_tmpRawRegisterValue,_tmpRegisterValue,_tmpRegisterScale,_tmpRegisterPrecision,_tmpRegisterMinValue,_tmpRegisterMaxValue,_tmpRegisterNamedValues,_tmpUpdateUtc,_tmpSyncUtc);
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

  /**
   * Returns every register of the named cooler. When nothing matches, including a null or unknown
   * name, the result is an empty list, never null.
   */
  @Override
  public Object findRegisters(final String coolerName,
      Continuation $completion) {
    final String _sql = "SELECT register.* FROM register INNER JOIN coolers ON coolers._id = register.cooler_id WHERE coolers.name=?";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int argIndex = 1;
    if (coolerName == null) {
      _statement.bindNull(argIndex);
    } else {
      _statement.bindString(argIndex, coolerName);
    }
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<CoolerRegisterData>>() {
      @Override
      public List<CoolerRegisterData> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfCoolerId = CursorUtil.getColumnIndexOrThrow(_cursor, "cooler_id");
          final int _cursorIndexOfRegisterName = CursorUtil.getColumnIndexOrThrow(_cursor, "register_name");
          final int _cursorIndexOfRawRegisterValue = CursorUtil.getColumnIndexOrThrow(_cursor, "register_raw_value");
          final int _cursorIndexOfRegisterValue = CursorUtil.getColumnIndexOrThrow(_cursor, "register_value");
          final int _cursorIndexOfRegisterScale = CursorUtil.getColumnIndexOrThrow(_cursor, "register_scale");
          final int _cursorIndexOfRegisterPrecision = CursorUtil.getColumnIndexOrThrow(_cursor, "register_precision");
          final int _cursorIndexOfRegisterMinValue = CursorUtil.getColumnIndexOrThrow(_cursor, "register_min_value");
          final int _cursorIndexOfRegisterMaxValue = CursorUtil.getColumnIndexOrThrow(_cursor, "register_max_value");
          final int _cursorIndexOfRegisterNamedValues = CursorUtil.getColumnIndexOrThrow(_cursor, "register_named_values");
          final int _cursorIndexOfUpdateUtc = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_timestamp_utc");
          final int _cursorIndexOfSyncUtc = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_timestamp_utc");
          // Sized from the cursor's row count, so the list does not grow while it fills.
          final List<CoolerRegisterData> _result = new ArrayList<CoolerRegisterData>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row once and returns
          // false after the last.
          while (_cursor.moveToNext()) {
            final CoolerRegisterData _item;
            final long _tmpRegisterCoolerId;
            _tmpRegisterCoolerId = _cursor.getLong(_cursorIndexOfCoolerId);
            final String _tmpRegisterName;
            if (_cursor.isNull(_cursorIndexOfRegisterName)) {
              _tmpRegisterName = null;
            } else {
              _tmpRegisterName = _cursor.getString(_cursorIndexOfRegisterName);
            }
            final int _tmpRawRegisterValue;
            _tmpRawRegisterValue = _cursor.getInt(_cursorIndexOfRawRegisterValue);
            final String _tmpRegisterValue;
            if (_cursor.isNull(_cursorIndexOfRegisterValue)) {
              _tmpRegisterValue = null;
            } else {
              _tmpRegisterValue = _cursor.getString(_cursorIndexOfRegisterValue);
            }
            final double _tmpRegisterScale;
            _tmpRegisterScale = _cursor.getDouble(_cursorIndexOfRegisterScale);
            final double _tmpRegisterPrecision;
            _tmpRegisterPrecision = _cursor.getDouble(_cursorIndexOfRegisterPrecision);
            final double _tmpRegisterMinValue;
            _tmpRegisterMinValue = _cursor.getDouble(_cursorIndexOfRegisterMinValue);
            final double _tmpRegisterMaxValue;
            _tmpRegisterMaxValue = _cursor.getDouble(_cursorIndexOfRegisterMaxValue);
            final String _tmpRegisterNamedValues;
            if (_cursor.isNull(_cursorIndexOfRegisterNamedValues)) {
              _tmpRegisterNamedValues = null;
            } else {
              _tmpRegisterNamedValues = _cursor.getString(_cursorIndexOfRegisterNamedValues);
            }
            final long _tmpUpdateUtc;
            _tmpUpdateUtc = _cursor.getLong(_cursorIndexOfUpdateUtc);
            final long _tmpSyncUtc;
            _tmpSyncUtc = _cursor.getLong(_cursorIndexOfSyncUtc);
            _item = new CoolerRegisterData(_tmpRegisterCoolerId,_tmpRegisterName,_tmpRawRegisterValue,_tmpRegisterValue,_tmpRegisterScale,_tmpRegisterPrecision,_tmpRegisterMinValue,_tmpRegisterMaxValue,_tmpRegisterNamedValues,_tmpUpdateUtc,_tmpSyncUtc);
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

  /**
   * Selects the named cooler's registers that still need syncing. With synced 100 and updated 150
   * a row qualifies because 100<150, but with both at 150 it does not. Updated 0 qualifies
   * whatever the synced time.
   */
  @Override
  public Object findUnsyncedRegisters(final String coolerName,
      Continuation $completion) {
    final String _sql = "SELECT register.* FROM register INNER JOIN coolers ON coolers._id = register.cooler_id WHERE coolers.name=? AND (synced_timestamp_utc<updated_timestamp_utc OR updated_timestamp_utc= 0)";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int argIndex = 1;
    if (coolerName == null) {
      _statement.bindNull(argIndex);
    } else {
      _statement.bindString(argIndex, coolerName);
    }
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<CoolerRegisterData>>() {
      @Override
      public List<CoolerRegisterData> call() throws Exception {
        // Rows are mapped into the list the same way as in findRegisters; only the WHERE clause
        // differs.
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfCoolerId = CursorUtil.getColumnIndexOrThrow(_cursor, "cooler_id");
          final int _cursorIndexOfRegisterName = CursorUtil.getColumnIndexOrThrow(_cursor, "register_name");
          final int _cursorIndexOfRawRegisterValue = CursorUtil.getColumnIndexOrThrow(_cursor, "register_raw_value");
          final int _cursorIndexOfRegisterValue = CursorUtil.getColumnIndexOrThrow(_cursor, "register_value");
          final int _cursorIndexOfRegisterScale = CursorUtil.getColumnIndexOrThrow(_cursor, "register_scale");
          final int _cursorIndexOfRegisterPrecision = CursorUtil.getColumnIndexOrThrow(_cursor, "register_precision");
          final int _cursorIndexOfRegisterMinValue = CursorUtil.getColumnIndexOrThrow(_cursor, "register_min_value");
          final int _cursorIndexOfRegisterMaxValue = CursorUtil.getColumnIndexOrThrow(_cursor, "register_max_value");
          final int _cursorIndexOfRegisterNamedValues = CursorUtil.getColumnIndexOrThrow(_cursor, "register_named_values");
          final int _cursorIndexOfUpdateUtc = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_timestamp_utc");
          final int _cursorIndexOfSyncUtc = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_timestamp_utc");
          final List<CoolerRegisterData> _result = new ArrayList<CoolerRegisterData>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CoolerRegisterData _item;
            final long _tmpRegisterCoolerId;
            _tmpRegisterCoolerId = _cursor.getLong(_cursorIndexOfCoolerId);
            final String _tmpRegisterName;
            if (_cursor.isNull(_cursorIndexOfRegisterName)) {
              _tmpRegisterName = null;
            } else {
              _tmpRegisterName = _cursor.getString(_cursorIndexOfRegisterName);
            }
            final int _tmpRawRegisterValue;
            _tmpRawRegisterValue = _cursor.getInt(_cursorIndexOfRawRegisterValue);
            final String _tmpRegisterValue;
            if (_cursor.isNull(_cursorIndexOfRegisterValue)) {
              _tmpRegisterValue = null;
            } else {
              _tmpRegisterValue = _cursor.getString(_cursorIndexOfRegisterValue);
            }
            final double _tmpRegisterScale;
            _tmpRegisterScale = _cursor.getDouble(_cursorIndexOfRegisterScale);
            final double _tmpRegisterPrecision;
            _tmpRegisterPrecision = _cursor.getDouble(_cursorIndexOfRegisterPrecision);
            final double _tmpRegisterMinValue;
            _tmpRegisterMinValue = _cursor.getDouble(_cursorIndexOfRegisterMinValue);
            final double _tmpRegisterMaxValue;
            _tmpRegisterMaxValue = _cursor.getDouble(_cursorIndexOfRegisterMaxValue);
            final String _tmpRegisterNamedValues;
            if (_cursor.isNull(_cursorIndexOfRegisterNamedValues)) {
              _tmpRegisterNamedValues = null;
            } else {
              _tmpRegisterNamedValues = _cursor.getString(_cursorIndexOfRegisterNamedValues);
            }
            final long _tmpUpdateUtc;
            _tmpUpdateUtc = _cursor.getLong(_cursorIndexOfUpdateUtc);
            final long _tmpSyncUtc;
            _tmpSyncUtc = _cursor.getLong(_cursorIndexOfSyncUtc);
            _item = new CoolerRegisterData(_tmpRegisterCoolerId,_tmpRegisterName,_tmpRawRegisterValue,_tmpRegisterValue,_tmpRegisterScale,_tmpRegisterPrecision,_tmpRegisterMinValue,_tmpRegisterMaxValue,_tmpRegisterNamedValues,_tmpUpdateUtc,_tmpSyncUtc);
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

  /**
   * Resolves to the rowid that insertAndReturnId reports. Under OR REPLACE, a conflicting row is
   * removed first and the new row's id is returned.
   */
  @Override
  public Object insertRegister(final CoolerRegisterData registerData,
      Continuation $completion) {
    // True tells Room that the work writes inside a transaction, which the begin and end calls
    // below open and close.
    return CoroutinesRoom.execute(database, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        database.beginTransaction();
        try {
          final long _result = insertionAdapter.insertAndReturnId(registerData);
          // Must run before endTransaction, or the insert is rolled back. An exception from the
          // insert skips this call and so undoes the write.
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Resolves to the number of rows changed, which is 0 when no row has the entity's cooler id and
   * register name.
   */
  @Override
  public Object updateRegister(final CoolerRegisterData registerData,
      Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        database.beginTransaction();
        try {
          final int _total = updateAdapter.handle(registerData);
          database.setTransactionSuccessful();
          return _total;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Resolves to the number of rows changed by writing timestamp into both columns of the register
   * named by coolerName and registerName.
   */
  @Override
  public Object setSyncTime(final String coolerName, final String registerName,
      final long timestamp, Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Acquire gives out the cached statement, or a new one if it is busy. The release in
        // finally returns it even when the update throws.
        final SupportSQLiteStatement _stmt = updateSyncedStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, timestamp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, timestamp);
        _argIndex = 3;
        if (coolerName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, coolerName);
        }
        _argIndex = 4;
        if (registerName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, registerName);
        }
        // Only the execute runs inside the transaction; binding happens before it. Without
        // setTransactionSuccessful the change is rolled back.
        database.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
          updateSyncedStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Writes a new raw value, display value and timestamp for one register of a named cooler. Scale,
   * limits, named values and synced time stay unchanged. Resolves to the number of rows changed.
   */
  @Override
  public Object updateValue(final String coolerName, final String registerName, final int rawValue,
      final String value, final long timestamp, Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = updateValueStatement.acquire();
        int _argIndex = 1;
        // The int rawValue is widened to long, so its sign and value carry over unchanged.
        _stmt.bindLong(_argIndex, rawValue);
        _argIndex = 2;
        // A null value stores SQL NULL in register_value, which the find methods later read back
        // as null.
        if (value == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, value);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, timestamp);
        _argIndex = 4;
        if (coolerName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, coolerName);
        }
        _argIndex = 5;
        if (registerName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, registerName);
        }
        database.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return _result;
        } finally {
          // The transaction ends before the statement is released, so the statement goes back to
          // the pool only after the commit or rollback.
          database.endTransaction();
          updateValueStatement.release(_stmt);
        }
      }
    }, $completion);
  }
}
