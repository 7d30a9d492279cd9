/*
 * Stores and reads ModelRecord rows in the `model` table through Room. Each public operation takes
 * a Continuation and returns an Object, so callers use it as a coroutine. The constructor builds
 * statement adapters over one shared RoomDatabase. submitRequest runs the upsert adapter inside a
 * write transaction. fetchAll and requestToken take a pooled query, run it through CoroutinesRoom,
 * map cursor rows to ModelRecord column by column, and release the cursor and query in finally.
 * Every adapter binds the seven columns in one fixed order, so the SQL column lists and the bind
 * indices must change together.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Overrides the data-access methods declared by CoolerApiGateway with SQLite statements on the
 * `model` table.
 */
public final class ModelDaoImpl extends CoolerApiGateway {
  /**
   * The single database that every adapter, transaction and query in this class runs against.
   */
  private final RoomDatabase __db;

  /**
   * INSERT OR ABORT adapter: a constraint conflict aborts the statement and raises an error
   * instead of replacing the existing row.
   */
  private final EntityInsertionAdapter<ModelRecord> __insertionAdapterOfModelRecord;

  /**
   * UPDATE OR ABORT adapter that finds its target row by model_object_id.
   */
  private final EntityDeletionOrUpdateAdapter<ModelRecord> __updateAdapterOfModelRecord;

  /**
   * Room's upsert adapter tries its insert half first. If that insert hits a key conflict, it
   * falls back to its update half for the same record.
   */
  private final EntityUpsertionAdapter<ModelRecord> __upsertionAdapterOfModelRecord;

  /**
   * Builds all adapters up front against the given database. No statement runs until one of the
   * operations below is called.
   */
  public ModelDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfModelRecord = new EntityInsertionAdapter<ModelRecord>(__db) {
      @Override
      public String createQuery() {
        // Columns map by position to the placeholders filled in bind: 1 is model_object_id and 7
        // is updated_utc.
        return "INSERT OR ABORT INTO `model` (`model_object_id`,`model_name`,`image_name`,`model_parent_name`,`ancestors`,`has_doors`,`updated_utc`) VALUES (?,?,?,?,?,?,?)";
      }

      // Fills placeholders 1 to 7 from the record, in the same order as the column list in
      // createQuery.
      @Override
      public void bind(SupportSQLiteStatement statement, ModelRecord value) {
        // Absent String fields are stored as SQL NULL through bindNull instead of being passed to
        // bindString.
        if (value.getModelObjectId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getModelObjectId());
        }
        if (value.getModelName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getModelName());
        }
        if (value.getImageName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getImageName());
        }
        if (value.getModelParentName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getModelParentName());
        }
        if (value.getModelAncestors() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getModelAncestors());
        }
        // SQLite has no boolean type, so has_doors is stored as 1 for true and 0 for false. The
        // readers below map any non-zero value back to true.
        final int _tmp = value.isHasDoors() ? 1 : 0;
        statement.bindLong(6, _tmp);
        // updatedUtc is a primitive long, so it is always bound as a number and never as NULL.
        statement.bindLong(7, value.getUpdatedUtc());
      }
    };
    this.__updateAdapterOfModelRecord = new EntityDeletionOrUpdateAdapter<ModelRecord>(__db) {
      @Override
      public String createQuery() {
        // Rewrites all seven columns, including the key itself, on the row whose model_object_id
        // equals the eighth placeholder.
        return "UPDATE OR ABORT `model` SET `model_object_id` = ?,`model_name` = ?,`image_name` = ?,`model_parent_name` = ?,`ancestors` = ?,`has_doors` = ?,`updated_utc` = ? WHERE `model_object_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ModelRecord value) {
        if (value.getModelObjectId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getModelObjectId());
        }
        if (value.getModelName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getModelName());
        }
        if (value.getImageName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getImageName());
        }
        if (value.getModelParentName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getModelParentName());
        }
        if (value.getModelAncestors() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getModelAncestors());
        }
        final int _tmp = value.isHasDoors() ? 1 : 0;
        statement.bindLong(6, _tmp);
        statement.bindLong(7, value.getUpdatedUtc());
        // The WHERE key comes from the same record, so the update targets the row with the
        // record's own id. A null id binds NULL, and `= NULL` matches no row, so nothing is
        // updated.
        if (value.getModelObjectId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getModelObjectId());
        }
      }
    };
    // The insert half uses plain INSERT, so a duplicate key raises an error. The upsert adapter
    // catches that error and falls back to the update half defined next.
    this.__upsertionAdapterOfModelRecord = new EntityUpsertionAdapter<ModelRecord>(new EntityInsertionAdapter<ModelRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT INTO `model` (`model_object_id`,`model_name`,`image_name`,`model_parent_name`,`ancestors`,`has_doors`,`updated_utc`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ModelRecord value) {
        if (value.getModelObjectId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getModelObjectId());
        }
        if (value.getModelName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getModelName());
        }
        if (value.getImageName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getImageName());
        }
        if (value.getModelParentName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getModelParentName());
        }
        if (value.getModelAncestors() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getModelAncestors());
        }
        final int _tmp = value.isHasDoors() ? 1 : 0;
        statement.bindLong(6, _tmp);
        statement.bindLong(7, value.getUpdatedUtc());
      }
    }, new EntityDeletionOrUpdateAdapter<ModelRecord>(__db) {
      @Override
      public String createQuery() {
        // Update half of the upsert. It runs only after the insert half has failed on a key
        // conflict and matches the row by model_object_id.
        return "UPDATE `model` SET `model_object_id` = ?,`model_name` = ?,`image_name` = ?,`model_parent_name` = ?,`ancestors` = ?,`has_doors` = ?,`updated_utc` = ? WHERE `model_object_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ModelRecord value) {
        if (value.getModelObjectId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getModelObjectId());
        }
        if (value.getModelName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getModelName());
        }
        if (value.getImageName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getImageName());
        }
        if (value.getModelParentName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getModelParentName());
        }
        if (value.getModelAncestors() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getModelAncestors());
        }
        final int _tmp = value.isHasDoors() ? 1 : 0;
        statement.bindLong(6, _tmp);
        statement.bindLong(7, value.getUpdatedUtc());
        if (value.getModelObjectId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getModelObjectId());
        }
      }
    });
  }

  /**
   * No type converters are needed, because every column is a String, a long, or a boolean stored
   * as an integer.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object submitRequest(final ModelRecord model, final Continuation<? super Long> $completion) {
    // Passing true makes CoroutinesRoom run the callable on the transaction dispatcher, or
    // directly if the caller is already inside a transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // If the upsert throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls the write back.
        __db.beginTransaction();
        try {
          final Long _result = __upsertionAdapterOfModelRecord.upsertAndReturnId(model);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object fetchAll(final Continuation<? super List<ModelRecord>> $completion) {
    final String _sql = "SELECT * FROM model";
    // The query object comes from Room's shared pool and takes no arguments. It must be released
    // exactly once, which the finally block in call does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal is tied to the coroutine, so cancelling the caller can stop the query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means a plain read with no transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ModelRecord>>() {
      @Override
      public List<ModelRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up by name once, before the loop. A missing column throws
          // IllegalArgumentException rather than reading the wrong column.
          final int _cursorIndexOfModelObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "model_object_id");
          final int _cursorIndexOfModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "model_name");
          final int _cursorIndexOfImageName = CursorUtil.getColumnIndexOrThrow(_cursor, "image_name");
          final int _cursorIndexOfModelParentName = CursorUtil.getColumnIndexOrThrow(_cursor, "model_parent_name");
          final int _cursorIndexOfModelAncestors = CursorUtil.getColumnIndexOrThrow(_cursor, "ancestors");
          final int _cursorIndexOfHasDoors = CursorUtil.getColumnIndexOrThrow(_cursor, "has_doors");
          final int _cursorIndexOfUpdatedUtc = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_utc");
          // The list is sized to the row count. An empty table yields an empty list, never null.
          final List<ModelRecord> _result = new ArrayList<ModelRecord>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ModelRecord _item;
            final String _tmpModelObjectId;
            // A NULL in any String column becomes a null field on the record instead of an empty
            // string.
            if (_cursor.isNull(_cursorIndexOfModelObjectId)) {
              _tmpModelObjectId = null;
            } else {
              _tmpModelObjectId = _cursor.getString(_cursorIndexOfModelObjectId);
            }
            final String _tmpModelName;
            if (_cursor.isNull(_cursorIndexOfModelName)) {
              _tmpModelName = null;
            } else {
              _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
            }
            final String _tmpImageName;
            if (_cursor.isNull(_cursorIndexOfImageName)) {
              _tmpImageName = null;
            } else {
              _tmpImageName = _cursor.getString(_cursorIndexOfImageName);
            }
            final String _tmpModelParentName;
            if (_cursor.isNull(_cursorIndexOfModelParentName)) {
              _tmpModelParentName = null;
            } else {
              _tmpModelParentName = _cursor.getString(_cursorIndexOfModelParentName);
            }
            final String _tmpModelAncestors;
            if (_cursor.isNull(_cursorIndexOfModelAncestors)) {
              _tmpModelAncestors = null;
            } else {
              _tmpModelAncestors = _cursor.getString(_cursorIndexOfModelAncestors);
            }
            final boolean _tmpHasDoors;
            final int _tmp;
            // Any non-zero integer maps to true, so a stored 1 gives true and 0 gives false.
            _tmp = _cursor.getInt(_cursorIndexOfHasDoors);
            _tmpHasDoors = _tmp != 0;
            final long _tmpUpdatedUtc;
            _tmpUpdatedUtc = _cursor.getLong(_cursorIndexOfUpdatedUtc);
            // Arguments follow the order of ModelRecord's constructor parameters, which must stay
            // in step with the column order used by the adapters.
            _item = new ModelRecord(_tmpModelObjectId,_tmpModelName,_tmpImageName,_tmpModelParentName,_tmpModelAncestors,_tmpHasDoors,_tmpUpdatedUtc);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the query is returned to the pool, on both normal and
          // exceptional exit.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Looks up the parent model of the model with the given name.
  @Override
  public Object requestToken(final String modelName,
      final Continuation<? super ModelRecord> $completion) {
    // The subquery collects the model_parent_name of each row named modelName, and the outer query
    // returns rows whose model_name is in that set. For example, if row A has parent B, asking for
    // A returns row B.
    final String _sql = "SELECT * FROM model WHERE model_name IN (SELECT model.model_parent_name FROM model WHERE model_name=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null modelName binds NULL, and `model_name = NULL` matches nothing, so the result is null.
    if (modelName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, modelName);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ModelRecord>() {
      @Override
      public ModelRecord call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfModelObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "model_object_id");
          final int _cursorIndexOfModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "model_name");
          final int _cursorIndexOfImageName = CursorUtil.getColumnIndexOrThrow(_cursor, "image_name");
          final int _cursorIndexOfModelParentName = CursorUtil.getColumnIndexOrThrow(_cursor, "model_parent_name");
          final int _cursorIndexOfModelAncestors = CursorUtil.getColumnIndexOrThrow(_cursor, "ancestors");
          final int _cursorIndexOfHasDoors = CursorUtil.getColumnIndexOrThrow(_cursor, "has_doors");
          final int _cursorIndexOfUpdatedUtc = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_utc");
          final ModelRecord _result;
          // Only the first matching row is mapped and any further matches are ignored. With no
          // match, the continuation receives null.
          if (_cursor.moveToFirst()) {
            final String _tmpModelObjectId;
            if (_cursor.isNull(_cursorIndexOfModelObjectId)) {
              _tmpModelObjectId = null;
            } else {
              _tmpModelObjectId = _cursor.getString(_cursorIndexOfModelObjectId);
            }
            final String _tmpModelName;
            if (_cursor.isNull(_cursorIndexOfModelName)) {
              _tmpModelName = null;
            } else {
              _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
            }
            final String _tmpImageName;
            if (_cursor.isNull(_cursorIndexOfImageName)) {
              _tmpImageName = null;
            } else {
              _tmpImageName = _cursor.getString(_cursorIndexOfImageName);
            }
            final String _tmpModelParentName;
            if (_cursor.isNull(_cursorIndexOfModelParentName)) {
              _tmpModelParentName = null;
            } else {
              _tmpModelParentName = _cursor.getString(_cursorIndexOfModelParentName);
            }
            final String _tmpModelAncestors;
            if (_cursor.isNull(_cursorIndexOfModelAncestors)) {
              _tmpModelAncestors = null;
            } else {
              _tmpModelAncestors = _cursor.getString(_cursorIndexOfModelAncestors);
            }
            final boolean _tmpHasDoors;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHasDoors);
            _tmpHasDoors = _tmp != 0;
            final long _tmpUpdatedUtc;
            _tmpUpdatedUtc = _cursor.getLong(_cursorIndexOfUpdatedUtc);
            _result = new ModelRecord(_tmpModelObjectId,_tmpModelName,_tmpImageName,_tmpModelParentName,_tmpModelAncestors,_tmpHasDoors,_tmpUpdatedUtc);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Cleanup order matches fetchAll: close the cursor, then release the query to the pool.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
