/*
 * Three sync targets, each carrying a distinct single-bit flag value, so the values can be OR-ed
 * together without overlapping.
 */
package com.dravalix.scs.scstracksdk;

public enum SyncStatus {
    SYNC_STATUS_LOCAL_DB(1L),
    SYNC_STATUS_SERVER(2L),
    SYNC_STATUS_CONTROLLER(4L);

    private final long flagValue;
    private SyncStatus(long flagValue) {
        this.flagValue = flagValue;
    }
}
