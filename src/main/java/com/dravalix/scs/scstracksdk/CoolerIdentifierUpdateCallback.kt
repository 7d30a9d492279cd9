package com.dravalix.scs.scstracksdk

/** Told whether writing a cooler identifier to the controller succeeded. */
fun interface CoolerIdentifierUpdateCallback {
    fun onResult(success: Boolean)
}
