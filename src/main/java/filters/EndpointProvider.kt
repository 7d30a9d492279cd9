package filters

import android.bluetooth.le.ScanFilter

/**
 * Turns service UUID filters into the platform's scan filters.
 */
class EndpointProvider {
    fun buildFilters(uuidFilters: List<ServiceUuidFilter>): List<ScanFilter> =
        uuidFilters.map { filter ->
            ScanFilter.Builder().apply { filter.serviceUuid?.let { setServiceUuid(it) } }.build()
        }
}
