/*
 * Room-backed data access for the CoolerStatHistory table, implementing the VisitDao operations as
 * suspend calls over ItemQuantity rows. Every lookup joins CoolerStatHistory to coolers on
 * cooler_id, so callers filter by a cooler's name rather than its numeric id. Each method binds
 * its arguments into a pooled query or a shared prepared statement, then passes a Callable to
 * CoroutinesRoom.execute, which runs it and resumes the Continuation with the result. Single-row
 * lookups give null when nothing matches, and the range query gives an empty list. The insert and
 * the delete each run in an explicit transaction.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.coroutines.Continuation;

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

public final class CoolerStatHistoryDao extends VisitDao {
   private final RoomDatabase __db;
   private final EntityInsertionAdapter __insertionAdapterOfItemQuantity;
   private final SharedSQLiteStatement __preparedStmtOfDeleteBefore;
   private final SharedSQLiteStatement __preparedStmtOfDeleteByController;

   public CoolerStatHistoryDao(RoomDatabase database) {
      this.__db = database;
      this.__insertionAdapterOfItemQuantity = new EntityInsertionAdapter(database) {
         @Override
         public String createQuery() {
            // Six positional slots. nullif turns a bound 0 in the last slot into NULL for _id, and
            // OR IGNORE drops a row that breaks a constraint rather than aborting the batch.
            return "INSERT OR IGNORE INTO `CoolerStatHistory` (`item_type`,`cooler_id`,`local_timestamp`,`controller_timestamp`,`item_value`,`_id`) VALUES (?,?,?,?,?,nullif(?, 0))";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Object entity) {
            bindEntity(statement, (ItemQuantity) entity);
         }

         // Binds by position: itemType to item_type (NULL when absent), minValue to cooler_id,
         // maxValue to local_timestamp, stepValue to controller_timestamp, weight to item_value as
         // a double, and quantity to _id. The read methods put _id back through setQuantity.
         public void bindEntity(SupportSQLiteStatement statement, ItemQuantity entity) {
            if (entity.getItemType() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entity.getItemType());
            }

            statement.bindLong(2, entity.getMinValue());
            statement.bindLong(3, entity.getMaxValue());
            statement.bindLong(4, entity.getStepValue());
            statement.bindDouble(5, entity.getWeight());
            statement.bindLong(6, entity.getQuantity());
         }
      };
      this.__preparedStmtOfDeleteBefore = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            String query = "DELETE FROM CoolerStatHistory WHERE local_timestamp<?";
            return query;
         }
      };
      this.__preparedStmtOfDeleteByController = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            String query = "DELETE FROM CoolerStatHistory WHERE cooler_id IN (SELECT coolers._id FROM coolers WHERE coolers.name=?)";
            return query;
         }
      };
   }

   @Override
   public Object insertVisits(final List visits, Continuation $completion) {
      // true selects Room's transaction dispatcher for this write.
      return CoroutinesRoom.execute(this.__db, true, new Callable() {
         @Override
         public Long[] call() {
            CoolerStatHistoryDao.getDatabase(CoolerStatHistoryDao.this).beginTransaction();
            Long[] ids;
            try {
               // One boxed row id per entry of visits, in list order. If any insert throws,
               // setTransactionSuccessful is skipped and endTransaction rolls back the whole list.
               ids = CoolerStatHistoryDao.getInsertAdapter(CoolerStatHistoryDao.this).insertAndReturnIdsArrayBox(visits);
               CoolerStatHistoryDao.getDatabase(CoolerStatHistoryDao.this).setTransactionSuccessful();
            } finally {
               CoolerStatHistoryDao.getDatabase(CoolerStatHistoryDao.this).endTransaction();
            }
            return ids;
         }
      }, $completion);
   }

   @Override
   public Object queryVisitsInRange(final String cooler, final String type, final long start, final long end, Continuation $completion) {
      // BETWEEN is inclusive at both ends, so rows at exactly start or end are returned, oldest
      // first. If start is greater than end, no row matches.
      String _sql = "SELECT CoolerStatHistory._id, cooler_id, item_type, local_timestamp, controller_timestamp, item_value FROM CoolerStatHistory INNER JOIN coolers ON coolers._id = CoolerStatHistory.cooler_id WHERE item_type=? AND coolers.name=? AND local_timestamp BETWEEN ? AND ? ORDER BY local_timestamp ASC";
      int _argCount = 4;
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
      // Slots follow the SQL: type first, then the cooler name, then the two bounds. A null type
      // or name binds NULL, which no row equals, so the list comes back empty.
      if (type == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, type);
      }

      if (cooler == null) {
         _statement.bindNull(2);
      } else {
         _statement.bindString(2, cooler);
      }

      _statement.bindLong(3, start);
      _statement.bindLong(4, end);
      CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
      // false runs the read without a transaction; the signal lets coroutine cancellation stop the
      // query.
      return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable() {
         @Override
         public List call() {
            Cursor cursor = androidx.room.util.DBUtil.query(CoolerStatHistoryDao.getDatabase(CoolerStatHistoryDao.this), _statement, false, null);
            List list;
            try {
               // Columns are read by position from the explicit SELECT list, so reordering that
               // list changes which field gets which value.
               list = new ArrayList<>(cursor.getCount());
               while (cursor.moveToNext()) {
                  long coolerId = cursor.getLong(1);
                  // item_type can be NULL, so it is checked before getString.
                  String itemType = cursor.isNull(2) ? null : cursor.getString(2);
                  long localTimestamp = cursor.getLong(3);
                  long controllerTimestamp = cursor.getLong(4);
                  double itemValue = cursor.getDouble(5);
                  ItemQuantity item = new ItemQuantity(itemType, coolerId, localTimestamp, controllerTimestamp, itemValue);
                  // Column 0 is CoolerStatHistory._id, stored in the quantity field.
                  item.setQuantity(cursor.getLong(0));
                  list.add(item);
               }
            } finally {
               // Runs even if reading a row throws, so the cursor closes and the pooled query goes
               // back to the pool.
               cursor.close();
               _statement.release();
            }
            return list;
         }
      }, $completion);
   }

   @Override
   public Object queryVisitsByController(final String cooler, Continuation $completion) {
      // Only the row with the greatest controller_timestamp for the named cooler is read; with no
      // rows the result stays null.
      String _sql = "SELECT controller_timestamp, local_timestamp FROM CoolerStatHistory INNER JOIN coolers ON coolers._id = CoolerStatHistory.cooler_id WHERE coolers.name=? ORDER BY controller_timestamp DESC LIMIT 1";
      int _argCount = 1;
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
      if (cooler == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, cooler);
      }

      CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable() {
         @Override
         public TimestampPair call() {
            TimestampPair result = null;
            Cursor cursor = androidx.room.util.DBUtil.query(CoolerStatHistoryDao.getDatabase(CoolerStatHistoryDao.this), _statement, false, null);
            try {
               if (cursor.moveToFirst()) {
                  long controllerTimestamp = cursor.getLong(0);
                  long localTimestamp = cursor.getLong(1);
                  // The constructor takes the local time first and the controller time second, the
                  // reverse of the column order.
                  result = new TimestampPair(localTimestamp, controllerTimestamp);
               }
            } finally {
               cursor.close();
               _statement.release();
            }
            return result;
         }
      }, $completion);
   }

   @Override
   public Object updateVisitStatus(final String cooler, final String type, Continuation $completion) {
      // Reads the newest local_timestamp for the given cooler name and item type; nothing in the
      // table is changed.
      String _sql = "SELECT local_timestamp FROM CoolerStatHistory INNER JOIN coolers ON coolers._id = CoolerStatHistory.cooler_id WHERE coolers.name=? AND item_type =? ORDER BY local_timestamp DESC LIMIT 1";
      int _argCount = 2;
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
      if (cooler == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, cooler);
      }

      if (type == null) {
         _statement.bindNull(2);
      } else {
         _statement.bindString(2, type);
      }

      CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable() {
         @Override
         public Long call() {
            Cursor cursor = androidx.room.util.DBUtil.query(CoolerStatHistoryDao.getDatabase(CoolerStatHistoryDao.this), _statement, false, null);
            try {
               // Null when no row matches or the stored timestamp is NULL; otherwise the value is
               // boxed.
               return cursor.moveToFirst() && !cursor.isNull(0) ? Long.valueOf(cursor.getLong(0)) : null;
            } finally {
               cursor.close();
               _statement.release();
            }
         }
      }, $completion);
   }

   @Override
   public Object deleteVisitsByController(final String cooler, final String type, Continuation $completion) {
      // Reads the single most recent row, by local_timestamp, of the given type for the named
      // cooler; no row is removed.
      String _sql = "SELECT CoolerStatHistory._id, cooler_id, item_type, local_timestamp, controller_timestamp, item_value FROM CoolerStatHistory INNER JOIN coolers ON coolers._id = CoolerStatHistory.cooler_id WHERE item_type =? AND coolers.name=? ORDER BY local_timestamp DESC LIMIT 1";
      int _argCount = 2;
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
      if (type == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, type);
      }

      if (cooler == null) {
         _statement.bindNull(2);
      } else {
         _statement.bindString(2, cooler);
      }

      CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable() {
         @Override
         public ItemQuantity call() {
            // Stays null when no row matches; otherwise it is built the same way as a row of
            // queryVisitsInRange.
            ItemQuantity item = null;
            Cursor cursor = androidx.room.util.DBUtil.query(CoolerStatHistoryDao.getDatabase(CoolerStatHistoryDao.this), _statement, false, null);
            try {
               if (cursor.moveToFirst()) {
                  long coolerId = cursor.getLong(1);
                  String itemType = !cursor.isNull(2) ? cursor.getString(2) : null;
                  long localTimestamp = cursor.getLong(3);
                  long controllerTimestamp = cursor.getLong(4);
                  double itemValue = cursor.getDouble(5);
                  item = new ItemQuantity(itemType, coolerId, localTimestamp, controllerTimestamp, itemValue);
                  item.setQuantity(cursor.getLong(0));
               }
            } finally {
               cursor.close();
               _statement.release();
            }
            return item;
         }
      }, $completion);
   }

   @Override
   public Object findVisitById(final String name, Continuation $completion) {
      // The item type is fixed in the SQL text, so only the cooler name is bound. The result is
      // the latest item_value with its local time, or null.
      String _sql = "SELECT item_value, local_timestamp FROM CoolerStatHistory INNER JOIN coolers ON coolers._id = CoolerStatHistory.cooler_id WHERE item_type = \"t1a\" AND coolers.name=? ORDER BY local_timestamp DESC LIMIT 1";
      int _argCount = 1;
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
      if (name == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, name);
      }

      CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable() {
         @Override
         public TimedValue call() {
            TimedValue result = null;
            Cursor cursor = androidx.room.util.DBUtil.query(CoolerStatHistoryDao.getDatabase(CoolerStatHistoryDao.this), _statement, false, null);
            try {
               if (cursor.moveToFirst()) {
                  double itemValue = cursor.getDouble(0);
                  long localTimestamp = cursor.getLong(1);
                  // TimedValue takes the value first and the timestamp second, matching the column
                  // order.
                  result = new TimedValue(itemValue, localTimestamp);
               }
            } finally {
               cursor.close();
               _statement.release();
            }
            return result;
         }
      }, $completion);
   }

   @Override
   public Object deleteVisitsBefore(final long date, Continuation $completion) {
      return CoroutinesRoom.execute(this.__db, true, new Callable() {
         @Override
         public Integer call() {
            // Uses the one shared compiled DELETE; it must be released in finally so that later
            // calls can acquire it again.
            SupportSQLiteStatement statement = CoolerStatHistoryDao.getDeleteBefore(CoolerStatHistoryDao.this).acquire();
            statement.bindLong(1, date);
            CoolerStatHistoryDao.getDatabase(CoolerStatHistoryDao.this).beginTransaction();
            Integer deleted;
            try {
               // Deletes rows with local_timestamp strictly below date and returns their count.
               // With date 500, rows at 499 and earlier go and a row at 500 stays; if nothing
               // matches, the count is 0.
               deleted = statement.executeUpdateDelete();
               CoolerStatHistoryDao.getDatabase(CoolerStatHistoryDao.this).setTransactionSuccessful();
            } finally {
               CoolerStatHistoryDao.getDatabase(CoolerStatHistoryDao.this).endTransaction();
               CoolerStatHistoryDao.getDeleteBefore(CoolerStatHistoryDao.this).release(statement);
            }
            return deleted;
         }
      }, $completion);
   }

   /**
    * Static accessors let the anonymous Callables reach the private fields through the outer
    * instance.
    */
   static EntityInsertionAdapter getInsertAdapter(CoolerStatHistoryDao dao) {
      return dao.__insertionAdapterOfItemQuantity;
   }

   static RoomDatabase getDatabase(CoolerStatHistoryDao dao) {
      return dao.__db;
   }

   static SharedSQLiteStatement getDeleteBefore(CoolerStatHistoryDao dao) {
      return dao.__preparedStmtOfDeleteBefore;
   }

   /**
    * Shared immutable empty list; adding to it throws UnsupportedOperationException.
    */
   public static List emptyList() {
      return Collections.EMPTY_LIST;
   }
}
