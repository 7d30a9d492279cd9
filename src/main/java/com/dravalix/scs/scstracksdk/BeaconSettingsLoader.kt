/*
 * Waits for the beacon scanner and, if one is returned, adds the track's scanned-device, location
 * and upload listeners to it before storing it; if none is returned, iBeaconController is set to
 * null.
 */
package com.dravalix.scs.scstracksdk

import com.dravalix.scs.scstracksdk.ibeacon.IBeaconService

internal suspend fun AbstractTrack.loadBeaconSettings(beaconService: IBeaconService) {
    this.iBeaconController = beaconService.awaitScanner()?.also { controller ->
        controller.addScannedDeviceListeners(this.scannedDeviceListeners)
        controller.addLocationListeners(this.locationListeners)
        controller.addUploadListeners(this.uploadListeners)
    }
}
