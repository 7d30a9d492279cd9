package com.dravalix.scs.scstracksdk

// Kotlin reads each state as a value (ControllerState.ErrorState); Java reads the same objects
// through INSTANCE.
sealed class ControllerState {

    object IdleState : ControllerState()

    object RunningState : ControllerState()

    object StoppedState : ControllerState()

    object ErrorState : ControllerState()

    object PausedState : ControllerState()

    object UnknownState : ControllerState()
}
