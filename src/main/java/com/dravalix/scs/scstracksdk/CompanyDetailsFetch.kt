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
    // The result reaches detailsListener through cb, which writes into settings before notifying.
    HttpRequestTask(cb).execute(
        settings.localDeviceId,
        code1.concatToString(),
        String(coolerRepository.clientIdChars()),
        String(coolerRepository.clientSecretChars()),
        appType.toString()
    )
}
