package com.dravalix.scs.assettrackle.ui.trackprogress

//region CALLBACK
internal object NoOpCallback : () -> Unit {
    /**
     * Shared default for loadCoolers when no completion action is needed.
     */
    override fun invoke() {
        // no operation
    }
}
//endregion
