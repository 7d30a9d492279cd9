package com.dravalix.scs.scstracksdk

import l4.h_2

internal suspend fun AbstractTrack.activationStarter() {
    // activationCode2 goes through h_2.l first, as code1 does in companyDetailsFetch.
    startActivation(h_2.l(activationCode2))
}
