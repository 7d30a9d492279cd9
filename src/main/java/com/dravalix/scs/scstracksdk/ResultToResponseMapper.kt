/*
 * Converts an untyped operation result into a TrackResponseImpl. Success becomes SUCCESS, a
 * network error becomes FAILED with code 6, and every other value, null included, becomes FAILED
 * with code 14 and the outlet-failure message.
 */
package com.dravalix.scs.scstracksdk

import results.OtherFailure
import results.OutletFailure
import results.Success

/**
 * Because result is Any?, the when needs its else branch, and OutletFailure and OtherFailure
 * produce the same response as that branch.
 */
internal fun ScstTrackImpl.toResponse(result: Any?): com.dravalix.scs.scstracksdk.TrackResponseImpl = when (result) {
    is Success ->
        com.dravalix.scs.scstracksdk.TrackResponseImpl(Scst_ResponseStatus.SUCCESS)

    is CoolerOperationResult.NetworkError ->
        com.dravalix.scs.scstracksdk.TrackResponseImpl(
            Scst_ResponseStatus.FAILED,
            ScstException(
                6,
                context.getString(ResourceIds.noNetworkConnection)
            )
        )

    is OutletFailure ->
        com.dravalix.scs.scstracksdk.TrackResponseImpl(
            Scst_ResponseStatus.FAILED,
            ScstException(
                14,
                context.getString(ResourceIds.coolerOutletFailed)
            )
        )

    is OtherFailure ->
        com.dravalix.scs.scstracksdk.TrackResponseImpl(
            Scst_ResponseStatus.FAILED,
            ScstException(
                14,
                context.getString(ResourceIds.coolerOutletFailed)
            )
        )

    else ->
        com.dravalix.scs.scstracksdk.TrackResponseImpl(
            Scst_ResponseStatus.FAILED,
            ScstException(
                14,
                context.getString(ResourceIds.coolerOutletFailed)
            )
        )
}
