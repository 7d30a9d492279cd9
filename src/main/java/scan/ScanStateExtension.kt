package scan

/**
 * A scan state with the time it refers to (epoch milliseconds; 0 when it has none), such as the
 * next valid connection time.
 */
data class ScanStateExtension(val scanState: ScanState, val timeMillis: Long = 0L)
