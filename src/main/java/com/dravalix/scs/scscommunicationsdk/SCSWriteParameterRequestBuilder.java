package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

import app.comms.ConnectionParams;

import scs.cooler.WriteParameterRequest;

/**
 * A builder for a WriteParameterRequest object.
 * A WriteParameterRequest object represents a request to write a value to a single user parameter on a Cooler.
 */
@Keep
public final class SCSWriteParameterRequestBuilder extends ConnectionParams {
    //region Private members
    private String parameter;
    private Float parameterValue;
    private String namedParameterValue;
    /**
     * Defaults to an empty string rather than null until prebuiltRequest is called.
     */
    private String prebuiltRequest = "";

    /**
     * Writes go over the Diagnostic interface unless bleInterface is called.
     */
    private BleInterface bleInterface = BleInterface.Diagnostic;
    //endregion

    // region Constructors
    public SCSWriteParameterRequestBuilder(long timeout, boolean secure, int retryCount) {
        // This constructor supplies a fixed authorisation built into the SDK. Use the
        // four-argument form to pass the caller's own.
        super(new SCSAuthorisation("DummyKey".toCharArray(), new char[]{'1'}), timeout, secure, retryCount);
    }

    /**
     * @param authorisation       the value for authorisation
     * @param timeout         the value for timeout
     * @param secure          the value for secure
     * @param retryCount      the value for retryCount
     */
    public SCSWriteParameterRequestBuilder(SCSAuthorisation authorisation, long timeout, boolean secure, int retryCount) {
        super(authorisation, timeout, secure, retryCount);

    }
    // endregion



    /**
     * Build the WriteParameterRequest object.
     */
    public SCSWriteParameterRequest build() {
        // Valid when a parameter id with exactly one value is set, or a prebuilt request is given
        if ((this.parameter == null ||
                this.parameter.length() <= 0 ||
                (this.parameterValue == null) == (this.namedParameterValue == null)) &&
                        kotlin.text.StringsKt.isBlank(this.prebuiltRequest)
        ) {
            // Throwing needs both halves: the id and value checks must fail and the
            // prebuilt-request check must hold. Example: id "P" with only parameterValue(2.0f)
            // passes the value check, but adding parameterValue("on") as well fails it.
            throw new IllegalStateException("Parameter Id and one, but not both, of the parameter value fields must be populated");
        }

        return new WriteParameterRequest(this);
    }

    /**
     * Set the parameter ID to be written to the Cooler.
     *
     * @param parameterId the parameter ID value.
     * @return the builder object.
     */
    public SCSWriteParameterRequestBuilder parameterId(String parameterId) {
        // Only the empty string is rejected here. Null is accepted and left for build to catch.
        if ("".equals(parameterId)) throw new IllegalArgumentException("Failed requirement.");
        this.parameter = parameterId;

        return this;
    }

    /**
     * Set the numeric value of the parameter for the WriteParameterRequest.
     *
     * @param value the parameter value
     * @return the builder object
     */
    public SCSWriteParameterRequestBuilder parameterValue(float value) {
        // The float is boxed into the Float field, so once this is called the numeric value counts
        // as set in build's one-value check.
        this.parameterValue = value;

        return this;
    }

    /**
     * Set the prebuilt request for the WriteParameterRequest.
     *
     * @param value the prebuilt request
     * @return the builder object
     */
    public SCSWriteParameterRequestBuilder prebuiltRequest(String value) {
        this.prebuiltRequest = value;

        return this;
    }

    /**
     * Set the named value of the parameter for the WriteParameterRequest.
     *
     * @param value the parameter name
     * @return the builder object
     */
    public SCSWriteParameterRequestBuilder parameterValue(String value) {
        this.namedParameterValue = value;

        return this;
    }

    /**
     * Set the BLE interface over which the parameter will be written to the Cooler.
     *
     * @param value the BLE interface
     * @return the builder object
     */
    public SCSWriteParameterRequestBuilder bleInterface(BleInterface value) {
        this.bleInterface = value;

        return this;
    }
    // For internal use

    public BleInterface getBleInterface$scscommunicationsdk_internalRelease() {
        return bleInterface;
    }

    public String getNamedParameterValue$scscommunicationsdk_internalRelease() {
        return namedParameterValue;
    }

    public String getParameter$scscommunicationsdk_internalRelease() {
        return parameter;
    }

    public Float getParameterValue$scscommunicationsdk_internalRelease() {
        return parameterValue;
    }

    public String getPrebuiltRequest$scscommunicationsdk_internalRelease() {
        return prebuiltRequest;
    }
}
