package filters

import android.os.ParcelUuid

/**
 * One service UUID a scan is limited to; with none, the scan filter matches every advertisement.
 */
class ServiceUuidFilter(val serviceUuid: ParcelUuid? = null)
