/*
 * Implements IBeaconLocationDao over Room for the IBeaconLocation table, with one insert, two
 * deletes, a row count and an ordered page read. Each operation wraps its work in a Callable and
 * passes it to CoroutinesRoom.execute together with the caller's Continuation. Writes pass true
 * and run inside an explicit transaction; reads pass false plus a cancellation signal. The
 * insertion adapter and both shared delete statements are built once in the constructor and
 * reused. Each delete acquires its statement, binds it, executes it and releases it in a finally
 * block, and each read closes its cursor and releases its pooled query in finally.
 */
package app.ibeacon.dao;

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

public final class IBeaconLocationDaoImpl implements IBeaconLocationDao {

    /**
     * All statements and queries run against this database, and the anonymous adapters built in
     * the constructor capture it.
     */
    private final RoomDatabase database;
    /**
     * Compiles the INSERT once and binds one entity per call from its getters.
     */
    private final EntityInsertionAdapter<IBeaconLocation> insertionAdapter;

    /**
     * Reusable compiled DELETE by id. Room hands out the cached statement through acquire, and
     * release returns it for the next caller.
     */
    private final SharedSQLiteStatement deleteByIdStatement;

    /**
     * Reusable compiled DELETE for one bottlerId at or before a UTC cutoff, used with the same
     * acquire and release pairing.
     */
    private final SharedSQLiteStatement deleteOlderStatement;

    public IBeaconLocationDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<IBeaconLocation>(database) {
            @Override
            public String createQuery() {
                // With INSERT OR ABORT, a conflict on any table constraint fails the statement and
                // throws, instead of replacing or skipping the row. The column order here fixes
                // the 1-based indexes that bind uses.
                return "INSERT OR ABORT INTO `IBeaconLocation` (`bottlerId`,`macAddress`,`name`,`uuid`,`major`,`minor`,`lt`,`ut`,`tzOffset`,`acquireTimeSecs`,`locationLatitude`,`locationLongitude`,`accuracyRadius`,`accuracy`,`coarseLocationLatitude`,`coarseLocationLongitude`,`coarseProvider`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, IBeaconLocation entity) {
                statement.bindLong(1, entity.getBottlerId());
                if (entity.getMacAddress() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getMacAddress());
                }

                if (entity.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getName());
                }

                if (entity.getUuid() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getUuid());
                }

                statement.bindLong(5, entity.getMajor());
                statement.bindLong(6, entity.getMinor());
                statement.bindLong(7, entity.getLocalTimestamp());
                statement.bindLong(8, entity.getUtcTimestamp());
                statement.bindLong(9, entity.getTzOffset());
                statement.bindLong(10, entity.getAcquireTimeSecs());
                statement.bindDouble(11, entity.getLocationLatitude());
                statement.bindDouble(12, entity.getLocationLongitude());
                // The float radius is widened to double for binding, and getPage reads it back
                // with getFloat.
                statement.bindDouble(13, entity.getAccuracyRadius());
                if (entity.getAccuracy() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getAccuracy());
                }

                if (entity.getCoarseLocationLatitude() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindDouble(15, entity.getCoarseLocationLatitude());
                }

                if (entity.getCoarseLocationLongitude() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindDouble(16, entity.getCoarseLocationLongitude());
                }

                if (entity.getCoarseProvider() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getCoarseProvider());
                }

                // Index 18 is the last column, id, and a null id binds as SQL NULL.
                if (entity.getId() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindLong(18, entity.getId());
                }

            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Matches by id. If no row matches, nothing is deleted and no error is raised.
                return "DELETE FROM IBeaconLocation WHERE id = ?";
            }
        };
        this.deleteOlderStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Both conditions must hold: the row belongs to the bound bottlerId and its ut is
                // at or before the cutoff. For example, cutoff 1000 deletes rows with ut 1000 and
                // 999 but keeps ut 1001.
                return "DELETE FROM IBeaconLocation WHERE bottlerId = ? AND ut <= ?";
            }
        };
    }

    /**
     * Returns the shared immutable Collections.EMPTY_LIST, so adding to the result throws
     * UnsupportedOperationException.
     */
    public static List emptyList() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Object insert(IBeaconLocation iBeaconLocation, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public kotlin.Unit call() {
                // Opening the transaction before the insert and ending it in finally makes the
                // insert atomic. If insert throws, setTransactionSuccessful is skipped and
                // endTransaction rolls the work back.
                database.beginTransaction();

                try {
                    insertionAdapter.insert(iBeaconLocation);
                    // Must come after the insert and before endTransaction; without it, the
                    // finally block rolls the insert back.
                    database.setTransactionSuccessful();
                    kotlin.Unit result = kotlin.Unit.INSTANCE;
                    return result;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteOlderThan(final int bottlerId, final long utcTimestamp, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public kotlin.Unit call() {
                SupportSQLiteStatement _stmt = deleteOlderStatement.acquire();
                _stmt.bindLong(1, bottlerId);
                _stmt.bindLong(2, utcTimestamp);
                database.beginTransaction();

                try {
                    // executeUpdateDelete returns the number of affected rows, which this method
                    // discards. Callers learn only that the delete completed.
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    kotlin.Unit result = kotlin.Unit.INSTANCE;
                    return result;
                } finally {
                    database.endTransaction();
                    // Release follows endTransaction, so the statement goes back for reuse even
                    // when the delete throws.
                    deleteOlderStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteById(final long id, kotlin.coroutines.Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public kotlin.Unit call() {
                SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
                _stmt.bindLong(1, id);
                database.beginTransaction();

                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    kotlin.Unit result = kotlin.Unit.INSTANCE;
                    return result;
                } finally {
                    database.endTransaction();
                    deleteByIdStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object count(kotlin.coroutines.Continuation continuation) {
        // count(id) skips rows whose id is NULL, so it counts stored ids rather than all rows. The
        // query has no parameters, so its argument count is 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(id) FROM IBeaconLocation", 0);
        // Passed to CoroutinesRoom so that cancelling the calling coroutine can signal the query.
        final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<Integer>() {
            @Override
            public Integer call() {
                // The false flag asks DBUtil not to copy the cursor into memory first.
                Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, (CancellationSignal) null);

                Integer result;
                try {
                    Integer value;
                    // An aggregate query always yields one row, so moveToFirst normally succeeds.
                    // The null branches turn an empty cursor or a NULL value into a null Integer
                    // rather than 0.
                    if (_cursor.moveToFirst()) {
                        if (_cursor.isNull(0)) {
                            value = null;
                        } else {
                            value = _cursor.getInt(0);
                        }

                        result = value;
                    } else {
                        result = null;
                    }
                } finally {
                    // Closing the cursor and releasing the pooled query in finally frees both even
                    // when reading throws. _statement must not be used after release.
                    _cursor.close();
                    _statement.release();
                }

                return result;
            }
        }, continuation);
    }

    @Override
    public Object getPage(int limit, int offset, kotlin.coroutines.Continuation continuation) {
        // Rows come oldest ut first. LIMIT takes the page size and OFFSET the number of rows to
        // skip, so limit 50 with offset 100 returns rows 101 to 150. In SQLite, a negative limit
        // means no upper bound.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM IBeaconLocation ORDER BY ut ASC LIMIT ? OFFSET ?", 2);
        _statement.bindLong(1, limit);
        _statement.bindLong(2, offset);
        final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<List<? extends IBeaconLocation>>() {
                    @Override
                    public List<IBeaconLocation> call() {
                        Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, (CancellationSignal) null);

                        ArrayList<IBeaconLocation> rows;
                        try {
                            // Column indexes are looked up by name once, before the loop. A
                            // missing column throws IllegalArgumentException before any row is
                            // read.
                            int bottlerId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bottlerId");
                            int macAddress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
                            int name = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                            int uuid = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                            int major = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "major");
                            int minor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "minor");
                            int lt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lt");
                            int ut = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ut");
                            int tzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tzOffset");
                            int acquireTimeSecs = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "acquireTimeSecs");
                            int locationLatitude = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "locationLatitude");
                            int locationLongitude = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "locationLongitude");
                            int accuracyRadius = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "accuracyRadius");
                            int accuracy = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
                            int coarseLocationLatitude = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coarseLocationLatitude");
                            int coarseLocationLongitude = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coarseLocationLongitude");
                            int coarseProvider = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coarseProvider");
                            int id = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                            // getCount presizes the list to the page's row count.
                            ArrayList<IBeaconLocation> _result = new ArrayList<IBeaconLocation>(_cursor.getCount());

                            // moveToNext starts from the before-first position and visits each row
                            // once. An empty page yields an empty list, not null.
                            while (_cursor.moveToNext()) {
                                int tmpBottlerId = _cursor.getInt(bottlerId);
                                String tmpMacAddress;
                                if (_cursor.isNull(macAddress)) {
                                    tmpMacAddress = null;
                                } else {
                                    tmpMacAddress = _cursor.getString(macAddress);
                                }

                                String tmpName;
                                if (_cursor.isNull(name)) {
                                    tmpName = null;
                                } else {
                                    tmpName = _cursor.getString(name);
                                }

                                String tmpUuid;
                                if (_cursor.isNull(uuid)) {
                                    tmpUuid = null;
                                } else {
                                    tmpUuid = _cursor.getString(uuid);
                                }

                                int tmpMajor = _cursor.getInt(major);
                                int tmpMinor = _cursor.getInt(minor);
                                long tmpLt = _cursor.getLong(lt);
                                long tmpUt = _cursor.getLong(ut);
                                int tmpTzOffset = _cursor.getInt(tzOffset);
                                long tmpAcquireTimeSecs = _cursor.getLong(acquireTimeSecs);
                                double tmpLocationLatitude = _cursor.getDouble(locationLatitude);
                                double tmpLocationLongitude = _cursor.getDouble(locationLongitude);
                                // Read as a float to match the entity field, even though the value
                                // was bound as a double.
                                float tmpAccuracyRadius = _cursor.getFloat(accuracyRadius);
                                String tmpAccuracy;
                                if (_cursor.isNull(accuracy)) {
                                    tmpAccuracy = null;
                                } else {
                                    tmpAccuracy = _cursor.getString(accuracy);
                                }

                                Double tmpCoarseLocationLatitude;
                                if (_cursor.isNull(coarseLocationLatitude)) {
                                    tmpCoarseLocationLatitude = null;
                                } else {
                                    tmpCoarseLocationLatitude = _cursor.getDouble(coarseLocationLatitude);
                                }

                                Double tmpCoarseLocationLongitude;
                                if (_cursor.isNull(coarseLocationLongitude)) {
                                    tmpCoarseLocationLongitude = null;
                                } else {
                                    tmpCoarseLocationLongitude = _cursor.getDouble(coarseLocationLongitude);
                                }

                                String tmpCoarseProvider;
                                if (_cursor.isNull(coarseProvider)) {
                                    tmpCoarseProvider = null;
                                } else {
                                    tmpCoarseProvider = _cursor.getString(coarseProvider);
                                }

                                Long tmpId;
                                if (_cursor.isNull(id)) {
                                    tmpId = null;
                                } else {
                                    tmpId = _cursor.getLong(id);
                                }

                                // The argument order must match the entity constructor. A NULL
                                // read into macAddress, name, uuid or accuracy makes that
                                // constructor throw, which aborts the whole page.
                                IBeaconLocation _item = new IBeaconLocation(tmpBottlerId, tmpMacAddress, tmpName, tmpUuid, tmpMajor, tmpMinor, tmpLt, tmpUt, tmpTzOffset, tmpAcquireTimeSecs, tmpLocationLatitude, tmpLocationLongitude, tmpAccuracyRadius, tmpAccuracy, tmpCoarseLocationLatitude, tmpCoarseLocationLongitude, tmpCoarseProvider, tmpId);
                                _result.add(_item);
                            }

                            rows = _result;
                        } finally {
                            // The cursor and the pooled query are freed whether or not building
                            // the rows succeeded.
                            _cursor.close();
                            _statement.release();
                        }

                        return rows;
                    }
                }, continuation);
    }

}
