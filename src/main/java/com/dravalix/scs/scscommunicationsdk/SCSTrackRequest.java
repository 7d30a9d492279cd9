package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

/**
 * This request reads information from one or more Coolers
 */
@Keep
public interface SCSTrackRequest extends SCSRequest {

    /**
     * Get the preference for reading cooler info during a Track request.
     * @return true if reading info, otherwise false
     */
    public boolean isReadInfoRequested();

    /**
     * Get the preference for reading the raw cooler timestamp during a Track request.
     * @return true if reading raw timestamp, otherwise false
     */
    public boolean isReadRawTimestampRequested();

    /**
     * Get the preference for reading the cooler event information during a Track request.
     * @return true if reading event info, otherwise false
     */
    public boolean isReadEventsAndStatsRequested();

    /**
     * Get the preference for reading the beacon configuration information during a Track request.
     * @return true if reading beacon configuration, otherwise false
     */
    public boolean isReadBeaconConfigRequested();

    /**
     * Get the preference for reading the store hours information during a Track request.
     * @return true if reading store hours, otherwise false
     */
    public boolean isReadStoreHoursRequested();

    /**
     * Get last events and statistics timestamp
     *
     * @return last event timestamp
     */
    public long getLastEventsAndStatsTimestamp();

    /**
     * Get last events and statistics number of days
     *
     * @return number of days
     */
    public int getLastEventsAndStatsNumberOfDays();


}
