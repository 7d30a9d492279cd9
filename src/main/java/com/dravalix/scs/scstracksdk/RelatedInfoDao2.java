/*
 * Stores RelatedInfo rows in the related_info table of a Room database and reads them back. Each
 * operation is wrapped as a Callable and run through CoroutinesRoom.execute, so Kotlin callers
 * suspend until it finishes. The constructor builds two reusable statements: an INSERT OR REPLACE
 * adapter and a delete-by-object_id statement. The static accessors let the anonymous callables
 * reach these and the database. Writes run inside an explicit transaction that is marked
 * successful only after the statement returns, and every read releases its cursor and pooled query
 * in a finally block.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.room.CoroutinesRoom;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class RelatedInfoDao2 extends RelatedInfoDao {
    /**
     * Single database used by every operation; writes open their transactions on it and reads
     * query it.
     */
    private final RoomDatabase database;

    /**
     * Reusable insert statement whose eight placeholders are filled from a RelatedInfo by
     * bindValues.
     */
    private final androidx.room.EntityInsertionAdapter insertAdapter;

    /**
     * Shared delete statement; each caller acquires it, binds the object id and must release it
     * afterwards so it can be handed out again.
     */
    private final androidx.room.SharedSQLiteStatement deleteAdapter;

    public RelatedInfoDao2(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new androidx.room.EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a row that violates a uniqueness constraint replaces the
                // conflicting row rather than aborting the insert.
                return "INSERT OR REPLACE INTO `related_info` (`object_id`,`model_name`,`product_id`,`updated_utc`,`type`,`name`,`item_name`,`item_value`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                // Room passes entities untyped; the cast means a list holding anything but
                // RelatedInfo fails with ClassCastException at that element.
                this.bindValues(statement, (RelatedInfo) entity);
            }

            // Placeholder numbers follow the column order in the INSERT text: 1 object_id, 2
            // model_name, 3 product_id, 4 updated_utc, 5 type, 6 name, 7 item_name, 8 item_value.
            // Reordering one side without the other stores values in the wrong columns.
            public void bindValues(SupportSQLiteStatement statement, RelatedInfo relatedInfo) {
                if (relatedInfo.getObjectId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, relatedInfo.getObjectId());
                }

                if (relatedInfo.getModelName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, relatedInfo.getModelName());
                }

                // The int productId is widened to long for binding; the two numeric columns need
                // no null branch.
                statement.bindLong(3, relatedInfo.getProductId());
                statement.bindLong(4, relatedInfo.getUpdatedUtc());
                if (relatedInfo.getType() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, relatedInfo.getType());
                }

                if (relatedInfo.getName() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, relatedInfo.getName());
                }

                if (relatedInfo.getItemName() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, relatedInfo.getItemName());
                }

                if (relatedInfo.getItemValue() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, relatedInfo.getItemValue());
                }

            }
        };
        this.deleteAdapter = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The single placeholder is bound per call in deleteByObjectId.
                return "DELETE FROM related_info WHERE object_id =?";
            }
        };
    }

    /**
     * These static accessors give the anonymous Callable classes below access to the private
     * fields through the enclosing instance.
     */
    static RoomDatabase getDatabase(RelatedInfoDao2 dao) {
        return dao.database;
    }

    static androidx.room.EntityInsertionAdapter getInsertAdapter(RelatedInfoDao2 dao) {
        return dao.insertAdapter;
    }

    static androidx.room.SharedSQLiteStatement getDeleteAdapter(RelatedInfoDao2 dao) {
        return dao.deleteAdapter;
    }

    /**
     * Returns the shared immutable empty list; adding to it throws UnsupportedOperationException.
     */
    public static List getEmptyList() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Object insertIds(final List relatedInfos, Continuation continuation) {
        // The true flag makes Room run the callable on its transaction dispatcher; the callable
        // still opens its own transaction.
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public long[] call() {
                // Beginning the transaction before inserting makes the whole list commit together.
                // If any element throws, setTransactionSuccessful is skipped and endTransaction
                // rolls back every row inserted so far.
                RelatedInfoDao2.getDatabase(RelatedInfoDao2.this).beginTransaction();

                long[] ids;
                try {
                    ids = RelatedInfoDao2.getInsertAdapter(RelatedInfoDao2.this).insertAndReturnIdsArray(relatedInfos);
                    RelatedInfoDao2.getDatabase(RelatedInfoDao2.this).setTransactionSuccessful();
                } finally {
                    // Because endTransaction sits in finally, it runs on both success and failure,
                    // so this call does not leave a transaction open.
                    RelatedInfoDao2.getDatabase(RelatedInfoDao2.this).endTransaction();
                }

                return ids;
            }
        }, continuation);
    }

    @Override
    public Object deleteByObjectId(final String objectId, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Integer call() {
                SupportSQLiteStatement statement = RelatedInfoDao2.getDeleteAdapter(RelatedInfoDao2.this).acquire();
                // Binding null makes the condition object_id = NULL, which SQL evaluates as
                // unknown for every row. A null id therefore deletes nothing and yields 0.
                if (objectId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, objectId);
                }

                RelatedInfoDao2.getDatabase(RelatedInfoDao2.this).beginTransaction();

                Integer deleted;
                try {
                    // executeUpdateDelete returns the count of affected rows; for example, three
                    // rows sharing the id give 3 and an unknown id gives 0.
                    deleted = statement.executeUpdateDelete();
                    RelatedInfoDao2.getDatabase(RelatedInfoDao2.this).setTransactionSuccessful();
                } finally {
                    RelatedInfoDao2.getDatabase(RelatedInfoDao2.this).endTransaction();
                    // Releasing in finally returns the shared statement for reuse even when the
                    // delete threw. Without it, later acquire calls would each build a fresh
                    // statement.
                    RelatedInfoDao2.getDeleteAdapter(RelatedInfoDao2.this).release(statement);
                }

                return deleted;
            }
        }, continuation);
    }

    @Override
    public Object getAll(Continuation continuation) {
        // The query object comes from Room's pool with zero bind arguments and must be released
        // once the cursor is done.
        final androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM related_info", 0);
        // The cancellation signal lets Room abort the running query when the calling coroutine is
        // cancelled.
        CancellationSignal cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
        // false means no transaction, so the read runs on Room's ordinary query dispatcher.
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable() {
            @Override
            public List call() {
                // The false argument reads the cursor directly instead of first copying it into
                // memory.
                Cursor cursor = androidx.room.util.DBUtil.query(RelatedInfoDao2.getDatabase(RelatedInfoDao2.this), query, false, null);

                List relatedInfos;
                try {
                    // Columns are found by name, so the mapping does not depend on the order
                    // SELECT * returns them. A missing column throws IllegalArgumentException
                    // before any row is read.
                    int objectIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "object_id");
                    int modelNameIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "model_name");
                    int productIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "product_id");
                    int updatedUtcIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "updated_utc");
                    int typeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int nameIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int itemNameIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "item_name");
                    int itemValueIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "item_value");
                    // Presizing to the row count avoids regrowth; an empty table yields an empty
                    // list rather than null.
                    relatedInfos = new ArrayList(cursor.getCount());

                    while(cursor.moveToNext()) {
                        // Text columns are checked with isNull before getString, while the int and
                        // long columns are read directly.
                        String objectId = cursor.isNull(objectIdIndex) ? null : cursor.getString(objectIdIndex);
                        String modelName = cursor.isNull(modelNameIndex) ? null : cursor.getString(modelNameIndex);
                        int productId = cursor.getInt(productIdIndex);
                        long updatedUtc = cursor.getLong(updatedUtcIndex);
                        String type = cursor.isNull(typeIndex) ? null : cursor.getString(typeIndex);
                        String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                        String itemName = cursor.isNull(itemNameIndex) ? null : cursor.getString(itemNameIndex);
                        String itemValue = cursor.isNull(itemValueIndex) ? null : cursor.getString(itemValueIndex);
                        relatedInfos.add(new RelatedInfo(objectId, modelName, productId, updatedUtc, type, name, itemName, itemValue));
                    }
                } finally {
                    // Closing the cursor and releasing the query in finally returns both resources
                    // even when mapping a row throws.
                    cursor.close();
                    query.release();
                }

                return relatedInfos;
            }
        }, continuation);
    }

    @Override
    public Object getLatestUpdate(Continuation continuation) {
        // MAX over an empty table still returns one row holding NULL, which is why the result
        // below can be null.
        final androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT MAX(updated_utc) FROM related_info", 0);
        CancellationSignal cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable() {
            @Override
            public Long call() {
                Cursor cursor = androidx.room.util.DBUtil.query(RelatedInfoDao2.getDatabase(RelatedInfoDao2.this), query, false, null);

                Long result;
                try {
                    Long latest;
                    // Example: rows with updated_utc 100 and 250 give 250, while an empty table
                    // gives a NULL cell and so null, not 0.
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        latest = cursor.getLong(0);
                    } else {
                        latest = null;
                    }

                    result = latest;
                } finally {
                    cursor.close();
                    query.release();
                }

                return result;
            }
        }, continuation);
    }

    @Override
    public Object getObjectIds(Continuation continuation) {
        // DISTINCT collapses repeated ids, so an id stored on five rows appears once; no ORDER BY
        // is given.
        final androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT DISTINCT object_id FROM related_info", 0);
        CancellationSignal cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable() {
            @Override
            public List call() {
                Cursor cursor = androidx.room.util.DBUtil.query(RelatedInfoDao2.getDatabase(RelatedInfoDao2.this), query, false, null);

                List objectIds;
                try {
                    objectIds = new ArrayList(cursor.getCount());

                    while(cursor.moveToNext()) {
                        String objectId;
                        // A NULL object_id is kept as a null entry rather than skipped, so the
                        // list can contain one null.
                        if (cursor.isNull(0)) {
                            objectId = null;
                        } else {
                            objectId = cursor.getString(0);
                        }

                        objectIds.add(objectId);
                    }
                } finally {
                    cursor.close();
                    query.release();
                }

                return objectIds;
            }
        }, continuation);
    }
}
