package com.dravalix.scs.scstracksdk

/** Why a location update of the recent coolers did not happen. */
sealed class LocationEvent {
    class Error(val reason: String) : LocationEvent()

    object Started : LocationEvent()

    object Stopped : LocationEvent()

    object Idle : LocationEvent()
}
