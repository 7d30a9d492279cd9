package scan

/**
 * What the scan progress screen says about scanning, as worked out from the SDK's scan state.
 */
enum class ScanState {
    SCAN_STATE_NOT_STARTED,
    SCAN_STATE_HOLD_OFF_ACTIVATE,
    SCAN_STATE_BACKGROUND_VALID_TIME,
    SCAN_STATE_BACKGROUND_INVALID_TIME,
    SCAN_STATE_PAUSED,
    SCAN_STATE_BATCH
}
