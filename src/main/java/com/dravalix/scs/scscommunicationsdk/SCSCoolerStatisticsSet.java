package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

import java.util.List;

/**
 * A batch of diagnostic statistics corresponding with the cooler.
 */
@Keep
public interface SCSCoolerStatisticsSet {

    /**
     * @return A timestamp indicating when this set was created
     */
    long getUtcTimestamp();

    /**
     * @return The raw timestamp of this set
     */
    long getRawTimestamp();

    /**
     * Retrieve any diagnostic statistics which shared this timestamp
     */
    List<SCSCoolerStatistic> getStatistics();

    /**
     * @return The protocol version of this batch (0 for legacy, 1 for internal clock)
     */
    int getProtocolVersion();
}
