/*
 * Concrete track response with three construction forms: a status with a result, a status with an
 * exception, or a status alone. All three pass straight to TrackResponseBase.
 */
package com.dravalix.scs.scstracksdk;

import androidx.annotation.NonNull;

public final class TrackResponseImpl extends TrackResponseBase implements Scst_TrackResponse {

    public TrackResponseImpl(@NonNull Scst_ResponseStatus status, Object result) {
        super(status, result);
    }

    public TrackResponseImpl(@NonNull Scst_ResponseStatus status, @NonNull ScstException exception) {
        super(status, exception);
    }

    /**
     * Status-only form, with neither a result nor an exception.
     */
    public TrackResponseImpl(@NonNull Scst_ResponseStatus errorResult) {
        super(errorResult);
    }
}
