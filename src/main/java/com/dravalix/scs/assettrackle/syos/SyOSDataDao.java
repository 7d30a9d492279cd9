/*
 * Declares the storage operations for SyOSData records: bulk and filtered deletes, a count,
 * lookups by type, by time or the latest, and an upsert with one MAC address and nineteen nullable
 * values. UpsertDefaults fills in default arguments. Its upsert turns any parameter whose mask bit
 * is set into null before it calls the DAO. upsertByType calls that upsert with a mask that keeps
 * only the timestamp and raw-timestamp pair for History or for Log.
 */
package com.dravalix.scs.assettrackle.syos;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Every method takes a Continuation continuation as its last argument and returns Object.
 */
public interface SyOSDataDao {
  Object deleteAll(Continuation continuation);

  Object deleteByMacAddress(String macAddress, Continuation continuation);

  Object deleteByTimestamp(long timestamp, Continuation continuation);

  Object count3(Continuation continuation);

  Object getAll(Continuation continuation);

  Object getByType(String macAddress, SyOSDataType type, Long timestamp, Long rawTimestamp, Continuation continuation);

  Object getSince(long timestamp, Continuation continuation);

  Object getLatest(Continuation continuation);

  Object deleteOlderThan(long timestamp, Continuation continuation);

  /**
   * macAddress is the only value the defaults helper never masks. The nineteen nullable values
   * after it map to mask bits 2 through 524288, in this order.
   */
  Object upsert(
    String macAddress,
    Integer intValue1,
    Long longValue1,
    Integer intValue2,
    Long longValue2,
    Long longValue3,
    Boolean flag1,
    Long longValue4,
    Integer intValue3,
    Boolean flag2,
    Long longValue5,
    Long longValue6,
    Long historyTimestamp,
    Long logTimestamp,
    Long longValue7,
    Long longValue8,
    Long longValue9,
    Long longValue10,
    Long historyRawTimestamp,
    Long logRawTimestamp,
    Continuation continuation
  );

  /**
   * Static helpers that take the DAO explicitly, plus an int mask and an extra super-call
   * argument, to supply defaults.
   */
  public abstract static class UpsertDefaults {
    // Each set bit of mask leaves the matching parameter at its null default.
    public static Object upsert(
      final SyOSDataDao dao,
      final String macAddress,
      final Integer intValue1,
      final Long longValue1,
      final Integer intValue2,
      final Long longValue2,
      final Long longValue3,
      final Boolean flag1,
      final Long longValue4,
      final Integer intValue3,
      final Boolean flag2,
      final Long longValue5,
      final Long longValue6,
      final Long historyTimestamp,
      final Long logTimestamp,
      final Long longValue7,
      final Long longValue8,
      final Long longValue9,
      final Long longValue10,
      final Long historyRawTimestamp,
      final Long logRawTimestamp,
      final Continuation continuation,
      final int mask,
      final Object superCall
    ) {
      // A non-null superCall is always rejected. Callers in this file pass null.
      if (superCall != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: upsert");
      } else {
        // Bit value 1 would belong to macAddress and is never tested. Each higher bit, from 2 up
        // to 524288, nulls the next parameter in declaration order.
        return dao.upsert(macAddress,
          (mask & 2) != 0 ? (Integer)null : intValue1,
          (mask & 4) != 0 ? (Long)null : longValue1,
          (mask & 8) != 0 ? (Integer)null : intValue2,
          (mask & 16) != 0 ? (Long)null : longValue2,
          (mask & 32) != 0 ? (Long)null : longValue3,
          (mask & 64) != 0 ? (Boolean)null : flag1,
          (mask & 128) != 0 ? (Long)null : longValue4,
          (mask & 256) != 0 ? (Integer)null : intValue3,
          (mask & 512) != 0 ? (Boolean)null : flag2,
          (mask & 1024) != 0 ? (Long)null : longValue5,
          (mask & 2048) != 0 ? (Long)null : longValue6,
          (mask & 4096) != 0 ? (Long)null : historyTimestamp,
          (mask & 8192) != 0 ? (Long)null : logTimestamp,
          (mask & 16384) != 0 ? (Long)null : longValue7,
          (mask & 32768) != 0 ? (Long)null : longValue8,
          (mask & 65536) != 0 ? (Long)null : longValue9,
          (mask & 131072) != 0 ? (Long)null : longValue10,
          (mask & 262144) != 0 ? (Long)null : historyRawTimestamp,
          (mask & 524288) != 0 ? (Long)null : logRawTimestamp,
          continuation
        );
      }
    }

    public static Object upsertByType(final SyOSDataDao dao, final String macAddress, final SyOSDataType type, final Long timestamp, final Long rawTimestamp, final Continuation continuation) {
      Object result;
      // A type other than History or Log writes nothing and returns Unit.INSTANCE. A null type throws
      // NullPointerException at the switch.
      switch (type) {
        case History:
          // Mask 782334 sets every bit from 2 to 524288 except 4096 and 262144. Only
          // historyTimestamp and historyRawTimestamp pass through, and every other column goes to
          // the DAO as null.
          result = upsert(
            dao,
            macAddress,
            (Integer)null,
            (Long)null,
            (Integer)null,
            (Long)null,
            (Long)null,
            (Boolean)null,
            (Long)null,
            (Integer)null,
            (Boolean)null,
            (Long)null,
            (Long)null,
            timestamp,
            (Long)null,
            (Long)null,
            (Long)null,
            (Long)null,
            (Long)null,
            rawTimestamp,
            (Long)null,
            continuation,
            782334,
            (Object)null
          );
          // A result equal to IntrinsicsKt.c() is handed straight back. Any other result is dropped, and
          // Unit.INSTANCE is returned at the end.
          if (result == IntrinsicsKt.c()) {
            return result;
          }
          break;
        // Mask 516094 sets every bit from 2 to 524288 except 8192 and 524288. Only logTimestamp
        // and logRawTimestamp pass through.
        case Log:
          result = upsert(
            dao,
            macAddress,
            (Integer)null,
            (Long)null,
            (Integer)null,
            (Long)null,
            (Long)null,
            (Boolean)null,
            (Long)null,
            (Integer)null,
            (Boolean)null,
            (Long)null,
            (Long)null,
            (Long)null,
            timestamp,
            (Long)null,
            (Long)null,
            (Long)null,
            (Long)null,
            (Long)null,
            rawTimestamp,
            continuation,
            516094,
            (Object)null
          );
          // Handled the same way as the History branch.
          if (result == IntrinsicsKt.c()) {
            return result;
          }
          break;
      }

      return Unit.INSTANCE;
    }
  }
}
