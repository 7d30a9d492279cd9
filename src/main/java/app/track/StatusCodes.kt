package app.track

import com.dravalix.scs.scstracksdk.CoolerEventType
import com.dravalix.scs.scstracksdk.Scst_BluetoothState
import com.dravalix.scs.scstracksdk.Scst_LocationServiceState
import com.dravalix.scs.scstracksdk.Scst_LocationState
import com.dravalix.scs.scstracksdk.Scst_OperationState
import com.dravalix.scs.scstracksdk.Scst_ScanState
import com.dravalix.scs.scstracksdk.Scst_TrackServiceState
import com.dravalix.scs.scstracksdk.Scst_UploadState
import com.dravalix.scs.scstracksdk.TrackStatusCode

// The event log stores each state the service reports under the TrackStatusCode of the same name;
// a state with no such code is logged as UNIDENTIFIED.

private fun statusCodeNamed(name: String): TrackStatusCode =
    TrackStatusCode.values().firstOrNull { it.name == name } ?: TrackStatusCode.UNIDENTIFIED

internal val TrackStatusCode.typeId: Int
    get() = code

internal val TrackStatusCode.id: Int
    get() = code

internal fun Scst_ScanState.toScanLogEvent() = statusCodeNamed(name)

internal fun Scst_TrackServiceState.toServiceLogEvent() =
    if (this == Scst_TrackServiceState.SERVICE_WAKEUP_ERROR) TrackStatusCode.SERVICE_WAKUEUP_ERROR else statusCodeNamed(name)

internal fun Scst_OperationState.toOperationLogEvent() = statusCodeNamed(name)

internal fun Scst_LocationState.toLocationLogEvent() = statusCodeNamed(name)

internal fun CoolerEventType.toCoolerLogEvent() = statusCodeNamed(name)

internal fun CoolerEventType.toCoolerStatusCode() = statusCodeNamed(name)

internal fun Scst_BluetoothState.toLogStatusCode() = statusCodeNamed(name)

internal fun Scst_LocationServiceState.eventTypeId(): Int = when (this) {
    Scst_LocationServiceState.LOCATION_SERVICES_ENABLED -> TrackStatusCode.LOCATION_ENABLED
    Scst_LocationServiceState.LOCATION_SERVICES_DISABLED -> TrackStatusCode.LOCATION_DISABLED
    else -> statusCodeNamed(name)
}.code

/** The location services state the service reports is the SDK's own. */
internal object LocationEventTypeMapper {
    fun toSdkState(state: Scst_LocationServiceState): Scst_LocationServiceState = state
}

/** The log code of each upload state. */
internal object CoolerSession {
    fun findByCode(state: Scst_UploadState): TrackStatusCode = statusCodeNamed(state.name)
}
