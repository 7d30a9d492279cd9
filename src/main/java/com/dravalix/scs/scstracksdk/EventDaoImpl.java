/*
 * Room data-access implementation for the events table, with every operation run as a suspend call
 * through CoroutinesRoom.execute. Writes are wrapped in beginTransaction, setTransactionSuccessful
 * and endTransaction, so an exception skips the success mark and the work is rolled back.
 * Insertion and deletion by entity go through adapters built once in the constructor. The fixed
 * delete statements are shared and must be acquired and released around each use. Queries over a
 * variable list of item types build their IN (...) clause per call, with one placeholder per type,
 * and map cursor rows back to EventsData.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class EventDaoImpl extends EventDao3 {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertAdapter;
    private final EntityInsertionAdapter dumpInsertAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    /**
     * Shared statements are compiled once and reused: acquire hands one out, and release must
     * follow every use so it can be handed out again.
     */
    private final SharedSQLiteStatement deleteByCoolerIdStatement;
    private final SharedSQLiteStatement clearAllStatement;

    public EventDaoImpl(RoomDatabase database) {
        super();
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // The column order here fixes bind indices 1 to 6 below. With INSERT OR ABORT a
                // constraint violation throws, which skips setTransactionSuccessful in the caller,
                // so endTransaction rolls the insert back.
                return "INSERT OR ABORT INTO `events` (`item_type`,`_id`,`cooler_id`,`raw_timestamp`,`_timestamp`,`data_object`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                this.bind(statement, ((EventsData)entity));
            }

            public void bind(SupportSQLiteStatement statement, EventsData event) {
                statement.bindLong(1, ((long)event.getItemType()));
                // A null id binds SQL NULL instead of being unboxed, since unboxing null would
                // throw.
                if(event.getEventId() == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindLong(2, ((long)event.getEventId()));
                }
                // The label is written into the cooler_id column. getPage and getByItemTypes read
                // that same column back into setLabel.
                if(event.getLabel() == null) {
                    statement.bindNull(3);
                }
                else {
                    statement.bindString(3, event.getLabel());
                }
                // Start time maps to raw_timestamp and end time to _timestamp; both readers use
                // the same pairing.
                statement.bindLong(4, event.getStartTime());
                statement.bindLong(5, event.getEndTime());
                // The JSON payload is stored as text. A null result is stored as NULL, and the
                // readers pass it to JsonConverter.parse as null.
                String dataObject = JsonConverter.instance.stringify(event.getJson());
                if(dataObject == null) {
                    statement.bindNull(6);
                }
                else {
                    statement.bindString(6, dataObject);
                }
            }
        };
        this.dumpInsertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `dump` (`json`,`_timestamp`,`_id`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                java.util.Objects.requireNonNull(entity);
                this.bind(statement, null);
            }

            // Binding a dump row always fails.
            public void bind(SupportSQLiteStatement statement, ScstBaseMarker dump) {
                throw null;
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Rows are matched on _id alone, so only the event's id matters. A null id binds
                // NULL, and `_id = NULL` is never true in SQL, so no row is deleted.
                return "DELETE FROM `events` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                this.bind(statement, ((EventsData)entity));
            }

            public void bind(SupportSQLiteStatement statement, EventsData event) {
                if(event.getEventId() == null) {
                    statement.bindNull(1);
                }
                else {
                    statement.bindLong(1, ((long)event.getEventId()));
                }
            }
        };
        this.deleteByCoolerIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Deletes every event with one cooler_id value, the column that holds EventsData
                // labels.
                return "DELETE FROM events WHERE cooler_id =?";
            }
        };
        this.clearAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM events";
            }
        };
    }

    /**
     * Returns the shared immutable empty list, which callers cannot add to.
     */
    public static List emptyList() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Object insert(final EventsData event, Continuation continuation) {
        // The true flag tells Room the callable runs a transaction, so Room dispatches it
        // accordingly. Unit is delivered through the continuation.
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Unit call() {
                EventDaoImpl.this.database.beginTransaction();
                try {
                    EventDaoImpl.this.insertAdapter.insert(event);
                    EventDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                }
                finally {
                    EventDaoImpl.this.database.endTransaction();
                }
            }
        }, ((Continuation)continuation));
    }

    @Override
    public Object insertAll(final List events, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Long[] call() {
                EventDaoImpl.this.database.beginTransaction();
                try {
                    // Returns one boxed row id per input event, in input order. If any insert
                    // throws, none of the inserts are kept, because the transaction is never
                    // marked successful.
                    Long[] ids = EventDaoImpl.this.insertAdapter.insertAndReturnIdsArrayBox(events);
                    EventDaoImpl.this.database.setTransactionSuccessful();
                    return ids;
                }
                finally {
                    EventDaoImpl.this.database.endTransaction();
                }
            }
        }, ((Continuation)continuation));
    }

    @Override
    public Object deleteAll(Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Unit call() {
                // The statement is acquired before the transaction and released in finally, after
                // endTransaction. It therefore returns to the shared pool even when the delete
                // throws.
                SupportSQLiteStatement statement = EventDaoImpl.this.clearAllStatement.acquire();
                EventDaoImpl.this.database.beginTransaction();
                try {
                    // Removes every row in events; the count of affected rows is discarded.
                    statement.executeUpdateDelete();
                    EventDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                }
                finally {
                    EventDaoImpl.this.database.endTransaction();
                    EventDaoImpl.this.clearAllStatement.release(statement);
                }
            }
        }, ((Continuation)continuation));
    }

    @Override
    public Object delete(final EventsData event, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Integer call() {
                EventDaoImpl.this.database.beginTransaction();
                try {
                    // handle returns the number of rows deleted, which is 0 when no row has the
                    // event's _id.
                    int rows = EventDaoImpl.this.deleteAdapter.handle(event);
                    EventDaoImpl.this.database.setTransactionSuccessful();
                    return rows;
                }
                finally {
                    EventDaoImpl.this.database.endTransaction();
                }
            }
        }, ((Continuation)continuation));
    }

    @Override
    public Object deleteByIds(final Long[] ids, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Unit call() {
                // The SQL is built per call with one placeholder per id: three ids give DELETE
                // FROM events WHERE _id IN (?,?,?). It is compiled fresh each time rather than
                // shared.
                StringBuilder builder = StringUtil.newStringBuilder();
                builder.append("DELETE FROM events WHERE _id IN (");
                StringUtil.appendPlaceholders(builder, ids.length);
                builder.append(")");
                String sql = builder.toString();
                SupportSQLiteStatement statement = EventDaoImpl.this.database.compileStatement(sql);
                int argIndex = 1;
                // Binding starts at index 1 and follows array order. A null entry binds NULL,
                // which matches no row inside IN.
                for(Long id : ids) {
                    if(id == null) {
                        statement.bindNull(argIndex);
                    }
                    else {
                        statement.bindLong(argIndex, ((long)id));
                    }
                    ++argIndex;
                }
                EventDaoImpl.this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    EventDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                }
                finally {
                    EventDaoImpl.this.database.endTransaction();
                }
            }
        }, ((Continuation)continuation));
    }

    @Override
    public Object countByItemTypes(int[] itemTypes, Continuation continuation) {
        // The query text and its bindings are built before dispatch. The RoomSQLiteQuery acquired
        // here is released only in the callable's finally, after the cursor closes.
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT COUNT(*) FROM events WHERE item_type IN (");
        int typeCount = itemTypes.length;
        StringUtil.appendPlaceholders(builder, typeCount);
        builder.append(")");
        String sql = builder.toString();
        // The argument count passed to acquire must equal the number of placeholders, one per item
        // type.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, typeCount);
        int argIndex = 1;
        int i;
        for(i = 0; i < itemTypes.length; ++i) {
            query.bindLong(argIndex, ((long)itemTypes[i]));
            ++argIndex;
        }

        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        // false means this read runs without a transaction. The cancellation signal lets Room
        // cancel the query if the coroutine is cancelled.
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable() {
            @Override
            public Long call() {
                RoomDatabase db = EventDaoImpl.this.database;
                Long result = null;
                Cursor cursor = DBUtil.query(db, query, false, null);
                try {
                    // COUNT(*) without grouping yields exactly one row, so result is normally
                    // non-null. The null path covers a cursor with no first row or a NULL value.
                    if(cursor.moveToFirst() && !cursor.isNull(0)) {
                        result = Long.valueOf(cursor.getLong(0));
                    }
                    return result;
                }
                finally {
                    cursor.close();
                    query.release();
                }
            }
        }, ((Continuation)continuation));
    }

    @Override
    public Object getPage(int[] itemTypes, int limit, int offset, Continuation continuation) {
        int nextIndex;
        StringBuilder builder = StringUtil.newStringBuilder();
        // The leading and trailing newlines are plain whitespace to SQLite; only the placeholders
        // affect binding.
        builder.append("\n");
        builder.append("SELECT * FROM events WHERE item_type IN (");
        int typeCount = itemTypes.length;
        StringUtil.appendPlaceholders(builder, typeCount);
        builder.append(")");
        builder.append("\n");
        // Pages follow cooler_id, then _timestamp order. Rows that tie on both columns have no
        // fixed order from one page to the next.
        builder.append("ORDER BY cooler_id ASC, _timestamp ASC");
        builder.append("\n");
        builder.append("LIMIT ");
        builder.append("?");
        builder.append(" OFFSET ");
        builder.append("?");
        builder.append("\n");
        String sql = builder.toString();
        // There are typeCount + 2 arguments. Item types fill indices 1 to typeCount, LIMIT takes
        // typeCount + 1 and OFFSET takes typeCount + 2. For item types {3, 5} the binding is 1=3,
        // 2=5, 3=limit, 4=offset.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, typeCount + 2);
        int argIndex = 1;
        int i;
        // argIndex advances through nextIndex, so after the loop it equals typeCount + 1. The
        // LIMIT and OFFSET binds below compute their indices directly instead of using it.
        for(i = 0; i < itemTypes.length; argIndex = nextIndex) {
            int itemType = itemTypes[i];
            nextIndex = argIndex + 1;
            query.bindLong(argIndex, ((long)itemType));
            ++i;
        }

        query.bindLong(typeCount + 1, ((long)limit));
        query.bindLong(typeCount + 2, ((long)offset));
        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable() {
            @Override
            public List call() {
                Cursor cursor = DBUtil.query(EventDaoImpl.this.database, query, false, null);
                try {
                    // Column indices are looked up by name once per query, and the lookup throws
                    // if a column is missing. The column order of SELECT * therefore does not
                    // matter.
                    int itemTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "item_type");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
                    int coolerIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cooler_id");
                    int rawTimestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "raw_timestamp");
                    int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_timestamp");
                    int dataObjectIndex = CursorUtil.getColumnIndexOrThrow(cursor, "data_object");
                    // getCount presizes the list to the number of rows returned.
                    ArrayList events = new ArrayList(cursor.getCount());
                    while(cursor.moveToNext()) {
                        // The item type goes into the constructor. A SQL NULL in _id or cooler_id
                        // becomes a null id or label.
                        EventsData event = new EventsData(cursor.getInt(itemTypeIndex));
                        event.setEventId(cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex)));
                        event.setLabel(cursor.isNull(coolerIdIndex) ? null : cursor.getString(coolerIdIndex));
                        event.setStartTime(cursor.getLong(rawTimestampIndex));
                        event.setEndTime(cursor.getLong(timestampIndex));
                        event.setJson(JsonConverter.parse(cursor.isNull(dataObjectIndex) ? null : cursor.getString(dataObjectIndex)));
                        events.add(event);
                    }

                    return events;
                }
                finally {
                    // Closing the cursor and releasing the pooled query in finally happens even if
                    // row mapping throws. The query must not be used after release.
                    cursor.close();
                    query.release();
                }
            }
        }, ((Continuation)continuation));
    }

    @Override
    public Object getByItemTypes(int[] itemTypes, Continuation continuation) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT * FROM events WHERE item_type IN (");
        int typeCount = itemTypes.length;
        StringUtil.appendPlaceholders(builder, typeCount);
        builder.append(")");
        // Uses the same filter, order and row mapping as getPage but without LIMIT and OFFSET, so
        // every matching row is loaded into one list.
        builder.append(" ORDER BY cooler_id ASC, _timestamp ASC");
        String sql = builder.toString();
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, typeCount);
        int argIndex = 1;
        int i;
        for(i = 0; i < itemTypes.length; ++i) {
            query.bindLong(argIndex, ((long)itemTypes[i]));
            ++argIndex;
        }

        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable() {
            @Override
            public List call() {
                Cursor cursor = DBUtil.query(EventDaoImpl.this.database, query, false, null);
                try {
                    int itemTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "item_type");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
                    int coolerIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cooler_id");
                    int rawTimestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "raw_timestamp");
                    int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_timestamp");
                    int dataObjectIndex = CursorUtil.getColumnIndexOrThrow(cursor, "data_object");
                    ArrayList events = new ArrayList(cursor.getCount());
                    while(cursor.moveToNext()) {
                        EventsData event = new EventsData(cursor.getInt(itemTypeIndex));
                        event.setEventId(cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex)));
                        event.setLabel(cursor.isNull(coolerIdIndex) ? null : cursor.getString(coolerIdIndex));
                        event.setStartTime(cursor.getLong(rawTimestampIndex));
                        event.setEndTime(cursor.getLong(timestampIndex));
                        event.setJson(JsonConverter.parse(cursor.isNull(dataObjectIndex) ? null : cursor.getString(dataObjectIndex)));
                        events.add(event);
                    }

                    return events;
                }
                finally {
                    cursor.close();
                    query.release();
                }
            }
        }, ((Continuation)continuation));
    }

    @Override
    public Object count(Continuation continuation) {
        // A constant query with no arguments. It is acquired per call and released after its
        // cursor closes.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM events", 0);
        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable() {
            @Override
            public Long call() {
                RoomDatabase db = EventDaoImpl.this.database;
                Long result = null;
                Cursor cursor = DBUtil.query(db, query, false, null);
                try {
                    if(cursor.moveToFirst() && !cursor.isNull(0)) {
                        result = Long.valueOf(cursor.getLong(0));
                    }
                    return result;
                }
                finally {
                    cursor.close();
                    query.release();
                }
            }
        }, ((Continuation)continuation));
    }
}
