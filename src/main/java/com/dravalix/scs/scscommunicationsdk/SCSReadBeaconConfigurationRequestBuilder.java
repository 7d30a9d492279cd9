package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

import app.comms.ConnectionParams;
import scs.cooler.BeaconConfigRequestImpl;

/**
 * Convenience class for creating a SCSReadBeaconConfigurationRequest
 */
@Keep
public final class SCSReadBeaconConfigurationRequestBuilder extends ConnectionParams {

    /**
     * Creates a builder with a placeholder authorisation.
     */
    public SCSReadBeaconConfigurationRequestBuilder(long fileTimestamp, boolean retrieveFromHttp, int connectionDelayMs) {
        // This uses a fixed placeholder credential in place of a caller-supplied SCSAuthorisation.
        super(new SCSAuthorisation("DummyKey".toCharArray(), "1".toCharArray()), fileTimestamp, retrieveFromHttp, connectionDelayMs);
    }

    /**
     * @param authorisation A credential to authorize commands & queries
     */
    public SCSReadBeaconConfigurationRequestBuilder(SCSAuthorisation authorisation, long fileTimestamp, boolean retrieveFromHttp, int connectionDelayMs) {
        // All four values go unchanged to ConnectionParams, and none is checked here.
        super(authorisation, fileTimestamp, retrieveFromHttp, connectionDelayMs);
    }

    /**
     * @return A request fully prepared for use by SCSCommunicationsImpl
     */
    public final SCSReadBeaconConfigurationRequest build() {
        // Each call creates a new request from this builder's current settings.
        return new BeaconConfigRequestImpl(this);
    }
}
