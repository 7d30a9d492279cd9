/*
 * Abstract base that fixes a cooler id, start and end times and a sample count at construction;
 * only the id is checked for null.
 */
package scs.cooler;

import kotlin.jvm.internal.Intrinsics;

public abstract class CoolerRecord {
    private final String coolerId;
    private final long startTime;
    private final long endTime;
    private final int sampleCount;

    public CoolerRecord(String coolerId, long startTime, long endTime, int sampleCount) {
        Intrinsics.checkNotNullParameter(coolerId, "coolerId");
        this.coolerId = coolerId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sampleCount = sampleCount;
    }
}
