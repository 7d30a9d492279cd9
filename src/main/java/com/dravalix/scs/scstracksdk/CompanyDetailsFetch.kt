package com.dravalix.scs.scstracksdk

internal fun AbstractTrack.fetchCompanyDetails(
    code1: CharArray,
    detailsListener: AbstractTrack.BooleanCallback,
    settings: TrackSettings = activation,
) { 
    val cb = CompanyDetailsCallback(
        detailsListener,
        settings
    )
    // The result reaches detailsListener through cb, which writes into settings before notifying.
    HttpRequestTask(cb).execute(
        settings.localDeviceId,
        code1.concatToString(),
        String(coolerRepository.applicationId()),
        String(coolerRepository.apiKey()),
        appType.toString()
    )
}
