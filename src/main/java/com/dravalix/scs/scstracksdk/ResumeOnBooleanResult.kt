/*
 * An UpdateListener that hands its Boolean result to the waiting continuation, so a suspend call
 * can await the update.
 */
package com.dravalix.scs.scstracksdk

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ResumeOnBooleanResult(
    private val continuation: Continuation<Boolean>
) : UpdateListener {
    override fun onUpdate(success: Boolean) {
        continuation.resume(success)
    }
}
