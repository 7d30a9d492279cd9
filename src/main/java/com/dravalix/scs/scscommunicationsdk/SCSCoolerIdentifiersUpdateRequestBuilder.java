package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

import app.comms.ConnectionParams;
import scs.cooler.CoolerIdentifiersUpdateRequest;

/**
 * Convenience class to create an identifier update request
 */
@Keep
public final class SCSCoolerIdentifiersUpdateRequestBuilder extends ConnectionParams {

    public final SCSCoolerIdentifiersUpdateRequest build() {
        return new CoolerIdentifiersUpdateRequest(this);
    }

    /**
     *
     * @param authorisation A credential for sending commands to the controller.
     * @param fileTimestamp A timestamp for the identifiers file (if using one).
     * @param retrieveFromHttp Whether to retrieve an identifiers file using HTTP (or HTTPS).
     */
    public SCSCoolerIdentifiersUpdateRequestBuilder(SCSAuthorisation authorisation, long fileTimestamp, boolean retrieveFromHttp) {
        // The connection delay is fixed at 0. Unlike the other builders, this one takes no delay
        // parameter.
        super(authorisation, fileTimestamp, retrieveFromHttp, 0);
    }

    /**
     * Creates a builder with a placeholder authorisation.
     */
    public SCSCoolerIdentifiersUpdateRequestBuilder(long fileTimestamp, boolean retrieveFromHttp) {
        // This uses a fixed placeholder SCSAuthorisation in place of a caller credential. A new
        // instance is created on each construction.
        super(new SCSAuthorisation("DummyKey".toCharArray(), "1".toCharArray()), fileTimestamp, retrieveFromHttp, 0);
    }
}
