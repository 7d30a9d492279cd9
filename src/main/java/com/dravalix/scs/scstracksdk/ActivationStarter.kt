package com.dravalix.scs.scstracksdk


internal suspend fun AbstractTrack.activationStarter() {
    // activationCode2 goes through StringsKt.l first, as code1 does in companyDetailsFetch.
    startActivation(String(activationCode2))
}
