package com.dravalix.scs.scscommunicationsdk;

import androidx.annotation.Keep;

import java.util.List;

/**
 * A downloaded batch of events, statistics sets and event blocks, plus progress. A single protocol
 * version covers the whole batch, so the timestamps inside are read the same way.
 */
@Keep
public interface SCSCoolerEventsAndStatistics {
    /**
     * @return A timestamp set as this instance was created
     */
    long getLastEventsAndStatsTimestamp();

    /**
     * These times are returned as Strings, unlike the long timestamp above.
     */
    String getConnectionTime();

    String getDownloadTime();

    /**
     * @return The protocol version of this batch (0 for legacy, 1 for internal clock)
     */
    int getProtocolVersion();

    /**
     * Whether a complete set of events and statistics were received
     */
    boolean isDownloadFromSCSComplete();

    /**
     * @return A list of all EventBlocks
     */
    List<SCSEventBlock> getEventBlocks();

    /**
     * @return The download progress as a percentage
     */
    int getProgressPercent();

    /**
     * @return All of the events received in the batch
     */
    List<SCSCoolerEvent> getEvents();

    /**
     * @return A list of StatisticsSets.
     */
    List<SCSCoolerStatisticsSet> getStatistics();

    /**
     * @return The name of the connected cooler
     */
    String getScsCoolerName();

    /**
     * @return The bottler asset name of the connected cooler
     */
    String getBottlerAssetName();

    /**
     * @return A JSON string representation of the content of this instance
     */
    @Override
    String toString();
}
