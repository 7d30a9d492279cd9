package com.dravalix.scs.scstracksdk

/**
 * How an operation on a cooler that the app asked for ended, as the facade maps it to a response
 * (see ResultToResponseMapper): success, no network, an outlet failure or another failure.
 */
abstract class CoolerOperationResult {
    /** The operation needed the network and there was none. */
    open class NetworkError : CoolerOperationResult()
}

/** The failures every operation can end with. */
object CommonError {
    object NoNetworkError : CoolerOperationResult.NetworkError()
}
