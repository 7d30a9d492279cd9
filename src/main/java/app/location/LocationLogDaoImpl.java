/*
 * Room data access for the TrackAppLocationDetail table: inserting one LocationLogData row,
 * deleting rows by id and reading every row back. Each public method wraps its work in a Callable
 * and hands it to CoroutinesRoom.execute with the caller's Continuation, so it is the Java form of
 * a suspend function and returns Object. The two write methods begin, mark and end their own
 * transaction around the statement. The shared dateConverter turns logTime into a Long on insert
 * and back into a Date on read, so both directions must stay paired.
 */
package app.location;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dravalix.scs.scstracksdk.ScstBaseMarker;
import com.dravalix.scs.scstracksdk.TimeOffsetGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class LocationLogDaoImpl extends LocationLogDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter locationLogInsertAdapter;
    private final EntityInsertionAdapter dumpInsertAdapter;
    /**
     * Shared by the insert binding and getAll; whatever Long dateToTimestamp produces is what the
     * logTime column holds, and timestampToDate must reverse it.
     */
    private final TimeOffsetGroup dateConverter = new TimeOffsetGroup();

    public LocationLogDaoImpl(final RoomDatabase roomDatabase) {
        super();
        this.database = roomDatabase;
        // INSERT OR REPLACE makes a row that conflicts with an existing one overwrite it instead
        // of aborting the insert.
        this.locationLogInsertAdapter = new EntityInsertionAdapter<LocationLogData>(roomDatabase) {
            @Override
            public String createQuery() {
                // The eleven placeholders follow the column list, so bindEntity must bind index 1
                // to logTime through index 11 to id in exactly this order; reordering either side
                // silently shifts values into the wrong columns.
                return "INSERT OR REPLACE INTO `TrackAppLocationDetail` (`logTime`,`controllerId`,`coolerId`,`acquireStart`,`lastContact`,`appVersion`,`appVersionCode`,`androidVersion`,`method`,`data`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(final SupportSQLiteStatement supportSQLiteStatement, final LocationLogData locationLogData) {
                this.bindEntity(supportSQLiteStatement, locationLogData);
            }

            protected void bindEntity(final SupportSQLiteStatement supportSQLiteStatement, final LocationLogData locationLogData) {
                // A null Long from the converter is stored as SQL NULL, and getAll later passes
                // that null back to timestampToDate.
                final Long date = LocationLogDaoImpl.this.dateConverter.dateToTimestamp(locationLogData.getLogTime());
                if (date == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindLong(1, (long)date);
                }
                if (locationLogData.getControllerId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, locationLogData.getControllerId());
                }
                if (locationLogData.getCoolerId() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, locationLogData.getCoolerId());
                }
                // acquireStart and lastContact are primitives, so they are bound directly with no
                // null branch.
                supportSQLiteStatement.bindLong(4, locationLogData.getAcquireStart());
                supportSQLiteStatement.bindLong(5, locationLogData.getLastContact());
                if (locationLogData.getAppVersion() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, locationLogData.getAppVersion());
                }
                if (locationLogData.getAppVersionCode() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    // The nullable Integer code is unboxed and widened to long for binding.
                    supportSQLiteStatement.bindLong(7, (long)locationLogData.getAppVersionCode());
                }
                if (locationLogData.getAndroidVersion() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, locationLogData.getAndroidVersion());
                }
                if (locationLogData.getMethod() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, locationLogData.getMethod());
                }
                if (locationLogData.getData() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, locationLogData.getData());
                }
                // An id of 0 becomes NULL through nullif so the row gets a generated id.
                supportSQLiteStatement.bindLong(11, (long)locationLogData.getId());
            }
        };
        this.dumpInsertAdapter = new EntityInsertionAdapter<ScstBaseMarker>(roomDatabase) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `dump` (`json`,`_timestamp`,`_id`) VALUES (?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement supportSQLiteStatement, final ScstBaseMarker value) {
                this.bindEntity(supportSQLiteStatement, null);
            }

            // Binding dump rows is not supported; this always throws.
            protected void bindEntity(final SupportSQLiteStatement supportSQLiteStatement, final ScstBaseMarker value) {
                throw null;
            }
        };
    }

    /**
     * Room's list of type converter classes this DAO needs; it is empty because dateConverter is
     * created directly as a field.
     */
    public static List getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    /**
     * beginTransaction, setTransactionSuccessful and endTransaction commit the insert; if
     * insertAndReturnId throws, endTransaction runs without the success mark and the transaction
     * rolls back. The Long delivered through the continuation is the row id SQLite reports for the
     * inserted row.
     */
    @Override
    public Object insert(final LocationLogData locationLogData, final Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                LocationLogDaoImpl.this.database.beginTransaction();
                try {
                    final long index = LocationLogDaoImpl.this.locationLogInsertAdapter.insertAndReturnId(locationLogData);
                    LocationLogDaoImpl.this.database.setTransactionSuccessful();
                    return index;
                }
                finally {
                    LocationLogDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Builds one DELETE with one placeholder per list element. Example: ids [4, 9, 12] give
     * "DELETE FROM TrackAppLocationDetail WHERE id IN (?,?,?)" with 4, 9 and 12 bound to positions
     * 1 to 3. A null element is bound as NULL, which never equals any id, so it deletes nothing.
     */
    @Override
    public Object deleteByIds(final List<Integer> list, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final StringBuilder builder = StringUtil.newStringBuilder();
                builder.append("DELETE FROM TrackAppLocationDetail WHERE id IN (");
                StringUtil.appendPlaceholders(builder, list.size());
                builder.append(")");
                // The statement is compiled and bound before the transaction starts; only
                // executeUpdateDelete runs inside it, and a throw there rolls the delete back
                // through endTransaction.
                final SupportSQLiteStatement compileStatement = LocationLogDaoImpl.this.database.compileStatement(builder.toString());
                int index = 1;
                for (final Integer id : list) {
                    if (id == null) {
                        compileStatement.bindNull(index);
                    } else {
                        compileStatement.bindLong(index, (long)id);
                    }
                    // Placeholders are 1-based, so the index starts at 1 and advances once per
                    // element, null or not, keeping each binding aligned with its list position.
                    ++index;
                }
                LocationLogDaoImpl.this.database.beginTransaction();
                try {
                    compileStatement.executeUpdateDelete();
                    LocationLogDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                }
                finally {
                    LocationLogDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAll(final Continuation<? super List<LocationLogData>> continuation) {
        // The query object comes from Room's shared pool and is released in the finally after the
        // cursor closes; it takes no arguments, hence 0.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM TrackAppLocationDetail", 0);
        // false runs the read without a transaction, and the cancellation signal lets cancelling
        // the coroutine cancel the running query.
        return CoroutinesRoom.execute(this.database, false, DBUtil.createCancellationSignal(), (Callable<List<LocationLogData>>)new Callable<List<LocationLogData>>() {
            @Override
            public List<LocationLogData> call() throws Exception {
                final Cursor cursor = DBUtil.query(LocationLogDaoImpl.this.database, query, false, null);
                try {
                    // Column positions are looked up by name once before the loop, so the order of
                    // columns returned by SELECT * does not matter; a missing column makes
                    // getColumnIndexOrThrow throw.
                    final int logTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "logTime");
                    final int controllerIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "controllerId");
                    final int coolerIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "coolerId");
                    final int acquireStartIndex = CursorUtil.getColumnIndexOrThrow(cursor, "acquireStart");
                    final int lastContactIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastContact");
                    final int appVersionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "appVersion");
                    final int appVersionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "appVersionCode");
                    final int androidVersionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "androidVersion");
                    final int methodIndex = CursorUtil.getColumnIndexOrThrow(cursor, "method");
                    final int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "data");
                    final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    // Sized to the row count so the list does not grow while it fills.
                    final ArrayList list = new ArrayList<LocationLogData>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Long logTimeMillis;
                        // Each nullable column is tested with isNull first, so a SQL NULL in
                        // logTime reaches timestampToDate as null rather than as a number.
                        if (cursor.isNull(logTimeIndex)) {
                            logTimeMillis = null;
                        } else {
                            logTimeMillis = cursor.getLong(logTimeIndex);
                        }
                        final Date logTime = LocationLogDaoImpl.this.dateConverter.timestampToDate(logTimeMillis);
                        String controllerId;
                        if (cursor.isNull(controllerIdIndex)) {
                            controllerId = null;
                        } else {
                            controllerId = cursor.getString(controllerIdIndex);
                        }
                        String coolerId;
                        if (cursor.isNull(coolerIdIndex)) {
                            coolerId = null;
                        } else {
                            coolerId = cursor.getString(coolerIdIndex);
                        }
                        // acquireStart and lastContact are read without a null test, matching
                        // their primitive fields.
                        final long acquireStart = cursor.getLong(acquireStartIndex);
                        final long lastContact = cursor.getLong(lastContactIndex);
                        String appVersion;
                        if (cursor.isNull(appVersionIndex)) {
                            appVersion = null;
                        } else {
                            appVersion = cursor.getString(appVersionIndex);
                        }
                        Integer appVersionCode;
                        if (cursor.isNull(appVersionCodeIndex)) {
                            appVersionCode = null;
                        } else {
                            appVersionCode = cursor.getInt(appVersionCodeIndex);
                        }
                        String androidVersion;
                        if (cursor.isNull(androidVersionIndex)) {
                            androidVersion = null;
                        } else {
                            androidVersion = cursor.getString(androidVersionIndex);
                        }
                        String method;
                        if (cursor.isNull(methodIndex)) {
                            method = null;
                        } else {
                            method = cursor.getString(methodIndex);
                        }
                        String data;
                        if (cursor.isNull(dataIndex)) {
                            data = null;
                        } else {
                            data = cursor.getString(dataIndex);
                        }
                        // The constructor rejects null logTime, controllerId, appVersion,
                        // androidVersion or data, so one row with NULL in any of those columns, or
                        // a logTime the converter maps to null, makes the whole call throw and
                        // return no list.
                        final LocationLogData item = new LocationLogData(logTime, controllerId, coolerId, acquireStart, lastContact, appVersion, appVersionCode, androidVersion, method, data);
                        // The constructor has no id parameter, so the stored id is set afterwards.
                        item.setId(cursor.getInt(idIndex));
                        list.add(item);
                    }
                    return list;
                }
                finally {
                    // The cursor closes before the query goes back to the pool, on success or
                    // failure.
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }
}
