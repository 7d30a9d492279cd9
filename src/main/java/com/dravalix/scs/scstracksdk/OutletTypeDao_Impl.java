/*
 * Stores and looks up OutletType rows in the outletType table through Room. The constructor
 * prepares an insertion adapter, which insertAll runs over a whole list inside one transaction.
 * getByName and getAll map cursor rows back into OutletType objects. Each query statement is
 * acquired, bound and run, then released together with its cursor in a finally block, so both are
 * returned even when mapping throws.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.CoroutinesRoom;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room implementation of the outlet type queries. Reads and writes run through CoroutinesRoom on the given
 * database, and results come back through the continuation.
 */
public final class OutletTypeDao_Impl extends OutletTypeDao {
    private final RoomDatabase database;
    private final androidx.room.EntityInsertionAdapter insertionAdapter;

    public OutletTypeDao_Impl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new androidx.room.EntityInsertionAdapter(roomDatabase) {
            @Override
            public String createQuery() {
                // OR REPLACE turns a uniqueness conflict into replacing the old row, so insertAll
                // does not fail on rows that already exist under a unique key.
                return "INSERT OR REPLACE INTO `outletType` (`outletTypeId`,`outletTypeName`) VALUES (?,?)";
            }

            // Binds one OutletType row to the insert statement
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Object entity) {
                // Room calls this untyped overload, which casts and delegates to the typed one
                // below, so every element given to the adapter must be an OutletType.
                bind(supportSQLiteStatement, (OutletType) entity);
            }

            public void bind(SupportSQLiteStatement supportSQLiteStatement, OutletType outletType) {
                // Placeholders are 1-based and follow the column order in createQuery: index 1 is
                // outletTypeId and index 2 is outletTypeName.
                supportSQLiteStatement.bindLong(1, outletType.getOutletTypeId());
                if (outletType.getOutletTypeName() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, outletType.getOutletTypeName());
                }
            }
        };
    }

    // Static methods

    public static List getEmptyList() {
        return Collections.emptyList();
    }

    // Override methods

    @Override // com.dravalix.scs.scstracksdk.OutletTypeDao
    public Object getByName(final String name, Continuation continuation) {
        // The second argument is the count of placeholders to bind; there is one here.
        final androidx.room.RoomSQLiteQuery acquire = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM outletType WHERE outletTypeName=?", 1);
        // A null name is bound as SQL NULL. Because NULL never compares equal under =, the query
        // then matches no row and the result is null.
        if (name == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, name);
        }
        // false runs the read outside a transaction, and the cancellation signal lets the query be
        // abandoned when the coroutine is cancelled.
        return CoroutinesRoom.execute(this.database, false, androidx.room.util.DBUtil.createCancellationSignal(), new Callable<OutletType>() {
            public OutletType call() throws Exception {
                OutletType outletType;
                Cursor cursor = androidx.room.util.DBUtil.query(OutletTypeDao_Impl.this.database, acquire, false, null);
                try {
                    int idIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "outletTypeId");
                    int nameIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "outletTypeName");
                    // Only the first row is mapped, so other rows sharing the name are ignored; an
                    // empty result yields null.
                    if (cursor.moveToFirst()) {
                        outletType = new OutletType(cursor.getLong(idIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex));
                    } else {
                        outletType = null;
                    }
                    return outletType;
                } finally {
                    cursor.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override // com.dravalix.scs.scstracksdk.OutletTypeDao
    public Object getAll(Continuation continuation) {
        final androidx.room.RoomSQLiteQuery acquire = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM outletType", 0);
        return CoroutinesRoom.execute(this.database, false, androidx.room.util.DBUtil.createCancellationSignal(), new Callable<List<OutletType>>() {
            public List<OutletType> call() throws Exception {
                Cursor cursor = androidx.room.util.DBUtil.query(OutletTypeDao_Impl.this.database, acquire, false, null);
                try {
                    int idIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "outletTypeId");
                    int nameIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "outletTypeName");
                    // The row count presizes the list, and an empty table gives an empty list, not
                    // null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new OutletType(cursor.getLong(idIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override // com.dravalix.scs.scstracksdk.OutletTypeDao
    public Object insertAll(final List<OutletType> list, Continuation<? super long[]> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<long[]>() {
            public long[] call() throws Exception {
                long[] ids;
                // The explicit transaction makes the list insert atomic: setTransactionSuccessful
                // is reached only if every row inserted, and otherwise endTransaction rolls the
                // work back.
                OutletTypeDao_Impl.this.database.beginTransaction();
                try {
                    // Returns one row id per element, in list order.
                    ids = OutletTypeDao_Impl.this.insertionAdapter.insertAndReturnIdsArray(list);
                    OutletTypeDao_Impl.this.database.setTransactionSuccessful();
                    return ids;
                } finally {
                    OutletTypeDao_Impl.this.database.endTransaction();
                }
            }
        }, continuation);
    }
}
