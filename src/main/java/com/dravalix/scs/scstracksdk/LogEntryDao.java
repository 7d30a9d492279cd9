/*
 * Stores and reads rows of the Room table `log` for the methods declared by LogDao. The
 * constructor builds one insertion adapter and two shared delete statements against the same
 * RoomDatabase. The suspend-style methods hand a Callable to CoroutinesRoom.execute, which
 * delivers the result through the Continuation, while countEntries runs synchronously on the
 * caller's thread. Writes run inside an explicit begin, setTransactionSuccessful, end sequence, so
 * a thrown exception rolls them back. Every shared statement, query and cursor acquired here is
 * released or closed in a finally block.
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

import kotlin.Unit;

public final class LogEntryDao extends LogDao {
   private final RoomDatabase database;
   /**
    * Binds a LogEntry to the INSERT below; Room reuses the compiled statement across inserts.
    */
   private final EntityInsertionAdapter insertionAdapter;
   /**
    * Reusable DELETE whose single parameter is how many rows with the lowest `_id` values to
    * remove.
    */
   private final SharedSQLiteStatement deleteOldestStatement;
   private final SharedSQLiteStatement deleteAllStatement;

   public LogEntryDao(RoomDatabase database) {
      this.database = database;
      this.insertionAdapter = new EntityInsertionAdapter(database) {
         @Override
         public String createQuery() {
            // With OR ABORT, a constraint conflict throws, and the transaction in insertEntry ends
            // without being marked successful, so nothing from that call is kept.
            return "INSERT OR ABORT INTO `log` (`cooler_id`,`bottler_asset_name`,`event_type_id`,`detail`,`event_utc_timestamp`,`_id`,`cooler_name`,`is_error`,`_timestamp`) VALUES (?,?,?,?,?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Object entity) {
            // The adapter is untyped, so this cast throws ClassCastException for anything that is
            // not a LogEntry.
            bindEntity(statement, (LogEntry) entity);
         }

         // Parameter positions follow the column list in createQuery: cooler id to 1, asset name
         // to 2, severity to `event_type_id` (3), log text to `detail` (4), timestamp to
         // `event_utc_timestamp` (5), error code to `_id` (6), bottler name to `cooler_name` (7),
         // error flag to `is_error` (8) and error message to `_timestamp` (9); getAllEntries reads
         // them back by the same column names.
         public void bindEntity(SupportSQLiteStatement statement, LogEntry entry) {
            if (entry.getCoolerId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindLong(1, entry.getCoolerId());
            }

            if (entry.getBottlerAssetName() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entry.getBottlerAssetName());
            }

            // Severity is bound with no null check, unlike the nullable fields around it, which
            // become SQL NULL.
            statement.bindLong(3, (long)entry.getSeverity());
            if (entry.getLogText() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entry.getLogText());
            }

            if (entry.getTimestamp() == null) {
               statement.bindNull(5);
            } else {
               statement.bindLong(5, entry.getTimestamp().longValue());
            }

            if (entry.getErrorCode() == null) {
               statement.bindNull(6);
            } else {
               statement.bindLong(6, (long)entry.getErrorCode().intValue());
            }

            if (entry.getBottlerName() == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, entry.getBottlerName());
            }

            // The flag is stored as 1 or 0, and getAllEntries treats any non-zero value as true.
            statement.bindLong(8, entry.isError() ? 1L : 0L);
            if (entry.getErrorMessage() == null) {
               statement.bindNull(9);
            } else {
               statement.bindString(9, entry.getErrorMessage());
            }

         }
      };
      this.deleteOldestStatement = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            // The subquery picks the ? smallest `_id` values: with a limit of 3 and ten rows, the
            // three lowest ids are removed, and a limit above the row count removes every row.
            return "DELETE FROM log WHERE _id in (SELECT _id FROM log ORDER BY _id ASC LIMIT ?)";
         }
      };
      this.deleteAllStatement = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "DELETE FROM log";
         }
      };
   }

   /**
    * Returns the shared immutable empty list from Collections rather than a new list.
    */
   public static List emptyList() {
      return Collections.EMPTY_LIST;
   }

   @Override
   public Object insertEntry(final LogEntry entry, Continuation continuation) {
      // The true argument makes Room run the Callable on its transaction dispatcher, and the Unit
      // result resumes the continuation.
      return CoroutinesRoom.execute(this.database, true, new Callable() {
         @Override
         public Unit call() {
            LogEntryDao.this.database.beginTransaction();

            try {
               // If the insert throws, setTransactionSuccessful is skipped and endTransaction in
               // the finally block rolls the row back.
               LogEntryDao.this.insertionAdapter.insert(entry);
               LogEntryDao.this.database.setTransactionSuccessful();
               Unit result = Unit.INSTANCE;
               return result;
            } finally {
               LogEntryDao.this.database.endTransaction();
            }
         }
      }, continuation);
   }

   @Override
   public Object deleteAllEntries(Continuation continuation) {
      return CoroutinesRoom.execute(this.database, true, new Callable() {
         @Override
         public Unit call() {
            // The shared statement is acquired before the transaction and released only after
            // endTransaction, so no other caller reuses the compiled DELETE while this one is
            // running.
            SupportSQLiteStatement statement = LogEntryDao.this.deleteAllStatement.acquire();
            LogEntryDao.this.database.beginTransaction();

            Unit result;
            try {
               statement.executeUpdateDelete();
               LogEntryDao.this.database.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               LogEntryDao.this.database.endTransaction();
               LogEntryDao.this.deleteAllStatement.release(statement);
            }

            return result;
         }
      }, continuation);
   }

   @Override
   public long countEntries() {
      // The query takes no bind arguments, and the acquired object goes back to Room's pool in the
      // finally block.
      RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM log", 0);
      // Throws if called inside a suspending transaction, because this method blocks the calling
      // thread instead of suspending.
      this.database.assertNotSuspendingTransaction();
      Cursor cursor = androidx.room.util.DBUtil.query(this.database, statement, false, (CancellationSignal)null);

      try {
         long count;
         // COUNT(*) returns one row even for an empty table, giving 0; the else branch only covers
         // a cursor with no rows.
         if (cursor.moveToFirst()) {
            count = cursor.getLong(0);
         } else {
            count = 0L;
         }

         return count;
      } finally {
         cursor.close();
         statement.release();
      }
   }

   @Override
   public Object getAllEntries(Continuation continuation) {
      // Orders entries newest first by `event_utc_timestamp`; SQLite places rows with a NULL
      // timestamp after all others in descending order.
      final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM log ORDER BY event_utc_timestamp DESC", 0);
      CancellationSignal cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
      // The false argument runs this read outside a transaction.
      return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable() {
         @Override
         public List call() {
            Cursor cursor = androidx.room.util.DBUtil.query(LogEntryDao.this.database, query, false, (CancellationSignal)null);

            ArrayList entries;
            try {
               // Column indexes are looked up by name once, before the loop; a missing column
               // throws, and the finally block still closes the cursor.
               int coolerIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cooler_id");
               int bottlerAssetNameIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "bottler_asset_name");
               int eventTypeIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "event_type_id");
               int detailIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "detail");
               int eventUtcTimestampIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "event_utc_timestamp");
               int idIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "_id");
               int coolerNameIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "cooler_name");
               int isErrorIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "is_error");
               int timestampIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "_timestamp");
               // The list is presized to the row count; an empty table yields an empty list, never
               // null.
               entries = new ArrayList(cursor.getCount());

               while (cursor.moveToNext()) {
                  Long coolerId;
                  if (cursor.isNull(coolerIdIndex)) {
                     coolerId = null;
                  } else {
                     coolerId = cursor.getLong(coolerIdIndex);
                  }

                  String bottlerAssetName;
                  if (cursor.isNull(bottlerAssetNameIndex)) {
                     bottlerAssetName = null;
                  } else {
                     bottlerAssetName = cursor.getString(bottlerAssetNameIndex);
                  }

                  int severity = cursor.getInt(eventTypeIdIndex);
                  String logText;
                  if (cursor.isNull(detailIndex)) {
                     logText = null;
                  } else {
                     logText = cursor.getString(detailIndex);
                  }

                  Long timestamp;
                  if (cursor.isNull(eventUtcTimestampIndex)) {
                     timestamp = null;
                  } else {
                     timestamp = cursor.getLong(eventUtcTimestampIndex);
                  }

                  String bottlerName;
                  if (cursor.isNull(coolerNameIndex)) {
                     bottlerName = null;
                  } else {
                     bottlerName = cursor.getString(coolerNameIndex);
                  }

                  boolean isError;
                  if (cursor.getInt(isErrorIndex) != 0) {
                     isError = true;
                  } else {
                     isError = false;
                  }

                  // The constructor takes seven values in its own order; error code and error
                  // message are not among them and are set on the entry afterward.
                  LogEntry entry = new LogEntry(coolerId, bottlerName, bottlerAssetName, severity, logText, isError, timestamp);
                  Integer errorCode;
                  // The error code is read from the `_id` column, where bindEntity stored it.
                  if (cursor.isNull(idIndex)) {
                     errorCode = null;
                  } else {
                     errorCode = cursor.getInt(idIndex);
                  }

                  entry.setErrorCode(errorCode);
                  String errorMessage;
                  if (cursor.isNull(timestampIndex)) {
                     errorMessage = null;
                  } else {
                     // The error message is read as text from the `_timestamp` column, where
                     // bindEntity wrote it.
                     errorMessage = cursor.getString(timestampIndex);
                  }

                  entry.setErrorMessage(errorMessage);
                  entries.add(entry);
               }
            } finally {
               cursor.close();
               query.release();
            }

            return entries;
         }
      }, continuation);
   }

   @Override
   public Object deleteOldestEntries(final long count, Continuation continuation) {
      return CoroutinesRoom.execute(this.database, true, new Callable() {
         @Override
         public Integer call() {
            SupportSQLiteStatement statement = LogEntryDao.this.deleteOldestStatement.acquire();
            // Binds the row limit for the subquery; a count of 0 deletes nothing, and a negative
            // count means no limit in SQLite, so every row is removed.
            statement.bindLong(1, count);
            LogEntryDao.this.database.beginTransaction();

            Integer deleted;
            try {
               // executeUpdateDelete returns the number of rows removed, which becomes the Integer
               // result passed to the continuation.
               deleted = statement.executeUpdateDelete();
               LogEntryDao.this.database.setTransactionSuccessful();
            } finally {
               LogEntryDao.this.database.endTransaction();
               LogEntryDao.this.deleteOldestStatement.release(statement);
            }

            return deleted;
         }
      }, continuation);
   }
}
