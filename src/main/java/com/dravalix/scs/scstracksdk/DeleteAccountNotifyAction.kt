package com.dravalix.scs.scstracksdk

/**
 * Notifies a [Scst_Track.DeleteAccountResponseCallback] of a delete-account outcome.
 */
internal fun notifyDeleteAccountAction(
    callback: Scst_Track.DeleteAccountResponseCallback, response: Boolean
) = callback.onResponse(response)
