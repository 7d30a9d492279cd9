/*
 * Waits for the SyOS core and, if one is returned, sets the track's scan, location and upload
 * listeners on it before storing it as locationService; otherwise locationService is set to null.
 */
package com.dravalix.scs.scstracksdk

import com.dravalix.scs.assettrackle.syos.SyOSService

internal suspend fun AbstractTrack.loadSyOsSettings(syOsService: SyOSService) {
    this.locationService = syOsService.awaitCore()?.also {
        it.setScannedControllerListeners(this.scanListeners)
        it.setLocationListeners(this.syOsLocationListeners)
        it.setUploadListeners(this.syOsUploadListeners)
    }
}
