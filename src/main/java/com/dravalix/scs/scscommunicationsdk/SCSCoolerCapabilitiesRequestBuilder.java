/*
 * Builds a capabilities request: the constructors pass authorisation, UTC time in milliseconds, a
 * flag and an hour offset to ConnectionParams, and build wraps this builder in
 * CoolerCapabilitiesRequestImpl without any checks.
 */
package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

import app.comms.ConnectionParams;

import scs.cooler.CoolerCapabilitiesRequestImpl;

@Keep
public final class SCSCoolerCapabilitiesRequestBuilder extends ConnectionParams {
    /**
     * Supplies an authorisation made from fixed character arrays rather than one from the caller.
     */
    public SCSCoolerCapabilitiesRequestBuilder(long currentTimeUTCInMilliSeconds, boolean flag, int hourOffset) {
        super(new SCSAuthorisation("DummyKey".toCharArray(), "1".toCharArray()), currentTimeUTCInMilliSeconds, flag, hourOffset);
    }

    public SCSCoolerCapabilitiesRequestBuilder(
            SCSAuthorisation authorisation,
            long currentTimeUTCInMilliSeconds,
            boolean flag,
            int hourOffset) {
        super(authorisation, currentTimeUTCInMilliSeconds, flag, hourOffset);
    }

    public final SCSCoolerCapabilitiesRequest build() {
        return new CoolerCapabilitiesRequestImpl(this);
    }
}
