/*
 * Persists SyOSVisit records in a Room-managed SQLite table and reads them back: inserts, counts,
 * pages ordered by the timestamp column, and deletes by id or by a timestamp cutoff. The
 * constructor prepares one insertion adapter and two reusable DELETE statements. Each write method
 * acquires its statement, binds it, runs it in a transaction and releases it afterwards. Reads
 * bind a pooled query, turn each cursor row into a SyOSVisit and return the query to the pool. The
 * externalBleScanner flag is stored as 1 or 0 and read back as true for any nonzero value.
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
 * Methods return Object and take a Continuation, the Kotlin suspend-function shape;
 * CoroutinesRoom.execute suspends the caller until the callable finishes or throws.
 */
public final class SyOSVisitDaoImpl implements SyOSVisitDao {
    /**
     * Used for every query and for the transaction calls that wrap each write.
     */
    private final RoomDatabase database;

    /**
     * Prepared INSERT that insert reuses; it fills all ten placeholders on each call.
     */
    private final EntityInsertionAdapter<SyOSVisit> insertionAdapter;

    private final SharedSQLiteStatement deleteByIdStatement;

    /**
     * Reusable DELETE of rows whose timestamp column is at or below a bound, used by
     * deleteOlderThan.
     */
    private final SharedSQLiteStatement deleteOlderThanStatement;

    /**
     * Records the database and defines the SQL for each reusable statement; no rows are touched
     * here.
     */
    public SyOSVisitDaoImpl(final RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<SyOSVisit>(__db) {
            @Override
            public String createQuery() {
                // The placeholder positions in bind below follow this column list, from 1 for
                // macAddress to 10 for id, so the two must change together. OR ABORT makes a
                // constraint conflict throw instead of replacing or skipping the row.
                return "INSERT OR ABORT INTO `SyOSVisit` (`macAddress`,`startLocalTimestamp`,`endLocalTimestamp`,`startTimestampUtc`,`endTimestampUtc`,`timestamp`,`tzOffset`,`externalBleScanner`,`rssi`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final SyOSVisit value) {
                if (value.getMacAddress() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getMacAddress());
                }
                statement.bindLong(2, value.getStartLocalTimestamp());
                statement.bindLong(3, value.getEndLocalTimestamp());
                statement.bindLong(4, value.getStartTimestampUtc());
                statement.bindLong(5, value.getEndTimestampUtc());
                statement.bindLong(6, value.getTimestamp());
                statement.bindLong(7, value.getTzOffset());
                final int _tmp;
                // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false;
                // getPage converts it back.
                _tmp = value.isExternalBleScanner() ? 1 : 0;
                statement.bindLong(8, _tmp);
                statement.bindLong(9, value.getRssi());
                if (value.getId() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, value.getId());
                }
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM SyOSVisit WHERE id = ?";
                return _query;
            }
        };
        this.deleteOlderThanStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Inclusive cutoff on the timestamp column, not on the UTC or local start and end
                // columns.
                final String _query = "DELETE FROM SyOSVisit WHERE timestamp <= ?";
                return _query;
            }
        };
    }

    /**
     * Returns the JDK's shared immutable empty list; callers cannot add to it.
     */
    public static List getEmptyList() {
        return Collections.emptyList();
    }

    @Override
    public Object deleteById(final long id, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true,
                new Callable<Unit>() {
                    @Override
                    public Unit call() throws Exception {
                        final SupportSQLiteStatement _stmt = SyOSVisitDaoImpl.this.deleteByIdStatement.acquire();
                        int _argIndex = 1;
                        // The id fills the single placeholder before the transaction starts.
                        _stmt.bindLong(_argIndex, id);
                        SyOSVisitDaoImpl.this.database.beginTransaction();
                        try {
                            _stmt.executeUpdateDelete();
                            // Marked successful only after the delete returns normally; if it
                            // throws, endTransaction rolls back instead of committing.
                            SyOSVisitDaoImpl.this.database.setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            SyOSVisitDaoImpl.this.database.endTransaction();
                            // Released even on failure, so the shared statement is free for the
                            // next deleteById call.
                            SyOSVisitDaoImpl.this.deleteByIdStatement.release(_stmt);
                        }
                    }
                }, $completion);
    }

    @Override
    public Object getCount(final Continuation<? super Integer> $completion) {
        final String _sql = "SELECT count(id) FROM SyOSVisit";
        // A pooled query with no arguments; the finally block below returns it to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal,
                new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        final Cursor _cursor = DBUtil.query(SyOSVisitDaoImpl.this.database, _statement, false, null);
                        try {
                            final Integer _result;
                            // SQLite returns one row for the aggregate, so moveToFirst normally
                            // succeeds. A NULL value or a missing row both resolve to null rather
                            // than throwing.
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
                            // The cursor is closed first, then the query is released, even when
                            // reading throws.
                            _cursor.close();
                            _statement.release();
                        }
                    }
                }, $completion);
    }

    @Override
    public Object getPage(final int limit, final int offset,
                          final Continuation<? super List<SyOSVisit>> $completion) {
        final String _sql = "SELECT * FROM SyOSVisit ORDER BY timestamp ASC LIMIT ? OFFSET ?";
        // Allocates the query for two arguments, limit at position 1 and offset at position 2.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, limit);
        _argIndex = 2;
        _statement.bindLong(_argIndex, offset);
        // Given to execute so that cancelling the coroutine can also cancel the query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, _cancellationSignal,
                new Callable<List<SyOSVisit>>() {
                    @Override
                    public List<SyOSVisit> call() throws Exception {
                        final Cursor _cursor = DBUtil.query(SyOSVisitDaoImpl.this.database, _statement, false, null);
                        try {
                            // Looks up each column by name once before the loop, so the order of
                            // SELECT * does not matter; an absent column throws.
                            final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
                            final int _cursorIndexOfStartLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "startLocalTimestamp");
                            final int _cursorIndexOfEndLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "endLocalTimestamp");
                            final int _cursorIndexOfStartTimestampUtc = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestampUtc");
                            final int _cursorIndexOfEndTimestampUtc = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimestampUtc");
                            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                            final int _cursorIndexOfTzOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "tzOffset");
                            final int _cursorIndexOfExternalBleScanner = CursorUtil.getColumnIndexOrThrow(_cursor, "externalBleScanner");
                            final int _cursorIndexOfRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "rssi");
                            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                            // Sized to the row count in advance, so adding rows never resizes the
                            // list.
                            final List<SyOSVisit> _result = new ArrayList<SyOSVisit>(_cursor.getCount());
                            while (_cursor.moveToNext()) {
                                final SyOSVisit _item;
                                final String _tmpMacAddress;
                                if (_cursor.isNull(_cursorIndexOfMacAddress)) {
                                    _tmpMacAddress = null;
                                } else {
                                    _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
                                }
                                final long _tmpStartLocalTimestamp;
                                _tmpStartLocalTimestamp = _cursor.getLong(_cursorIndexOfStartLocalTimestamp);
                                final long _tmpEndLocalTimestamp;
                                _tmpEndLocalTimestamp = _cursor.getLong(_cursorIndexOfEndLocalTimestamp);
                                final long _tmpStartTimestampUtc;
                                _tmpStartTimestampUtc = _cursor.getLong(_cursorIndexOfStartTimestampUtc);
                                final long _tmpEndTimestampUtc;
                                _tmpEndTimestampUtc = _cursor.getLong(_cursorIndexOfEndTimestampUtc);
                                final long _tmpTimestamp;
                                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                                final int _tmpTzOffset;
                                _tmpTzOffset = _cursor.getInt(_cursorIndexOfTzOffset);
                                final boolean _tmpExternalBleScanner;
                                final int _tmp;
                                _tmp = _cursor.getInt(_cursorIndexOfExternalBleScanner);
                                // Any nonzero stored value becomes true, so 1 and, for example, 2
                                // both read back as true and only 0 reads as false.
                                _tmpExternalBleScanner = _tmp != 0;
                                final int _tmpRssi;
                                _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
                                final Long _tmpId;
                                if (_cursor.isNull(_cursorIndexOfId)) {
                                    _tmpId = null;
                                } else {
                                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                                }
                                // Argument order matches the SyOSVisit constructor; the earlier
                                // index lookups map column names to these positions.
                                _item = new SyOSVisit(_tmpMacAddress, _tmpStartLocalTimestamp, _tmpEndLocalTimestamp, _tmpStartTimestampUtc, _tmpEndTimestampUtc, _tmpTimestamp, _tmpTzOffset, _tmpExternalBleScanner, _tmpRssi, _tmpId);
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
    public Object deleteOlderThan(final long timestamp, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true,
                new Callable<Unit>() {
                    @Override
                    public Unit call() throws Exception {
                        final SupportSQLiteStatement _stmt = SyOSVisitDaoImpl.this.deleteOlderThanStatement.acquire();
                        int _argIndex = 1;
                        // The cutoff fills the only placeholder before the transaction opens.
                        _stmt.bindLong(_argIndex, timestamp);
                        SyOSVisitDaoImpl.this.database.beginTransaction();
                        try {
                            _stmt.executeUpdateDelete();
                            SyOSVisitDaoImpl.this.database.setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            SyOSVisitDaoImpl.this.database.endTransaction();
                            // Returned to the shared statement in finally whether or not the
                            // delete succeeded.
                            SyOSVisitDaoImpl.this.deleteOlderThanStatement.release(_stmt);
                        }
                    }
                }, $completion);
    }

    @Override
    public Object insert(final SyOSVisit syOSVisit, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true,
                new Callable<Unit>() {
                    @Override
                    public Unit call() throws Exception {
                        database.beginTransaction();
                        try {
                            insertionAdapter.insert(syOSVisit);
                            database.setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            database.endTransaction();
                        }
                    }
                }, $completion);
    }
}
