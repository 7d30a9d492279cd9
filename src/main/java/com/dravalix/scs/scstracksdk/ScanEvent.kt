package com.dravalix.scs.scstracksdk

/** Why a scan run did not go on to scan. */
sealed class ScanEvent {
    class Failed(val reason: String) : ScanEvent()

    object Idle : ScanEvent()

    object Paused : ScanEvent()

    object Complete : ScanEvent()
}
