package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

import app.comms.ConnectionParams;

import scs.cooler.TrackRequestImpl;

/**
 * A builder for a SCSTrackRequest object
 */
@Keep
public final class SCSTrackRequestBuilder extends ConnectionParams {
    /**
     * Each read flag starts false and is only ever set to true. Nothing here clears one, so a
     * reused builder keeps earlier requests.
     */
    private boolean isReadBeaconConfig;
    private boolean isReadEventsAndStats;
    private boolean isReadInfo;
    private boolean isReadRawTimeStamp;
    private boolean isStoreHours;
    private int lastEventsAndStatsNumberOfDays;
    private long lastEventsAndStatsTimestamp;

    /**
     * This constructor supplies a fixed authorisation built into the SDK. Use the four-argument
     * form to pass the caller's own.
     */
    public SCSTrackRequestBuilder( long timeout, boolean secure, int retryCount) {
        super(
            new SCSAuthorisation(new char[]{'D', 'u', 'm', 'm', 'y', 'K', 'e', 'y'},new char[]{'1'}),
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
    public SCSTrackRequestBuilder(SCSAuthorisation authorisation, long timeout, boolean secure, int retryCount) {
        super(authorisation, timeout, secure, retryCount);

    }


    /**
     * Build the SCSTrackRequest object.
     */
    public SCSTrackRequest build() {
        // The checks below read the built request's own getters, so the object is created before
        // it is validated.
        TrackRequestImpl request = new TrackRequestImpl(this);

        // If the built request asks for none of the five reads, build throws an
        // IllegalStateException with no message.
        if (!request.isReadBeaconConfigRequested() &&
                !request.isReadInfoRequested() &&
                !request.isReadRawTimestampRequested() &&
                !request.isReadEventsAndStatsRequested() &&
                !request.isReadStoreHoursRequested()
        ) {
            throw new IllegalStateException();
        }

        return request;
    }

    /**
     * Request that a Cooler's store hours information is read
     *
     * @return the builder object
     */
    public SCSTrackRequestBuilder requestSCSCoolerStoreHours() {
        this.isStoreHours = true;
        return this;
    }



    /**
     * Request that a Cooler's beacon configuration information is read
     *
     * @return the builder object
     */
    public SCSTrackRequestBuilder requestSCSCoolerBeaconConfig() {
        this.isReadBeaconConfig = true;
        return this;
    }

    /**
     * Request that a Cooler's events and statistics are read
     *
     * @return the builder object
     */
    public SCSTrackRequestBuilder requestSCSCoolerEventsAndStats(long aLastEventsAndStatsTimestamp) {
        // Events and stats may be requested only once per builder across both overloads. A second
        // call of either one throws.
        if (this.isReadEventsAndStats) {
            throw new IllegalStateException("Only 1 requestSCSCoolerEventsAndStats parameter can be specified");
        }

        this.isReadEventsAndStats = true;
        this.lastEventsAndStatsTimestamp = aLastEventsAndStatsTimestamp;
        // -1 is stored when no day count is given, so the two-argument overload called with -1
        // ends in the same state.
        this.lastEventsAndStatsNumberOfDays = -1;
        return this;
    }

    /**
     * Request that a Cooler's events and statistics are read
     *
     * @return the builder object
     */
    public SCSTrackRequestBuilder requestSCSCoolerEventsAndStats(long aLastEventsAndStatsTimestamp, int aNumberOfDays) {
        if (this.isReadEventsAndStats) {
            throw new IllegalStateException("Only 1 requestSCSCoolerEventsAndStats parameter can be specified");
        }

        this.isReadEventsAndStats = true;
        this.lastEventsAndStatsTimestamp = aLastEventsAndStatsTimestamp;
        this.lastEventsAndStatsNumberOfDays = aNumberOfDays;
        return this;
    }

    /**
     * Request that a Cooler's information is read
     *
     * @return the builder object
     */
    public SCSTrackRequestBuilder requestSCSCoolerInfo() {
        this.isReadInfo = true;
        return this;
    }

    /**
     * Request that a Cooler's raw timestamp information is read
     *
     * @return the builder object
     */
    public SCSTrackRequestBuilder requestSCSCoolerRawTimestamp() {
        this.isReadRawTimeStamp = true;
        return this;
    }

    public int getLastEventsAndStatsNumberOfDays$scscommunicationsdk_internalRelease() {
        return this.lastEventsAndStatsNumberOfDays;
    }

    public long getLastEventsAndStatsTimestamp$scscommunicationsdk_internalRelease() {
        return this.lastEventsAndStatsTimestamp;
    }

    public boolean isReadBeaconConfig$scscommunicationsdk_internalRelease() {
        return this.isReadBeaconConfig;
    }

    public boolean isReadEventsAndStats$scscommunicationsdk_internalRelease() {
        return this.isReadEventsAndStats;
    }

    public boolean isReadInfo$scscommunicationsdk_internalRelease() {
        return this.isReadInfo;
    }

    public boolean isReadRawTimeStamp$scscommunicationsdk_internalRelease() {
        return this.isReadRawTimeStamp;
    }

    public boolean isStoreHours() {
        return this.isStoreHours;
    }
}
