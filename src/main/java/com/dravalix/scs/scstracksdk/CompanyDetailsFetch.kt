/*
 * Sends a company-details HTTP request with the device id, code, appId, signature key and app
 * type; CompanyDetailsCallback then applies the reply to settings.
 */
package com.dravalix.scs.scstracksdk

internal suspend fun AbstractTrack.companyDetailsFetch(
    settings: TrackSettings,
    code1: CharArray,
    detailsListener: AbstractTrack.DetailsListener,
) { 
    val cb = CompanyDetailsCallback(
        detailsListener,
        settings
    )
    HttpRequestTask(cb).execute(
        settings.localDeviceId,
        code1.concatToString(),
        settings.appId,
        String(settings.appSigKey),
        appType.toString()
    )
}
