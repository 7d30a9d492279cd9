/*
 * Stores and reads cooler records in the SQLite `coolers` table through Room, as the
 * implementation of CoolersDao. Writes go through objects built once in the constructor: an
 * insertion adapter for whole CoolerData rows, a deletion adapter keyed on _id, and shared UPDATE
 * or DELETE statements that mostly pick rows by serial. Each write acquires its statement, binds
 * placeholders in SQL order, runs between beginTransaction and endTransaction, and releases the
 * statement in a finally block. Reads acquire a pooled RoomSQLiteQuery, copy each cursor row
 * column by column into a CoolerData, and release the query when done. Most methods take a
 * Continuation and hand a Callable to CoroutinesRoom.execute; two blocking writes run on the
 * caller's thread instead, and the detailed serial lookup also fills register lists through
 * loadRegisters.
 */
package com.dravalix.scs.scstracksdk;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.collection.LongSparseArray;

/**
 * Every field below is final and set once in the constructor from the same RoomDatabase, so one
 * instance can serve concurrent callers. The unchecked-warning suppression covers the raw
 * Continuation parameters and the raw list returned by getEmptyList.
 */
@SuppressWarnings("unchecked")
public final class CoolerDaoImpl extends CoolersDao {
  /**
   * The database every adapter and statement compiles against. Each method uses it to open and
   * close transactions and to run queries through DBUtil, so all work in this class goes through
   * one RoomDatabase.
   */
  private final RoomDatabase database;

  /**
   * Used only by insertCooler. It writes all 46 columns of a CoolerData in one INSERT, so a new
   * column in the table needs a matching name in the SQL and a matching bind position.
   */
  private final androidx.room.EntityInsertionAdapter<CoolerData> insertionAdapter;

  /**
   * Used by deleteCooler. Its WHERE clause looks only at `_id`, so the other fields of the
   * CoolerData passed in play no part in which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<CoolerData> deletionAdapter;

  /**
   * Backs updateStatusFields: twelve columns set at once for the rows whose serial matches the
   * thirteenth placeholder.
   */
  private final androidx.room.SharedSQLiteStatement updateStatusStatement;

  /**
   * Shared statement that sets coolerModelId, productId and controllerCodeRevision for the rows
   * matching a serial, with serial as the fourth placeholder.
   */
  private final androidx.room.SharedSQLiteStatement updateModelRevisionStatement;

  /**
   * Backs clearAllLastCompletedTime. Its SQL has no WHERE clause, so it zeroes the completed time
   * and offset of every cooler in the table.
   */
  private final androidx.room.SharedSQLiteStatement clearLastCompletedTimeStatement;

  /**
   * Backs clearLastCompletedTimeBySerial. It zeroes the same two columns as the statement above,
   * but only for one serial.
   */
  private final androidx.room.SharedSQLiteStatement clearLastCompletedTimeBySerialStatement;

  /**
   * Backs updateConnectionStartTime, writing the UTC start time and its offset as a pair for one
   * serial.
   */
  private final androidx.room.SharedSQLiteStatement updateConnectionStartStatement;

  /**
   * Backs updateStoreHoursSyncTime. Only the UTC column is written;
   * lastLocalStoreHoursUpdateTimeUtc is left as it was.
   */
  private final androidx.room.SharedSQLiteStatement updateStoreHoursSyncStatement;

  /**
   * Shared statement that sets status and lastStatusUpdateUtc for a serial while leaving
   * lastStatusUpdateTzOffset untouched.
   */
  private final androidx.room.SharedSQLiteStatement updateStatusUpdateStatement;

  /**
   * Backs updateFriendlyName, which hands the changed-row count back to its caller.
   */
  private final androidx.room.SharedSQLiteStatement updateFriendlyNameStatement;

  /**
   * Backs updateTemperature. It writes the reading and its time but not lastTemperatureUnits, so
   * the units stay whatever was stored before.
   */
  private final androidx.room.SharedSQLiteStatement updateTemperatureStatement;

  /**
   * Backs updateScanInfo. One call records the scan time, signal strength, visit flag and in-range
   * start.
   */
  private final androidx.room.SharedSQLiteStatement updateScanInfoStatement;

  /**
   * Backs updateProgress, which stores message, percentage, error flag and time for one serial.
   */
  private final androidx.room.SharedSQLiteStatement updateProgressStatement;

  /**
   * Backs updateLastLocationUpdate. Only lastLocationUpdateUtc changes; lastLocationUpdateTzOffset
   * keeps its previous value.
   */
  private final androidx.room.SharedSQLiteStatement updateLocationStatement;

  /**
   * Backs updateVisitStartedRange, which sets the visit flag together with the in-range start time
   * and offset.
   */
  private final androidx.room.SharedSQLiteStatement updateVisitStartedStatement;

  /**
   * Backs updateCoolerEventState. One time value fills three columns, and the SQL itself sets
   * hasBeenTracked to 1.
   */
  private final androidx.room.SharedSQLiteStatement updateEventCompletedStatement;

  /**
   * Backs updateEventAndScan. It works like the statement above but leaves lastCompletedTimeUtc
   * and hasBeenTracked alone.
   */
  private final androidx.room.SharedSQLiteStatement updateEventScanStatement;

  /**
   * Backs updateScanTemperatureStatus, which writes scan, temperature, status and asset-number
   * columns in a single UPDATE.
   */
  private final androidx.room.SharedSQLiteStatement updateScanTemperatureStatement;

  /**
   * Backs updateOutletId, the link the outlet joins in the read queries rely on.
   */
  private final androidx.room.SharedSQLiteStatement updateOutletIdStatement;

  /**
   * Shared statement that sets productTypeId for the rows matching a serial.
   */
  private final androidx.room.SharedSQLiteStatement updateProductTypeStatement;

  /**
   * Backs updateTemperatureAlarmSet; the flag is stored as 1 or 0.
   */
  private final androidx.room.SharedSQLiteStatement updateTemperatureAlarmStatement;

  /**
   * Shared statement that clears visitStarted on every row whose lastScanTimeUtc is at or before a
   * given cutoff. It selects rows by time, not by serial.
   */
  private final androidx.room.SharedSQLiteStatement clearVisitStartedBeforeScanStatement;

  /**
   * Backs updateSerialAndName. Rows are found by their current serial, and that same serial column
   * is overwritten.
   */
  private final androidx.room.SharedSQLiteStatement updateSerialAndNameStatement;

  /**
   * Backs updateFriendlyNameOemSerialOutlet, which writes three text columns for one serial.
   */
  private final androidx.room.SharedSQLiteStatement updateFriendlyNameOemStatement;

  /**
   * Backs updateNameAndSerialByName. Unlike most statements here it finds rows by name rather than
   * by serial.
   */
  private final androidx.room.SharedSQLiteStatement updateNameAndSerialStatement;

  /**
   * Backs updateCoolerModel, which writes only coolerModelId.
   */
  private final androidx.room.SharedSQLiteStatement updateCoolerModelStatement;

  /**
   * Backs updateProductInfoAndTemperature, which records product and protocol data together with a
   * temperature reading.
   */
  private final androidx.room.SharedSQLiteStatement updateProductInfoStatement;

  /**
   * Backs updateProductIdModelRevision. It sets the same three columns as
   * updateModelRevisionStatement, with the placeholders in a different order.
   */
  private final androidx.room.SharedSQLiteStatement updateProductIdModelStatement;

  /**
   * Shared statement that deletes the row with a given _id.
   */
  private final androidx.room.SharedSQLiteStatement deleteByIdStatement;

  /**
   * Backs deleteAllCoolers. There is no WHERE clause, so every row goes.
   */
  private final androidx.room.SharedSQLiteStatement deleteAllStatement;

  /**
   * Backs the blocking clearVisitStarted, which sets visitStarted to 0 for one serial.
   */
  private final androidx.room.SharedSQLiteStatement clearVisitStartedStatement;

  /**
   * Backs the blocking updateControllerCodeRevision.
   */
  private final androidx.room.SharedSQLiteStatement updateControllerRevisionStatement;

  /**
   * Only builds objects: each anonymous subclass supplies its SQL through createQuery, and the two
   * adapters also say how a CoolerData fills the placeholders. Nothing runs against the database
   * here.
   */
  public CoolerDaoImpl(RoomDatabase __db) {
    this.database = __db;
    // INSERT OR ABORT makes a conflicting row fail the statement with an exception instead of
    // replacing or skipping it. insertCooler then never reaches setTransactionSuccessful, so its
    // transaction rolls back.
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter<CoolerData>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the bind positions used below: position n in bind() must be the
        // nth column listed. nullif(?, 0) turns a bound id of 0 into NULL, so a CoolerData whose
        // id was never set is written with a NULL _id and the table's key rules choose the value;
        // an id of 42 is written as 42.
        return "INSERT OR ABORT INTO `coolers` (`_id`,`name`,`serial`,`oemId`,`bottlerId`,`brandId`,`friendlyName`,`bottlerAssetNumber`,`oemSerialNumber`,`coolerModelId`,`lastCoolerStatisticRawTimestamp`,`lastCoolerEventRawTimestamp`,`lastCompletedState`,`visitStarted`,`status`,`lastProgressMessage`,`progressPercentage`,`lastProgressTimeUtc`,`lastProgressWasError`,`lastRssi`,`lastLocationUpdateUtc`,`lastLocationUpdateTzOffset`,`inRangeStartTimeUtc`,`inRangeStartTimeTzOffset`,`lastConnectionStartTimeUtc`,`lastConnectionStartTimeTzOffset`,`lastCompletedTimeUtc`,`lastCompletedTimeTzOffset`,`lastScanTimeUtc`,`lastScanTimeTzOffset`,`lastStatusUpdateUtc`,`lastStatusUpdateTzOffset`,`lastTemperature`,`lastTemperatureTimeUtc`,`lastTemperatureUnits`,`productId`,`productRevision`,`protocolVersion`,`lastStoreHoursSyncTimeUtc`,`lastLocalStoreHoursUpdateTimeUtc`,`controllerCodeRevision`,`outletId`,`lightingPreset`,`productTypeId`,`temperatureAlarmSet`,`hasBeenTracked`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CoolerData entity) {
        // Position 1 is the id that passes through nullif in the SQL; the remaining 45 positions
        // map one-to-one onto the column list.
        statement.bindLong(1, entity.getCoolerId());
        // Every nullable text field is checked first and routed to bindNull, so bindString only
        // ever receives a real string. The same pattern repeats for each String column below.
        if (entity.getCoolerKey() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getCoolerKey());
        }
        if (entity.getCoolerSerialNumber() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getCoolerSerialNumber());
        }
        // Primitive int getters are widened to long for bindLong and can never be NULL, so no null
        // check is needed for them.
        statement.bindLong(4, entity.getOemId());
        statement.bindLong(5, entity.getBottlerId());
        statement.bindLong(6, entity.getBrandId());
        if (entity.getLocalCoolerName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getLocalCoolerName());
        }
        if (entity.getBottlerAssetName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getBottlerAssetName());
        }
        if (entity.getOemSerialNumber() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getOemSerialNumber());
        }
        if (entity.getModelId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getModelId());
        }
        statement.bindLong(11, entity.getLastCoolerStatisticRawTimestamp());
        statement.bindLong(12, entity.getLastCoolerEventRawTimestamp());
        statement.bindLong(13, entity.getLastCompletedState());
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 or 0. The read paths turn any
        // non-zero value back into true.
        _tmp = entity.isVisitStarted() ? 1 : 0;
        statement.bindLong(14, _tmp);
        statement.bindLong(15, entity.getStatus());
        if (entity.getLastProgressMessage() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getLastProgressMessage());
        }
        // progressPercentage is stored as given; nothing here clamps it to 0–100.
        statement.bindLong(17, entity.getLastProgressPercentage());
        statement.bindLong(18, entity.getLastProgressTimeUtc());
        final int _tmp_1;
        _tmp_1 = entity.isLastProgressWasError() ? 1 : 0;
        statement.bindLong(19, _tmp_1);
        statement.bindLong(20, entity.getRssi());
        statement.bindLong(21, entity.getLastLocationUpdateTimeUtc());
        statement.bindLong(22, entity.getLastLocationUpdateTimeTzOffset());
        statement.bindLong(23, entity.getInRangeStartTimeUtc());
        statement.bindLong(24, entity.getInRangeStartTimeTzOffset());
        statement.bindLong(25, entity.getLastConnectionStartTimeUtc());
        statement.bindLong(26, entity.getLastConnectionStartTimeTzOffset());
        statement.bindLong(27, entity.getLastCompletedTimeUtc());
        statement.bindLong(28, entity.getLastCompletedTimeTzOffset());
        statement.bindLong(29, entity.getLastScanTimeUtc());
        statement.bindLong(30, entity.getLastScanTimeTzOffset());
        statement.bindLong(31, entity.getLastStatusUpdateUtc());
        statement.bindLong(32, entity.getLastStatusUpdateTzOffset());
        // The temperature is the only floating-point column, bound with bindDouble so fractional
        // readings such as 3.5 keep their decimals.
        statement.bindDouble(33, entity.getLastTemperature());
        statement.bindLong(34, entity.getLastTemperatureTimeUtc());
        if (entity.getTemperatureUnits() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, entity.getTemperatureUnits());
        }
        // productId, productRevision, protocolVersion and controllerCodeRevision go to positions
        // 36–38 and 41, matching their places in the column list; the two store-hours times sit
        // between them at 39 and 40.
        statement.bindLong(36, entity.getProductId());
        statement.bindLong(37, entity.getProductRev());
        statement.bindLong(38, entity.getProtocolVersion());
        statement.bindLong(39, entity.getLastStoreHoursSyncUtc());
        statement.bindLong(40, entity.getLastLocalStoreHoursUpdateUtc());
        statement.bindLong(41, entity.getControllerCodeRevision());
        if (entity.getOutletId() == null) {
          statement.bindNull(42);
        } else {
          statement.bindString(42, entity.getOutletId());
        }
        statement.bindLong(43, entity.getLightingPreset());
        if (entity.getProductTypeId() == null) {
          statement.bindNull(44);
        } else {
          statement.bindString(44, entity.getProductTypeId());
        }
        final int _tmp_2;
        _tmp_2 = entity.isTemperatureAlarmSet() ? 1 : 0;
        statement.bindLong(45, _tmp_2);
        final int _tmp_3;
        // The entity's enabled flag is what fills the hasBeenTracked column at position 46; the
        // read paths map hasBeenTracked back through setEnabled.
        _tmp_3 = entity.isEnabled() ? 1 : 0;
        statement.bindLong(46, _tmp_3);
      }
    };
    // Shares the RoomDatabase with the insertion adapter, but its SQL deletes by primary key only.
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<CoolerData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `coolers` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CoolerData entity) {
        // Only the id is bound. A CoolerData whose id matches no row deletes nothing, and handle
        // then reports 0.
        statement.bindLong(1, entity.getCoolerId());
      }
    };
    // Thirteen placeholders: the twelve SET values in the order listed, then the serial.
    // updateStatusFields binds them in exactly this order.
    this.updateStatusStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE coolers SET bottlerAssetNumber=?, status=?, lastStatusUpdateUtc=?, lastStatusUpdateTzOffset=?, lastCompletedState=?, friendlyName=?, oemSerialNumber=?, coolerModelId=?, productId=?, productRevision=?, protocolVersion=?, controllerCodeRevision=? WHERE serial=?";
      }
    };
    this.updateModelRevisionStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is model, product, revision, serial.
        return "UPDATE coolers SET coolerModelId=?, productId=?, controllerCodeRevision=? WHERE serial=?";
      }
    };
    this.clearLastCompletedTimeStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so the reset applies to the whole table.
        return "UPDATE coolers SET lastCompletedTimeUtc = 0, lastCompletedTimeTzOffset =0";
      }
    };
    this.clearLastCompletedTimeBySerialStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same reset as the statement above, but limited to rows whose serial matches.
        return "UPDATE coolers SET lastCompletedTimeUtc = 0, lastCompletedTimeTzOffset =0 WHERE serial=?";
      }
    };
    this.updateConnectionStartStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE coolers SET lastConnectionStartTimeUtc =?, lastConnectionStartTimeTzOffset=? WHERE serial=?";
      }
    };
    this.updateStoreHoursSyncStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE coolers SET lastStoreHoursSyncTimeUtc=? WHERE serial=?";
      }
    };
    this.updateStatusUpdateStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Two SET values and the serial make three placeholders; the timezone offset column is not
        // part of this update.
        return "UPDATE coolers SET status=?, lastStatusUpdateUtc=?  WHERE serial=?";
      }
    };
    this.updateFriendlyNameStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE coolers SET friendlyName=? WHERE serial=?";
      }
    };
    this.updateTemperatureStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE coolers SET lastTemperature=?, lastTemperatureTimeUtc=? WHERE serial=?";
      }
    };
    this.updateScanInfoStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Seven placeholders: six SET values and then the serial. updateScanInfo binds them in
        // this order.
        return "UPDATE coolers SET lastScanTimeUtc=?, lastScanTimeTzOffset=?, lastRssi=?, visitStarted=?, inRangeStartTimeUtc=?, inRangeStartTimeTzOffset=? WHERE serial=?";
      }
    };
    this.updateProgressStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The placeholder order is message, percentage, error flag, time, serial; updateProgress
        // binds in this order, and it matches its parameter order.
        return "UPDATE coolers SET lastProgressMessage=?, progressPercentage=?, lastProgressWasError=?, lastProgressTimeUtc=? WHERE serial=?";
      }
    };
    this.updateLocationStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE coolers SET lastLocationUpdateUtc=? WHERE serial=?";
      }
    };
    this.updateVisitStartedStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Flag first, then UTC time, offset and serial.
        return "UPDATE coolers SET visitStarted=?, inRangeStartTimeUtc=?, inRangeStartTimeTzOffset=? WHERE serial=?";
      }
    };
    this.updateEventCompletedStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // hasBeenTracked is set by a literal 1 in the SQL, so it takes no placeholder and leaves
        // six bound values.
        return "UPDATE coolers SET lastCoolerEventRawTimestamp=?, lastCompletedState=?, lastStatusUpdateUtc=?, lastCompletedTimeUtc=?, lastScanTimeUtc=?, hasBeenTracked= 1 WHERE serial=?";
      }
    };
    this.updateEventScanStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Four SET placeholders plus the serial; unlike the completed-event statement, it neither
        // touches lastCompletedTimeUtc nor marks the row tracked.
        return "UPDATE coolers SET lastCoolerEventRawTimestamp=?, lastCompletedState=?, lastStatusUpdateUtc=?, lastScanTimeUtc=? WHERE serial=?";
      }
    };
    this.updateScanTemperatureStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Ten placeholders. Several share a source value in updateScanTemperatureStatus: the scan
        // time also feeds lastTemperatureTimeUtc, and one offset feeds both tz-offset columns.
        return "UPDATE coolers SET lastScanTimeUtc=?, lastScanTimeTzOffset=?, lastRssi=?, lastTemperature=?, lastTemperatureTimeUtc=?, status=?, lastStatusUpdateUtc=?, lastStatusUpdateTzOffset=?, bottlerAssetNumber=? WHERE serial=?";
      }
    };
    this.updateOutletIdStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE coolers SET outletId =? WHERE serial =?";
      }
    };
    this.updateProductTypeStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE coolers SET productTypeId=? WHERE serial=?";
      }
    };
    this.updateTemperatureAlarmStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE coolers SET temperatureAlarmSet=? WHERE serial=?";
      }
    };
    this.clearVisitStartedBeforeScanStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is inclusive: with a cutoff of 1000, a row scanned at exactly 1000 is
        // cleared, one scanned at 1001 is not.
        return "UPDATE coolers SET visitStarted= 0 WHERE lastScanTimeUtc <=?";
      }
    };
    this.updateSerialAndNameStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The third placeholder is the serial the row has now, the first is the serial it will
        // have.
        return "UPDATE coolers SET serial=?, name=? WHERE serial=?";
      }
    };
    this.updateFriendlyNameOemStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Three text values and then the serial; any of them may be bound as NULL.
        return "UPDATE coolers SET friendlyName=?, oemSerialNumber=?, outletId=? WHERE serial=?";
      }
    };
    this.updateNameAndSerialStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows are picked by name. Besides the new identity fields and scan time, the SQL zeroes
        // both completed-time columns. If several rows share the old name, all of them change.
        return "UPDATE coolers SET name=?, serial=?, oemId=?, bottlerId=?, brandId=?, lastScanTimeUtc=?, lastScanTimeTzOffset=?, lastCompletedTimeUtc=0, lastCompletedTimeTzOffset=0 WHERE name=?";
      }
    };
    this.updateCoolerModelStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE coolers SET coolerModelId=? WHERE serial=?";
      }
    };
    this.updateProductInfoStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Ten placeholders: nine SET values then serial. updateProductInfoAndTemperature binds
        // them in this order.
        return "UPDATE coolers SET lastCompletedState=?, lastStatusUpdateUtc=?, lastStatusUpdateTzOffset=?, lastTemperature=?, lastTemperatureUnits=?, productId=?, productRevision=?, protocolVersion=?, controllerCodeRevision=? WHERE serial=?";
      }
    };
    this.updateProductIdModelStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is product, model, revision, serial.
        return "UPDATE coolers SET productId=?, coolerModelId=?, controllerCodeRevision=? WHERE serial=?";
      }
    };
    this.deleteByIdStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Selects by primary key, so at most one row matches.
        return "DELETE FROM coolers WHERE _id=?";
      }
    };
    this.deleteAllStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM coolers";
      }
    };
    this.clearVisitStartedStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the visit flag changes; in-range start times are kept.
        return "UPDATE coolers SET visitStarted=0 WHERE serial=?";
      }
    };
    this.updateControllerRevisionStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Revision first, serial second.
        return "UPDATE coolers SET controllerCodeRevision=? WHERE serial=?";
      }
    };
  }

  /**
   * The Object return follows the suspend-function convention: it is either the result or the
   * marker that the coroutine suspended. Passing true runs the Callable on Room's transaction
   * path, and the new row id reaches the caller as a Long.
   */
  @Override
  public Object insertCooler(final CoolerData cooler,
                             kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The explicit transaction keeps the insert all-or-nothing. If insertAndReturnId throws,
        // for example on the ABORT conflict, the success flag is never set and endTransaction
        // rolls back.
        database.beginTransaction();
        try {
          // Returns the rowid SQLite assigned to the new row. When the id was 0 and nullif made it
          // NULL, this is how the caller learns the generated id.
          long _result = insertionAdapter.insertAndReturnId(cooler);
          database.setTransactionSuccessful();
          return _result;
        } finally {
          // Runs on both success and failure, so the transaction is always closed; committing
          // depends on whether setTransactionSuccessful ran first.
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Resolves to the number of rows removed: 1 when a row with the cooler's id exists, 0 when none
   * does.
   */
  @Override
  public Object deleteCooler(final CoolerData cooler,
                             kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The count starts at 0 and is added to, so the result stays 0 when handle matches
        // nothing.
        int _total = 0;
        database.beginTransaction();
        try {
          _total += deletionAdapter.handle(cooler);
          database.setTransactionSuccessful();
          return _total;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Resolves to kotlin.Unit, so the caller is not told how many rows were removed.
   */
  @Override
  public Object deleteAllCoolers(kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() throws Exception {
        // The shared statement is acquired before the transaction and released in the finally
        // block after endTransaction, so it is handed back even if the delete throws.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteAllStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Parameters arrive as (serial, model), but the SQL wants the model first and the serial second;
   * the binds below follow the SQL, not the parameter list.
   */
  @Override
  public Object updateCoolerModel(final String serial, final String coolerModelId,
                                  kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = updateCoolerModelStatement.acquire();
        int _argIndex = 1;
        // A null model id is stored as NULL in coolerModelId, clearing the value.
        if (coolerModelId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, coolerModelId);
        }
        _argIndex = 2;
        // A null serial is bound as NULL. Since `serial = NULL` is never true in SQL, such a call
        // updates no rows.
        if (serial == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serial);
        }
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
          updateCoolerModelStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * A blocking write: it runs on the caller's thread rather than through CoroutinesRoom, and it
   * returns nothing.
   */
  @Override
  public void updateControllerCodeRevision(final String serial,
                                           final int controllerCodeRevision) {
    // Checks that the caller is not inside a suspending Room transaction before running this
    // blocking write on the current thread.
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateControllerRevisionStatement.acquire();
    int _argIndex = 1;
    // The revision fills placeholder 1 and the serial placeholder 2, matching the statement's SQL.
    _stmt.bindLong(_argIndex, controllerCodeRevision);
    _argIndex = 2;
    if (serial == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, serial);
    }
    // The transaction runs only after both binds are in place; the finally block closes it and
    // releases the statement even if the update throws.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateControllerRevisionStatement.release(_stmt);
    }
  }

  /**
   * Resolves to the changed-row count, so a caller can tell 0 (no cooler with that serial) from a
   * real update.
   */
  @Override
  public Object updateFriendlyName(final String serial, final String friendlyName,
                                   kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = updateFriendlyNameStatement.acquire();
        int _argIndex = 1;
        // A null friendly name is written as NULL, clearing the stored name.
        if (friendlyName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, friendlyName);
        }
        _argIndex = 2;
        if (serial == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serial);
        }
        database.beginTransaction();
        try {
          // executeUpdateDelete returns how many rows the UPDATE changed, and it is boxed to
          // Integer for the Callable.
          final Integer _result = _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
          updateFriendlyNameStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Resolves to Unit, so a serial that matches nothing goes unnoticed by the caller.
   */
  @Override
  public Object updateTemperatureAlarmSet(final String serial, final boolean temperatureAlarmSet,
                                          kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = updateTemperatureAlarmStatement.acquire();
        int _argIndex = 1;
        final int _tmp;
        // true becomes 1 and false 0; readers treat any non-zero value as set.
        _tmp = temperatureAlarmSet ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        if (serial == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serial);
        }
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
          updateTemperatureAlarmStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Thirteen values are bound in the order the SQL lists them, with the serial last. Temperature,
   * units and scan columns are not touched; lastCompletedState is overwritten with whatever the
   * caller passes.
   */
  @Override
  public Object updateStatusFields(final String serial, final String bottlerAssetNumber,
                                   final int status, final long statusUpdateUtc,
                                   final long statusUpdateTzOffset, final int lastCompletedState,
                                   final String friendlyName, final String oemSerialNumber,
                                   final String coolerModelId, final int productId,
                                   final int productRevision, final int protocolVersion,
                                   final int controllerCodeRevision,
                                   kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = updateStatusStatement.acquire();
        int _argIndex = 1;
        // The asset number goes to placeholder 1 and may be NULL, which clears the stored value.
        if (bottlerAssetNumber == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, bottlerAssetNumber);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, status);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, statusUpdateUtc);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, statusUpdateTzOffset);
        _argIndex = 5;
        _stmt.bindLong(_argIndex, lastCompletedState);
        _argIndex = 6;
        if (friendlyName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, friendlyName);
        }
        _argIndex = 7;
        if (oemSerialNumber == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, oemSerialNumber);
        }
        _argIndex = 8;
        if (coolerModelId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, coolerModelId);
        }
        _argIndex = 9;
        // Positions 9–12 take the four product and protocol integers in SQL order: productId,
        // productRevision, protocolVersion, controllerCodeRevision.
        _stmt.bindLong(_argIndex, productId);
        _argIndex = 10;
        _stmt.bindLong(_argIndex, productRevision);
        _argIndex = 11;
        _stmt.bindLong(_argIndex, protocolVersion);
        _argIndex = 12;
        _stmt.bindLong(_argIndex, controllerCodeRevision);
        _argIndex = 13;
        // The serial is bound last, at position 13, because the WHERE clause follows the SET list
        // in the SQL.
        if (serial == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serial);
        }
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
          updateStatusStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Parameters already line up with the SQL order (message, percent, error, time), with the serial
   * moved from the front to the last placeholder.
   */
  @Override
  public Object updateProgress(final String serial, final String progressMessage,
                               final int progressPercentage, final boolean wasError,
                               final long timeUtc, kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = updateProgressStatement.acquire();
        int _argIndex = 1;
        // A null message is stored as NULL; the read paths return it as null.
        if (progressMessage == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, progressMessage);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, progressPercentage);
        _argIndex = 3;
        final int _tmp;
        // The error flag is stored as 1 or 0.
        _tmp = wasError ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 4;
        // The time is written as given; nothing checks it against the earlier progress time.
        _stmt.bindLong(_argIndex, timeUtc);
        _argIndex = 5;
        if (serial == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serial);
        }
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
          updateProgressStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Writes only the UTC column. The offset from the last full insert stays as it was.
   */
  @Override
  public Object updateLastLocationUpdate(final String serial, final long timestampUtc,
                                         kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = updateLocationStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, timestampUtc);
        _argIndex = 2;
        if (serial == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serial);
        }
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
          updateLocationStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Sets the visit flag and the in-range start together, so they change in a single statement.
   */
  @Override
  public Object updateVisitStartedRange(final String serial, final boolean visitStarted,
                                        final long inRangeStartTimeUtc,
                                        final long inRangeStartTimeTzOffset,
                                        kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = updateVisitStartedStatement.acquire();
        int _argIndex = 1;
        final int _tmp;
        // The visit flag becomes 1 or 0 for SQLite.
        _tmp = visitStarted ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        // UTC time and its offset go to placeholders 2 and 3, the serial to 4.
        _stmt.bindLong(_argIndex, inRangeStartTimeUtc);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, inRangeStartTimeTzOffset);
        _argIndex = 4;
        if (serial == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serial);
        }
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
          updateVisitStartedStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * A blocking counterpart to the suspend writes. Like updateControllerCodeRevision, it asserts it
   * is not inside a suspending transaction and then runs on the caller's thread.
   */
  @Override
  public void clearVisitStarted(final String serial) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = clearVisitStartedStatement.acquire();
    int _argIndex = 1;
    // A null serial binds NULL, which matches no row, so nothing is cleared.
    if (serial == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, serial);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      clearVisitStartedStatement.release(_stmt);
    }
  }

  /**
   * Returns every name in the table, including duplicates and nulls, in whatever order SQLite
   * yields since there is no ORDER BY. Passing false uses the non-transaction path, and the signal
   * lets a cancelled coroutine cancel the running query.
   */
  @Override
  public Object getAllNames(kotlin.coroutines.Continuation $completion) {
    final String _sql = "SELECT name FROM coolers";
    // 0 is the number of bind arguments; the query is drawn from Room's pool and goes back with
    // release.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        // The query runs inside the Callable, so it executes on the executor CoroutinesRoom chose,
        // not on the caller's thread.
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          // The list is sized from the cursor count to avoid regrowing; an empty table yields an
          // empty list, never null.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            // A NULL name is added as a null element rather than skipped, so the list size always
            // equals the row count.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled query happen in finally, even when mapping
          // throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns one CoolerData per distinct name because of the GROUP BY in the query. For columns
   * that are not grouped, SQLite takes values from one row of each group.
   */
  @Override
  public Object getAllCoolers(kotlin.coroutines.Continuation $completion) {
    // The inner query adds a constant UnreadNotificationsCount column, but the outer SELECT lists
    // only the 46 cooler columns, so that column never reaches the cursor. All rows with a NULL
    // name fall into a single group.
    final String _sql = "SELECT `_id`, `name`, `serial`, `oemId`, `bottlerId`, `brandId`, `friendlyName`, `bottlerAssetNumber`, `oemSerialNumber`, `coolerModelId`, `lastCoolerStatisticRawTimestamp`, `lastCoolerEventRawTimestamp`, `lastCompletedState`, `visitStarted`, `status`, `lastProgressMessage`, `progressPercentage`, `lastProgressTimeUtc`, `lastProgressWasError`, `lastRssi`, `lastLocationUpdateUtc`, `lastLocationUpdateTzOffset`, `inRangeStartTimeUtc`, `inRangeStartTimeTzOffset`, `lastConnectionStartTimeUtc`, `lastConnectionStartTimeTzOffset`, `lastCompletedTimeUtc`, `lastCompletedTimeTzOffset`, `lastScanTimeUtc`, `lastScanTimeTzOffset`, `lastStatusUpdateUtc`, `lastStatusUpdateTzOffset`, `lastTemperature`, `lastTemperatureTimeUtc`, `lastTemperatureUnits`, `productId`, `productRevision`, `protocolVersion`, `lastStoreHoursSyncTimeUtc`, `lastLocalStoreHoursUpdateTimeUtc`, `controllerCodeRevision`, `outletId`, `lightingPreset`, `productTypeId`, `temperatureAlarmSet`, `hasBeenTracked` FROM (SELECT coolers.*, 0 AS 'UnreadNotificationsCount'  FROM coolers GROUP BY coolers.name)";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<CoolerData>>() {
      @Override
      public List<CoolerData> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          // Each column index is looked up by name once, before the row loop, and reused for every
          // row. getColumnIndexOrThrow throws if a name is missing from the result.
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSerial = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "serial");
          final int _cursorIndexOfOemId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "oemId");
          final int _cursorIndexOfBottlerId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bottlerId");
          final int _cursorIndexOfBrandId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "brandId");
          final int _cursorIndexOfFriendlyName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "friendlyName");
          final int _cursorIndexOfBottlerAssetNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bottlerAssetNumber");
          final int _cursorIndexOfOemSerialNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "oemSerialNumber");
          final int _cursorIndexOfCoolerModelId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coolerModelId");
          final int _cursorIndexOfLastCoolerStatisticRawTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastCoolerStatisticRawTimestamp");
          final int _cursorIndexOfLastCoolerEventRawTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastCoolerEventRawTimestamp");
          final int _cursorIndexOfLastCompletedState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastCompletedState");
          final int _cursorIndexOfVisitStarted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "visitStarted");
          final int _cursorIndexOfStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfLastProgressMessage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastProgressMessage");
          final int _cursorIndexOfProgressPercentage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "progressPercentage");
          final int _cursorIndexOfLastProgressTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastProgressTimeUtc");
          final int _cursorIndexOfLastProgressWasError = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastProgressWasError");
          final int _cursorIndexOfLastRssi = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastRssi");
          final int _cursorIndexOfLastLocationUpdateUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocationUpdateUtc");
          final int _cursorIndexOfLastLocationUpdateTzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocationUpdateTzOffset");
          final int _cursorIndexOfInRangeStartTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "inRangeStartTimeUtc");
          final int _cursorIndexOfInRangeStartTimeTzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "inRangeStartTimeTzOffset");
          final int _cursorIndexOfLastConnectionStartTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastConnectionStartTimeUtc");
          final int _cursorIndexOfLastConnectionStartTimeTzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastConnectionStartTimeTzOffset");
          final int _cursorIndexOfLastCompletedTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastCompletedTimeUtc");
          final int _cursorIndexOfLastCompletedTimeTzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastCompletedTimeTzOffset");
          final int _cursorIndexOfLastScanTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastScanTimeUtc");
          final int _cursorIndexOfLastScanTimeTzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastScanTimeTzOffset");
          final int _cursorIndexOfLastStatusUpdateUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastStatusUpdateUtc");
          final int _cursorIndexOfLastStatusUpdateTzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastStatusUpdateTzOffset");
          final int _cursorIndexOfLastTemperature = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastTemperature");
          final int _cursorIndexOfLastTemperatureTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastTemperatureTimeUtc");
          final int _cursorIndexOfLastTemperatureUnits = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastTemperatureUnits");
          final int _cursorIndexOfProductId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfProductRevision = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "productRevision");
          final int _cursorIndexOfProtocolVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "protocolVersion");
          final int _cursorIndexOfLastStoreHoursSyncTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastStoreHoursSyncTimeUtc");
          final int _cursorIndexOfLastLocalStoreHoursUpdateTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocalStoreHoursUpdateTimeUtc");
          final int _cursorIndexOfControllerCodeRevision = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "controllerCodeRevision");
          final int _cursorIndexOfOutletId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "outletId");
          final int _cursorIndexOfLightingPreset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lightingPreset");
          final int _cursorIndexOfProductTypeId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "productTypeId");
          final int _cursorIndexOfTemperatureAlarmSet = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureAlarmSet");
          final int _cursorIndexOfHasBeenTracked = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hasBeenTracked");
          // Sized from the row count; no rows gives an empty list.
          final List<CoolerData> _result = new ArrayList<CoolerData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CoolerData _item;
            final long _tmpId;
            // _id is read with getLong and no null check, unlike the text columns.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            // Text columns are checked with isNull so a NULL stays null in the entity instead of
            // being read as a string.
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpSerial;
            if (_cursor.isNull(_cursorIndexOfSerial)) {
              _tmpSerial = null;
            } else {
              _tmpSerial = _cursor.getString(_cursorIndexOfSerial);
            }
            final int _tmpOemId;
            // Integer columns are read straight through getInt and given no null handling.
            _tmpOemId = _cursor.getInt(_cursorIndexOfOemId);
            final int _tmpBottlerId;
            _tmpBottlerId = _cursor.getInt(_cursorIndexOfBottlerId);
            final int _tmpBrandId;
            _tmpBrandId = _cursor.getInt(_cursorIndexOfBrandId);
            final String _tmpFriendlyName;
            if (_cursor.isNull(_cursorIndexOfFriendlyName)) {
              _tmpFriendlyName = null;
            } else {
              _tmpFriendlyName = _cursor.getString(_cursorIndexOfFriendlyName);
            }
            final String _tmpBottlerAssetNumber;
            if (_cursor.isNull(_cursorIndexOfBottlerAssetNumber)) {
              _tmpBottlerAssetNumber = null;
            } else {
              _tmpBottlerAssetNumber = _cursor.getString(_cursorIndexOfBottlerAssetNumber);
            }
            final String _tmpOemSerialNumber;
            if (_cursor.isNull(_cursorIndexOfOemSerialNumber)) {
              _tmpOemSerialNumber = null;
            } else {
              _tmpOemSerialNumber = _cursor.getString(_cursorIndexOfOemSerialNumber);
            }
            final String _tmpCoolerModelId;
            if (_cursor.isNull(_cursorIndexOfCoolerModelId)) {
              _tmpCoolerModelId = null;
            } else {
              _tmpCoolerModelId = _cursor.getString(_cursorIndexOfCoolerModelId);
            }
            final long _tmpLastCoolerStatisticRawTimestamp;
            _tmpLastCoolerStatisticRawTimestamp = _cursor.getLong(_cursorIndexOfLastCoolerStatisticRawTimestamp);
            final long _tmpLastCoolerEventRawTimestamp;
            _tmpLastCoolerEventRawTimestamp = _cursor.getLong(_cursorIndexOfLastCoolerEventRawTimestamp);
            final int _tmpLastCompletedState;
            _tmpLastCompletedState = _cursor.getInt(_cursorIndexOfLastCompletedState);
            final boolean _tmpVisitStarted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfVisitStarted);
            // Any non-zero stored value counts as true; 0 is false.
            _tmpVisitStarted = _tmp != 0;
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpLastProgressMessage;
            if (_cursor.isNull(_cursorIndexOfLastProgressMessage)) {
              _tmpLastProgressMessage = null;
            } else {
              _tmpLastProgressMessage = _cursor.getString(_cursorIndexOfLastProgressMessage);
            }
            final int _tmpProgressPercentage;
            _tmpProgressPercentage = _cursor.getInt(_cursorIndexOfProgressPercentage);
            final long _tmpLastProgressTimeUtc;
            _tmpLastProgressTimeUtc = _cursor.getLong(_cursorIndexOfLastProgressTimeUtc);
            final boolean _tmpLastProgressWasError;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLastProgressWasError);
            _tmpLastProgressWasError = _tmp_1 != 0;
            final int _tmpLastRssi;
            _tmpLastRssi = _cursor.getInt(_cursorIndexOfLastRssi);
            final long _tmpLastLocationUpdateUtc;
            _tmpLastLocationUpdateUtc = _cursor.getLong(_cursorIndexOfLastLocationUpdateUtc);
            final long _tmpLastLocationUpdateTzOffset;
            _tmpLastLocationUpdateTzOffset = _cursor.getLong(_cursorIndexOfLastLocationUpdateTzOffset);
            final long _tmpInRangeStartTimeUtc;
            _tmpInRangeStartTimeUtc = _cursor.getLong(_cursorIndexOfInRangeStartTimeUtc);
            final long _tmpInRangeStartTimeTzOffset;
            _tmpInRangeStartTimeTzOffset = _cursor.getLong(_cursorIndexOfInRangeStartTimeTzOffset);
            final long _tmpLastConnectionStartTimeUtc;
            _tmpLastConnectionStartTimeUtc = _cursor.getLong(_cursorIndexOfLastConnectionStartTimeUtc);
            final long _tmpLastConnectionStartTimeTzOffset;
            _tmpLastConnectionStartTimeTzOffset = _cursor.getLong(_cursorIndexOfLastConnectionStartTimeTzOffset);
            final long _tmpLastCompletedTimeUtc;
            _tmpLastCompletedTimeUtc = _cursor.getLong(_cursorIndexOfLastCompletedTimeUtc);
            final long _tmpLastCompletedTimeTzOffset;
            _tmpLastCompletedTimeTzOffset = _cursor.getLong(_cursorIndexOfLastCompletedTimeTzOffset);
            final long _tmpLastScanTimeUtc;
            _tmpLastScanTimeUtc = _cursor.getLong(_cursorIndexOfLastScanTimeUtc);
            final long _tmpLastScanTimeTzOffset;
            _tmpLastScanTimeTzOffset = _cursor.getLong(_cursorIndexOfLastScanTimeTzOffset);
            final long _tmpLastStatusUpdateUtc;
            _tmpLastStatusUpdateUtc = _cursor.getLong(_cursorIndexOfLastStatusUpdateUtc);
            final long _tmpLastStatusUpdateTzOffset;
            _tmpLastStatusUpdateTzOffset = _cursor.getLong(_cursorIndexOfLastStatusUpdateTzOffset);
            final double _tmpLastTemperature;
            // The temperature comes back through getDouble, keeping any fraction written by
            // bindDouble.
            _tmpLastTemperature = _cursor.getDouble(_cursorIndexOfLastTemperature);
            final long _tmpLastTemperatureTimeUtc;
            _tmpLastTemperatureTimeUtc = _cursor.getLong(_cursorIndexOfLastTemperatureTimeUtc);
            final String _tmpLastTemperatureUnits;
            if (_cursor.isNull(_cursorIndexOfLastTemperatureUnits)) {
              _tmpLastTemperatureUnits = null;
            } else {
              _tmpLastTemperatureUnits = _cursor.getString(_cursorIndexOfLastTemperatureUnits);
            }
            final int _tmpProductId;
            _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
            final int _tmpProductRevision;
            _tmpProductRevision = _cursor.getInt(_cursorIndexOfProductRevision);
            final int _tmpProtocolVersion;
            _tmpProtocolVersion = _cursor.getInt(_cursorIndexOfProtocolVersion);
            final long _tmpLastStoreHoursSyncTimeUtc;
            _tmpLastStoreHoursSyncTimeUtc = _cursor.getLong(_cursorIndexOfLastStoreHoursSyncTimeUtc);
            final long _tmpLastLocalStoreHoursUpdateTimeUtc;
            _tmpLastLocalStoreHoursUpdateTimeUtc = _cursor.getLong(_cursorIndexOfLastLocalStoreHoursUpdateTimeUtc);
            final int _tmpControllerCodeRevision;
            _tmpControllerCodeRevision = _cursor.getInt(_cursorIndexOfControllerCodeRevision);
            final String _tmpOutletId;
            if (_cursor.isNull(_cursorIndexOfOutletId)) {
              _tmpOutletId = null;
            } else {
              _tmpOutletId = _cursor.getString(_cursorIndexOfOutletId);
            }
            final int _tmpLightingPreset;
            _tmpLightingPreset = _cursor.getInt(_cursorIndexOfLightingPreset);
            final String _tmpProductTypeId;
            if (_cursor.isNull(_cursorIndexOfProductTypeId)) {
              _tmpProductTypeId = null;
            } else {
              _tmpProductTypeId = _cursor.getString(_cursorIndexOfProductTypeId);
            }
            final boolean _tmpTemperatureAlarmSet;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfTemperatureAlarmSet);
            _tmpTemperatureAlarmSet = _tmp_2 != 0;
            final boolean _tmpHasBeenTracked;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasBeenTracked);
            _tmpHasBeenTracked = _tmp_3 != 0;
            // Column values are collected into locals first and then copied through setters.
            // Several columns land under different property names: name in coolerKey, friendlyName
            // in localCoolerName, bottlerAssetNumber in bottlerAssetName, coolerModelId in
            // modelId, lastRssi in rssi.
            _item = new CoolerData();
            _item.setCoolerId(_tmpId);
            _item.setCoolerKey(_tmpName);
            _item.setCoolerSerialNumber(_tmpSerial);
            _item.setOemId(_tmpOemId);
            _item.setBottlerId(_tmpBottlerId);
            _item.setBrandId(_tmpBrandId);
            _item.setLocalCoolerName(_tmpFriendlyName);
            _item.setBottlerAssetName(_tmpBottlerAssetNumber);
            _item.setOemSerialNumber(_tmpOemSerialNumber);
            _item.setModelId(_tmpCoolerModelId);
            _item.setLastCoolerStatisticRawTimestamp(_tmpLastCoolerStatisticRawTimestamp);
            _item.setLastCoolerEventRawTimestamp(_tmpLastCoolerEventRawTimestamp);
            _item.setLastCompletedState(_tmpLastCompletedState);
            _item.setVisitStarted(_tmpVisitStarted);
            _item.setStatus(_tmpStatus);
            _item.setLastProgressMessage(_tmpLastProgressMessage);
            _item.setLastProgressPercentage(_tmpProgressPercentage);
            _item.setLastProgressTimeUtc(_tmpLastProgressTimeUtc);
            _item.setLastProgressWasError(_tmpLastProgressWasError);
            _item.setRssi(_tmpLastRssi);
            _item.setLastLocationUpdateTimeUtc(_tmpLastLocationUpdateUtc);
            _item.setLastLocationUpdateTimeTzOffset(_tmpLastLocationUpdateTzOffset);
            _item.setInRangeStartTimeUtc(_tmpInRangeStartTimeUtc);
            _item.setInRangeStartTimeTzOffset(_tmpInRangeStartTimeTzOffset);
            _item.setLastConnectionStartTimeUtc(_tmpLastConnectionStartTimeUtc);
            _item.setLastConnectionStartTimeTzOffset(_tmpLastConnectionStartTimeTzOffset);
            _item.setLastCompletedTimeUtc(_tmpLastCompletedTimeUtc);
            _item.setLastCompletedTimeTzOffset(_tmpLastCompletedTimeTzOffset);
            _item.setLastScanTimeUtc(_tmpLastScanTimeUtc);
            _item.setLastScanTimeTzOffset(_tmpLastScanTimeTzOffset);
            _item.setLastStatusUpdateUtc(_tmpLastStatusUpdateUtc);
            _item.setLastStatusUpdateTzOffset(_tmpLastStatusUpdateTzOffset);
            _item.setLastTemperature(_tmpLastTemperature);
            _item.setLastTemperatureTimeUtc(_tmpLastTemperatureTimeUtc);
            // lastTemperatureUnits maps to the temperatureUnits property, and productRevision just
            // below maps to productRev.
            _item.setTemperatureUnits(_tmpLastTemperatureUnits);
            _item.setProductId(_tmpProductId);
            _item.setProductRev(_tmpProductRevision);
            _item.setProtocolVersion(_tmpProtocolVersion);
            _item.setLastStoreHoursSyncUtc(_tmpLastStoreHoursSyncTimeUtc);
            _item.setLastLocalStoreHoursUpdateUtc(_tmpLastLocalStoreHoursUpdateTimeUtc);
            _item.setControllerCodeRevision(_tmpControllerCodeRevision);
            _item.setOutletId(_tmpOutletId);
            _item.setLightingPreset(_tmpLightingPreset);
            _item.setProductTypeId(_tmpProductTypeId);
            _item.setTemperatureAlarmSet(_tmpTemperatureAlarmSet);
            // The hasBeenTracked column fills the entity's enabled property, the reverse of what
            // the insertion adapter binds.
            _item.setEnabled(_tmpHasBeenTracked);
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

  /**
   * Looks up one cooler by serial and resolves to null when none matches. The outlet join keeps
   * the cooler even without an outlet row, because it is an outer join.
   */
  @Override
  public Object getCoolerBySerial(final String serial,
                                  kotlin.coroutines.Continuation $completion) {
    // SELECT * returns the outlet columns as well, but only the cooler columns are mapped below;
    // nothing from the outlet table reaches the result.
    final String _sql = "SELECT * FROM coolers LEFT OUTER JOIN outlet ON coolers.outletId = outlet.outletId WHERE serial =?";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null serial binds NULL, which matches nothing, so the result is null.
    if (serial == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serial);
    }
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<CoolerData>() {
      @Override
      public CoolerData call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSerial = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "serial");
          final int _cursorIndexOfOemId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "oemId");
          final int _cursorIndexOfBottlerId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bottlerId");
          final int _cursorIndexOfBrandId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "brandId");
          final int _cursorIndexOfFriendlyName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "friendlyName");
          final int _cursorIndexOfBottlerAssetNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bottlerAssetNumber");
          final int _cursorIndexOfOemSerialNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "oemSerialNumber");
          final int _cursorIndexOfCoolerModelId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coolerModelId");
          final int _cursorIndexOfLastCoolerStatisticRawTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastCoolerStatisticRawTimestamp");
          final int _cursorIndexOfLastCoolerEventRawTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastCoolerEventRawTimestamp");
          final int _cursorIndexOfLastCompletedState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastCompletedState");
          final int _cursorIndexOfVisitStarted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "visitStarted");
          final int _cursorIndexOfStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfLastProgressMessage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastProgressMessage");
          final int _cursorIndexOfProgressPercentage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "progressPercentage");
          final int _cursorIndexOfLastProgressTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastProgressTimeUtc");
          final int _cursorIndexOfLastProgressWasError = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastProgressWasError");
          final int _cursorIndexOfLastRssi = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastRssi");
          final int _cursorIndexOfLastLocationUpdateUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocationUpdateUtc");
          final int _cursorIndexOfLastLocationUpdateTzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocationUpdateTzOffset");
          final int _cursorIndexOfInRangeStartTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "inRangeStartTimeUtc");
          final int _cursorIndexOfInRangeStartTimeTzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "inRangeStartTimeTzOffset");
          final int _cursorIndexOfLastConnectionStartTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastConnectionStartTimeUtc");
          final int _cursorIndexOfLastConnectionStartTimeTzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastConnectionStartTimeTzOffset");
          final int _cursorIndexOfLastCompletedTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastCompletedTimeUtc");
          final int _cursorIndexOfLastCompletedTimeTzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastCompletedTimeTzOffset");
          final int _cursorIndexOfLastScanTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastScanTimeUtc");
          final int _cursorIndexOfLastScanTimeTzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastScanTimeTzOffset");
          final int _cursorIndexOfLastStatusUpdateUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastStatusUpdateUtc");
          final int _cursorIndexOfLastStatusUpdateTzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastStatusUpdateTzOffset");
          final int _cursorIndexOfLastTemperature = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastTemperature");
          final int _cursorIndexOfLastTemperatureTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastTemperatureTimeUtc");
          final int _cursorIndexOfLastTemperatureUnits = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastTemperatureUnits");
          final int _cursorIndexOfProductId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfProductRevision = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "productRevision");
          final int _cursorIndexOfProtocolVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "protocolVersion");
          final int _cursorIndexOfLastStoreHoursSyncTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastStoreHoursSyncTimeUtc");
          final int _cursorIndexOfLastLocalStoreHoursUpdateTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocalStoreHoursUpdateTimeUtc");
          final int _cursorIndexOfControllerCodeRevision = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "controllerCodeRevision");
          final int _cursorIndexOfOutletId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "outletId");
          final int _cursorIndexOfLightingPreset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lightingPreset");
          final int _cursorIndexOfProductTypeId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "productTypeId");
          final int _cursorIndexOfTemperatureAlarmSet = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureAlarmSet");
          final int _cursorIndexOfHasBeenTracked = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hasBeenTracked");
          final CoolerData _result;
          // Only the first row is mapped; if more than one cooler shares the serial, the rest are
          // ignored. No row gives null.
          if (_cursor.moveToFirst()) {
            _result = new CoolerData();
            final long _tmpId;
            // Unlike the list queries, here each value goes into its setter right after it is
            // read, but the column-to-property pairs are the same.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setCoolerId(_tmpId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _result.setCoolerKey(_tmpName);
            final String _tmpSerial;
            if (_cursor.isNull(_cursorIndexOfSerial)) {
              _tmpSerial = null;
            } else {
              _tmpSerial = _cursor.getString(_cursorIndexOfSerial);
            }
            _result.setCoolerSerialNumber(_tmpSerial);
            final int _tmpOemId;
            _tmpOemId = _cursor.getInt(_cursorIndexOfOemId);
            _result.setOemId(_tmpOemId);
            final int _tmpBottlerId;
            _tmpBottlerId = _cursor.getInt(_cursorIndexOfBottlerId);
            _result.setBottlerId(_tmpBottlerId);
            final int _tmpBrandId;
            _tmpBrandId = _cursor.getInt(_cursorIndexOfBrandId);
            _result.setBrandId(_tmpBrandId);
            final String _tmpFriendlyName;
            if (_cursor.isNull(_cursorIndexOfFriendlyName)) {
              _tmpFriendlyName = null;
            } else {
              _tmpFriendlyName = _cursor.getString(_cursorIndexOfFriendlyName);
            }
            _result.setLocalCoolerName(_tmpFriendlyName);
            final String _tmpBottlerAssetNumber;
            if (_cursor.isNull(_cursorIndexOfBottlerAssetNumber)) {
              _tmpBottlerAssetNumber = null;
            } else {
              _tmpBottlerAssetNumber = _cursor.getString(_cursorIndexOfBottlerAssetNumber);
            }
            _result.setBottlerAssetName(_tmpBottlerAssetNumber);
            final String _tmpOemSerialNumber;
            if (_cursor.isNull(_cursorIndexOfOemSerialNumber)) {
              _tmpOemSerialNumber = null;
            } else {
              _tmpOemSerialNumber = _cursor.getString(_cursorIndexOfOemSerialNumber);
            }
            _result.setOemSerialNumber(_tmpOemSerialNumber);
            final String _tmpCoolerModelId;
            if (_cursor.isNull(_cursorIndexOfCoolerModelId)) {
              _tmpCoolerModelId = null;
            } else {
              _tmpCoolerModelId = _cursor.getString(_cursorIndexOfCoolerModelId);
            }
            _result.setModelId(_tmpCoolerModelId);
            final long _tmpLastCoolerStatisticRawTimestamp;
            _tmpLastCoolerStatisticRawTimestamp = _cursor.getLong(_cursorIndexOfLastCoolerStatisticRawTimestamp);
            _result.setLastCoolerStatisticRawTimestamp(_tmpLastCoolerStatisticRawTimestamp);
            final long _tmpLastCoolerEventRawTimestamp;
            _tmpLastCoolerEventRawTimestamp = _cursor.getLong(_cursorIndexOfLastCoolerEventRawTimestamp);
            _result.setLastCoolerEventRawTimestamp(_tmpLastCoolerEventRawTimestamp);
            final int _tmpLastCompletedState;
            _tmpLastCompletedState = _cursor.getInt(_cursorIndexOfLastCompletedState);
            _result.setLastCompletedState(_tmpLastCompletedState);
            final boolean _tmpVisitStarted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfVisitStarted);
            _tmpVisitStarted = _tmp != 0;
            _result.setVisitStarted(_tmpVisitStarted);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _result.setStatus(_tmpStatus);
            final String _tmpLastProgressMessage;
            if (_cursor.isNull(_cursorIndexOfLastProgressMessage)) {
              _tmpLastProgressMessage = null;
            } else {
              _tmpLastProgressMessage = _cursor.getString(_cursorIndexOfLastProgressMessage);
            }
            _result.setLastProgressMessage(_tmpLastProgressMessage);
            final int _tmpProgressPercentage;
            _tmpProgressPercentage = _cursor.getInt(_cursorIndexOfProgressPercentage);
            _result.setLastProgressPercentage(_tmpProgressPercentage);
            final long _tmpLastProgressTimeUtc;
            _tmpLastProgressTimeUtc = _cursor.getLong(_cursorIndexOfLastProgressTimeUtc);
            _result.setLastProgressTimeUtc(_tmpLastProgressTimeUtc);
            final boolean _tmpLastProgressWasError;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLastProgressWasError);
            _tmpLastProgressWasError = _tmp_1 != 0;
            _result.setLastProgressWasError(_tmpLastProgressWasError);
            final int _tmpLastRssi;
            _tmpLastRssi = _cursor.getInt(_cursorIndexOfLastRssi);
            _result.setRssi(_tmpLastRssi);
            final long _tmpLastLocationUpdateUtc;
            _tmpLastLocationUpdateUtc = _cursor.getLong(_cursorIndexOfLastLocationUpdateUtc);
            _result.setLastLocationUpdateTimeUtc(_tmpLastLocationUpdateUtc);
            final long _tmpLastLocationUpdateTzOffset;
            _tmpLastLocationUpdateTzOffset = _cursor.getLong(_cursorIndexOfLastLocationUpdateTzOffset);
            _result.setLastLocationUpdateTimeTzOffset(_tmpLastLocationUpdateTzOffset);
            final long _tmpInRangeStartTimeUtc;
            _tmpInRangeStartTimeUtc = _cursor.getLong(_cursorIndexOfInRangeStartTimeUtc);
            _result.setInRangeStartTimeUtc(_tmpInRangeStartTimeUtc);
            final long _tmpInRangeStartTimeTzOffset;
            _tmpInRangeStartTimeTzOffset = _cursor.getLong(_cursorIndexOfInRangeStartTimeTzOffset);
            _result.setInRangeStartTimeTzOffset(_tmpInRangeStartTimeTzOffset);
            final long _tmpLastConnectionStartTimeUtc;
            _tmpLastConnectionStartTimeUtc = _cursor.getLong(_cursorIndexOfLastConnectionStartTimeUtc);
            _result.setLastConnectionStartTimeUtc(_tmpLastConnectionStartTimeUtc);
            final long _tmpLastConnectionStartTimeTzOffset;
            _tmpLastConnectionStartTimeTzOffset = _cursor.getLong(_cursorIndexOfLastConnectionStartTimeTzOffset);
            _result.setLastConnectionStartTimeTzOffset(_tmpLastConnectionStartTimeTzOffset);
            final long _tmpLastCompletedTimeUtc;
            _tmpLastCompletedTimeUtc = _cursor.getLong(_cursorIndexOfLastCompletedTimeUtc);
            _result.setLastCompletedTimeUtc(_tmpLastCompletedTimeUtc);
            final long _tmpLastCompletedTimeTzOffset;
            _tmpLastCompletedTimeTzOffset = _cursor.getLong(_cursorIndexOfLastCompletedTimeTzOffset);
            _result.setLastCompletedTimeTzOffset(_tmpLastCompletedTimeTzOffset);
            final long _tmpLastScanTimeUtc;
            _tmpLastScanTimeUtc = _cursor.getLong(_cursorIndexOfLastScanTimeUtc);
            _result.setLastScanTimeUtc(_tmpLastScanTimeUtc);
            final long _tmpLastScanTimeTzOffset;
            _tmpLastScanTimeTzOffset = _cursor.getLong(_cursorIndexOfLastScanTimeTzOffset);
            _result.setLastScanTimeTzOffset(_tmpLastScanTimeTzOffset);
            final long _tmpLastStatusUpdateUtc;
            _tmpLastStatusUpdateUtc = _cursor.getLong(_cursorIndexOfLastStatusUpdateUtc);
            _result.setLastStatusUpdateUtc(_tmpLastStatusUpdateUtc);
            final long _tmpLastStatusUpdateTzOffset;
            _tmpLastStatusUpdateTzOffset = _cursor.getLong(_cursorIndexOfLastStatusUpdateTzOffset);
            _result.setLastStatusUpdateTzOffset(_tmpLastStatusUpdateTzOffset);
            final double _tmpLastTemperature;
            _tmpLastTemperature = _cursor.getDouble(_cursorIndexOfLastTemperature);
            _result.setLastTemperature(_tmpLastTemperature);
            final long _tmpLastTemperatureTimeUtc;
            _tmpLastTemperatureTimeUtc = _cursor.getLong(_cursorIndexOfLastTemperatureTimeUtc);
            _result.setLastTemperatureTimeUtc(_tmpLastTemperatureTimeUtc);
            final String _tmpLastTemperatureUnits;
            if (_cursor.isNull(_cursorIndexOfLastTemperatureUnits)) {
              _tmpLastTemperatureUnits = null;
            } else {
              _tmpLastTemperatureUnits = _cursor.getString(_cursorIndexOfLastTemperatureUnits);
            }
            _result.setTemperatureUnits(_tmpLastTemperatureUnits);
            final int _tmpProductId;
            _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
            _result.setProductId(_tmpProductId);
            final int _tmpProductRevision;
            _tmpProductRevision = _cursor.getInt(_cursorIndexOfProductRevision);
            _result.setProductRev(_tmpProductRevision);
            final int _tmpProtocolVersion;
            _tmpProtocolVersion = _cursor.getInt(_cursorIndexOfProtocolVersion);
            _result.setProtocolVersion(_tmpProtocolVersion);
            final long _tmpLastStoreHoursSyncTimeUtc;
            _tmpLastStoreHoursSyncTimeUtc = _cursor.getLong(_cursorIndexOfLastStoreHoursSyncTimeUtc);
            _result.setLastStoreHoursSyncUtc(_tmpLastStoreHoursSyncTimeUtc);
            final long _tmpLastLocalStoreHoursUpdateTimeUtc;
            _tmpLastLocalStoreHoursUpdateTimeUtc = _cursor.getLong(_cursorIndexOfLastLocalStoreHoursUpdateTimeUtc);
            _result.setLastLocalStoreHoursUpdateUtc(_tmpLastLocalStoreHoursUpdateTimeUtc);
            final int _tmpControllerCodeRevision;
            _tmpControllerCodeRevision = _cursor.getInt(_cursorIndexOfControllerCodeRevision);
            _result.setControllerCodeRevision(_tmpControllerCodeRevision);
            final String _tmpOutletId;
            if (_cursor.isNull(_cursorIndexOfOutletId)) {
              _tmpOutletId = null;
            } else {
              _tmpOutletId = _cursor.getString(_cursorIndexOfOutletId);
            }
            _result.setOutletId(_tmpOutletId);
            final int _tmpLightingPreset;
            _tmpLightingPreset = _cursor.getInt(_cursorIndexOfLightingPreset);
            _result.setLightingPreset(_tmpLightingPreset);
            final String _tmpProductTypeId;
            if (_cursor.isNull(_cursorIndexOfProductTypeId)) {
              _tmpProductTypeId = null;
            } else {
              _tmpProductTypeId = _cursor.getString(_cursorIndexOfProductTypeId);
            }
            _result.setProductTypeId(_tmpProductTypeId);
            final boolean _tmpTemperatureAlarmSet;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfTemperatureAlarmSet);
            _tmpTemperatureAlarmSet = _tmp_2 != 0;
            _result.setTemperatureAlarmSet(_tmpTemperatureAlarmSet);
            final boolean _tmpHasBeenTracked;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasBeenTracked);
            _tmpHasBeenTracked = _tmp_3 != 0;
            // hasBeenTracked again feeds setEnabled, keeping this path consistent with the list
            // readers.
            _result.setEnabled(_tmpHasBeenTracked);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Resolves to the _id of the first cooler with the serial, or null when no row matches.
   */
  @Override
  public Object getCoolerIdBySerial(final String serial, kotlin.coroutines.Continuation $completion) {
    final String _sql = "SELECT _id FROM coolers WHERE serial=?";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (serial == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serial);
    }
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            final Long _tmp;
            // Column 0 is the only selected column. A NULL _id gives null, the same result as no
            // row at all.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Builds a LocationStatusHolder for one serial: the cooler row, the outlet name as label, and
   * the cooler's register entries. Passing true runs on the transaction path, because the main
   * query and the register query must see the same data.
   */
  @Override
  public Object getCoolerWithDetailsBySerial(final String serial,
                                             kotlin.coroutines.Continuation $completion) {
    // Joins registers by cooler id and outlets by outlet id, both as outer joins. A cooler with
    // three registers yields three cursor rows, and a cooler with none yields one row with NULL
    // register columns.
    final String _sql = "SELECT * FROM coolers LEFT OUTER JOIN register ON coolers._id = register.cooler_id LEFT OUTER JOIN outlet ON coolers.outletId = outlet.outletId WHERE serial =?";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (serial == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serial);
    }
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, true, _cancellationSignal, new Callable<LocationStatusHolder>() {
      @Override
      public LocationStatusHolder call() throws Exception {
        // The transaction wraps both this cursor and the register query that loadRegisters runs,
        // so they read one consistent snapshot.
        database.beginTransaction();
        try {
          // true is passed as the third argument, while every other query in this class passes
          // false.
          final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, true, null);
          try {
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfSerial = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "serial");
            final int _cursorIndexOfOemId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "oemId");
            final int _cursorIndexOfBottlerId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bottlerId");
            final int _cursorIndexOfBrandId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "brandId");
            final int _cursorIndexOfFriendlyName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "friendlyName");
            final int _cursorIndexOfBottlerAssetNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bottlerAssetNumber");
            final int _cursorIndexOfOemSerialNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "oemSerialNumber");
            final int _cursorIndexOfCoolerModelId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coolerModelId");
            final int _cursorIndexOfLastCoolerStatisticRawTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastCoolerStatisticRawTimestamp");
            final int _cursorIndexOfLastCoolerEventRawTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastCoolerEventRawTimestamp");
            final int _cursorIndexOfLastCompletedState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastCompletedState");
            final int _cursorIndexOfVisitStarted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "visitStarted");
            final int _cursorIndexOfStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfLastProgressMessage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastProgressMessage");
            final int _cursorIndexOfProgressPercentage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "progressPercentage");
            final int _cursorIndexOfLastProgressTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastProgressTimeUtc");
            final int _cursorIndexOfLastProgressWasError = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastProgressWasError");
            final int _cursorIndexOfLastRssi = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastRssi");
            final int _cursorIndexOfLastLocationUpdateUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocationUpdateUtc");
            final int _cursorIndexOfLastLocationUpdateTzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocationUpdateTzOffset");
            final int _cursorIndexOfInRangeStartTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "inRangeStartTimeUtc");
            final int _cursorIndexOfInRangeStartTimeTzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "inRangeStartTimeTzOffset");
            final int _cursorIndexOfLastConnectionStartTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastConnectionStartTimeUtc");
            final int _cursorIndexOfLastConnectionStartTimeTzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastConnectionStartTimeTzOffset");
            final int _cursorIndexOfLastCompletedTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastCompletedTimeUtc");
            final int _cursorIndexOfLastCompletedTimeTzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastCompletedTimeTzOffset");
            final int _cursorIndexOfLastScanTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastScanTimeUtc");
            final int _cursorIndexOfLastScanTimeTzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastScanTimeTzOffset");
            final int _cursorIndexOfLastStatusUpdateUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastStatusUpdateUtc");
            final int _cursorIndexOfLastStatusUpdateTzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastStatusUpdateTzOffset");
            final int _cursorIndexOfLastTemperature = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastTemperature");
            final int _cursorIndexOfLastTemperatureTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastTemperatureTimeUtc");
            final int _cursorIndexOfLastTemperatureUnits = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastTemperatureUnits");
            final int _cursorIndexOfProductId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
            final int _cursorIndexOfProductRevision = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "productRevision");
            final int _cursorIndexOfProtocolVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "protocolVersion");
            final int _cursorIndexOfLastStoreHoursSyncTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastStoreHoursSyncTimeUtc");
            final int _cursorIndexOfLastLocalStoreHoursUpdateTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocalStoreHoursUpdateTimeUtc");
            final int _cursorIndexOfControllerCodeRevision = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "controllerCodeRevision");
            final int _cursorIndexOfOutletId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "outletId");
            final int _cursorIndexOfLightingPreset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lightingPreset");
            final int _cursorIndexOfProductTypeId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "productTypeId");
            final int _cursorIndexOfTemperatureAlarmSet = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureAlarmSet");
            final int _cursorIndexOfHasBeenTracked = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hasBeenTracked");
            // outletName comes from the outlet table and becomes the holder's label; the lookup
            // throws if that column is absent from the result.
            final int _cursorIndexOfOutletName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "outletName");
            // Maps each cooler _id to the list its registers will be put in. The map is filled
            // with keys here and with values later by loadRegisters.
            final LongSparseArray<ArrayList<CoolerRegisterData>> _collectionregister = new LongSparseArray<ArrayList<CoolerRegisterData>>();
            // This first pass only collects keys. With three register rows for cooler 7, the map
            // ends up as {7: []}, because repeated ids find their list already present.
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              // A row with a NULL _id has no key to hang registers on, so it is skipped.
              if (_cursor.isNull(_cursorIndexOfId)) {
                continue;
              }
              _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<CoolerRegisterData> _tmpRegisterCollection = _collectionregister.get(_tmpKey);
              if (_tmpRegisterCollection == null) {
                _tmpRegisterCollection = new ArrayList<CoolerRegisterData>();
                _collectionregister.put(_tmpKey, _tmpRegisterCollection);
              }
            }
            // Rewinds the cursor to before the first row after the key pass; the mapping below
            // then reads from moveToFirst.
            _cursor.moveToPosition(-1);
            // Runs the register query for every collected key and appends the results to the lists
            // already in the map, so the lists gathered here are filled in place.
            loadRegisters(_collectionregister);
            final LocationStatusHolder _result;
            // Only the first cursor row builds the holder; the extra rows created by the register
            // join were needed only for the key pass. No row at all resolves to null.
            if (_cursor.moveToFirst()) {
              final CoolerData _tmpStatus;
              // The cooler part becomes null only when every one of the 46 cooler columns is NULL
              // in the first row; otherwise all of them are mapped into a new CoolerData.
              if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfSerial) && _cursor.isNull(_cursorIndexOfOemId) && _cursor.isNull(_cursorIndexOfBottlerId) && _cursor.isNull(_cursorIndexOfBrandId) && _cursor.isNull(_cursorIndexOfFriendlyName) && _cursor.isNull(_cursorIndexOfBottlerAssetNumber) && _cursor.isNull(_cursorIndexOfOemSerialNumber) && _cursor.isNull(_cursorIndexOfCoolerModelId) && _cursor.isNull(_cursorIndexOfLastCoolerStatisticRawTimestamp) && _cursor.isNull(_cursorIndexOfLastCoolerEventRawTimestamp) && _cursor.isNull(_cursorIndexOfLastCompletedState) && _cursor.isNull(_cursorIndexOfVisitStarted) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfLastProgressMessage) && _cursor.isNull(_cursorIndexOfProgressPercentage) && _cursor.isNull(_cursorIndexOfLastProgressTimeUtc) && _cursor.isNull(_cursorIndexOfLastProgressWasError) && _cursor.isNull(_cursorIndexOfLastRssi) && _cursor.isNull(_cursorIndexOfLastLocationUpdateUtc) && _cursor.isNull(_cursorIndexOfLastLocationUpdateTzOffset) && _cursor.isNull(_cursorIndexOfInRangeStartTimeUtc) && _cursor.isNull(_cursorIndexOfInRangeStartTimeTzOffset) && _cursor.isNull(_cursorIndexOfLastConnectionStartTimeUtc) && _cursor.isNull(_cursorIndexOfLastConnectionStartTimeTzOffset) && _cursor.isNull(_cursorIndexOfLastCompletedTimeUtc) && _cursor.isNull(_cursorIndexOfLastCompletedTimeTzOffset) && _cursor.isNull(_cursorIndexOfLastScanTimeUtc) && _cursor.isNull(_cursorIndexOfLastScanTimeTzOffset) && _cursor.isNull(_cursorIndexOfLastStatusUpdateUtc) && _cursor.isNull(_cursorIndexOfLastStatusUpdateTzOffset) && _cursor.isNull(_cursorIndexOfLastTemperature) && _cursor.isNull(_cursorIndexOfLastTemperatureTimeUtc) && _cursor.isNull(_cursorIndexOfLastTemperatureUnits) && _cursor.isNull(_cursorIndexOfProductId) && _cursor.isNull(_cursorIndexOfProductRevision) && _cursor.isNull(_cursorIndexOfProtocolVersion) && _cursor.isNull(_cursorIndexOfLastStoreHoursSyncTimeUtc) && _cursor.isNull(_cursorIndexOfLastLocalStoreHoursUpdateTimeUtc) && _cursor.isNull(_cursorIndexOfControllerCodeRevision) && _cursor.isNull(_cursorIndexOfOutletId) && _cursor.isNull(_cursorIndexOfLightingPreset) && _cursor.isNull(_cursorIndexOfProductTypeId) && _cursor.isNull(_cursorIndexOfTemperatureAlarmSet) && _cursor.isNull(_cursorIndexOfHasBeenTracked)) {
                _tmpStatus = null;
              } else {
                _tmpStatus = new CoolerData();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _tmpStatus.setCoolerId(_tmpId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _tmpStatus.setCoolerKey(_tmpName);
                final String _tmpSerial;
                if (_cursor.isNull(_cursorIndexOfSerial)) {
                  _tmpSerial = null;
                } else {
                  _tmpSerial = _cursor.getString(_cursorIndexOfSerial);
                }
                _tmpStatus.setCoolerSerialNumber(_tmpSerial);
                final int _tmpOemId;
                _tmpOemId = _cursor.getInt(_cursorIndexOfOemId);
                _tmpStatus.setOemId(_tmpOemId);
                final int _tmpBottlerId;
                _tmpBottlerId = _cursor.getInt(_cursorIndexOfBottlerId);
                _tmpStatus.setBottlerId(_tmpBottlerId);
                final int _tmpBrandId;
                _tmpBrandId = _cursor.getInt(_cursorIndexOfBrandId);
                _tmpStatus.setBrandId(_tmpBrandId);
                final String _tmpFriendlyName;
                if (_cursor.isNull(_cursorIndexOfFriendlyName)) {
                  _tmpFriendlyName = null;
                } else {
                  _tmpFriendlyName = _cursor.getString(_cursorIndexOfFriendlyName);
                }
                _tmpStatus.setLocalCoolerName(_tmpFriendlyName);
                final String _tmpBottlerAssetNumber;
                if (_cursor.isNull(_cursorIndexOfBottlerAssetNumber)) {
                  _tmpBottlerAssetNumber = null;
                } else {
                  _tmpBottlerAssetNumber = _cursor.getString(_cursorIndexOfBottlerAssetNumber);
                }
                _tmpStatus.setBottlerAssetName(_tmpBottlerAssetNumber);
                final String _tmpOemSerialNumber;
                if (_cursor.isNull(_cursorIndexOfOemSerialNumber)) {
                  _tmpOemSerialNumber = null;
                } else {
                  _tmpOemSerialNumber = _cursor.getString(_cursorIndexOfOemSerialNumber);
                }
                _tmpStatus.setOemSerialNumber(_tmpOemSerialNumber);
                final String _tmpCoolerModelId;
                if (_cursor.isNull(_cursorIndexOfCoolerModelId)) {
                  _tmpCoolerModelId = null;
                } else {
                  _tmpCoolerModelId = _cursor.getString(_cursorIndexOfCoolerModelId);
                }
                _tmpStatus.setModelId(_tmpCoolerModelId);
                final long _tmpLastCoolerStatisticRawTimestamp;
                _tmpLastCoolerStatisticRawTimestamp = _cursor.getLong(_cursorIndexOfLastCoolerStatisticRawTimestamp);
                _tmpStatus.setLastCoolerStatisticRawTimestamp(_tmpLastCoolerStatisticRawTimestamp);
                final long _tmpLastCoolerEventRawTimestamp;
                _tmpLastCoolerEventRawTimestamp = _cursor.getLong(_cursorIndexOfLastCoolerEventRawTimestamp);
                _tmpStatus.setLastCoolerEventRawTimestamp(_tmpLastCoolerEventRawTimestamp);
                final int _tmpLastCompletedState;
                _tmpLastCompletedState = _cursor.getInt(_cursorIndexOfLastCompletedState);
                _tmpStatus.setLastCompletedState(_tmpLastCompletedState);
                final boolean _tmpVisitStarted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfVisitStarted);
                _tmpVisitStarted = _tmp != 0;
                _tmpStatus.setVisitStarted(_tmpVisitStarted);
                // A separate local is used for the status integer because _tmpStatus already names
                // the CoolerData being built.
                final int _tmpStatus_1;
                _tmpStatus_1 = _cursor.getInt(_cursorIndexOfStatus);
                _tmpStatus.setStatus(_tmpStatus_1);
                final String _tmpLastProgressMessage;
                if (_cursor.isNull(_cursorIndexOfLastProgressMessage)) {
                  _tmpLastProgressMessage = null;
                } else {
                  _tmpLastProgressMessage = _cursor.getString(_cursorIndexOfLastProgressMessage);
                }
                _tmpStatus.setLastProgressMessage(_tmpLastProgressMessage);
                final int _tmpProgressPercentage;
                _tmpProgressPercentage = _cursor.getInt(_cursorIndexOfProgressPercentage);
                _tmpStatus.setLastProgressPercentage(_tmpProgressPercentage);
                final long _tmpLastProgressTimeUtc;
                _tmpLastProgressTimeUtc = _cursor.getLong(_cursorIndexOfLastProgressTimeUtc);
                _tmpStatus.setLastProgressTimeUtc(_tmpLastProgressTimeUtc);
                final boolean _tmpLastProgressWasError;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfLastProgressWasError);
                _tmpLastProgressWasError = _tmp_1 != 0;
                _tmpStatus.setLastProgressWasError(_tmpLastProgressWasError);
                final int _tmpLastRssi;
                _tmpLastRssi = _cursor.getInt(_cursorIndexOfLastRssi);
                _tmpStatus.setRssi(_tmpLastRssi);
                final long _tmpLastLocationUpdateUtc;
                _tmpLastLocationUpdateUtc = _cursor.getLong(_cursorIndexOfLastLocationUpdateUtc);
                _tmpStatus.setLastLocationUpdateTimeUtc(_tmpLastLocationUpdateUtc);
                final long _tmpLastLocationUpdateTzOffset;
                _tmpLastLocationUpdateTzOffset = _cursor.getLong(_cursorIndexOfLastLocationUpdateTzOffset);
                _tmpStatus.setLastLocationUpdateTimeTzOffset(_tmpLastLocationUpdateTzOffset);
                final long _tmpInRangeStartTimeUtc;
                _tmpInRangeStartTimeUtc = _cursor.getLong(_cursorIndexOfInRangeStartTimeUtc);
                _tmpStatus.setInRangeStartTimeUtc(_tmpInRangeStartTimeUtc);
                final long _tmpInRangeStartTimeTzOffset;
                _tmpInRangeStartTimeTzOffset = _cursor.getLong(_cursorIndexOfInRangeStartTimeTzOffset);
                _tmpStatus.setInRangeStartTimeTzOffset(_tmpInRangeStartTimeTzOffset);
                final long _tmpLastConnectionStartTimeUtc;
                _tmpLastConnectionStartTimeUtc = _cursor.getLong(_cursorIndexOfLastConnectionStartTimeUtc);
                _tmpStatus.setLastConnectionStartTimeUtc(_tmpLastConnectionStartTimeUtc);
                final long _tmpLastConnectionStartTimeTzOffset;
                _tmpLastConnectionStartTimeTzOffset = _cursor.getLong(_cursorIndexOfLastConnectionStartTimeTzOffset);
                _tmpStatus.setLastConnectionStartTimeTzOffset(_tmpLastConnectionStartTimeTzOffset);
                final long _tmpLastCompletedTimeUtc;
                _tmpLastCompletedTimeUtc = _cursor.getLong(_cursorIndexOfLastCompletedTimeUtc);
                _tmpStatus.setLastCompletedTimeUtc(_tmpLastCompletedTimeUtc);
                final long _tmpLastCompletedTimeTzOffset;
                _tmpLastCompletedTimeTzOffset = _cursor.getLong(_cursorIndexOfLastCompletedTimeTzOffset);
                _tmpStatus.setLastCompletedTimeTzOffset(_tmpLastCompletedTimeTzOffset);
                final long _tmpLastScanTimeUtc;
                _tmpLastScanTimeUtc = _cursor.getLong(_cursorIndexOfLastScanTimeUtc);
                _tmpStatus.setLastScanTimeUtc(_tmpLastScanTimeUtc);
                final long _tmpLastScanTimeTzOffset;
                _tmpLastScanTimeTzOffset = _cursor.getLong(_cursorIndexOfLastScanTimeTzOffset);
                _tmpStatus.setLastScanTimeTzOffset(_tmpLastScanTimeTzOffset);
                final long _tmpLastStatusUpdateUtc;
                _tmpLastStatusUpdateUtc = _cursor.getLong(_cursorIndexOfLastStatusUpdateUtc);
                _tmpStatus.setLastStatusUpdateUtc(_tmpLastStatusUpdateUtc);
                final long _tmpLastStatusUpdateTzOffset;
                _tmpLastStatusUpdateTzOffset = _cursor.getLong(_cursorIndexOfLastStatusUpdateTzOffset);
                _tmpStatus.setLastStatusUpdateTzOffset(_tmpLastStatusUpdateTzOffset);
                final double _tmpLastTemperature;
                _tmpLastTemperature = _cursor.getDouble(_cursorIndexOfLastTemperature);
                _tmpStatus.setLastTemperature(_tmpLastTemperature);
                final long _tmpLastTemperatureTimeUtc;
                _tmpLastTemperatureTimeUtc = _cursor.getLong(_cursorIndexOfLastTemperatureTimeUtc);
                _tmpStatus.setLastTemperatureTimeUtc(_tmpLastTemperatureTimeUtc);
                final String _tmpLastTemperatureUnits;
                if (_cursor.isNull(_cursorIndexOfLastTemperatureUnits)) {
                  _tmpLastTemperatureUnits = null;
                } else {
                  _tmpLastTemperatureUnits = _cursor.getString(_cursorIndexOfLastTemperatureUnits);
                }
                _tmpStatus.setTemperatureUnits(_tmpLastTemperatureUnits);
                final int _tmpProductId;
                _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
                _tmpStatus.setProductId(_tmpProductId);
                final int _tmpProductRevision;
                _tmpProductRevision = _cursor.getInt(_cursorIndexOfProductRevision);
                _tmpStatus.setProductRev(_tmpProductRevision);
                final int _tmpProtocolVersion;
                _tmpProtocolVersion = _cursor.getInt(_cursorIndexOfProtocolVersion);
                _tmpStatus.setProtocolVersion(_tmpProtocolVersion);
                final long _tmpLastStoreHoursSyncTimeUtc;
                _tmpLastStoreHoursSyncTimeUtc = _cursor.getLong(_cursorIndexOfLastStoreHoursSyncTimeUtc);
                _tmpStatus.setLastStoreHoursSyncUtc(_tmpLastStoreHoursSyncTimeUtc);
                final long _tmpLastLocalStoreHoursUpdateTimeUtc;
                _tmpLastLocalStoreHoursUpdateTimeUtc = _cursor.getLong(_cursorIndexOfLastLocalStoreHoursUpdateTimeUtc);
                _tmpStatus.setLastLocalStoreHoursUpdateUtc(_tmpLastLocalStoreHoursUpdateTimeUtc);
                final int _tmpControllerCodeRevision;
                _tmpControllerCodeRevision = _cursor.getInt(_cursorIndexOfControllerCodeRevision);
                _tmpStatus.setControllerCodeRevision(_tmpControllerCodeRevision);
                final String _tmpOutletId;
                if (_cursor.isNull(_cursorIndexOfOutletId)) {
                  _tmpOutletId = null;
                } else {
                  _tmpOutletId = _cursor.getString(_cursorIndexOfOutletId);
                }
                _tmpStatus.setOutletId(_tmpOutletId);
                final int _tmpLightingPreset;
                _tmpLightingPreset = _cursor.getInt(_cursorIndexOfLightingPreset);
                _tmpStatus.setLightingPreset(_tmpLightingPreset);
                final String _tmpProductTypeId;
                if (_cursor.isNull(_cursorIndexOfProductTypeId)) {
                  _tmpProductTypeId = null;
                } else {
                  _tmpProductTypeId = _cursor.getString(_cursorIndexOfProductTypeId);
                }
                _tmpStatus.setProductTypeId(_tmpProductTypeId);
                final boolean _tmpTemperatureAlarmSet;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfTemperatureAlarmSet);
                _tmpTemperatureAlarmSet = _tmp_2 != 0;
                _tmpStatus.setTemperatureAlarmSet(_tmpTemperatureAlarmSet);
                final boolean _tmpHasBeenTracked;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfHasBeenTracked);
                _tmpHasBeenTracked = _tmp_3 != 0;
                // As in the other readers, hasBeenTracked drives setEnabled.
                _tmpStatus.setEnabled(_tmpHasBeenTracked);
              }
              final ArrayList<CoolerRegisterData> _tmpEntries;
              // The register list is looked up by the first row's _id. Continuing the example,
              // cooler 7 gets the list of three entries loaded above.
              if (!(_cursor.isNull(_cursorIndexOfId))) {
                final long _tmpKey_1;
                _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                _tmpEntries = _collectionregister.get(_tmpKey_1);
              } else {
                _tmpEntries = null;
              }
              final ArrayList<CoolerRegisterData> _tmpEntries_1;
              // If there is no id or no list for it, an empty list is used, so the holder's
              // entries are never null when a row was found.
              if(_tmpEntries == null) {
                _tmpEntries_1 = new ArrayList<CoolerRegisterData>();
              } else {
                _tmpEntries_1 = _tmpEntries;
              }
              final LocationStatusHolder _item_1;
              _item_1 = new LocationStatusHolder();
              final String _tmpLabel;
              // With no matching outlet row, outletName is NULL and the label stays null.
              if (_cursor.isNull(_cursorIndexOfOutletName)) {
                _tmpLabel = null;
              } else {
                _tmpLabel = _cursor.getString(_cursorIndexOfOutletName);
              }
              _item_1.setLabel(_tmpLabel);
              _item_1.setStatus(_tmpStatus);
              _item_1.setEntries(_tmpEntries_1);
              _result = _item_1;
            } else {
              _result = null;
            }
            // Marked successful even though it only reads, so endTransaction commits instead of
            // rolling back.
            database.setTransactionSuccessful();
            return _result;
          } finally {
            // The cursor is closed and the pooled query released in the inner finally, before the
            // outer finally ends the transaction.
            _cursor.close();
            _statement.release();
          }
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Returns every cooler linked to an outlet with exactly this name. The INNER JOIN drops coolers
   * with no matching outlet, and a null name matches nothing, giving an empty list.
   */
  @Override
  public Object getCoolersByOutletName(final String outletName,
                                       kotlin.coroutines.Continuation $completion) {
    // Only the cooler columns are read back below; the outlet columns in SELECT * are only used
    // for the WHERE.
    final String _sql = "SELECT * FROM coolers INNER JOIN outlet ON coolers.outletId = outlet.outletId WHERE outlet.outletName =?";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (outletName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, outletName);
    }
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<CoolerData>>() {
      @Override
      public List<CoolerData> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSerial = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "serial");
          final int _cursorIndexOfOemId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "oemId");
          final int _cursorIndexOfBottlerId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bottlerId");
          final int _cursorIndexOfBrandId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "brandId");
          final int _cursorIndexOfFriendlyName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "friendlyName");
          final int _cursorIndexOfBottlerAssetNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bottlerAssetNumber");
          final int _cursorIndexOfOemSerialNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "oemSerialNumber");
          final int _cursorIndexOfCoolerModelId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coolerModelId");
          final int _cursorIndexOfLastCoolerStatisticRawTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastCoolerStatisticRawTimestamp");
          final int _cursorIndexOfLastCoolerEventRawTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastCoolerEventRawTimestamp");
          final int _cursorIndexOfLastCompletedState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastCompletedState");
          final int _cursorIndexOfVisitStarted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "visitStarted");
          final int _cursorIndexOfStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfLastProgressMessage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastProgressMessage");
          final int _cursorIndexOfProgressPercentage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "progressPercentage");
          final int _cursorIndexOfLastProgressTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastProgressTimeUtc");
          final int _cursorIndexOfLastProgressWasError = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastProgressWasError");
          final int _cursorIndexOfLastRssi = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastRssi");
          final int _cursorIndexOfLastLocationUpdateUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocationUpdateUtc");
          final int _cursorIndexOfLastLocationUpdateTzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocationUpdateTzOffset");
          final int _cursorIndexOfInRangeStartTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "inRangeStartTimeUtc");
          final int _cursorIndexOfInRangeStartTimeTzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "inRangeStartTimeTzOffset");
          final int _cursorIndexOfLastConnectionStartTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastConnectionStartTimeUtc");
          final int _cursorIndexOfLastConnectionStartTimeTzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastConnectionStartTimeTzOffset");
          final int _cursorIndexOfLastCompletedTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastCompletedTimeUtc");
          final int _cursorIndexOfLastCompletedTimeTzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastCompletedTimeTzOffset");
          final int _cursorIndexOfLastScanTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastScanTimeUtc");
          final int _cursorIndexOfLastScanTimeTzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastScanTimeTzOffset");
          final int _cursorIndexOfLastStatusUpdateUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastStatusUpdateUtc");
          final int _cursorIndexOfLastStatusUpdateTzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastStatusUpdateTzOffset");
          final int _cursorIndexOfLastTemperature = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastTemperature");
          final int _cursorIndexOfLastTemperatureTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastTemperatureTimeUtc");
          final int _cursorIndexOfLastTemperatureUnits = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastTemperatureUnits");
          final int _cursorIndexOfProductId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfProductRevision = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "productRevision");
          final int _cursorIndexOfProtocolVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "protocolVersion");
          final int _cursorIndexOfLastStoreHoursSyncTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastStoreHoursSyncTimeUtc");
          final int _cursorIndexOfLastLocalStoreHoursUpdateTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocalStoreHoursUpdateTimeUtc");
          final int _cursorIndexOfControllerCodeRevision = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "controllerCodeRevision");
          final int _cursorIndexOfOutletId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "outletId");
          final int _cursorIndexOfLightingPreset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lightingPreset");
          final int _cursorIndexOfProductTypeId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "productTypeId");
          final int _cursorIndexOfTemperatureAlarmSet = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureAlarmSet");
          final int _cursorIndexOfHasBeenTracked = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hasBeenTracked");
          // An outlet with no coolers, or no outlet by that name, gives an empty list, never null.
          final List<CoolerData> _result = new ArrayList<CoolerData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CoolerData _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpSerial;
            if (_cursor.isNull(_cursorIndexOfSerial)) {
              _tmpSerial = null;
            } else {
              _tmpSerial = _cursor.getString(_cursorIndexOfSerial);
            }
            final int _tmpOemId;
            _tmpOemId = _cursor.getInt(_cursorIndexOfOemId);
            final int _tmpBottlerId;
            _tmpBottlerId = _cursor.getInt(_cursorIndexOfBottlerId);
            final int _tmpBrandId;
            _tmpBrandId = _cursor.getInt(_cursorIndexOfBrandId);
            final String _tmpFriendlyName;
            if (_cursor.isNull(_cursorIndexOfFriendlyName)) {
              _tmpFriendlyName = null;
            } else {
              _tmpFriendlyName = _cursor.getString(_cursorIndexOfFriendlyName);
            }
            final String _tmpBottlerAssetNumber;
            if (_cursor.isNull(_cursorIndexOfBottlerAssetNumber)) {
              _tmpBottlerAssetNumber = null;
            } else {
              _tmpBottlerAssetNumber = _cursor.getString(_cursorIndexOfBottlerAssetNumber);
            }
            final String _tmpOemSerialNumber;
            if (_cursor.isNull(_cursorIndexOfOemSerialNumber)) {
              _tmpOemSerialNumber = null;
            } else {
              _tmpOemSerialNumber = _cursor.getString(_cursorIndexOfOemSerialNumber);
            }
            final String _tmpCoolerModelId;
            if (_cursor.isNull(_cursorIndexOfCoolerModelId)) {
              _tmpCoolerModelId = null;
            } else {
              _tmpCoolerModelId = _cursor.getString(_cursorIndexOfCoolerModelId);
            }
            final long _tmpLastCoolerStatisticRawTimestamp;
            _tmpLastCoolerStatisticRawTimestamp = _cursor.getLong(_cursorIndexOfLastCoolerStatisticRawTimestamp);
            final long _tmpLastCoolerEventRawTimestamp;
            _tmpLastCoolerEventRawTimestamp = _cursor.getLong(_cursorIndexOfLastCoolerEventRawTimestamp);
            final int _tmpLastCompletedState;
            _tmpLastCompletedState = _cursor.getInt(_cursorIndexOfLastCompletedState);
            final boolean _tmpVisitStarted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfVisitStarted);
            _tmpVisitStarted = _tmp != 0;
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpLastProgressMessage;
            if (_cursor.isNull(_cursorIndexOfLastProgressMessage)) {
              _tmpLastProgressMessage = null;
            } else {
              _tmpLastProgressMessage = _cursor.getString(_cursorIndexOfLastProgressMessage);
            }
            final int _tmpProgressPercentage;
            _tmpProgressPercentage = _cursor.getInt(_cursorIndexOfProgressPercentage);
            final long _tmpLastProgressTimeUtc;
            _tmpLastProgressTimeUtc = _cursor.getLong(_cursorIndexOfLastProgressTimeUtc);
            final boolean _tmpLastProgressWasError;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLastProgressWasError);
            _tmpLastProgressWasError = _tmp_1 != 0;
            final int _tmpLastRssi;
            _tmpLastRssi = _cursor.getInt(_cursorIndexOfLastRssi);
            final long _tmpLastLocationUpdateUtc;
            _tmpLastLocationUpdateUtc = _cursor.getLong(_cursorIndexOfLastLocationUpdateUtc);
            final long _tmpLastLocationUpdateTzOffset;
            _tmpLastLocationUpdateTzOffset = _cursor.getLong(_cursorIndexOfLastLocationUpdateTzOffset);
            final long _tmpInRangeStartTimeUtc;
            _tmpInRangeStartTimeUtc = _cursor.getLong(_cursorIndexOfInRangeStartTimeUtc);
            final long _tmpInRangeStartTimeTzOffset;
            _tmpInRangeStartTimeTzOffset = _cursor.getLong(_cursorIndexOfInRangeStartTimeTzOffset);
            final long _tmpLastConnectionStartTimeUtc;
            _tmpLastConnectionStartTimeUtc = _cursor.getLong(_cursorIndexOfLastConnectionStartTimeUtc);
            final long _tmpLastConnectionStartTimeTzOffset;
            _tmpLastConnectionStartTimeTzOffset = _cursor.getLong(_cursorIndexOfLastConnectionStartTimeTzOffset);
            final long _tmpLastCompletedTimeUtc;
            _tmpLastCompletedTimeUtc = _cursor.getLong(_cursorIndexOfLastCompletedTimeUtc);
            final long _tmpLastCompletedTimeTzOffset;
            _tmpLastCompletedTimeTzOffset = _cursor.getLong(_cursorIndexOfLastCompletedTimeTzOffset);
            final long _tmpLastScanTimeUtc;
            _tmpLastScanTimeUtc = _cursor.getLong(_cursorIndexOfLastScanTimeUtc);
            final long _tmpLastScanTimeTzOffset;
            _tmpLastScanTimeTzOffset = _cursor.getLong(_cursorIndexOfLastScanTimeTzOffset);
            final long _tmpLastStatusUpdateUtc;
            _tmpLastStatusUpdateUtc = _cursor.getLong(_cursorIndexOfLastStatusUpdateUtc);
            final long _tmpLastStatusUpdateTzOffset;
            _tmpLastStatusUpdateTzOffset = _cursor.getLong(_cursorIndexOfLastStatusUpdateTzOffset);
            final double _tmpLastTemperature;
            _tmpLastTemperature = _cursor.getDouble(_cursorIndexOfLastTemperature);
            final long _tmpLastTemperatureTimeUtc;
            _tmpLastTemperatureTimeUtc = _cursor.getLong(_cursorIndexOfLastTemperatureTimeUtc);
            final String _tmpLastTemperatureUnits;
            if (_cursor.isNull(_cursorIndexOfLastTemperatureUnits)) {
              _tmpLastTemperatureUnits = null;
            } else {
              _tmpLastTemperatureUnits = _cursor.getString(_cursorIndexOfLastTemperatureUnits);
            }
            final int _tmpProductId;
            _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
            final int _tmpProductRevision;
            _tmpProductRevision = _cursor.getInt(_cursorIndexOfProductRevision);
            final int _tmpProtocolVersion;
            _tmpProtocolVersion = _cursor.getInt(_cursorIndexOfProtocolVersion);
            final long _tmpLastStoreHoursSyncTimeUtc;
            _tmpLastStoreHoursSyncTimeUtc = _cursor.getLong(_cursorIndexOfLastStoreHoursSyncTimeUtc);
            final long _tmpLastLocalStoreHoursUpdateTimeUtc;
            _tmpLastLocalStoreHoursUpdateTimeUtc = _cursor.getLong(_cursorIndexOfLastLocalStoreHoursUpdateTimeUtc);
            final int _tmpControllerCodeRevision;
            _tmpControllerCodeRevision = _cursor.getInt(_cursorIndexOfControllerCodeRevision);
            final String _tmpOutletId;
            if (_cursor.isNull(_cursorIndexOfOutletId)) {
              _tmpOutletId = null;
            } else {
              _tmpOutletId = _cursor.getString(_cursorIndexOfOutletId);
            }
            final int _tmpLightingPreset;
            _tmpLightingPreset = _cursor.getInt(_cursorIndexOfLightingPreset);
            final String _tmpProductTypeId;
            if (_cursor.isNull(_cursorIndexOfProductTypeId)) {
              _tmpProductTypeId = null;
            } else {
              _tmpProductTypeId = _cursor.getString(_cursorIndexOfProductTypeId);
            }
            final boolean _tmpTemperatureAlarmSet;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfTemperatureAlarmSet);
            _tmpTemperatureAlarmSet = _tmp_2 != 0;
            final boolean _tmpHasBeenTracked;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasBeenTracked);
            _tmpHasBeenTracked = _tmp_3 != 0;
            _item = new CoolerData();
            _item.setCoolerId(_tmpId);
            _item.setCoolerKey(_tmpName);
            _item.setCoolerSerialNumber(_tmpSerial);
            _item.setOemId(_tmpOemId);
            _item.setBottlerId(_tmpBottlerId);
            _item.setBrandId(_tmpBrandId);
            _item.setLocalCoolerName(_tmpFriendlyName);
            _item.setBottlerAssetName(_tmpBottlerAssetNumber);
            _item.setOemSerialNumber(_tmpOemSerialNumber);
            _item.setModelId(_tmpCoolerModelId);
            _item.setLastCoolerStatisticRawTimestamp(_tmpLastCoolerStatisticRawTimestamp);
            _item.setLastCoolerEventRawTimestamp(_tmpLastCoolerEventRawTimestamp);
            _item.setLastCompletedState(_tmpLastCompletedState);
            _item.setVisitStarted(_tmpVisitStarted);
            _item.setStatus(_tmpStatus);
            _item.setLastProgressMessage(_tmpLastProgressMessage);
            _item.setLastProgressPercentage(_tmpProgressPercentage);
            _item.setLastProgressTimeUtc(_tmpLastProgressTimeUtc);
            _item.setLastProgressWasError(_tmpLastProgressWasError);
            _item.setRssi(_tmpLastRssi);
            _item.setLastLocationUpdateTimeUtc(_tmpLastLocationUpdateUtc);
            _item.setLastLocationUpdateTimeTzOffset(_tmpLastLocationUpdateTzOffset);
            _item.setInRangeStartTimeUtc(_tmpInRangeStartTimeUtc);
            _item.setInRangeStartTimeTzOffset(_tmpInRangeStartTimeTzOffset);
            _item.setLastConnectionStartTimeUtc(_tmpLastConnectionStartTimeUtc);
            _item.setLastConnectionStartTimeTzOffset(_tmpLastConnectionStartTimeTzOffset);
            _item.setLastCompletedTimeUtc(_tmpLastCompletedTimeUtc);
            _item.setLastCompletedTimeTzOffset(_tmpLastCompletedTimeTzOffset);
            _item.setLastScanTimeUtc(_tmpLastScanTimeUtc);
            _item.setLastScanTimeTzOffset(_tmpLastScanTimeTzOffset);
            _item.setLastStatusUpdateUtc(_tmpLastStatusUpdateUtc);
            _item.setLastStatusUpdateTzOffset(_tmpLastStatusUpdateTzOffset);
            _item.setLastTemperature(_tmpLastTemperature);
            _item.setLastTemperatureTimeUtc(_tmpLastTemperatureTimeUtc);
            _item.setTemperatureUnits(_tmpLastTemperatureUnits);
            _item.setProductId(_tmpProductId);
            _item.setProductRev(_tmpProductRevision);
            _item.setProtocolVersion(_tmpProtocolVersion);
            _item.setLastStoreHoursSyncUtc(_tmpLastStoreHoursSyncTimeUtc);
            _item.setLastLocalStoreHoursUpdateUtc(_tmpLastLocalStoreHoursUpdateTimeUtc);
            _item.setControllerCodeRevision(_tmpControllerCodeRevision);
            _item.setOutletId(_tmpOutletId);
            _item.setLightingPreset(_tmpLightingPreset);
            _item.setProductTypeId(_tmpProductTypeId);
            _item.setTemperatureAlarmSet(_tmpTemperatureAlarmSet);
            // hasBeenTracked feeds setEnabled here too.
            _item.setEnabled(_tmpHasBeenTracked);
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

  /**
   * Returns coolers whose last scan is at or after the given time. The bound is inclusive: with
   * 1000, a cooler scanned at 1000 is included, one at 999 is not.
   */
  @Override
  public Object getCoolersScannedSince(final long scannedSinceUtc,
                                       kotlin.coroutines.Continuation $completion) {
    final String _sql = "SELECT * FROM coolers WHERE lastScanTimeUtc >=?";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The cutoff is a primitive long, so it is always bound and never NULL.
    _statement.bindLong(_argIndex, scannedSinceUtc);
    final CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<CoolerData>>() {
      @Override
      public List<CoolerData> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSerial = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "serial");
          final int _cursorIndexOfOemId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "oemId");
          final int _cursorIndexOfBottlerId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bottlerId");
          final int _cursorIndexOfBrandId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "brandId");
          final int _cursorIndexOfFriendlyName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "friendlyName");
          final int _cursorIndexOfBottlerAssetNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bottlerAssetNumber");
          final int _cursorIndexOfOemSerialNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "oemSerialNumber");
          final int _cursorIndexOfCoolerModelId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coolerModelId");
          final int _cursorIndexOfLastCoolerStatisticRawTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastCoolerStatisticRawTimestamp");
          final int _cursorIndexOfLastCoolerEventRawTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastCoolerEventRawTimestamp");
          final int _cursorIndexOfLastCompletedState = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastCompletedState");
          final int _cursorIndexOfVisitStarted = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "visitStarted");
          final int _cursorIndexOfStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfLastProgressMessage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastProgressMessage");
          final int _cursorIndexOfProgressPercentage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "progressPercentage");
          final int _cursorIndexOfLastProgressTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastProgressTimeUtc");
          final int _cursorIndexOfLastProgressWasError = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastProgressWasError");
          final int _cursorIndexOfLastRssi = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastRssi");
          final int _cursorIndexOfLastLocationUpdateUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocationUpdateUtc");
          final int _cursorIndexOfLastLocationUpdateTzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocationUpdateTzOffset");
          final int _cursorIndexOfInRangeStartTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "inRangeStartTimeUtc");
          final int _cursorIndexOfInRangeStartTimeTzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "inRangeStartTimeTzOffset");
          final int _cursorIndexOfLastConnectionStartTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastConnectionStartTimeUtc");
          final int _cursorIndexOfLastConnectionStartTimeTzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastConnectionStartTimeTzOffset");
          final int _cursorIndexOfLastCompletedTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastCompletedTimeUtc");
          final int _cursorIndexOfLastCompletedTimeTzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastCompletedTimeTzOffset");
          final int _cursorIndexOfLastScanTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastScanTimeUtc");
          final int _cursorIndexOfLastScanTimeTzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastScanTimeTzOffset");
          final int _cursorIndexOfLastStatusUpdateUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastStatusUpdateUtc");
          final int _cursorIndexOfLastStatusUpdateTzOffset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastStatusUpdateTzOffset");
          final int _cursorIndexOfLastTemperature = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastTemperature");
          final int _cursorIndexOfLastTemperatureTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastTemperatureTimeUtc");
          final int _cursorIndexOfLastTemperatureUnits = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastTemperatureUnits");
          final int _cursorIndexOfProductId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfProductRevision = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "productRevision");
          final int _cursorIndexOfProtocolVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "protocolVersion");
          final int _cursorIndexOfLastStoreHoursSyncTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastStoreHoursSyncTimeUtc");
          final int _cursorIndexOfLastLocalStoreHoursUpdateTimeUtc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocalStoreHoursUpdateTimeUtc");
          final int _cursorIndexOfControllerCodeRevision = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "controllerCodeRevision");
          final int _cursorIndexOfOutletId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "outletId");
          final int _cursorIndexOfLightingPreset = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lightingPreset");
          final int _cursorIndexOfProductTypeId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "productTypeId");
          final int _cursorIndexOfTemperatureAlarmSet = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureAlarmSet");
          final int _cursorIndexOfHasBeenTracked = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hasBeenTracked");
          // No cooler scanned in the window gives an empty list.
          final List<CoolerData> _result = new ArrayList<CoolerData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CoolerData _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpSerial;
            if (_cursor.isNull(_cursorIndexOfSerial)) {
              _tmpSerial = null;
            } else {
              _tmpSerial = _cursor.getString(_cursorIndexOfSerial);
            }
            final int _tmpOemId;
            _tmpOemId = _cursor.getInt(_cursorIndexOfOemId);
            final int _tmpBottlerId;
            _tmpBottlerId = _cursor.getInt(_cursorIndexOfBottlerId);
            final int _tmpBrandId;
            _tmpBrandId = _cursor.getInt(_cursorIndexOfBrandId);
            final String _tmpFriendlyName;
            if (_cursor.isNull(_cursorIndexOfFriendlyName)) {
              _tmpFriendlyName = null;
            } else {
              _tmpFriendlyName = _cursor.getString(_cursorIndexOfFriendlyName);
            }
            final String _tmpBottlerAssetNumber;
            if (_cursor.isNull(_cursorIndexOfBottlerAssetNumber)) {
              _tmpBottlerAssetNumber = null;
            } else {
              _tmpBottlerAssetNumber = _cursor.getString(_cursorIndexOfBottlerAssetNumber);
            }
            final String _tmpOemSerialNumber;
            if (_cursor.isNull(_cursorIndexOfOemSerialNumber)) {
              _tmpOemSerialNumber = null;
            } else {
              _tmpOemSerialNumber = _cursor.getString(_cursorIndexOfOemSerialNumber);
            }
            final String _tmpCoolerModelId;
            if (_cursor.isNull(_cursorIndexOfCoolerModelId)) {
              _tmpCoolerModelId = null;
            } else {
              _tmpCoolerModelId = _cursor.getString(_cursorIndexOfCoolerModelId);
            }
            final long _tmpLastCoolerStatisticRawTimestamp;
            _tmpLastCoolerStatisticRawTimestamp = _cursor.getLong(_cursorIndexOfLastCoolerStatisticRawTimestamp);
            final long _tmpLastCoolerEventRawTimestamp;
            _tmpLastCoolerEventRawTimestamp = _cursor.getLong(_cursorIndexOfLastCoolerEventRawTimestamp);
            final int _tmpLastCompletedState;
            _tmpLastCompletedState = _cursor.getInt(_cursorIndexOfLastCompletedState);
            final boolean _tmpVisitStarted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfVisitStarted);
            _tmpVisitStarted = _tmp != 0;
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final String _tmpLastProgressMessage;
            if (_cursor.isNull(_cursorIndexOfLastProgressMessage)) {
              _tmpLastProgressMessage = null;
            } else {
              _tmpLastProgressMessage = _cursor.getString(_cursorIndexOfLastProgressMessage);
            }
            final int _tmpProgressPercentage;
            _tmpProgressPercentage = _cursor.getInt(_cursorIndexOfProgressPercentage);
            final long _tmpLastProgressTimeUtc;
            _tmpLastProgressTimeUtc = _cursor.getLong(_cursorIndexOfLastProgressTimeUtc);
            final boolean _tmpLastProgressWasError;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLastProgressWasError);
            _tmpLastProgressWasError = _tmp_1 != 0;
            final int _tmpLastRssi;
            _tmpLastRssi = _cursor.getInt(_cursorIndexOfLastRssi);
            final long _tmpLastLocationUpdateUtc;
            _tmpLastLocationUpdateUtc = _cursor.getLong(_cursorIndexOfLastLocationUpdateUtc);
            final long _tmpLastLocationUpdateTzOffset;
            _tmpLastLocationUpdateTzOffset = _cursor.getLong(_cursorIndexOfLastLocationUpdateTzOffset);
            final long _tmpInRangeStartTimeUtc;
            _tmpInRangeStartTimeUtc = _cursor.getLong(_cursorIndexOfInRangeStartTimeUtc);
            final long _tmpInRangeStartTimeTzOffset;
            _tmpInRangeStartTimeTzOffset = _cursor.getLong(_cursorIndexOfInRangeStartTimeTzOffset);
            final long _tmpLastConnectionStartTimeUtc;
            _tmpLastConnectionStartTimeUtc = _cursor.getLong(_cursorIndexOfLastConnectionStartTimeUtc);
            final long _tmpLastConnectionStartTimeTzOffset;
            _tmpLastConnectionStartTimeTzOffset = _cursor.getLong(_cursorIndexOfLastConnectionStartTimeTzOffset);
            final long _tmpLastCompletedTimeUtc;
            _tmpLastCompletedTimeUtc = _cursor.getLong(_cursorIndexOfLastCompletedTimeUtc);
            final long _tmpLastCompletedTimeTzOffset;
            _tmpLastCompletedTimeTzOffset = _cursor.getLong(_cursorIndexOfLastCompletedTimeTzOffset);
            final long _tmpLastScanTimeUtc;
            _tmpLastScanTimeUtc = _cursor.getLong(_cursorIndexOfLastScanTimeUtc);
            final long _tmpLastScanTimeTzOffset;
            _tmpLastScanTimeTzOffset = _cursor.getLong(_cursorIndexOfLastScanTimeTzOffset);
            final long _tmpLastStatusUpdateUtc;
            _tmpLastStatusUpdateUtc = _cursor.getLong(_cursorIndexOfLastStatusUpdateUtc);
            final long _tmpLastStatusUpdateTzOffset;
            _tmpLastStatusUpdateTzOffset = _cursor.getLong(_cursorIndexOfLastStatusUpdateTzOffset);
            final double _tmpLastTemperature;
            _tmpLastTemperature = _cursor.getDouble(_cursorIndexOfLastTemperature);
            final long _tmpLastTemperatureTimeUtc;
            _tmpLastTemperatureTimeUtc = _cursor.getLong(_cursorIndexOfLastTemperatureTimeUtc);
            final String _tmpLastTemperatureUnits;
            if (_cursor.isNull(_cursorIndexOfLastTemperatureUnits)) {
              _tmpLastTemperatureUnits = null;
            } else {
              _tmpLastTemperatureUnits = _cursor.getString(_cursorIndexOfLastTemperatureUnits);
            }
            final int _tmpProductId;
            _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
            final int _tmpProductRevision;
            _tmpProductRevision = _cursor.getInt(_cursorIndexOfProductRevision);
            final int _tmpProtocolVersion;
            _tmpProtocolVersion = _cursor.getInt(_cursorIndexOfProtocolVersion);
            final long _tmpLastStoreHoursSyncTimeUtc;
            _tmpLastStoreHoursSyncTimeUtc = _cursor.getLong(_cursorIndexOfLastStoreHoursSyncTimeUtc);
            final long _tmpLastLocalStoreHoursUpdateTimeUtc;
            _tmpLastLocalStoreHoursUpdateTimeUtc = _cursor.getLong(_cursorIndexOfLastLocalStoreHoursUpdateTimeUtc);
            final int _tmpControllerCodeRevision;
            _tmpControllerCodeRevision = _cursor.getInt(_cursorIndexOfControllerCodeRevision);
            final String _tmpOutletId;
            if (_cursor.isNull(_cursorIndexOfOutletId)) {
              _tmpOutletId = null;
            } else {
              _tmpOutletId = _cursor.getString(_cursorIndexOfOutletId);
            }
            final int _tmpLightingPreset;
            _tmpLightingPreset = _cursor.getInt(_cursorIndexOfLightingPreset);
            final String _tmpProductTypeId;
            if (_cursor.isNull(_cursorIndexOfProductTypeId)) {
              _tmpProductTypeId = null;
            } else {
              _tmpProductTypeId = _cursor.getString(_cursorIndexOfProductTypeId);
            }
            final boolean _tmpTemperatureAlarmSet;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfTemperatureAlarmSet);
            _tmpTemperatureAlarmSet = _tmp_2 != 0;
            final boolean _tmpHasBeenTracked;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasBeenTracked);
            _tmpHasBeenTracked = _tmp_3 != 0;
            _item = new CoolerData();
            _item.setCoolerId(_tmpId);
            _item.setCoolerKey(_tmpName);
            _item.setCoolerSerialNumber(_tmpSerial);
            _item.setOemId(_tmpOemId);
            _item.setBottlerId(_tmpBottlerId);
            _item.setBrandId(_tmpBrandId);
            _item.setLocalCoolerName(_tmpFriendlyName);
            _item.setBottlerAssetName(_tmpBottlerAssetNumber);
            _item.setOemSerialNumber(_tmpOemSerialNumber);
            _item.setModelId(_tmpCoolerModelId);
            _item.setLastCoolerStatisticRawTimestamp(_tmpLastCoolerStatisticRawTimestamp);
            _item.setLastCoolerEventRawTimestamp(_tmpLastCoolerEventRawTimestamp);
            _item.setLastCompletedState(_tmpLastCompletedState);
            _item.setVisitStarted(_tmpVisitStarted);
            _item.setStatus(_tmpStatus);
            _item.setLastProgressMessage(_tmpLastProgressMessage);
            _item.setLastProgressPercentage(_tmpProgressPercentage);
            _item.setLastProgressTimeUtc(_tmpLastProgressTimeUtc);
            _item.setLastProgressWasError(_tmpLastProgressWasError);
            _item.setRssi(_tmpLastRssi);
            _item.setLastLocationUpdateTimeUtc(_tmpLastLocationUpdateUtc);
            _item.setLastLocationUpdateTimeTzOffset(_tmpLastLocationUpdateTzOffset);
            _item.setInRangeStartTimeUtc(_tmpInRangeStartTimeUtc);
            _item.setInRangeStartTimeTzOffset(_tmpInRangeStartTimeTzOffset);
            _item.setLastConnectionStartTimeUtc(_tmpLastConnectionStartTimeUtc);
            _item.setLastConnectionStartTimeTzOffset(_tmpLastConnectionStartTimeTzOffset);
            _item.setLastCompletedTimeUtc(_tmpLastCompletedTimeUtc);
            _item.setLastCompletedTimeTzOffset(_tmpLastCompletedTimeTzOffset);
            _item.setLastScanTimeUtc(_tmpLastScanTimeUtc);
            _item.setLastScanTimeTzOffset(_tmpLastScanTimeTzOffset);
            _item.setLastStatusUpdateUtc(_tmpLastStatusUpdateUtc);
            _item.setLastStatusUpdateTzOffset(_tmpLastStatusUpdateTzOffset);
            _item.setLastTemperature(_tmpLastTemperature);
            _item.setLastTemperatureTimeUtc(_tmpLastTemperatureTimeUtc);
            _item.setTemperatureUnits(_tmpLastTemperatureUnits);
            _item.setProductId(_tmpProductId);
            _item.setProductRev(_tmpProductRevision);
            _item.setProtocolVersion(_tmpProtocolVersion);
            _item.setLastStoreHoursSyncUtc(_tmpLastStoreHoursSyncTimeUtc);
            _item.setLastLocalStoreHoursUpdateUtc(_tmpLastLocalStoreHoursUpdateTimeUtc);
            _item.setControllerCodeRevision(_tmpControllerCodeRevision);
            _item.setOutletId(_tmpOutletId);
            _item.setLightingPreset(_tmpLightingPreset);
            _item.setProductTypeId(_tmpProductTypeId);
            _item.setTemperatureAlarmSet(_tmpTemperatureAlarmSet);
            // Same hasBeenTracked-to-enabled mapping as the other readers.
            _item.setEnabled(_tmpHasBeenTracked);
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

  /**
   * Resolves to the number of rows whose serial was oldSerial; 0 means nothing was renamed.
   */
  @Override
  public Object updateSerialAndName(final String oldSerial, final String newSerial,
                                    final String name, kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = updateSerialAndNameStatement.acquire();
        int _argIndex = 1;
        // The new serial is placeholder 1 and the old serial placeholder 3, so the arguments must
        // not be swapped: the old one finds the row, the new one is written into it.
        if (newSerial == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, newSerial);
        }
        _argIndex = 2;
        if (name == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, name);
        }
        _argIndex = 3;
        if (oldSerial == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, oldSerial);
        }
        database.beginTransaction();
        try {
          // The count is taken from executeUpdateDelete inside the transaction and returned only
          // after the success flag is set.
          final Integer _result = _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
          updateSerialAndNameStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Zeroes lastCompletedTimeUtc and its offset on every row; nothing needs binding, so only the
   * transaction steps remain.
   */
  @Override
  public Object clearAllLastCompletedTime(kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = clearLastCompletedTimeStatement.acquire();
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
          clearLastCompletedTimeStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Same reset as clearAllLastCompletedTime but for one serial; a null serial matches nothing.
   */
  @Override
  public Object clearLastCompletedTimeBySerial(final String serial,
                                               kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = clearLastCompletedTimeBySerialStatement.acquire();
        int _argIndex = 1;
        if (serial == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serial);
        }
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
          clearLastCompletedTimeBySerialStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Resolves to the changed-row count, so 0 tells the caller the serial was not found.
   */
  @Override
  public Object updateStoreHoursSyncTime(final String serial, final long storeHoursSyncUtc,
                                         kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = updateStoreHoursSyncStatement.acquire();
        int _argIndex = 1;
        // The time goes to placeholder 1 and the serial to 2, matching the SQL rather than the
        // parameter order.
        _stmt.bindLong(_argIndex, storeHoursSyncUtc);
        _argIndex = 2;
        if (serial == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serial);
        }
        database.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
          updateStoreHoursSyncStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Records a completed event and marks the cooler as tracked. Resolves to the changed-row count.
   */
  @Override
  public Object updateCoolerEventState(final String serial, final int completedState,
                                       final long eventRawTimestamp, final long timeUtc,
                                       kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = updateEventCompletedStatement.acquire();
        int _argIndex = 1;
        // Bind order follows the SQL: event timestamp first, then state, although the parameters
        // list state first.
        _stmt.bindLong(_argIndex, eventRawTimestamp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, completedState);
        _argIndex = 3;
        // One timeUtc fills lastStatusUpdateUtc, lastCompletedTimeUtc and lastScanTimeUtc. With
        // timeUtc = 5000, all three columns become 5000.
        _stmt.bindLong(_argIndex, timeUtc);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, timeUtc);
        _argIndex = 5;
        _stmt.bindLong(_argIndex, timeUtc);
        _argIndex = 6;
        // The serial sits at placeholder 6 because hasBeenTracked is a literal and takes no
        // placeholder.
        if (serial == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serial);
        }
        database.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
          updateEventCompletedStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Records an event the same way as updateCoolerEventState but without touching the completed
   * time or the tracked flag; resolves to the changed-row count.
   */
  @Override
  public Object updateEventAndScan(final String serial, final int completedState,
                                   final long eventRawTimestamp, final long timeUtc,
                                   kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = updateEventScanStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, eventRawTimestamp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, completedState);
        _argIndex = 3;
        // The same timeUtc is bound twice, once for lastStatusUpdateUtc and once for
        // lastScanTimeUtc.
        _stmt.bindLong(_argIndex, timeUtc);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, timeUtc);
        _argIndex = 5;
        if (serial == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serial);
        }
        database.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
          updateEventScanStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * The time is a nullable Long, unlike the other time parameters here; the units column is not
   * updated.
   */
  @Override
  public Object updateTemperature(final String serial, final double temperature, final Long timeUtc,
                                  kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = updateTemperatureStatement.acquire();
        int _argIndex = 1;
        _stmt.bindDouble(_argIndex, temperature);
        _argIndex = 2;
        // A null timeUtc is written as NULL into lastTemperatureTimeUtc instead of being unboxed.
        if (timeUtc == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, timeUtc);
        }
        _argIndex = 3;
        if (serial == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serial);
        }
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
          updateTemperatureStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Writes a scan-time reading, temperature and status for one serial. The parameter order differs
   * from the SQL order, so every bind below names its target placeholder.
   */
  @Override
  public Object updateScanTemperatureStatus(final String serial, final String bottlerAssetNumber,
                                            final int rssi, final long statusUpdateUtc,
                                            final long timeUtc, final long tzOffset,
                                            final int status, final double temperature,
                                            kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = updateScanTemperatureStatement.acquire();
        int _argIndex = 1;
        // timeUtc is bound at positions 1 and 5, so the scan time and the temperature time always
        // match. With timeUtc = 8000, both columns become 8000.
        _stmt.bindLong(_argIndex, timeUtc);
        _argIndex = 2;
        // tzOffset is bound at positions 2 and 8, so the scan offset and the status-update offset
        // share one value.
        _stmt.bindLong(_argIndex, tzOffset);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, rssi);
        _argIndex = 4;
        _stmt.bindDouble(_argIndex, temperature);
        _argIndex = 5;
        _stmt.bindLong(_argIndex, timeUtc);
        _argIndex = 6;
        _stmt.bindLong(_argIndex, status);
        _argIndex = 7;
        // statusUpdateUtc is the only input that fills lastStatusUpdateUtc; it may differ from the
        // scan time.
        _stmt.bindLong(_argIndex, statusUpdateUtc);
        _argIndex = 8;
        _stmt.bindLong(_argIndex, tzOffset);
        _argIndex = 9;
        // A null asset number is stored as NULL, overwriting any earlier value.
        if (bottlerAssetNumber == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, bottlerAssetNumber);
        }
        _argIndex = 10;
        if (serial == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serial);
        }
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
          updateScanTemperatureStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Writes the friendly name, OEM serial and outlet id together; each may be null, which clears
   * that column.
   */
  @Override
  public Object updateFriendlyNameOemSerialOutlet(final String serial, final String friendlyName,
                                                  final String oemSerialNumber,
                                                  final String outletId,
                                                  kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = updateFriendlyNameOemStatement.acquire();
        int _argIndex = 1;
        if (friendlyName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, friendlyName);
        }
        _argIndex = 2;
        if (oemSerialNumber == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, oemSerialNumber);
        }
        _argIndex = 3;
        // Changing outletId here also changes which outlet the joined read queries find for this
        // cooler.
        if (outletId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, outletId);
        }
        _argIndex = 4;
        if (serial == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serial);
        }
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
          updateFriendlyNameOemStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Resolves to the changed-row count. A null outletId unlinks the cooler, so the INNER JOIN in
   * getCoolersByOutletName no longer returns it.
   */
  @Override
  public Object updateOutletId(final String serial, final String outletId,
                               kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = updateOutletIdStatement.acquire();
        int _argIndex = 1;
        if (outletId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, outletId);
        }
        _argIndex = 2;
        if (serial == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serial);
        }
        database.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
          updateOutletIdStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Finds rows by currentName and replaces their identity fields and scan time, while the SQL
   * zeroes the completed times. Resolves to Unit, so a name that matches nothing gives no sign.
   */
  @Override
  public Object updateNameAndSerialByName(final String currentName, final String name,
                                          final String serial, final int oemId,
                                          final int bottlerId, final int brandId,
                                          final long scanTimeUtc, final long scanTimeTzOffset,
                                          kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = updateNameAndSerialStatement.acquire();
        int _argIndex = 1;
        // The new name is placeholder 1, and currentName, the old name used in the WHERE, is
        // placeholder 8.
        if (name == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, name);
        }
        _argIndex = 2;
        if (serial == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serial);
        }
        _argIndex = 3;
        // The three integer ids are bound at 3–5 in SQL order: oemId, bottlerId, brandId.
        _stmt.bindLong(_argIndex, oemId);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, bottlerId);
        _argIndex = 5;
        _stmt.bindLong(_argIndex, brandId);
        _argIndex = 6;
        _stmt.bindLong(_argIndex, scanTimeUtc);
        _argIndex = 7;
        _stmt.bindLong(_argIndex, scanTimeTzOffset);
        _argIndex = 8;
        if (currentName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, currentName);
        }
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
          updateNameAndSerialStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Writes the connection start time and its offset as one pair for a serial.
   */
  @Override
  public Object updateConnectionStartTime(final String serial, final long connectionStartTimeUtc,
                                          final long connectionStartTzOffset,
                                          kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = updateConnectionStartStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, connectionStartTimeUtc);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, connectionStartTzOffset);
        _argIndex = 3;
        if (serial == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serial);
        }
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
          updateConnectionStartStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Nine SET values in SQL order followed by the serial; the parameters already follow that order
   * apart from the serial coming first.
   */
  @Override
  public Object updateProductInfoAndTemperature(final String serial, final int lastCompletedState,
                                                final long statusUpdateUtc,
                                                final long statusUpdateTzOffset,
                                                final double temperature,
                                                final String temperatureUnits, final int productId,
                                                final int productRevision,
                                                final int protocolVersion,
                                                final int controllerCodeRevision,
                                                kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = updateProductInfoStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, lastCompletedState);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, statusUpdateUtc);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, statusUpdateTzOffset);
        _argIndex = 4;
        // The temperature and its units go to positions 4 and 5; lastTemperatureTimeUtc is not
        // part of this update.
        _stmt.bindDouble(_argIndex, temperature);
        _argIndex = 5;
        // Null units are stored as NULL.
        if (temperatureUnits == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, temperatureUnits);
        }
        _argIndex = 6;
        _stmt.bindLong(_argIndex, productId);
        _argIndex = 7;
        _stmt.bindLong(_argIndex, productRevision);
        _argIndex = 8;
        _stmt.bindLong(_argIndex, protocolVersion);
        _argIndex = 9;
        _stmt.bindLong(_argIndex, controllerCodeRevision);
        _argIndex = 10;
        if (serial == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serial);
        }
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
          updateProductInfoStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Resolves to the changed-row count, so a caller can see whether a row with the serial existed.
   */
  @Override
  public Object updateScanInfo(final String serial, final long scanTimeUtc,
                               final long scanTimeTzOffset, final int rssi,
                               final boolean visitStarted, final long inRangeStartTimeUtc,
                               final long inRangeStartTimeTzOffset,
                               kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = updateScanInfoStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, scanTimeUtc);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, scanTimeTzOffset);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, rssi);
        _argIndex = 4;
        final int _tmp;
        // The visit flag becomes 1 or 0 at placeholder 4.
        _tmp = visitStarted ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 5;
        // The in-range start time and offset go to positions 5 and 6 and the serial to 7.
        _stmt.bindLong(_argIndex, inRangeStartTimeUtc);
        _argIndex = 6;
        _stmt.bindLong(_argIndex, inRangeStartTimeTzOffset);
        _argIndex = 7;
        if (serial == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serial);
        }
        database.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
          updateScanInfoStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Writes the product id, model id and controller revision for one serial; resolves to Unit.
   */
  @Override
  public Object updateProductIdModelRevision(final String serial, final int productId,
                                             final String coolerModelId,
                                             final int controllerCodeRevision,
                                             kotlin.coroutines.Continuation $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
      @Override
      public kotlin.Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = updateProductIdModelStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, productId);
        _argIndex = 2;
        // A null model id clears coolerModelId.
        if (coolerModelId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, coolerModelId);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, controllerCodeRevision);
        _argIndex = 4;
        if (serial == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serial);
        }
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return kotlin.Unit.INSTANCE;
        } finally {
          database.endTransaction();
          updateProductIdModelStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  // Fills the per-cooler register lists in the map; more than 999 keys are queried in batches of 999.
  private void loadRegisters(LongSparseArray<ArrayList<CoolerRegisterData>> _map) {
    // With no keys there is nothing to look up, so no query is built.
    if (_map.isEmpty()) {
      return;
    }
    // Example: 2100 keys lead to three recursive calls with 999, 999 and 102 keys. Each batch has
    // at most 999 keys, so the recursive call goes straight to the single-query path below.
    if (_map.size() > 999) {
      // The batch map holds the same list objects as the outer map, so rows added by a batch call
      // also show up in the caller's map.
      LongSparseArray<ArrayList<CoolerRegisterData>> _tmpInnerMap = new LongSparseArray<ArrayList<CoolerRegisterData>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // Once a batch reaches 999 keys it is queried and a fresh map starts for the next keys.
        if (_tmpIndex == 999) {
          loadRegisters(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<CoolerRegisterData>>(999);
          _tmpIndex = 0;
        }
      }
      // Handles the last, partial batch, such as the 102 keys left over in the example above.
      if (_tmpIndex > 0) {
        loadRegisters(_tmpInnerMap);
      }
      // All keys were handled by the batches, so the single-query code below is skipped.
      return;
    }
    // Builds `... WHERE cooler_id IN (?,?,...)` with one placeholder per key; for three keys that
    // is `IN (?,?,?)`.
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `cooler_id`,`register_name`,`register_raw_value`,`register_value`,`register_scale`,`register_precision`,`register_min_value`,`register_max_value`,`register_named_values`,`updated_timestamp_utc`,`synced_timestamp_utc` FROM `register` WHERE `cooler_id` IN (");
    final int _inputSize = _map.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Each placeholder takes one key and there are no other arguments, so the count equals the
    // number of keys.
    final int _argCount = 0 + _inputSize;
    final androidx.room.RoomSQLiteQuery _stmt = androidx.room.RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's own order, starting at placeholder 1.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // Runs directly on the calling thread. From getCoolerWithDetailsBySerial it runs inside that
    // method's open transaction.
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _stmt, false, null);
    try {
      final int _itemKeyIndex = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "cooler_id");
      // If the result has no cooler_id column, no rows can be matched to a cooler, so the method
      // returns and leaves the lists as they were.
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed positions 0–10 match the order of the explicit column list in the SELECT, so no name
      // lookups are needed here.
      final int _cursorIndexOfCoolerId = 0;
      final int _cursorIndexOfRegisterName = 1;
      final int _cursorIndexOfRegisterRawValue = 2;
      final int _cursorIndexOfRegisterValue = 3;
      final int _cursorIndexOfRegisterScale = 4;
      final int _cursorIndexOfRegisterPrecision = 5;
      final int _cursorIndexOfRegisterMinValue = 6;
      final int _cursorIndexOfRegisterMaxValue = 7;
      final int _cursorIndexOfRegisterNamedValues = 8;
      final int _cursorIndexOfUpdatedTimestampUtc = 9;
      final int _cursorIndexOfSyncedTimestampUtc = 10;
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        // A register row without a cooler id cannot be placed in any list and is skipped.
        if (_cursor.isNull(_itemKeyIndex)) {
          continue;
        }
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Finds the list for this cooler; a key not in the map gives null, and the row is skipped.
        final ArrayList<CoolerRegisterData> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final CoolerRegisterData _item_1;
          final long _tmpCoolerId;
          _tmpCoolerId = _cursor.getLong(_cursorIndexOfCoolerId);
          final String _tmpRegisterName;
          if (_cursor.isNull(_cursorIndexOfRegisterName)) {
            _tmpRegisterName = null;
          } else {
            _tmpRegisterName = _cursor.getString(_cursorIndexOfRegisterName);
          }
          final int _tmpRegisterRawValue;
          // The raw value is read as an int, while scale, precision and the bounds below are read
          // as doubles.
          _tmpRegisterRawValue = _cursor.getInt(_cursorIndexOfRegisterRawValue);
          final String _tmpRegisterValue;
          if (_cursor.isNull(_cursorIndexOfRegisterValue)) {
            _tmpRegisterValue = null;
          } else {
            _tmpRegisterValue = _cursor.getString(_cursorIndexOfRegisterValue);
          }
          final double _tmpRegisterScale;
          _tmpRegisterScale = _cursor.getDouble(_cursorIndexOfRegisterScale);
          final double _tmpRegisterPrecision;
          _tmpRegisterPrecision = _cursor.getDouble(_cursorIndexOfRegisterPrecision);
          final double _tmpRegisterMinValue;
          _tmpRegisterMinValue = _cursor.getDouble(_cursorIndexOfRegisterMinValue);
          final double _tmpRegisterMaxValue;
          _tmpRegisterMaxValue = _cursor.getDouble(_cursorIndexOfRegisterMaxValue);
          final String _tmpRegisterNamedValues;
          if (_cursor.isNull(_cursorIndexOfRegisterNamedValues)) {
            _tmpRegisterNamedValues = null;
          } else {
            _tmpRegisterNamedValues = _cursor.getString(_cursorIndexOfRegisterNamedValues);
          }
          final long _tmpUpdatedTimestampUtc;
          _tmpUpdatedTimestampUtc = _cursor.getLong(_cursorIndexOfUpdatedTimestampUtc);
          final long _tmpSyncedTimestampUtc;
          _tmpSyncedTimestampUtc = _cursor.getLong(_cursorIndexOfSyncedTimestampUtc);
          // Arguments follow the SELECT order, so adding a register column means changing the
          // SELECT, the index constants and this call together.
          _item_1 = new CoolerRegisterData(_tmpCoolerId,_tmpRegisterName,_tmpRegisterRawValue,_tmpRegisterValue,_tmpRegisterScale,_tmpRegisterPrecision,_tmpRegisterMinValue,_tmpRegisterMaxValue,_tmpRegisterNamedValues,_tmpUpdatedTimestampUtc,_tmpSyncedTimestampUtc);
          // Rows are appended in cursor order; with no ORDER BY, the order of registers within a
          // cooler's list is whatever SQLite returns.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // Closing the cursor in finally happens both on the early return above and when mapping
      // throws.
      _cursor.close();
    }
  }

  /**
   * Returns the shared immutable Collections.EMPTY_LIST, so a caller that tries to add to it gets
   * an UnsupportedOperationException.
   */
  public static List getEmptyList() {
    return Collections.EMPTY_LIST;
  }
}
