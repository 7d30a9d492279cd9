package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

import app.comms.ConnectionParams;

import kotlin.jvm.internal.Intrinsics;

import scs.cooler.WriteBeaconConfigurationRequest;

/**
 * A builder for a WriteBeaconConfigurationRequest object
 */
@Keep
public final class SCSWriteBeaconConfigurationRequestBuilder extends ConnectionParams {
    private SCSBeaconConfiguration beaconConfiguration;

    /**
     * This constructor supplies a fixed authorisation built into the SDK. Use the four-argument
     * form to pass the caller's own.
     */
    public SCSWriteBeaconConfigurationRequestBuilder(long timeout, boolean secure, int retryCount) {
        super(
                new SCSAuthorisation(
                        new char[]{'D', 'u', 'm', 'm', 'y', 'K', 'e', 'y'},
                        new char[]{'1'}),
                timeout,
                secure,
                retryCount
        );
    }

    /**
     * @param authorisation       the value for authorisation
     * @param timeout         the value for timeout
     * @param secure          the value for secure
     * @param retryCount      the value for retryCount
     */
    public SCSWriteBeaconConfigurationRequestBuilder(SCSAuthorisation authorisation, long timeout, boolean secure, int retryCount) {
        super(authorisation, timeout, secure, retryCount);

    }

    /**
     * Build the WriteBeaconConfigurationRequest object.
     */
    public SCSWriteBeaconConfigurationRequest build() {
        // No configuration check happens here, so a builder that was never given one still builds.
        return new WriteBeaconConfigurationRequest(this);
    }

    /**
     * Get the value for the beacon configuration required by the write beacon configuration request.
     *
     * @return SCSBeaconConfiguration
     */
    public SCSBeaconConfiguration getBeaconConfiguration() {
        // Reached when setBeaconConfiguration was never called or was last given null.
        if (this.beaconConfiguration == null) {
            Intrinsics.throwUninitializedPropertyAccessException("beaconConfiguration");
        }

        return this.beaconConfiguration;
    }

    /**
     * Set the beacon configuration value for the WriteBeaconConfigurationRequest.
     *
     * @param beaconConfiguration the beacon  configuration value
     * @return the builder object
     */
    public SCSWriteBeaconConfigurationRequestBuilder setBeaconConfiguration(SCSBeaconConfiguration beaconConfiguration) {

        // Null is accepted, and any later call replaces the earlier value.
        this.beaconConfiguration = beaconConfiguration;

        return this;
    }
}
