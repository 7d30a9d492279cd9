package com.dravalix.scs.scstracksdk

import kotlin.text.StringsKt

internal suspend fun AbstractTrack.activationStarter() {
    // activationCode2 goes through StringsKt.l first, as code1 does in companyDetailsFetch.
    startActivation(StringsKt.l(activationCode2))
}
