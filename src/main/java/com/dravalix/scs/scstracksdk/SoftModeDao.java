/*
 * Room data access for the soft_mode table. Each TrackRepository method wraps its SQL in a
 * Callable and runs it through CoroutinesRoom.execute with the caller's Continuation. The
 * constructor builds one insert adapter and two reusable delete statements against the same
 * RoomDatabase. loadCoolerData maps every row to SoftModeInfo, saveCoolerData upserts a list,
 * deleteByKey and clearAll remove rows, and syncPending reads the newest updated_utc. Reads pass a
 * CancellationSignal so that cancelling the coroutine can abort the query. Writes set the
 * in-transaction flag and also open an explicit transaction.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class SoftModeDao extends TrackRepository {
    /**
     * This single database handle is shared by the insert adapter, both delete statements and
     * every query method.
     */
    private final RoomDatabase __db;

    /**
     * Built once in the constructor, this adapter binds SoftModeInfo fields to the ten
     * placeholders of its INSERT OR REPLACE.
     */
    private final EntityInsertionAdapter<SoftModeInfo> __insertAdapter;

    /**
     * Reused across calls, so each use must acquire the statement and later release it before
     * another caller can take it.
     */
    private final SharedSQLiteStatement __deleteByIdStatement;

    private final SharedSQLiteStatement __deleteAllStatement;

    public SoftModeDao(RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapter = new EntityInsertionAdapter<SoftModeInfo>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE deletes any row that conflicts on a unique or primary key and inserts
                // the new values, so saving the same object twice leaves one row holding the later
                // values.
                return "INSERT OR REPLACE INTO `soft_mode` (`object_id`,`soft_mode_name`,`display_name`,`description`,`image_name`,`soft_mode_type`,`display_order`,`updated_utc`,`model_ids`,`related`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SoftModeInfo entity) {
                // Placeholder indexes are 1-based and follow the column list in createQuery, from
                // object_id at 1 through related at 10. Reordering either side stores values in
                // the wrong columns, and null strings become SQL NULL.
                if (entity.getObjectId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getObjectId());
                }
                if (entity.getSoftModeId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getSoftModeId());
                }
                if (entity.getDisplayName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getDisplayName());
                }
                if (entity.getDescription() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getDescription());
                }
                if (entity.getImageName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getImageName());
                }
                if (entity.getSoftModeType() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getSoftModeType());
                }
                // Display order and update time are bound as longs with no null branch, unlike the
                // text columns.
                statement.bindLong(7, entity.getDisplayOrder());
                statement.bindLong(8, entity.getUpdatedUtc());
                if (entity.getModels() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getModels());
                }
                if (entity.getRelatedSoftModes() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getRelatedSoftModes());
                }
            }
        };
        this.__deleteByIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The single ? placeholder is bound on each call in deleteByKey.
                final String _query = "DELETE FROM soft_mode WHERE object_id =?";
                return _query;
            }
        };
        this.__deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM soft_mode";
                return _query;
            }
        };
    }

    /**
     * The list is empty because every bound and read value is a String, int or long, which SQLite
     * stores directly.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object loadCoolerData(Continuation $completion) {
        final String _sql = "SELECT * FROM soft_mode";
        // The query has zero bind arguments, and the pooled query object is released in the
        // callable's finally block after the cursor is read.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
        // false runs this read without Room's transaction wrapper.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<? extends SoftModeInfo>>() {
            @Override
            public List<SoftModeInfo> call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name once per query, and a missing column
                    // throws instead of reading the wrong field.
                    final int _cursorIndexOfObjectId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "object_id");
                    final int _cursorIndexOfSoftModeId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "soft_mode_name");
                    final int _cursorIndexOfDisplayName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
                    final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfImageName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "image_name");
                    final int _cursorIndexOfSoftModeType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "soft_mode_type");
                    final int _cursorIndexOfDisplayOrder = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "display_order");
                    final int _cursorIndexOfUpdatedUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updated_utc");
                    final int _cursorIndexOfModels = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "model_ids");
                    final int _cursorIndexOfRelatedSoftModes = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "related");
                    // The list is pre-sized to the row count, so an empty table gives an empty
                    // list, never null.
                    final List<SoftModeInfo> _result = new ArrayList<SoftModeInfo>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final SoftModeInfo _item;
                        final String _tmpObjectId;
                        if (_cursor.isNull(_cursorIndexOfObjectId)) {
                            _tmpObjectId = null;
                        } else {
                            _tmpObjectId = _cursor.getString(_cursorIndexOfObjectId);
                        }
                        final String _tmpSoftModeId;
                        if (_cursor.isNull(_cursorIndexOfSoftModeId)) {
                            _tmpSoftModeId = null;
                        } else {
                            _tmpSoftModeId = _cursor.getString(_cursorIndexOfSoftModeId);
                        }
                        final String _tmpDisplayName;
                        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                            _tmpDisplayName = null;
                        } else {
                            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                        }
                        final String _tmpDescription;
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _tmpDescription = null;
                        } else {
                            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        }
                        final String _tmpImageName;
                        if (_cursor.isNull(_cursorIndexOfImageName)) {
                            _tmpImageName = null;
                        } else {
                            _tmpImageName = _cursor.getString(_cursorIndexOfImageName);
                        }
                        final String _tmpSoftModeType;
                        if (_cursor.isNull(_cursorIndexOfSoftModeType)) {
                            _tmpSoftModeType = null;
                        } else {
                            _tmpSoftModeType = _cursor.getString(_cursorIndexOfSoftModeType);
                        }
                        final int _tmpDisplayOrder;
                        // These two numeric columns are read with no isNull check, unlike the text
                        // columns.
                        _tmpDisplayOrder = _cursor.getInt(_cursorIndexOfDisplayOrder);
                        final long _tmpUpdatedUtc;
                        _tmpUpdatedUtc = _cursor.getLong(_cursorIndexOfUpdatedUtc);
                        final String _tmpModels;
                        if (_cursor.isNull(_cursorIndexOfModels)) {
                            _tmpModels = null;
                        } else {
                            _tmpModels = _cursor.getString(_cursorIndexOfModels);
                        }
                        final String _tmpRelatedSoftModes;
                        if (_cursor.isNull(_cursorIndexOfRelatedSoftModes)) {
                            _tmpRelatedSoftModes = null;
                        } else {
                            _tmpRelatedSoftModes = _cursor.getString(_cursorIndexOfRelatedSoftModes);
                        }
                        // All ten values are passed by position, so their order must match the
                        // SoftModeInfo constructor.
                        _item = new SoftModeInfo(_tmpObjectId,_tmpSoftModeId,_tmpDisplayName,_tmpDescription,_tmpImageName,_tmpSoftModeType,_tmpDisplayOrder,_tmpUpdatedUtc,_tmpModels,_tmpRelatedSoftModes);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Runs even when mapping throws, which closes the cursor and returns the query
                    // object to Room's pool.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object saveCoolerData(final List list, Continuation $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<long[]>() {
            @Override
            public long[] call() throws Exception {
                // One transaction covers the whole batch. If an insert throws,
                // setTransactionSuccessful is skipped and endTransaction rolls back every row
                // already written.
                __db.beginTransaction();
                try {
                    long[] _result = __insertAdapter.insertAndReturnIdsArray(list);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteByKey(final String key, Continuation $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final SupportSQLiteStatement _stmt = __deleteByIdStatement.acquire();
                int _argIndex = 1;
                // A null key binds SQL NULL, and object_id = NULL is never true in SQL, so the
                // call deletes nothing and returns 0.
                if (key == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, key);
                }
                __db.beginTransaction();
                try {
                    // Holds the number of rows removed, for example 1 when the id exists and 0
                    // when it does not.
                    final Integer _result = _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                    // Release sits in the finally block after endTransaction, so the shared
                    // statement is handed back whether the delete succeeded or threw.
                    __deleteByIdStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object clearAll(Continuation $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final SupportSQLiteStatement _stmt = __deleteAllStatement.acquire();
                __db.beginTransaction();
                try {
                    // Holds the count of all rows removed, which is 0 for an empty table.
                    final Integer _result = _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                    __deleteAllStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object syncPending(Continuation $completion) {
        // MAX over an empty table still yields one row whose value is NULL. That means the isNull
        // branch, not the moveToFirst else branch, is what returns null when there is no data.
        final String _sql = "SELECT MAX(updated_utc) FROM soft_mode";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
                try {
                    final Long _result;
                    if (_cursor.moveToFirst()) {
                        final Long _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(0);
                        }
                        _result = _tmp;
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
}
