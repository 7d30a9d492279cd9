package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

import app.comms.ConnectionParams;

import kotlin.jvm.internal.Intrinsics;

import scs.cooler.WriteCoolerIdRequest;

/**
 * A builder for a WriteCoolerIdRequest object
 */
@Keep
public final class SCSWriteCoolerIdRequestBuilder extends ConnectionParams {

    private SCSCoolerIdentifier identifierName;
    private String identifierValue;


    /**
     * This constructor supplies a fixed authorisation built into the SDK. Use the four-argument
     * form to pass the caller's own.
     */
    public SCSWriteCoolerIdRequestBuilder(long timeout, boolean secure, int retryCount) {
        super(new SCSAuthorisation(new char[]{'D', 'u', 'm', 'm', 'y', 'K', 'e', 'y'}, new char[]{'1'}), timeout, secure, retryCount);
    }

    /**
     * @param authorisation       the value for authorisation
     * @param timeout         the value for timeout
     * @param secure          the value for secure
     * @param retryCount      the value for retryCount
     */
    public SCSWriteCoolerIdRequestBuilder(SCSAuthorisation authorisation, long timeout, boolean secure, int retryCount) {
        super(authorisation, timeout, secure, retryCount);

    }


    /**
     * Build the WriteCoolerIdRequest object.
     */
    public SCSWriteCoolerIdRequest build() {
        // An identifier name is required. identifierValue is not checked and may still be null.
        if (this.identifierName == null) {
            throw new IllegalThreadStateException();
        }

        return new WriteCoolerIdRequest(this);
    }

    /**
     * Set the identifier name to be written to the Cooler.
     *
     * @param name the identifier name
     * @return the builder object
     */
    public SCSWriteCoolerIdRequestBuilder getIdentifierName(SCSCoolerIdentifier name) {

        // Passing null clears an earlier name, and build will then throw.
        this.identifierName = name;

        return this;
    }

    /**
     * Set the identifier value to be written to the Cooler.
     *
     * @param value the identifier value
     * @return the builder object
     */
    public SCSWriteCoolerIdRequestBuilder getIdentifierValue(String value) {

        this.identifierValue = value;

        return this;
    }

    public SCSCoolerIdentifier getIdentifierName$scscommunicationsdk_internalRelease() {
        // Reached when no name was set or null was last passed in.
        if (this.identifierName == null) {
            Intrinsics.throwUninitializedPropertyAccessException("identifierName");
        }

        return this.identifierName;
    }

    public String getIdentifierValue$scscommunicationsdk_internalRelease() {
        return this.identifierValue;
    }
}
