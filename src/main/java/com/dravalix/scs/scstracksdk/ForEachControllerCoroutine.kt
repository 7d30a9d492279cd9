package com.dravalix.scs.scstracksdk

import app.track.fetchAppAccess
import app.track.sendAppAccessResult

suspend fun ForEachControllerCoroutine(service: TrackService) {
    // Fetch and report the app access for every stored id
    for (controller in service.settingsRepository.controllerIds) {
        // Ids are handled one at a time, and each result is sent before the next fetch.
        val access = fetchAppAccess(service, controller)
        sendAppAccessResult(service, access, controller)
    }
}
