/*
 * Stores and reads SyOSLocation rows in a Room-managed SQLite table: single inserts, a row count,
 * pages ordered by the ut column, and deletes by id or by a ut cutoff. The constructor builds
 * three reusable statements once. Each write acquires one, binds it, runs it inside a database
 * transaction and releases it in a finally block. Reads take a pooled RoomSQLiteQuery, map cursor
 * columns by name into SyOSLocation objects and release the query afterwards. Every call goes
 * through CoroutinesRoom.execute, so callers suspend while the work runs on Room's dispatchers.
 */
package syos.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each DAO method has the Kotlin suspend-function shape: the Object returned is either the
 * finished value or a suspension marker, and the Continuation resumes the caller with the result
 * or the thrown exception.
 */
public final class SyOSLocationDaoImpl implements SyOSLocationDao {
    /**
     * Shared by every operation, both for running queries and for the begin, mark-successful and
     * end transaction calls around each write.
     */
    private final RoomDatabase database;

    /**
     * Reusable INSERT used only by insert; its bind method fills every placeholder on each call.
     */
    private final EntityInsertionAdapter<SyOSLocation> insertionAdapter;

    /**
     * Reusable single-placeholder DELETE by id, acquired and released once per deleteById call.
     */
    private final SharedSQLiteStatement deleteByIdStatement;

    /**
     * Reusable DELETE of every row whose ut is at or below a bound, used by deleteBefore.
     */
    private final SharedSQLiteStatement deleteOlderThanStatement;

    /**
     * Only records the database and the SQL text for each reusable statement; no row is read or
     * written here.
     */
    public SyOSLocationDaoImpl(final RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<SyOSLocation>(__db) {
            @Override
            public String createQuery() {
                // The column list fixes placeholder positions 1 to 13 in bind below, so a column
                // added or moved here must be matched there. OR ABORT means a constraint conflict,
                // such as an id that already exists, aborts the statement and surfaces as an
                // exception.
                return "INSERT OR ABORT INTO `SyOSLocation` (`macAddress`,`lt`,`ut`,`tzOffset`,`acquireTimeSecs`,`locationLatitude`,`locationLongitude`,`accuracyRadius`,`accuracy`,`coarseLocationLatitude`,`coarseLocationLongitude`,`coarseProvider`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final SyOSLocation value) {
                if (value.getMacAddress() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getMacAddress());
                }
                statement.bindLong(2, value.getLocalTimestamp());
                statement.bindLong(3, value.getUploadTimestamp());
                statement.bindLong(4, value.getTimezoneOffset());
                statement.bindLong(5, value.getAcquireTimeSecs());
                statement.bindDouble(6, value.getLocationLatitude());
                statement.bindDouble(7, value.getLocationLongitude());
                // The radius is bound as a double even though getPage reads it back with getFloat,
                // so the value round-trips through a widening and then a narrowing conversion.
                statement.bindDouble(8, value.getAccuracyRadius());
                if (value.getAccuracy() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getAccuracy());
                }
                // Coarse latitude and longitude are boxed Doubles, so each can be NULL
                // independently of the other.
                if (value.getCoarseLocationLatitude() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindDouble(10, value.getCoarseLocationLatitude());
                }
                if (value.getCoarseLocationLongitude() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindDouble(11, value.getCoarseLocationLongitude());
                }
                if (value.getCoarseProvider() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getCoarseProvider());
                }
                // A null id is bound as SQL NULL in position 13, the last placeholder.
                if (value.getId() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, value.getId());
                }
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM SyOSLocation WHERE id = ?";
                return _query;
            }
        };
        this.deleteOlderThanStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The comparison is inclusive: a bound of 1000 also removes a row whose ut is
                // exactly 1000.
                final String _query = "DELETE FROM SyOSLocation WHERE ut <= ?";
                return _query;
            }
        };
    }

    /**
     * Returns the JDK's shared immutable empty list, so adding to the result throws
     * UnsupportedOperationException.
     */
    public static List getEmptyList() {
        return Collections.emptyList();
    }

    @Override
    public Object deleteById(final long id, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true,
                new Callable<Unit>() {
                    @Override
                    public Unit call() throws Exception {
                        final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
                        // Position 1 is the only placeholder in the DELETE; the id is bound before
                        // the transaction opens.
                        int _argIndex = 1;
                        _stmt.bindLong(_argIndex, id);
                        database.beginTransaction();
                        try {
                            _stmt.executeUpdateDelete();
                            // Reached only when the delete did not throw, so endTransaction
                            // commits on success and rolls back otherwise.
                            database.setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            database.endTransaction();
                            // Releasing in finally returns the shared statement even after a
                            // failure, so the next deleteById can acquire it again.
                            deleteByIdStatement.release(_stmt);
                        }
                    }
                }, $completion);
    }

    @Override
    public Object getCount(final Continuation<? super Integer> $completion) {
        final String _sql = "SELECT count(id) FROM SyOSLocation";
        // Takes a pooled query object sized for zero arguments; it must be released after the
        // cursor is read, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Passed to execute so that cancelling the calling coroutine can cancel the running query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal,
                new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                        try {
                            final Integer _result;
                            // An aggregate query returns exactly one row in SQLite, and count(id)
                            // is 0 on an empty table, so the result is normally a number; the NULL
                            // and no-row branches resolve to null instead of throwing.
                            if (_cursor.moveToFirst()) {
                                final Integer _tmp;
                                if (_cursor.isNull(0)) {
                                    _tmp = null;
                                } else {
                                    _tmp = _cursor.getInt(0);
                                }
                                _result = _tmp;
                            } else {
                                _result = null;
                            }
                            return _result;
                        } finally {
                            // The cursor is closed before the query goes back to the pool, and
                            // both happen even when reading throws.
                            _cursor.close();
                            _statement.release();
                        }
                    }
                }, $completion);
    }

    @Override
    public Object getPage(final int limit, final int offset,
                          final Continuation<? super List<SyOSLocation>> $completion) {
        final String _sql = "SELECT * FROM SyOSLocation ORDER BY ut ASC LIMIT ? OFFSET ?";
        // Two arguments: limit is bound to position 1 and offset to position 2, matching their
        // order in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, limit);
        _argIndex = 2;
        _statement.bindLong(_argIndex, offset);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal,
                new Callable<List<SyOSLocation>>() {
                    @Override
                    public List<SyOSLocation> call() throws Exception {
                        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                        try {
                            // Column positions are looked up by name once per query, so the order
                            // of SELECT * does not matter. A missing column throws before any row
                            // is read.
                            final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
                            final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "lt");
                            final int _cursorIndexOfUploadTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "ut");
                            final int _cursorIndexOfTimezoneOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "tzOffset");
                            final int _cursorIndexOfAcquireTimeSecs = CursorUtil.getColumnIndexOrThrow(_cursor, "acquireTimeSecs");
                            final int _cursorIndexOfLocationLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "locationLatitude");
                            final int _cursorIndexOfLocationLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "locationLongitude");
                            final int _cursorIndexOfAccuracyRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracyRadius");
                            final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
                            final int _cursorIndexOfCoarseLocationLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "coarseLocationLatitude");
                            final int _cursorIndexOfCoarseLocationLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "coarseLocationLongitude");
                            final int _cursorIndexOfCoarseProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "coarseProvider");
                            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                            // Pre-sized to the cursor's row count, so the list never grows while
                            // rows are added.
                            final List<SyOSLocation> _result = new ArrayList<SyOSLocation>(_cursor.getCount());
                            // The cursor starts before the first row, so moveToNext both advances
                            // and ends the loop after the last row.
                            while (_cursor.moveToNext()) {
                                final SyOSLocation _item;
                                final String _tmpMacAddress;
                                if (_cursor.isNull(_cursorIndexOfMacAddress)) {
                                    _tmpMacAddress = null;
                                } else {
                                    _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
                                }
                                final long _tmpLocalTimestamp;
                                _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
                                final long _tmpUploadTimestamp;
                                _tmpUploadTimestamp = _cursor.getLong(_cursorIndexOfUploadTimestamp);
                                final int _tmpTimezoneOffset;
                                _tmpTimezoneOffset = _cursor.getInt(_cursorIndexOfTimezoneOffset);
                                final long _tmpAcquireTimeSecs;
                                _tmpAcquireTimeSecs = _cursor.getLong(_cursorIndexOfAcquireTimeSecs);
                                final double _tmpLocationLatitude;
                                _tmpLocationLatitude = _cursor.getDouble(_cursorIndexOfLocationLatitude);
                                final double _tmpLocationLongitude;
                                _tmpLocationLongitude = _cursor.getDouble(_cursorIndexOfLocationLongitude);
                                final float _tmpAccuracyRadius;
                                // Read as a float to fit the SyOSLocation constructor, even though
                                // bind writes it as a double.
                                _tmpAccuracyRadius = _cursor.getFloat(_cursorIndexOfAccuracyRadius);
                                final String _tmpAccuracy;
                                if (_cursor.isNull(_cursorIndexOfAccuracy)) {
                                    _tmpAccuracy = null;
                                } else {
                                    _tmpAccuracy = _cursor.getString(_cursorIndexOfAccuracy);
                                }
                                final Double _tmpCoarseLocationLatitude;
                                if (_cursor.isNull(_cursorIndexOfCoarseLocationLatitude)) {
                                    _tmpCoarseLocationLatitude = null;
                                } else {
                                    _tmpCoarseLocationLatitude = _cursor.getDouble(_cursorIndexOfCoarseLocationLatitude);
                                }
                                final Double _tmpCoarseLocationLongitude;
                                if (_cursor.isNull(_cursorIndexOfCoarseLocationLongitude)) {
                                    _tmpCoarseLocationLongitude = null;
                                } else {
                                    _tmpCoarseLocationLongitude = _cursor.getDouble(_cursorIndexOfCoarseLocationLongitude);
                                }
                                final String _tmpCoarseProvider;
                                if (_cursor.isNull(_cursorIndexOfCoarseProvider)) {
                                    _tmpCoarseProvider = null;
                                } else {
                                    _tmpCoarseProvider = _cursor.getString(_cursorIndexOfCoarseProvider);
                                }
                                final Long _tmpId;
                                if (_cursor.isNull(_cursorIndexOfId)) {
                                    _tmpId = null;
                                } else {
                                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                                }
                                // Arguments follow the SyOSLocation constructor order, not the
                                // cursor's column order; the column indices above bridge the two.
                                _item = new SyOSLocation(_tmpMacAddress, _tmpLocalTimestamp, _tmpUploadTimestamp, _tmpTimezoneOffset, _tmpAcquireTimeSecs, _tmpLocationLatitude, _tmpLocationLongitude, _tmpAccuracyRadius, _tmpAccuracy, _tmpCoarseLocationLatitude, _tmpCoarseLocationLongitude, _tmpCoarseProvider, _tmpId);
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

    @Override
    public Object deleteBefore(final long timestamp, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true,
                new Callable<Unit>() {
                    @Override
                    public Unit call() throws Exception {
                        final SupportSQLiteStatement _stmt = deleteOlderThanStatement.acquire();
                        int _argIndex = 1;
                        // The cutoff is bound before the transaction begins and stays bound for
                        // this single execution.
                        _stmt.bindLong(_argIndex, timestamp);
                        database.beginTransaction();
                        try {
                            _stmt.executeUpdateDelete();
                            database.setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            database.endTransaction();
                            deleteOlderThanStatement.release(_stmt);
                        }
                    }
                }, $completion);
    }

    @Override
    public final Object insert(final SyOSLocation syOSLocation,
                               final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true,
                new Callable<Unit>() {
                    @Override
                    public Unit call() throws Exception {
                        database.beginTransaction();
                        try {
                            // The adapter binds the entity through bind above and runs the INSERT.
                            // A constraint conflict throws here, skipping setTransactionSuccessful
                            // so the finally block rolls the insert back.
                            insertionAdapter.insert(syOSLocation);
                            database.setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            database.endTransaction();
                        }
                    }
                }, $completion);
    }
}
