package com.dravalix.scs.scstracksdk.ibeacon;

import kotlin.coroutines.Continuation;

/**
 * Suspend-style methods: each takes a Continuation and returns either the result or the coroutine
 * suspension marker.
 */
public interface DeviceDao {
    public abstract Object getAll(Continuation $completion);

    public abstract Object findByMacAddress(String macAddress, Continuation $completion);

    public abstract Object findById(long id, Continuation $completion);

    public abstract Object deleteById(long id, Continuation $completion);

    public abstract Object updateById(long id, Continuation $completion);

    /**
     * Every argument after macAddress is boxed, so each can be passed as null.
     */
    public abstract Object upsert(String macAddress, String name, String uuid, Integer major, Integer minor, Integer rssi, Long lastScannedTimestamp, Integer lastScannedTimezoneOffset, Long lastLocationUpdateTimestamp, Boolean visitStarted, Long inRangeTimestamp, Integer inRangeTimezoneOffset, Continuation $completion);

    abstract class DefaultImpls {
        // Each set bit in mask replaces the matching argument with null; macAddress is always passed.
        public static Object upsert$default(DeviceDao deviceDao, String macAddress, String name, String uuid,
                Integer major, Integer minor, Integer rssi, Long lastScannedTimestamp,
                Integer lastScannedTimezoneOffset, Long lastLocationUpdateTimestamp, Boolean visitStarted,
                Long inRangeTimestamp, Integer inRangeTimezoneOffset, Continuation $completion, int mask,
                Object handler) {
            // A non-null handler signals a super call with defaults, which this target rejects.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: upsert");
            }
            // Example: mask 0x22 (0x2 | 0x20) passes null for name and rssi and keeps every other
            // argument.
            return deviceDao.upsert(macAddress, (mask & 2) != 0 ? null : name, (mask & 4) != 0 ? null : uuid,
                    (mask & 8) != 0 ? null : major, (mask & 0x10) != 0 ? null : minor,
                    (mask & 0x20) != 0 ? null : rssi, (mask & 0x40) != 0 ? null : lastScannedTimestamp,
                    (mask & 0x80) != 0 ? null : lastScannedTimezoneOffset,
                    (mask & 0x100) != 0 ? null : lastLocationUpdateTimestamp,
                    (mask & 0x200) != 0 ? null : visitStarted, (mask & 0x400) != 0 ? null : inRangeTimestamp,
                    (mask & 0x800) != 0 ? null : inRangeTimezoneOffset, $completion);
        }
    }
}
