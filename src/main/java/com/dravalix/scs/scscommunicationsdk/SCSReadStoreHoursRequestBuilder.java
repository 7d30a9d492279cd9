package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

import app.comms.ConnectionParams;
import scs.cooler.ReadStoreHoursRequest;

/**
 * Convenience class for creating a SCSReadStoreHoursRequest
 */
@Keep
public final class SCSReadStoreHoursRequestBuilder extends ConnectionParams {

    /**
     * Creates a builder with a placeholder authorisation.
     */
    public SCSReadStoreHoursRequestBuilder(long fileTimestamp, boolean retrieveFromHttp, int connectionDelayMs) {
        // This uses a fixed placeholder credential in place of a caller-supplied SCSAuthorisation.
        super(new SCSAuthorisation("DummyKey".toCharArray(), "1".toCharArray()), fileTimestamp, retrieveFromHttp, connectionDelayMs);
    }

    /**
     * @param authorisation A credential to authorize commands & queries
     */
    public SCSReadStoreHoursRequestBuilder(SCSAuthorisation authorisation, long fileTimestamp, boolean retrieveFromHttp, int connectionDelayMs) {
        // The values go unchanged to ConnectionParams, and none is checked here.
        super(authorisation, fileTimestamp, retrieveFromHttp, connectionDelayMs);
    }

    /**
     * @return A request fully prepared to be passed to SCSCommunicationsImpl
     */
    public final SCSReadStoreHoursRequest build() {
        // The returned type extends SCSReadDataItemsRequest, yet this builder sets no data items
        // or prebuilt request and makes no emptiness check like
        // SCSReadDataItemsRequestBuilder.build().
        return new ReadStoreHoursRequest(this);
    }
}
