package com.dravalix.scs.scstracksdk

/**
 * Outcome holder: Success carries a possibly null value, Failure carries a throwable. Callers must
 * test the subtype, not the value, to tell them apart.
 */
sealed class Result<out T> {

    data class Failure(val throwable: Throwable) : Result<Nothing>()

    /**
     * A null value is allowed and hashes to 0. It is still a Success, not a Failure.
     */
    data class Success<out T>(val value: T) : Result<T>()
}
