/*
 * Holds one cooler download result. The base class receives every constructor argument except the
 * event blocks, and this class keeps its own references to statistics, events and event blocks for
 * the interface getters. Only the event blocks are handed out through a read-only view.
 */
package scs.cooler;

import com.dravalix.scs.scscommunicationsdk.SCSCoolerEventsAndStatistics;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;
import java.util.List;

public final class CoolerDataReport extends EventsAndStatsBase implements SCSCoolerEventsAndStatistics {
    private final List eventBlocks;
    private final List events;
    private final List statistics;

    /**
     * super runs before the null checks, so the base class receives the arguments first;
     * coolerEventBlocks never reaches super.
     */
    public CoolerDataReport(String coolerName, String bottlerAssetName, int i, List statistics, List events, List coolerEventBlocks, long j, String connectionTime, String downloadTime, boolean z, int i2) {
        super(coolerName, bottlerAssetName, i, statistics, events, j, connectionTime, downloadTime, z, i2);
        Intrinsics.checkNotNullParameter(coolerName, "coolerName");
        Intrinsics.checkNotNullParameter(bottlerAssetName, "bottlerAssetName");
        Intrinsics.checkNotNullParameter(statistics, "statistics");
        Intrinsics.checkNotNullParameter(events, "events");
        Intrinsics.checkNotNullParameter(coolerEventBlocks, "coolerEventBlocks");
        Intrinsics.checkNotNullParameter(connectionTime, "connectionTime");
        Intrinsics.checkNotNullParameter(downloadTime, "downloadTime");
        this.statistics = statistics;
        this.events = events;
        this.eventBlocks = coolerEventBlocks;
    }

    @Override
    public List getStatistics() {
        // Returned as stored, with no wrapper, so a caller holding it can change the list this
        // report exposes.
        return this.statistics;
    }

    @Override
    public List getEvents() {
        return this.events;
    }

    @Override
    public List getEventBlocks() {
        // The view wraps the stored list rather than copying it: callers cannot modify it, but
        // changes made through the original reference still show through.
        List unmodifiableList = Collections.unmodifiableList(this.eventBlocks);
        Intrinsics.checkNotNullExpressionValue(unmodifiableList, "unmodifiableList(coolerEventBlocks)");
        return unmodifiableList;
    }
}
