/*
 * Lists progress and result signals, such as connect, authentication and data-download success or
 * failure, each tied to a fixed negative integer code.
 */
package com.dravalix.scs.scstracksdk;

public enum ProgressEvent {
    PROGRESS_EVENT_SCANNED(-1),
    PROGRESS_EVENT_SCS_CONNECT_FAIL(-2),
    PROGRESS_EVENT_SCS_CONNECT_SUCCESS(-3),
    PROGRESS_EVENT_SCS_AUTH_FAIL(-4),
    PROGRESS_EVENT_SCS_AUTH_SUCCESS(-5),
    PROGRESS_EVENT_SCS_GET_TIMESTAMP_FAIL(-6),
    PROGRESS_EVENT_SCS_GET_TIMESTAMP_SUCCESS(-7),
    PROGRESS_EVENT_SCS_GET_STATUS_FAIL(-8),
    PROGRESS_EVENT_SCS_GET_STATUS_SUCCESS(-9),
    PROGRESS_EVENT_SCS_GET_LIFETIME_COUNTS_FAIL(-10),
    PROGRESS_EVENT_SCS_GET_LIFETIME_COUNTS_SUCCESS(-11),
    PROGRESS_EVENT_SCS_GET_EVENTS_FAIL(-12),
    PROGRESS_EVENT_SCS_GET_EVENTS_SUCCESS(-13),
    PROGRESS_EVENT_SCS_TO_APP_COMPLETE(-16),
    PROGRESS_EVENT_SCS_DISCONNECTED_APP(-17),
    PROGRESS_EVENT_SCS_CONNECTION_TIMEOUT(-18),
    PROGRESS_EVENT_BAD_EVENT_BLOCK_FOUND(-19),
    PROGRESS_EVENT_SCS_CLOCK_OLDER_THAN_STATS_TABLE(-20),
    PROGRESS_EVENT_SCS_TO_APP_NOT_COMPLETE(-21),
    PROGRESS_EVENT_RESET_BLUETOOTH(-22),
    PROGRESS_EVENT_SCS_PARTIAL_DOWNLOAD(-23),
    PROGRESS_EVENT_RAW_STATS(-24);
    
    /**
     * The code is set per constant and does not come from the ordinal. Up to
     * PROGRESS_EVENT_SCS_GET_EVENTS_SUCCESS it equals -(ordinal + 1), but
     * PROGRESS_EVENT_SCS_TO_APP_COMPLETE has ordinal 13 and code -16. When a number is needed, use
     * getCode(), not ordinal().
     */
    private final int code;

    ProgressEvent(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
