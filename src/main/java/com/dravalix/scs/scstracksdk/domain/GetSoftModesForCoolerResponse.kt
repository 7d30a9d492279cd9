package com.dravalix.scs.scstracksdk.domain

import com.dravalix.scs.scstracksdk.SoftModeImpl

/** A cooler's soft modes in list order, each flagged found (its settings match the cooler) and pending. */
data class GetSoftModesForCoolerResponse(val softModes: List<SoftModeImpl>)
