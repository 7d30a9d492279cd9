package com.dravalix.scs.scstracksdk

/** Failures any SDK use case can return. */
sealed class CommonError {
    /** No network connection, so nothing was sent. */
    object NoNetworkError : CommonError()
}
