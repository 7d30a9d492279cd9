package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

import app.comms.ConnectionParams;
import scs.cooler.CoolerIdsRequestImpl;

/**
 * Convenience class to create a SCSCoolerIdsRequest
 */
@Keep
public final class SCSCoolerIdsRequestBuilder extends ConnectionParams {

    /**
     * Creates a builder with a placeholder authorisation.
     */
    public SCSCoolerIdsRequestBuilder(long fileTimestamp, boolean retrieveFromHttp, int connectionDelayMs) {
        // This uses a fixed placeholder credential, so only a caller-supplied SCSAuthorisation
        // carries a real one.
        super(new SCSAuthorisation("DummyKey".toCharArray(), "1".toCharArray()), fileTimestamp, retrieveFromHttp, connectionDelayMs);
    }

    /**
     * @param authorisation A credential to authorize the request
     * @param fileTimestamp A timestamp for the identifiers file (if using one)
     * @param retrieveFromHttp Whether to retrieve an identifiers file using HTTP (or HTTPS)
     * @param connectionDelayMs How long to delay between the time of request and time of connection
     */
    public SCSCoolerIdsRequestBuilder(SCSAuthorisation authorisation, long fileTimestamp, boolean retrieveFromHttp, int connectionDelayMs) {
        // connectionDelayMs is passed through unchanged, and no range check is made here.
        super(authorisation, fileTimestamp, retrieveFromHttp, connectionDelayMs);
    }

    /**
     * The request takes this builder as input. Each call creates a new request instance.
     */
    public final SCSCoolerIdsRequest build() {
        return new CoolerIdsRequestImpl(this);
    }
}
