package dao;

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

import app.ibeacon.dao.IBeaconVisit;
import app.ibeacon.dao.IBeaconVisitDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room data access for IBeaconVisit rows, written like IBeaconLocationDaoImpl.
 */
public final class IBeaconVisitDaoImpl implements IBeaconVisitDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<IBeaconVisit> insertionAdapter;
    private final SharedSQLiteStatement deleteByIdStatement;
    private final SharedSQLiteStatement deleteOlderStatement;

    public IBeaconVisitDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<IBeaconVisit>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `IBeaconVisit` (`bottlerId`,`macAddress`,`name`,`uuid`,`major`,`minor`,`startLocalTimestamp`,`endLocalTimestamp`,`startTimestampUtc`,`endTimestampUtc`,`timestamp`,`tzOffset`,`externalBleScanner`,`rssi`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, IBeaconVisit entity) {
                statement.bindLong(1, entity.getBottlerId());
                statement.bindString(2, entity.getMacAddress());
                statement.bindString(3, entity.getName());
                statement.bindString(4, entity.getUuid());
                statement.bindLong(5, entity.getMajor());
                statement.bindLong(6, entity.getMinor());
                statement.bindLong(7, entity.getStartLocalTimestamp());
                statement.bindLong(8, entity.getEndLocalTimestamp());
                statement.bindLong(9, entity.getStartTimestampUtc());
                statement.bindLong(10, entity.getEndTimestampUtc());
                statement.bindLong(11, entity.getTimestamp());
                statement.bindLong(12, entity.getTzOffset());
                statement.bindLong(13, entity.isExternalBleScanner() ? 1 : 0);
                statement.bindLong(14, entity.getRssi());
                if (entity.getId() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindLong(15, entity.getId());
                }
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM IBeaconVisit WHERE id = ?";
            }
        };
        this.deleteOlderStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM IBeaconVisit WHERE bottlerId = ? AND timestamp <= ?";
            }
        };
    }

    public static List emptyList() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Object insert(IBeaconVisit iBeaconVisit, Continuation continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    insertionAdapter.insert(iBeaconVisit);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    private Object execute(SharedSQLiteStatement statement, long first, Long second, Continuation continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement _stmt = statement.acquire();
                _stmt.bindLong(1, first);
                if (second != null) {
                    _stmt.bindLong(2, second);
                }
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    statement.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteOlderThan(int bottlerId, long timestamp, Continuation continuation) {
        return execute(deleteOlderStatement, bottlerId, timestamp, continuation);
    }

    @Override
    public Object deleteById(long id, Continuation continuation) {
        return execute(deleteByIdStatement, id, null, continuation);
    }

    @Override
    public Object count(Continuation continuation) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(id) FROM IBeaconVisit", 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Integer>() {
            @Override
            public Integer call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getPage(int limit, int offset, Continuation continuation) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM IBeaconVisit ORDER BY timestamp ASC LIMIT ? OFFSET ?", 2);
        _statement.bindLong(1, limit);
        _statement.bindLong(2, offset);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<IBeaconVisit>>() {
            @Override
            public List<IBeaconVisit> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int bottlerId = CursorUtil.getColumnIndexOrThrow(_cursor, "bottlerId");
                    final int macAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
                    final int name = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int uuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int major = CursorUtil.getColumnIndexOrThrow(_cursor, "major");
                    final int minor = CursorUtil.getColumnIndexOrThrow(_cursor, "minor");
                    final int startLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "startLocalTimestamp");
                    final int endLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "endLocalTimestamp");
                    final int startUtc = CursorUtil.getColumnIndexOrThrow(_cursor, "startTimestampUtc");
                    final int endUtc = CursorUtil.getColumnIndexOrThrow(_cursor, "endTimestampUtc");
                    final int timestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int tzOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "tzOffset");
                    final int external = CursorUtil.getColumnIndexOrThrow(_cursor, "externalBleScanner");
                    final int rssi = CursorUtil.getColumnIndexOrThrow(_cursor, "rssi");
                    final int id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final List<IBeaconVisit> _result = new ArrayList<IBeaconVisit>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(new IBeaconVisit(_cursor.getInt(bottlerId), _cursor.getString(macAddress),
                                _cursor.getString(name), _cursor.getString(uuid), _cursor.getInt(major),
                                _cursor.getInt(minor), _cursor.getLong(startLocal), _cursor.getLong(endLocal),
                                _cursor.getLong(startUtc), _cursor.getLong(endUtc), _cursor.getLong(timestamp),
                                _cursor.getInt(tzOffset), _cursor.getInt(external) != 0, _cursor.getInt(rssi),
                                _cursor.isNull(id) ? null : _cursor.getLong(id)));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }
}
