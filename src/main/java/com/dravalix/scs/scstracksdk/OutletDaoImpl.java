/*
 * Room data-access implementation for the outlet table and its outletType lookup; each public
 * operation suspends through CoroutinesRoom.execute and runs its SQL on the database passed to the
 * constructor. The constructor prepares one statement adapter per kind of write: insert aborts on
 * a key conflict, insertAll replaces conflicting rows, and delete and update match rows by
 * outletId. count() reads every outlet joined to its type, fills a LongSparseArray of distinct
 * type ids through the batched relationship loader, and attaches the loaded OutletType to each
 * result. Writes and the joined read each run inside their own transaction, committed only when
 * the work finishes without throwing.
 */
package com.dravalix.scs.scstracksdk;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.collection.LongSparseArray;

public final class OutletDaoImpl extends DumpDao {
    /**
     * Database that every adapter and query in this class runs against; each transaction here
     * begins and ends on it.
     */
    private final RoomDatabase __db;
    private final EntityDeletionOrUpdateAdapter<Outlet> __deletionAdapterOfOutlet;
    private final EntityInsertionAdapter<Outlet> __insertAdapterOfOutlet;
    private final EntityInsertionAdapter<Outlet> __insertionAdapterOfOutlet;
    private final EntityDeletionOrUpdateAdapter<Outlet> __updateAdapterOfOutlet;
    private final SharedSQLiteStatement deleteByName;

    public OutletDaoImpl(RoomDatabase database) {
        this.__db = database;
        // Used by insert: INSERT OR ABORT makes a conflicting row throw, which leaves the
        // surrounding transaction uncommitted.
        this.__insertionAdapterOfOutlet = new EntityInsertionAdapter<Outlet>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `outlet` (`outletId`,`outletName`,`outletTypeId`,`outletSynced`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Outlet outlet) {
                // Columns bind by position in the column list: 1 outletId, 2 outletName (SQL NULL
                // when null), 3 outletTypeId, 4 outletSynced stored as 1 for true and 0 for false.
                if (outlet.getOutletId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, outlet.getOutletId());
                }
                if (outlet.getOutletName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, outlet.getOutletName());
                }
                statement.bindLong(3, outlet.getOutletTypeId());
                statement.bindLong(4, outlet.getOutletSynced() ? 1L : 0L);
            }
        };
        // Used by insertAll: INSERT OR REPLACE removes a row that conflicts on a unique or primary
        // key and inserts the new one, so an existing row with the same key is overwritten rather
        // than failing.
        this.__insertAdapterOfOutlet = new EntityInsertionAdapter<Outlet>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `outlet` (`outletId`,`outletName`,`outletTypeId`,`outletSynced`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Outlet outlet) {
                if (outlet.getOutletId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, outlet.getOutletId());
                }
                if (outlet.getOutletName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, outlet.getOutletName());
                }
                statement.bindLong(3, outlet.getOutletTypeId());
                statement.bindLong(4, outlet.getOutletSynced() ? 1L : 0L);
            }
        };
        // Deletes by outletId only; a null outletId binds NULL, and `outletId = NULL` matches no
        // row in SQL, so such a delete removes nothing.
        this.__deletionAdapterOfOutlet = new EntityDeletionOrUpdateAdapter<Outlet>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `outlet` WHERE `outletId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Outlet outlet) {
                if (outlet.getOutletId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, outlet.getOutletId());
                }
            }
        };
        // outletId is bound twice, as the new value (1) and in the WHERE clause (5), so an update
        // keeps the key and rewrites the other three columns of the matching row; OR ABORT makes a
        // constraint failure throw.
        this.__updateAdapterOfOutlet = new EntityDeletionOrUpdateAdapter<Outlet>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `outlet` SET `outletId` = ?,`outletName` = ?,`outletTypeId` = ?,`outletSynced` = ? WHERE `outletId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Outlet outlet) {
                if (outlet.getOutletId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, outlet.getOutletId());
                }
                if (outlet.getOutletName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, outlet.getOutletName());
                }
                statement.bindLong(3, outlet.getOutletTypeId());
                statement.bindLong(4, outlet.getOutletSynced() ? 1L : 0L);
                if (outlet.getOutletId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, outlet.getOutletId());
                }
            }
        };
        this.deleteByName = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM outlet WHERE outletName=?";
            }
        };
    }

    // Loads the outlet types for the keys of the map, in batches of at most 999 keys
    private void __fetchRelationshipoutletTypeAscomWdtlScsTrackDao_databaseOutletType(LongSparseArray mapOutletTypes) {
        // Map keys are the type ids to look up and its values receive the loaded OutletType
        // objects; an empty map needs no query.
        if (mapOutletTypes.isEmpty()) {
            return;
        }
        // Above 999 keys the work is split so no single IN list binds more than 999 arguments.
        // Example with 2500 keys: the loop sends batches of 999 and 999 through the recursive
        // call, and the remaining 502 are sent after the loop.
        if (mapOutletTypes.size() > 999) {
            LongSparseArray _tmpMapOutletTypes = new LongSparseArray(999);
            int _tmpMapOutletTypesIndex = 0;
            int _tmpInAnyOrderIndex = 0;
            int limit = mapOutletTypes.size();
            while (_tmpMapOutletTypesIndex < limit) {
                // Copies only the key; the null value marks it as not yet loaded.
                _tmpMapOutletTypes.put(mapOutletTypes.keyAt(_tmpMapOutletTypesIndex), null);
                _tmpMapOutletTypesIndex++;
                int _tmpInAnyOrderIndex2 = _tmpInAnyOrderIndex + 1;
                // A full batch: the recursive call takes the query path because its size is
                // exactly 999, and putAll copies the loaded values back into the caller's map
                // under the same keys.
                if (_tmpInAnyOrderIndex2 == 999) {
                    __fetchRelationshipoutletTypeAscomWdtlScsTrackDao_databaseOutletType(_tmpMapOutletTypes);
                    mapOutletTypes.putAll(_tmpMapOutletTypes);
                    _tmpMapOutletTypes = new LongSparseArray(999);
                    _tmpInAnyOrderIndex = 0;
                } else {
                    _tmpInAnyOrderIndex = _tmpInAnyOrderIndex2;
                }
            }
            // Sends the final partial batch; when the key count is an exact multiple of 999 the
            // counter is 0 here and no extra query runs.
            if (_tmpInAnyOrderIndex > 0) {
                __fetchRelationshipoutletTypeAscomWdtlScsTrackDao_databaseOutletType(_tmpMapOutletTypes);
                mapOutletTypes.putAll(_tmpMapOutletTypes);
                return;
            }
            return;
        }
        StringBuilder _stmtBuilder = androidx.room.util.StringUtil.newStringBuilder();
        _stmtBuilder.append("SELECT `outletTypeId`,`outletTypeName` FROM `outletType` WHERE `outletTypeId` IN (");
        int _inputSize = mapOutletTypes.size();
        // One placeholder per key, bound from index 1 in key order; LongSparseArray keys are
        // distinct, so outlets sharing a type cause a single lookup for it.
        androidx.room.util.StringUtil.appendPlaceholders(_stmtBuilder, _inputSize);
        _stmtBuilder.append(")");
        RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_stmtBuilder.toString(), _inputSize);
        int _argIndex = 1;
        int _tmpInAnyOrderIndex3 = 0;
        while (_tmpInAnyOrderIndex3 < mapOutletTypes.size()) {
            _stmt.bindLong(_argIndex, mapOutletTypes.keyAt(_tmpInAnyOrderIndex3));
            _tmpInAnyOrderIndex3++;
            _argIndex++;
        }
        Cursor _cursor = androidx.room.util.DBUtil.query(this.__db, _stmt, false, null);
        try {
            int _cursorIndexOfKey = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "outletTypeId");
            // Without a key column no row can be matched, so every value stays null.
            if (_cursorIndexOfKey == -1) {
                return;
            }
            while (_cursor.moveToNext()) {
                long _tmpKey = _cursor.getLong(_cursorIndexOfKey);
                // Only rows whose id was requested are stored; ids with no matching outletType row
                // keep their null value. Columns 0 and 1 follow the SELECT order, outletTypeId
                // then outletTypeName.
                if (mapOutletTypes.containsKey(_tmpKey)) {
                    long _tmpOutletTypeId = _cursor.getLong(0);
                    String _tmpOutletTypeName;
                    if (_cursor.isNull(1)) {
                        _tmpOutletTypeName = null;
                    } else {
                        _tmpOutletTypeName = _cursor.getString(1);
                    }
                    mapOutletTypes.put(_tmpKey, new OutletType(_tmpOutletTypeId, _tmpOutletTypeName));
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Resolves to a List of OutletDetails, one per outlet row; the LEFT OUTER JOIN keeps outlets
     * that have no matching type row, with null type columns.
     */
    @Override
    public Object count(kotlin.coroutines.Continuation continuation) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM outlet LEFT OUTER JOIN outletType ON outlet.outletTypeId = outletType.outletTypeId", 0);
        CancellationSignal cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
        // inTransaction true, together with the explicit beginTransaction below, keeps the join
        // query and the type lookups in one transaction so they see the same rows.
        return CoroutinesRoom.execute(this.__db, true, cancellationSignal, new Callable<List<OutletDetails>>() {
            @Override
            public List<OutletDetails> call() {
                OutletDaoImpl.this.__db.beginTransaction();
                try {
                    Cursor _cursor = androidx.room.util.DBUtil.query(OutletDaoImpl.this.__db, _statement, true, null);
                    try {
                        int _cursorIndexOfOutletId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "outletId");
                        int _cursorIndexOfOutletName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "outletName");
                        int _cursorIndexOfOutletTypeId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "outletTypeId");
                        int _cursorIndexOfOutletSynced = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "outletSynced");
                        int _cursorIndexOfOutletTypeName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "outletTypeName");
                        // First pass: collects each distinct outletTypeId as a key with a null
                        // value, which is the input the relationship loader expects.
                        LongSparseArray _collectionCoolerInfo = new LongSparseArray();
                        while (_cursor.moveToNext()) {
                            long _tmpKey = _cursor.getLong(_cursorIndexOfOutletTypeId);
                            _collectionCoolerInfo.put(_tmpKey, null);
                        }
                        // Rewinds to before the first row so the second pass reads every row again
                        // from the start.
                        _cursor.moveToPosition(-1);
                        OutletDaoImpl.this.__fetchRelationshipoutletTypeAscomWdtlScsTrackDao_databaseOutletType(_collectionCoolerInfo);
                        List<OutletDetails> _result = new ArrayList<>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            String _tmpOutletId;
                            if (_cursor.isNull(_cursorIndexOfOutletId)) {
                                _tmpOutletId = null;
                            } else {
                                _tmpOutletId = _cursor.getString(_cursorIndexOfOutletId);
                            }
                            String _tmpOutletName;
                            if (_cursor.isNull(_cursorIndexOfOutletName)) {
                                _tmpOutletName = null;
                            } else {
                                _tmpOutletName = _cursor.getString(_cursorIndexOfOutletName);
                            }
                            int _tmpOutletTypeId = _cursor.getInt(_cursorIndexOfOutletTypeId);
                            boolean _tmpOutletSynced;
                            if (_cursor.getInt(_cursorIndexOfOutletSynced) == 0) {
                                _tmpOutletSynced = false;
                            } else {
                                _tmpOutletSynced = true;
                            }
                            Outlet _tmpOutletData = new Outlet(_tmpOutletId, _tmpOutletName, _tmpOutletTypeId, _tmpOutletSynced);
                            // Looks up the loaded type by the same id; it stays null when no
                            // outletType row has that id.
                            OutletType outletType = (OutletType) _collectionCoolerInfo.get(_cursor.getLong(_cursorIndexOfOutletTypeId));
                            OutletDetails _item = new OutletDetails();
                            // outletTypeName comes from the join itself, so it is null for an
                            // outlet whose type id has no outletType row.
                            if (_cursor.isNull(_cursorIndexOfOutletTypeName)) {
                                _item.outletTypeName = null;
                            } else {
                                _item.outletTypeName = _cursor.getString(_cursorIndexOfOutletTypeName);
                            }
                            _item.outletData = _tmpOutletData;
                            _item.coolerInfo = outletType;
                            _result.add(_item);
                        }
                        // Commits only after every row is built; an exception before this skips
                        // it, and endTransaction in the outer finally then rolls back.
                        OutletDaoImpl.this.__db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        // The cursor is closed and the pooled query released even when reading
                        // fails.
                        _cursor.close();
                        _statement.release();
                    }
                } finally {
                    OutletDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Resolves to the number of rows removed: 1 when a row has the outlet's outletId, 0 when none
     * does.
     */
    @Override
    public Object delete(final Outlet outlet, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Integer>() {
            @Override
            public Integer call() {
                OutletDaoImpl.this.__db.beginTransaction();
                try {
                    int _total = OutletDaoImpl.this.__deletionAdapterOfOutlet.handle(outlet) + 0;
                    OutletDaoImpl.this.__db.setTransactionSuccessful();
                    Integer valueOf = Integer.valueOf(_total);
                    return valueOf;
                } finally {
                    OutletDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Resolves to the id from the first outletType row whose name matches, or null when no row
     * matches or that id is NULL; a null name binds NULL, which `=` never matches.
     */
    @Override
    public Object findOutletTypeId(String outletTypeName, kotlin.coroutines.Continuation continuation) {
        final String _sql = "SELECT outletTypeId FROM outletType WHERE outletTypeName=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (outletTypeName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, outletTypeName);
        }
        CancellationSignal cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
        // false: this single read runs without a transaction, unlike the other methods here.
        return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<Long>() {
            @Override
            public Long call() {
                Long _result = null;
                Cursor _cursor = androidx.room.util.DBUtil.query(OutletDaoImpl.this.__db, _statement, false, null);
                try {
                    if (_cursor.moveToFirst()) {
                        if (!_cursor.isNull(0)) {
                            _result = Long.valueOf(_cursor.getLong(0));
                        }
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Empty: no query or adapter here needs a type converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Resolves to the row id SQLite assigns to the new row; a conflict throws instead, and the
     * transaction ends without being marked successful, so nothing is written.
     */
    @Override
    public Object insert(final Outlet outlet, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
            @Override
            public Long call() {
                OutletDaoImpl.this.__db.beginTransaction();
                try {
                    long _result = OutletDaoImpl.this.__insertionAdapterOfOutlet.insertAndReturnId(outlet);
                    OutletDaoImpl.this.__db.setTransactionSuccessful();
                    Long valueOf = Long.valueOf(_result);
                    return valueOf;
                } finally {
                    OutletDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Resolves to a boxed Long array of row ids in list order; all rows are written in one
     * transaction, so an exception part-way through keeps none of them.
     */
    @Override
    public Object insertAll(final List outlets, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Long[]>() {
            @Override
            public Long[] call() {
                OutletDaoImpl.this.__db.beginTransaction();
                try {
                    Long[] _result = OutletDaoImpl.this.__insertAdapterOfOutlet.insertAndReturnIdsArrayBox(outlets);
                    OutletDaoImpl.this.__db.setTransactionSuccessful();
                    return _result;
                } finally {
                    OutletDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Resolves to the number of rows changed, 0 when no row has the outlet's outletId, including
     * when that id is null.
     */
    @Override
    public Object update(final Outlet outlet, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Integer>() {
            @Override
            public Integer call() {
                OutletDaoImpl.this.__db.beginTransaction();
                try {
                    int _total = OutletDaoImpl.this.__updateAdapterOfOutlet.handle(outlet) + 0;
                    OutletDaoImpl.this.__db.setTransactionSuccessful();
                    Integer valueOf = Integer.valueOf(_total);
                    return valueOf;
                } finally {
                    OutletDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }
}
