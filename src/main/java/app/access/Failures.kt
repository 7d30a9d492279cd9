package app.access

// What the use cases return on the Left when they fail.

class NoLocationError

class UnknownError2

class DbMaintenanceError

class OutletError

class InvalidCoolerSerialError

class SyncFailedError

class ServiceStartError

class JsonBuildError

class VisitCompletionError

class ScanEventDenied

class ScanEventSkipped

/** Counts of what a lookup data download stored. */
data class LookupDataResponse(
    val modelCount: Int,
    val softModeCount: Int,
    val commandCount: Int,
    val relatedInfoCount: Int
)
