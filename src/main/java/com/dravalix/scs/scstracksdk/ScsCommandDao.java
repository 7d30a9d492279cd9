/*
 * Stores and queries command definitions in the SQLite table scs_command through Room. Each
 * operation follows the Kotlin suspend convention: it takes a Continuation, returns Object, and
 * delivers its value through the continuation. Reads acquire a RoomSQLiteQuery, bind parameters on
 * the calling thread, then map cursor rows into ScsCommandEntity objects inside a Callable that
 * CoroutinesRoom.execute runs. Writes use the insertion adapter or one of two shared delete
 * statements inside an explicit transaction. The SQL decides what a method does, whatever its
 * name: fetchCoolerByName and fetchEvents delete rows, insertRecord only reads, and clearCache
 * returns a maximum timestamp.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ScsCommandDao extends AbstractTracksDao {
    /**
     * Database that every query runs against; the write methods open and close transactions on it
     * explicitly.
     */
    private final RoomDatabase database;
    /**
     * Upsert adapter built once per DAO; saveAll passes every list element through its bind method
     * and runs the INSERT OR REPLACE statement for each.
     */
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * Shared compiled DELETE ... LIKE statement; each caller must acquire it and release it after
     * use so that the next caller can reuse it.
     */
    private final SharedSQLiteStatement deleteByObjectIdQuery;
    /**
     * Shared statement that empties the whole table; only fetchEvents uses it.
     */
    private final SharedSQLiteStatement deleteAllQuery;

    public ScsCommandDao(RoomDatabase database) {
        this.database = database;
        // Binds slots 1 to 14 in the exact column order of createQuery; changing the order on one
        // side without the other writes values into the wrong columns.
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            // Nullable string fields bind SQL NULL when null, because bindString rejects a null
            // value; int fields are widened to long for bindLong.
            public void bind(SupportSQLiteStatement statement, ScsCommandEntity entity) {
                if (entity.getObjectId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getObjectId());
                }
                // product_id, product_revision, fw_from and fw_to come from primitive ints, so
                // they need no null branch.
                statement.bindLong(2, entity.getProductId());
                statement.bindLong(3, entity.getProductRevision());
                statement.bindLong(4, entity.getFwFrom());
                statement.bindLong(5, entity.getFwTo());
                if (entity.getBleInterface() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getBleInterface());
                }
                if (entity.getCommandName() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getCommandName());
                }
                if (entity.getGroupName() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getGroupName());
                }
                if (entity.getCommandValue() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getCommandValue());
                }
                if (entity.getReadCommand() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getReadCommand());
                }
                if (entity.getWriteCommand() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getWriteCommand());
                }
                if (entity.getModelIds() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getModelIds());
                }
                if (entity.getAccess() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getAccess());
                }
                // updated_utc is the value that clearCache later reduces with MAX.
                statement.bindLong(14, entity.getUpdatedUtc());
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (ScsCommandEntity) entity);
            }

            @Override
            public String createQuery() {
                // With INSERT OR REPLACE, a row that clashes with a uniqueness constraint of the
                // table replaces the existing row instead of failing the batch.
                return "INSERT OR REPLACE INTO `scs_command` (`object_id`,`product_id`,`product_revision`,`fw_from`,`fw_to`,`ble_interface`,`command_name`,`group_name`,`command_value`,`read_command`,`write_command`,`model_ids`,`access`,`updated_utc`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.deleteByObjectIdQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // LIKE treats % and _ as wildcards and, in SQLite, ignores ASCII case. So 'ab%'
                // removes every id starting with ab or AB, and an id containing _ also matches ids
                // that differ at that position.
                return "DELETE FROM scs_command WHERE object_id LIKE ?";
            }
        };
        this.deleteAllQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // With no WHERE clause, every row is removed.
                return "DELETE FROM scs_command";
            }
        };
    }

    /**
     * These static accessors let the anonymous Callables read the private fields; they return the
     * same instances, so all calls share one adapter and two statements.
     */
    static RoomDatabase accessDatabase(ScsCommandDao scsCommandDao) {
        return scsCommandDao.database;
    }

    static SharedSQLiteStatement accessDeleteAllQuery(ScsCommandDao scsCommandDao) {
        return scsCommandDao.deleteAllQuery;
    }

    static SharedSQLiteStatement accessDeleteByObjectIdQuery(ScsCommandDao scsCommandDao) {
        return scsCommandDao.deleteByObjectIdQuery;
    }

    static EntityInsertionAdapter accessInsertionAdapter(ScsCommandDao scsCommandDao) {
        return scsCommandDao.insertionAdapter;
    }

    /**
     * No type converters are required, because every column maps directly to a String, int or
     * long.
     */
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Object fetchCoolers(Continuation continuation) {
        // Zero bind arguments, since the statement has no placeholders.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM scs_command", 0);
        CancellationSignal signal = androidx.room.util.DBUtil.createCancellationSignal();
        // The false flag runs the read without a transaction on Room's query side; the Callable
        // executes only when Room invokes it.
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<List<? extends ScsCommandEntity>>() {
            @Override
            public List<? extends ScsCommandEntity> call() {
                // The cursor is closed and the pooled query released in finally, even when column
                // lookup or mapping throws.
                Cursor cursorQuery = androidx.room.util.DBUtil.query(ScsCommandDao.accessDatabase(ScsCommandDao.this), query, false, null);
                try {
                    // Column indexes are looked up by name once, so the mapping does not depend on
                    // the column order of SELECT *; a missing column throws
                    // IllegalArgumentException before any row is read.
                    int objectIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "object_id");
                    int productIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "product_id");
                    int productRevisionColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "product_revision");
                    int fwFromColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "fw_from");
                    int fwToColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "fw_to");
                    int bleInterfaceColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "ble_interface");
                    int commandNameColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "command_name");
                    int groupNameColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "group_name");
                    int commandValueColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "command_value");
                    int readCommandColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "read_command");
                    int writeCommandColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "write_command");
                    int modelIdsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "model_ids");
                    int accessColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "access");
                    int updatedUtcColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "updated_utc");
                    // Pre-sizing with getCount makes the cursor count its rows up front, so the
                    // list never grows while rows are added.
                    ArrayList arrayList = new ArrayList(cursorQuery.getCount());
                    while (cursorQuery.moveToNext()) {
                        // String columns are null-checked so that SQL NULL becomes Java null; the
                        // int and long columns are read without a check.
                        String objectId = cursorQuery.isNull(objectIdColumn) ? null : cursorQuery.getString(objectIdColumn);
                        int productId = cursorQuery.getInt(productIdColumn);
                        int productRevision = cursorQuery.getInt(productRevisionColumn);
                        int fwFrom = cursorQuery.getInt(fwFromColumn);
                        int fwTo = cursorQuery.getInt(fwToColumn);
                        String bleInterface = cursorQuery.isNull(bleInterfaceColumn) ? null : cursorQuery.getString(bleInterfaceColumn);
                        String commandName = cursorQuery.isNull(commandNameColumn) ? null : cursorQuery.getString(commandNameColumn);
                        String groupName = cursorQuery.isNull(groupNameColumn) ? null : cursorQuery.getString(groupNameColumn);
                        String commandValue = cursorQuery.isNull(commandValueColumn) ? null : cursorQuery.getString(commandValueColumn);
                        String readCommand = cursorQuery.isNull(readCommandColumn) ? null : cursorQuery.getString(readCommandColumn);
                        String writeCommand = cursorQuery.isNull(writeCommandColumn) ? null : cursorQuery.getString(writeCommandColumn);
                        String modelIds = cursorQuery.isNull(modelIdsColumn) ? null : cursorQuery.getString(modelIdsColumn);
                        String access = cursorQuery.isNull(accessColumn) ? null : cursorQuery.getString(accessColumn);
                        // The arguments follow the ScsCommandEntity constructor order, which
                        // matches the column order of the insert statement.
                        arrayList.add(new ScsCommandEntity(objectId, productId, productRevision, fwFrom, fwTo, bleInterface, commandName, groupName, commandValue, readCommand, writeCommand, modelIds, access, cursorQuery.getLong(updatedUtcColumn)));
                    }
                    return arrayList;
                } finally {
                    cursorQuery.close();
                    // release hands the query back to Room's pool, so it must not be touched
                    // afterwards.
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object fetchBeacons(Continuation continuation) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT object_id FROM scs_command", 0);
        CancellationSignal signal = androidx.room.util.DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<List<? extends String>>() {
            @Override
            public List<? extends String> call() {
                Cursor cursorQuery = androidx.room.util.DBUtil.query(ScsCommandDao.accessDatabase(ScsCommandDao.this), query, false, null);
                try {
                    ArrayList arrayList = new ArrayList(cursorQuery.getCount());
                    while (cursorQuery.moveToNext()) {
                        // Index 0 is correct because the SELECT names a single column.
                        arrayList.add(cursorQuery.isNull(0) ? null : cursorQuery.getString(0));
                    }
                    return arrayList;
                } finally {
                    cursorQuery.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object fetchCoolerByName(final String objectId, Continuation continuation) {
        // The true flag marks the Callable as a write for Room's dispatching; the Callable itself
        // begins, commits and ends the transaction.
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() {
                // The shared statement keeps no per-call state the code relies on, so the
                // parameter is bound again after every acquire and before the transaction starts.
                SupportSQLiteStatement statement = ScsCommandDao.accessDeleteByObjectIdQuery(ScsCommandDao.this).acquire();
                String value = objectId;
                if (value == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value);
                }
                ScsCommandDao.accessDatabase(ScsCommandDao.this).beginTransaction();
                try {
                    // executeUpdateDelete returns the number of affected rows; if it throws,
                    // setTransactionSuccessful is skipped and endTransaction rolls the delete
                    // back.
                    Integer deleted = Integer.valueOf(statement.executeUpdateDelete());
                    ScsCommandDao.accessDatabase(ScsCommandDao.this).setTransactionSuccessful();
                    return deleted;
                } finally {
                    // Both cleanup steps sit in finally, so a failed delete still closes the
                    // transaction and frees the shared statement for the next caller.
                    ScsCommandDao.accessDatabase(ScsCommandDao.this).endTransaction();
                    ScsCommandDao.accessDeleteByObjectIdQuery(ScsCommandDao.this).release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object fetchEvents(Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() {
                SupportSQLiteStatement statement = ScsCommandDao.accessDeleteAllQuery(ScsCommandDao.this).acquire();
                ScsCommandDao.accessDatabase(ScsCommandDao.this).beginTransaction();
                try {
                    Integer deleted = Integer.valueOf(statement.executeUpdateDelete());
                    ScsCommandDao.accessDatabase(ScsCommandDao.this).setTransactionSuccessful();
                    return deleted;
                } finally {
                    ScsCommandDao.accessDatabase(ScsCommandDao.this).endTransaction();
                    ScsCommandDao.accessDeleteAllQuery(ScsCommandDao.this).release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object insertRecord(int productId, int productRevision, int fwVersion, String commandName, String commandValue, Continuation continuation) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT *  FROM scs_command WHERE fw_from <=? AND product_id=? AND product_revision=? AND fw_to >=? AND command_name=? AND command_value=?", 6);
        // fwVersion is bound twice, as the bound for fw_from in slot 1 and for fw_to in slot 4, so
        // both ends are inclusive. For fwVersion 12, a row with fw_from 10 and fw_to 12 matches,
        // while one with fw_to 11 does not.
        long version = fwVersion;
        query.bindLong(1, version);
        query.bindLong(2, productId);
        query.bindLong(3, productRevision);
        query.bindLong(4, version);
        // A null command name or value binds NULL; since = NULL is never true in SQL, the result
        // is then an empty list.
        if (commandName == null) {
            query.bindNull(5);
        } else {
            query.bindString(5, commandName);
        }
        if (commandValue == null) {
            query.bindNull(6);
        } else {
            query.bindString(6, commandValue);
        }
        CancellationSignal signal = androidx.room.util.DBUtil.createCancellationSignal();
        // Same read path as fetchCoolers: the parameters are already bound, and the Callable only
        // runs the query and maps the rows.
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<List<? extends ScsCommandEntity>>() {
            @Override
            public List<? extends ScsCommandEntity> call() {
                Cursor cursorQuery = androidx.room.util.DBUtil.query(ScsCommandDao.accessDatabase(ScsCommandDao.this), query, false, null);
                try {
                    int objectIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "object_id");
                    int productIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "product_id");
                    int productRevisionColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "product_revision");
                    int fwFromColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "fw_from");
                    int fwToColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "fw_to");
                    int bleInterfaceColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "ble_interface");
                    int commandNameColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "command_name");
                    int groupNameColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "group_name");
                    int commandValueColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "command_value");
                    int readCommandColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "read_command");
                    int writeCommandColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "write_command");
                    int modelIdsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "model_ids");
                    int accessColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "access");
                    int updatedUtcColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "updated_utc");
                    ArrayList arrayList = new ArrayList(cursorQuery.getCount());
                    while (cursorQuery.moveToNext()) {
                        String objectId = cursorQuery.isNull(objectIdColumn) ? null : cursorQuery.getString(objectIdColumn);
                        // The row prefix keeps the cursor values apart from the method parameters
                        // that hold the same kind of data.
                        int rowProductId = cursorQuery.getInt(productIdColumn);
                        int rowProductRevision = cursorQuery.getInt(productRevisionColumn);
                        int fwFrom = cursorQuery.getInt(fwFromColumn);
                        int fwTo = cursorQuery.getInt(fwToColumn);
                        String bleInterface = cursorQuery.isNull(bleInterfaceColumn) ? null : cursorQuery.getString(bleInterfaceColumn);
                        String rowCommandName = cursorQuery.isNull(commandNameColumn) ? null : cursorQuery.getString(commandNameColumn);
                        String groupName = cursorQuery.isNull(groupNameColumn) ? null : cursorQuery.getString(groupNameColumn);
                        String rowCommandValue = cursorQuery.isNull(commandValueColumn) ? null : cursorQuery.getString(commandValueColumn);
                        String readCommand = cursorQuery.isNull(readCommandColumn) ? null : cursorQuery.getString(readCommandColumn);
                        String writeCommand = cursorQuery.isNull(writeCommandColumn) ? null : cursorQuery.getString(writeCommandColumn);
                        String modelIds = cursorQuery.isNull(modelIdsColumn) ? null : cursorQuery.getString(modelIdsColumn);
                        String access = cursorQuery.isNull(accessColumn) ? null : cursorQuery.getString(accessColumn);
                        arrayList.add(new ScsCommandEntity(objectId, rowProductId, rowProductRevision, fwFrom, fwTo, bleInterface, rowCommandName, groupName, rowCommandValue, readCommand, writeCommand, modelIds, access, cursorQuery.getLong(updatedUtcColumn)));
                    }
                    return arrayList;
                } finally {
                    // The cursor and the query are released here on success and failure alike, so
                    // the pooled query is never leaked.
                    cursorQuery.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object fetchRegisterLog(int fwVersion, Continuation continuation) {
        // Both placeholders take the same value, once for each end of the range.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT *  FROM scs_command WHERE fw_from <=? AND fw_to >=?", 2);
        long version = fwVersion;
        query.bindLong(1, version);
        query.bindLong(2, version);
        CancellationSignal signal = androidx.room.util.DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<List<? extends ScsCommandEntity>>() {
            @Override
            public List<? extends ScsCommandEntity> call() {
                // The row mapping is identical to fetchCoolers and insertRecord, so a change to
                // the entity or the table must be made in all three mapping blocks.
                Cursor cursorQuery = androidx.room.util.DBUtil.query(ScsCommandDao.accessDatabase(ScsCommandDao.this), query, false, null);
                try {
                    int objectIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "object_id");
                    int productIdColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "product_id");
                    int productRevisionColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "product_revision");
                    int fwFromColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "fw_from");
                    int fwToColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "fw_to");
                    int bleInterfaceColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "ble_interface");
                    int commandNameColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "command_name");
                    int groupNameColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "group_name");
                    int commandValueColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "command_value");
                    int readCommandColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "read_command");
                    int writeCommandColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "write_command");
                    int modelIdsColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "model_ids");
                    int accessColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "access");
                    int updatedUtcColumn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "updated_utc");
                    ArrayList arrayList = new ArrayList(cursorQuery.getCount());
                    while (cursorQuery.moveToNext()) {
                        String objectId = cursorQuery.isNull(objectIdColumn) ? null : cursorQuery.getString(objectIdColumn);
                        int productId = cursorQuery.getInt(productIdColumn);
                        int productRevision = cursorQuery.getInt(productRevisionColumn);
                        int fwFrom = cursorQuery.getInt(fwFromColumn);
                        int fwTo = cursorQuery.getInt(fwToColumn);
                        String bleInterface = cursorQuery.isNull(bleInterfaceColumn) ? null : cursorQuery.getString(bleInterfaceColumn);
                        String commandName = cursorQuery.isNull(commandNameColumn) ? null : cursorQuery.getString(commandNameColumn);
                        String groupName = cursorQuery.isNull(groupNameColumn) ? null : cursorQuery.getString(groupNameColumn);
                        String commandValue = cursorQuery.isNull(commandValueColumn) ? null : cursorQuery.getString(commandValueColumn);
                        String readCommand = cursorQuery.isNull(readCommandColumn) ? null : cursorQuery.getString(readCommandColumn);
                        String writeCommand = cursorQuery.isNull(writeCommandColumn) ? null : cursorQuery.getString(writeCommandColumn);
                        String modelIds = cursorQuery.isNull(modelIdsColumn) ? null : cursorQuery.getString(modelIdsColumn);
                        String access = cursorQuery.isNull(accessColumn) ? null : cursorQuery.getString(accessColumn);
                        arrayList.add(new ScsCommandEntity(objectId, productId, productRevision, fwFrom, fwTo, bleInterface, commandName, groupName, commandValue, readCommand, writeCommand, modelIds, access, cursorQuery.getLong(updatedUtcColumn)));
                    }
                    return arrayList;
                } finally {
                    cursorQuery.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object saveAll(final List list, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<long[]>() {
            @Override
            public long[] call() {
                ScsCommandDao.accessDatabase(ScsCommandDao.this).beginTransaction();
                try {
                    // Each element goes through the adapter's bind method, so every element must
                    // be a ScsCommandEntity.
                    long[] ids = ScsCommandDao.accessInsertionAdapter(ScsCommandDao.this).insertAndReturnIdsArray(list);
                    ScsCommandDao.accessDatabase(ScsCommandDao.this).setTransactionSuccessful();
                    return ids;
                } finally {
                    // Only the transaction needs closing here; the adapter acquires and releases
                    // its own statement.
                    ScsCommandDao.accessDatabase(ScsCommandDao.this).endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object clearCache(Continuation continuation) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT MAX(updated_utc) FROM scs_command", 0);
        CancellationSignal signal = androidx.room.util.DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<Long>() {
            @Override
            public Long call() {
                Long maxUpdated = null;
                Cursor cursorQuery = androidx.room.util.DBUtil.query(ScsCommandDao.accessDatabase(ScsCommandDao.this), query, false, null);
                try {
                    // MAX over an empty table still returns one row holding NULL, so it is the
                    // isNull check, not moveToFirst, that yields null in that case.
                    if (cursorQuery.moveToFirst() && !cursorQuery.isNull(0)) {
                        maxUpdated = Long.valueOf(cursorQuery.getLong(0));
                    }
                    return maxUpdated;
                } finally {
                    cursorQuery.close();
                    query.release();
                }
            }
        }, continuation);
    }
}
