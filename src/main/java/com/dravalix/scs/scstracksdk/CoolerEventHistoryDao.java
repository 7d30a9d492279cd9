/*
 * Room-backed data access for the CoolerEventHistory table, implementing the VisitSummaryDao
 * operations as suspend calls over TimingInfo rows. Each operation builds a pooled query or reuses
 * a prepared statement, then hands a Callable to CoroutinesRoom.execute, which runs it and resumes
 * the given Continuation with the result. The read maps cursor rows into TimingInfo objects. The
 * insert and the delete each run inside their own explicit transaction. The database handle and
 * the prepared statements are created once in the constructor and shared by all calls.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.Unit;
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

public final class CoolerEventHistoryDao extends VisitSummaryDao {
   private final RoomDatabase __db;
   private final EntityInsertionAdapter __insertionAdapterOfTimingInfo;
   private final SharedSQLiteStatement __preparedStmtOfDeleteBefore;
   private final SharedSQLiteStatement __preparedStmtOfDeleteByController;

   public CoolerEventHistoryDao(RoomDatabase database) {
      this.__db = database;
      this.__insertionAdapterOfTimingInfo = new EntityInsertionAdapter(database) {
         @Override
         public String createQuery() {
            // OR IGNORE skips a row that breaks a constraint instead of failing the batch; nullif
            // turns a bound 0 in the fourth slot into NULL for _id.
            return "INSERT OR IGNORE INTO `CoolerEventHistory` (`cooler_id`,`local_timestamp`,`alarm_value`,`_id`,`event_type`) VALUES (?,?,?,nullif(?, 0),?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Object entity) {
            bindEntity(statement, (TimingInfo) entity);
         }

         // Binds by position: startTime to cooler_id, endTime to local_timestamp, count to
         // alarm_value, elapsed to _id and id to event_type. querySummary reads _id back through
         // setElapsed.
         public void bindEntity(SupportSQLiteStatement statement, TimingInfo entity) {
            statement.bindLong(1, entity.getStartTime());
            statement.bindLong(2, entity.getEndTime());
            statement.bindLong(3, entity.getCount());
            statement.bindLong(4, entity.getElapsed());
            statement.bindLong(5, entity.getId());
         }
      };
      this.__preparedStmtOfDeleteBefore = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            String query = "DELETE FROM CoolerEventHistory WHERE local_timestamp<?";
            return query;
         }
      };
      this.__preparedStmtOfDeleteByController = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            String query = "DELETE FROM CoolerEventHistory WHERE cooler_id IN (SELECT coolers._id FROM coolers WHERE coolers.name=?)";
            return query;
         }
      };
   }

   @Override
   public Object querySummary(final Long cooler, Continuation $completion) {
      // Only rows with alarm_value above 0 come back, newest local_timestamp first. A null cooler
      // binds NULL, and cooler_id=NULL matches no row, so the list is then empty.
      String _sql = "SELECT *  FROM CoolerEventHistory WHERE cooler_id=? AND alarm_value > 0 ORDER BY local_timestamp DESC";
      int _argCount = 1;
      // Takes a pooled query with one argument slot; it is released inside the Callable once the
      // cursor is closed.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
      if (cooler == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindLong(1, cooler);
      }

      // Lets cancellation of the calling coroutine cancel the running query.
      CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable() {
         @Override
         public List call() {
            Cursor cursor = androidx.room.util.DBUtil.query(CoolerEventHistoryDao.getDatabase(CoolerEventHistoryDao.this), _statement, false, null);
            List list;
            try {
               int coolerIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cooler_id");
               int localTimestampIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "local_timestamp");
               int alarmValueIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "alarm_value");
               int idIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "_id");
               int eventTypeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "event_type");
               // Pre-sized to the row count; zero rows give an empty list, never null.
               list = new ArrayList<>(cursor.getCount());
               while (cursor.moveToNext()) {
                  long coolerId = cursor.getLong(coolerIdIndex);
                  long localTimestamp = cursor.getLong(localTimestampIndex);
                  int alarmValue = cursor.getInt(alarmValueIndex);
                  int eventType = cursor.getInt(eventTypeIndex);
                  TimingInfo event = new TimingInfo(eventType, coolerId, localTimestamp, alarmValue);
                  // _id goes into the elapsed field, the same field the insert binds _id from.
                  event.setElapsed(cursor.getLong(idIndex));
                  list.add(event);
               }
            } finally {
               // Runs even if a column lookup throws, so the cursor is closed and the pooled query
               // goes back to the pool.
               cursor.close();
               _statement.release();
            }
            return list;
         }
      }, $completion);
   }

   @Override
   public Object insertSummaries(final List summaries, Continuation $completion) {
      // true selects Room's transaction dispatcher for this write; the transaction itself is
      // opened explicitly below.
      return CoroutinesRoom.execute(this.__db, true, new Callable() {
         @Override
         public Long[] call() {
            CoolerEventHistoryDao.getDatabase(CoolerEventHistoryDao.this).beginTransaction();
            Long[] ids;
            try {
               // One boxed row id per entry of summaries, in list order. If any insert throws,
               // setTransactionSuccessful is skipped and endTransaction rolls back the whole
               // batch.
               ids = CoolerEventHistoryDao.getInsertAdapter(CoolerEventHistoryDao.this).insertAndReturnIdsArrayBox(summaries);
               CoolerEventHistoryDao.getDatabase(CoolerEventHistoryDao.this).setTransactionSuccessful();
            } finally {
               CoolerEventHistoryDao.getDatabase(CoolerEventHistoryDao.this).endTransaction();
            }
            return ids;
         }
      }, $completion);
   }

   @Override
   public Object deleteSummariesBefore(final long date, Continuation $completion) {
      return CoroutinesRoom.execute(this.__db, true, new Callable() {
         @Override
         public Unit call() {
            // The one shared compiled DELETE is acquired before binding and released in finally,
            // after the transaction ends, so the next call can acquire it again.
            SupportSQLiteStatement statement = CoolerEventHistoryDao.getDeleteBefore(CoolerEventHistoryDao.this).acquire();
            // Rows whose local_timestamp is strictly below date are deleted: with date 1000 a row
            // at 999 goes and a row at 1000 stays.
            statement.bindLong(1, date);
            CoolerEventHistoryDao.getDatabase(CoolerEventHistoryDao.this).beginTransaction();
            try {
               statement.executeUpdateDelete();
               CoolerEventHistoryDao.getDatabase(CoolerEventHistoryDao.this).setTransactionSuccessful();
               // The count of deleted rows is dropped; callers get Unit.
               return Unit.INSTANCE;
            } finally {
               CoolerEventHistoryDao.getDatabase(CoolerEventHistoryDao.this).endTransaction();
               CoolerEventHistoryDao.getDeleteBefore(CoolerEventHistoryDao.this).release(statement);
            }
         }
      }, $completion);
   }

   /**
    * Returns the shared immutable empty list; adding to it throws UnsupportedOperationException.
    */
   public static List emptyList() {
      return Collections.EMPTY_LIST;
   }

   /**
    * Static accessors let the anonymous Callables reach the private fields through the outer
    * instance.
    */
   static EntityInsertionAdapter getInsertAdapter(CoolerEventHistoryDao dao) {
      return dao.__insertionAdapterOfTimingInfo;
   }

   static SharedSQLiteStatement getDeleteBefore(CoolerEventHistoryDao dao) {
      return dao.__preparedStmtOfDeleteBefore;
   }

   static RoomDatabase getDatabase(CoolerEventHistoryDao dao) {
      return dao.__db;
   }
}
