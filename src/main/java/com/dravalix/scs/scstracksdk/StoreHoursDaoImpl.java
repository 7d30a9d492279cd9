/*
 * Room data-access implementation for per-cooler, per-day store hours and the two store-hours
 * timestamps kept on cooler rows. deleteHoursForDay, insertHours and the two update methods each
 * acquire a shared precompiled statement, bind their arguments in placeholder order, and run it
 * inside a transaction through CoroutinesRoom, so the caller suspends until it finishes.
 * getCoolerHoursByName reads the cooler row first and then loads its hours through a private
 * batched IN query into a LongSparseArray keyed by cooler id. replaceHours defers to the inherited
 * implementation but wraps it in one Room transaction.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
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

import kotlin.Unit;

public final class StoreHoursDaoImpl extends CoolerStoreHoursDao {
  /**
   * This database backs every statement and query below, and its beginTransaction and
   * endTransaction calls bracket each write.
   */
  private final RoomDatabase __db;

  /**
   * Each SharedSQLiteStatement hands out a reusable compiled statement through acquire; release
   * returns it so that later calls can use it again.
   */
  private final SharedSQLiteStatement __deleteStatement_hours;

  private final SharedSQLiteStatement __insertStatement_hours;

  private final SharedSQLiteStatement __updateStatement_sync;

  private final SharedSQLiteStatement __updateStatement_localUpdate;

  /**
   * Removes the hours of every cooler whose name matches, selecting the ids through a subquery on
   * coolers.
   */
  private final SharedSQLiteStatement __updateStatement_deleteHoursForCoolerName;

  public StoreHoursDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__deleteStatement_hours = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "\n"
                + "    DELETE FROM store_hours\n"
                + "    WHERE cooler_id = ?\n"
                + "    AND day_index = ?\n"
                + "    ";
        return _query;
      }
    };
    this.__insertStatement_hours = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "\n"
                + "    INSERT INTO store_hours(\n"
                + "        cooler_id,\n"
                + "        day_index,\n"
                + "        openTimeHour,\n"
                + "        openTimeMinute,\n"
                + "        closeTimeHour,\n"
                + "        closeTimeMinute,\n"
                + "        openHourMin,\n"
                + "        openMinuteMin,\n"
                + "        closeHourMin,\n"
                + "        closeMinuteMin,\n"
                + "        openHourMax,\n"
                + "        openMinuteMax,\n"
                + "        closeHourMax,\n"
                + "        closeMinuteMax\n"
                + "    ) VALUES (\n"
                + "        ?,\n"
                + "        ?,\n"
                + "        ?,\n"
                + "        ?,\n"
                + "        ?,\n"
                + "        ?,\n"
                + "        ?,\n"
                + "        ?,\n"
                + "        ?,\n"
                + "        ?,\n"
                + "        ?,\n"
                + "        ?,\n"
                + "        ?,\n"
                + "        ?\n"
                + "    )\n"
                + "    ";
        return _query;
      }
    };
    this.__updateStatement_sync = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE coolers SET lastStoreHoursSyncTimeUtc=? WHERE name=?";
        return _query;
      }
    };
    this.__updateStatement_localUpdate = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE coolers SET lastLocalStoreHoursUpdateTimeUtc=? WHERE name=?";
        return _query;
      }
    };
    this.__updateStatement_deleteHoursForCoolerName = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM store_hours WHERE cooler_id IN (SELECT coolers._id FROM coolers WHERE coolers.name=?)";
        return _query;
      }
    };
  }

  /**
   * Deletes the store_hours rows for one cooler and day index. No matching row is not an error,
   * and the affected count is discarded.
   */
  @Override
  public Object deleteHoursForDay(final long coolerId, final int dayIndex,
      final Continuation<? super Unit> $completion) {
    // With the true flag, Room runs the Callable in its transaction context while the calling
    // coroutine suspends.
    return CoroutinesRoom.execute(
        __db, true, new Callable<Unit>() {
          @Override
          @NonNull
          public Unit call() {
            final SupportSQLiteStatement _stmt = __deleteStatement_hours.acquire();
            int _argIndex = 1;
            // Bind indexes are 1-based and follow the order of the placeholders in the DELETE:
            // cooler id first, then day.
            _stmt.bindLong(_argIndex, coolerId);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, dayIndex);
            // If executeUpdateDelete throws, setTransactionSuccessful is skipped and
            // endTransaction rolls the delete back.
            __db.beginTransaction();
            try {
              _stmt.executeUpdateDelete();
              __db.setTransactionSuccessful();
              return Unit.INSTANCE;
            } finally {
              // Both calls sit in finally, so a failed execution still ends the transaction and
              // frees the shared statement.
              __db.endTransaction();
              __deleteStatement_hours.release(_stmt);
            }
          }
        },
        $completion);
  }

  /**
   * Looks up a cooler by exact name and returns its id, both timestamps and all of its store_hours
   * rows. It returns null when no cooler row matches.
   */
  @Override
  public Object getCoolerHoursByName(final String coolerName,
      final Continuation<? super StoreHoursResult> $completion) {
    final String _sql = "SELECT _id AS cooler_id, lastStoreHoursSyncTimeUtc, lastLocalStoreHoursUpdateTimeUtc FROM coolers WHERE coolers.name =?";
    // The pooled query is sized for one argument and is handed back by release in the inner
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds SQL NULL, and name = NULL is never true, so the lookup then finds no row
    // and the method returns null.
    if (coolerName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, coolerName);
    }
    // Cancelling the calling coroutine signals this handle so that the running query is aborted.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(
        __db, true, _cancellationSignal, new Callable<StoreHoursResult>() {
          @Override
          @Nullable
          public StoreHoursResult call() {
            // The cooler query and the hours query run in one transaction, so the hours that are
            // read belong to the cooler row that was read.
            __db.beginTransaction();
            try {
              final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
              try {
                final LongSparseArray<ArrayList<CoolerStoreHoursDayMutable>> _collectionhours = new LongSparseArray<ArrayList<CoolerStoreHoursDayMutable>>();
                // The first pass gives each distinct cooler id an empty list; a repeated id keeps
                // the list it already has.
                while (_cursor.moveToNext()) {
                  final long _key = _cursor.getLong(0);
                  ArrayList<CoolerStoreHoursDayMutable> _tmpsCollection = _collectionhours.get(_key);
                  if (_tmpsCollection == null) {
                    _tmpsCollection = new ArrayList<CoolerStoreHoursDayMutable>();
                    _collectionhours.put(_key, _tmpsCollection);
                  }
                }
                // Rewinds the cursor so that moveToFirst below starts again after the key pass.
                _cursor.moveToPosition(-1);
                // Fills the lists in place from store_hours.
                __fetchRelationshipstoreHoursAscomScsTrackSdkCoolerStoreHoursDayMutable(_collectionhours);
                final StoreHoursResult _result;
                // Only the first matching cooler becomes the result, and any further rows with the
                // same name are ignored.
                if(_cursor.moveToFirst()) {
                  final ArrayList<CoolerStoreHoursDayMutable> _tmpsCollection_1 = _collectionhours.get(_cursor.getLong(0));
                  final ArrayList<CoolerStoreHoursDayMutable> _tmpsCollection_2;
                  // Falls back to an empty list when the id has no entry in the map.
                  if (_tmpsCollection_1 == null) {
                    _tmpsCollection_2 = new ArrayList<CoolerStoreHoursDayMutable>();
                  } else {
                    _tmpsCollection_2 = _tmpsCollection_1;
                  }
                  _result = new StoreHoursResult();
                  final int _tmpCoolerId;
                  // Columns follow the SELECT order: 0 is the id, 1 the last sync time and 2 the
                  // last local update time.
                  _tmpCoolerId = _cursor.getInt(0);
                  _result.setCoolerId(_tmpCoolerId);
                  final long _tmpLastSyncTimeUtc;
                  _tmpLastSyncTimeUtc = _cursor.getLong(1);
                  _result.setLastSyncTimeUtc(_tmpLastSyncTimeUtc);
                  final long _tmpLastLocalUpdateTimeUtc;
                  _tmpLastLocalUpdateTimeUtc = _cursor.getLong(2);
                  _result.setLastLocalUpdateTimeUtc(_tmpLastLocalUpdateTimeUtc);
                  _result.setHours(_tmpsCollection_2);
                } else {
                  _result = null;
                }
                // The transaction is marked successful only after the result is built, so an
                // exception while mapping ends it unsuccessfully.
                __db.setTransactionSuccessful();
                return _result;
              } finally {
                _cursor.close();
                _statement.release();
              }
            } finally {
              __db.endTransaction();
            }
          }
        },
        $completion);
  }

  /**
   * Inserts one store_hours row from the fourteen numeric arguments, bound to positions 1 through
   * 14 in the order the parameters are declared.
   */
  @Override
  public Object insertHours(final long coolerId, final int dayIndex, final int openTimeHour,
      final int openTimeMinute, final int closeTimeHour, final int closeTimeMinute,
      final int openHourMin, final int openMinuteMin, final int closeMinuteMin,
      final int closeHourMin, final int openHourMax, final int openMinuteMax,
      final int closeHourMax, final int closeMinuteMax, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(
        __db, true, new Callable<Unit>() {
          @Override
          @NonNull
          public Unit call() {
            final SupportSQLiteStatement _stmt = __insertStatement_hours.acquire();
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, coolerId);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, dayIndex);
            _argIndex = 3;
            _stmt.bindLong(_argIndex, openTimeHour);
            _argIndex = 4;
            _stmt.bindLong(_argIndex, openTimeMinute);
            _argIndex = 5;
            _stmt.bindLong(_argIndex, closeTimeHour);
            _argIndex = 6;
            _stmt.bindLong(_argIndex, closeTimeMinute);
            _argIndex = 7;
            _stmt.bindLong(_argIndex, openHourMin);
            _argIndex = 8;
            _stmt.bindLong(_argIndex, openMinuteMin);
            _argIndex = 9;
            _stmt.bindLong(_argIndex, closeMinuteMin);
            _argIndex = 10;
            _stmt.bindLong(_argIndex, closeHourMin);
            _argIndex = 11;
            _stmt.bindLong(_argIndex, openHourMax);
            _argIndex = 12;
            _stmt.bindLong(_argIndex, openMinuteMax);
            _argIndex = 13;
            _stmt.bindLong(_argIndex, closeHourMax);
            _argIndex = 14;
            _stmt.bindLong(_argIndex, closeMinuteMax);
            // A constraint failure in executeInsert throws, skips setTransactionSuccessful and
            // leaves the table unchanged.
            __db.beginTransaction();
            try {
              _stmt.executeInsert();
              __db.setTransactionSuccessful();
              return Unit.INSTANCE;
            } finally {
              __db.endTransaction();
              __insertStatement_hours.release(_stmt);
            }
          }
        },
        $completion);
  }

  /**
   * Writes lastStoreHoursSyncTimeUtc on every cooler whose name matches and returns how many rows
   * changed, which is 0 when none match.
   */
  @Override
  public Object updateSyncTimeByName(final String coolerName, final long syncTimeUtc,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(
        __db, true, new Callable<Integer>() {
          @Override
          @NonNull
          public Integer call() {
            final SupportSQLiteStatement _stmt = __updateStatement_sync.acquire();
            int _argIndex = 1;
            // The time is bound first because the SET placeholder comes before the WHERE
            // placeholder.
            _stmt.bindLong(_argIndex, syncTimeUtc);
            _argIndex = 2;
            // A null name binds NULL, which matches no row, so the returned count is 0.
            if (coolerName == null) {
              _stmt.bindNull(_argIndex);
            } else {
              _stmt.bindString(_argIndex, coolerName);
            }
            __db.beginTransaction();
            try {
              final Integer _result = _stmt.executeUpdateDelete();
              __db.setTransactionSuccessful();
              return _result;
            } finally {
              __db.endTransaction();
              __updateStatement_sync.release(_stmt);
            }
          }
        },
        $completion);
  }

  /**
   * Follows the same flow as updateSyncTimeByName but writes lastLocalStoreHoursUpdateTimeUtc, and
   * returns the number of rows changed.
   */
  @Override
  public Object updateLocalUpdateTimeByName(final String coolerName, final long localUpdateTimeUtc,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(
        __db, true, new Callable<Integer>() {
          @Override
          @NonNull
          public Integer call() {
            final SupportSQLiteStatement _stmt = __updateStatement_localUpdate.acquire();
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, localUpdateTimeUtc);
            _argIndex = 2;
            if (coolerName == null) {
              _stmt.bindNull(_argIndex);
            } else {
              _stmt.bindString(_argIndex, coolerName);
            }
            __db.beginTransaction();
            try {
              final Integer _result = _stmt.executeUpdateDelete();
              __db.setTransactionSuccessful();
              return _result;
            } finally {
              __db.endTransaction();
              __updateStatement_localUpdate.release(_stmt);
            }
          }
        },
        $completion);
  }

  /**
   * Appends to each list in _map the store_hours rows whose cooler_id equals that list's key; rows
   * for ids absent from the map are skipped.
   */
  private void __fetchRelationshipstoreHoursAscomScsTrackSdkCoolerStoreHoursDayMutable(
      @NonNull final LongSparseArray<ArrayList<CoolerStoreHoursDayMutable>> _map) {
    // There is nothing to load when there are no keys.
    if (_map.isEmpty()) {
      return;
    }
    // Each recursive call binds at most the cap; for example, with a cap of 999, 2,500 keys run as
    // batches of 999, 999 and 502. The batch maps hold the same list objects as _map, so the
    // results land in the caller's lists.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Split the keys into batches that fit SQLite's bind parameter limit.
      LongSparseArray<ArrayList<CoolerStoreHoursDayMutable>> _tmpInnerMap = new LongSparseArray<ArrayList<CoolerStoreHoursDayMutable>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      final int _mapSize = _map.size();
      int _mapIndex = 0;
      int _tmpIndex = 0;
      while (_mapIndex < _mapSize) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full batch is loaded at once and a fresh map is started for the next keys.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipstoreHoursAscomScsTrackSdkCoolerStoreHoursDayMutable(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<CoolerStoreHoursDayMutable>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Loads the remainder; when the key count is an exact multiple of the cap, _tmpIndex is 0
      // here and nothing is left.
      if (_tmpIndex > 0) {
        __fetchRelationshipstoreHoursAscomScsTrackSdkCoolerStoreHoursDayMutable(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `cooler_id`,`day_index`,`openTimeHour`,`openTimeMinute`,`closeTimeHour`,`closeTimeMinute`,`openHourMin`,`openMinuteMin`,`closeMinuteMin`,`closeHourMin`,`openHourMax`,`openMinuteMax`,`closeHourMax`,`closeMinuteMax` FROM `store_hours` WHERE `cooler_id` IN (");
    final int _inputSize = _map.size();
    // Writes one comma-separated ? per key, so the argument count equals the map size.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // This query opens no transaction of its own, because it runs inside the caller's transaction,
    // and its cursor is not copied.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "cooler_id");
      // If the cursor has no cooler_id column, the lists are left as they were.
      if (_itemKeyIndex == -1) {
        return;
      }
      // These fixed indexes follow the column order written in the SELECT above, and they must
      // change if that list is reordered.
      final int _cursorIndexOfCoolerId = 0;
      final int _cursorIndexOfDayIndex = 1;
      final int _cursorIndexOfOpenTimeHour = 2;
      final int _cursorIndexOfOpenTimeMinute = 3;
      final int _cursorIndexOfCloseTimeHour = 4;
      final int _cursorIndexOfCloseTimeMinute = 5;
      final int _cursorIndexOfOpenHourMin = 6;
      final int _cursorIndexOfOpenMinuteMin = 7;
      final int _cursorIndexOfCloseMinuteMin = 8;
      final int _cursorIndexOfCloseHourMin = 9;
      final int _cursorIndexOfOpenHourMax = 10;
      final int _cursorIndexOfOpenMinuteMax = 11;
      final int _cursorIndexOfCloseHourMax = 12;
      final int _cursorIndexOfCloseMinuteMax = 13;
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Rows are grouped by key lookup, so several days for one cooler are appended to the same
        // list in cursor order.
        final ArrayList<CoolerStoreHoursDayMutable> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final CoolerStoreHoursDayMutable _item_1 = new CoolerStoreHoursDayMutable();
          _item_1.setCoolerId(_cursor.getLong(_cursorIndexOfCoolerId));
          _item_1.setDayIndex(_cursor.getInt(_cursorIndexOfDayIndex));
          _item_1.setOpenTimeHour(_cursor.getInt(_cursorIndexOfOpenTimeHour));
          _item_1.setOpenTimeMinute(_cursor.getInt(_cursorIndexOfOpenTimeMinute));
          _item_1.setCloseTimeHour(_cursor.getInt(_cursorIndexOfCloseTimeHour));
          _item_1.setCloseTimeMinute(_cursor.getInt(_cursorIndexOfCloseTimeMinute));
          _item_1.setOpenHourMinimum(_cursor.getInt(_cursorIndexOfOpenHourMin));
          _item_1.setOpenMinuteMinimum(_cursor.getInt(_cursorIndexOfOpenMinuteMin));
          _item_1.setCloseMinuteMinimum(_cursor.getInt(_cursorIndexOfCloseMinuteMin));
          _item_1.setCloseHourMinimum(_cursor.getInt(_cursorIndexOfCloseHourMin));
          _item_1.setOpenHourMaximum(_cursor.getInt(_cursorIndexOfOpenHourMax));
          _item_1.setOpenMinuteMaximum(_cursor.getInt(_cursorIndexOfOpenMinuteMax));
          _item_1.setCloseHourMaximum(_cursor.getInt(_cursorIndexOfCloseHourMax));
          _item_1.setCloseMinuteMaximum(_cursor.getInt(_cursorIndexOfCloseMinuteMax));
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * This DAO needs no type converters.
   */
  public static List getRequiredConverters() {
    return Collections.EMPTY_LIST;
  }

  /**
   * Runs the inherited replaceHours inside withTransaction, so all of its steps commit together or
   * none do; every argument is passed through unchanged.
   */
  @Override
  @Nullable
  public Object replaceHours(final String coolerName, final long timeUtc,
      final List<CoolerStoreHoursDayMutable> hours, final boolean fromSync,
      final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> super.replaceHours(coolerName, timeUtc, hours, fromSync, __cont), $completion);
  }
}
