/*
 * Hands the device address to the cooler controller for removal.
 */
package com.dravalix.scs.scstracksdk

suspend fun RemoveDeviceCoroutine(service: TrackService, deviceAddress: String) {
    service.coolerController.removeDevice(deviceAddress)
}
