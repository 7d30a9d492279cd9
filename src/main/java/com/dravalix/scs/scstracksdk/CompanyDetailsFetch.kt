package com.dravalix.scs.scstracksdk

import kotlin.text.StringsKt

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
    CompanyDetailsTask(cb).execute(
        settings.localDeviceId,
        StringsKt.l(code1),
        String(coolerRepository.clientIdChars()),
        String(coolerRepository.clientSecretChars()),
        appType.toString()
    )
}
