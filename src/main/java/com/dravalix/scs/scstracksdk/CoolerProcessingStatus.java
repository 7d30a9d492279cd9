/*
 * Holds an immutable snapshot of one cooler's processing status: its names, progress, location
 * flag, timestamps, track state and connection flag, all set once in the constructor. Every getter
 * returns a stored field as is, except getBottlerAssetName, which strips a marker prefix. Equality
 * and hashing depend only on the cooler name and the last progress time, so two snapshots that
 * differ in other fields still count as equal.
 */
package com.dravalix.scs.scstracksdk;

import org.jetbrains.annotations.NotNull;

public final class CoolerProcessingStatus implements Scst_CoolerTrackProcessingStateExtension {
    /**
     * The argument order (coolerName, then the bottler asset name) differs from the field
     * declaration order, so callers must follow this signature. Both times are plain longs, stored
     * exactly as given.
     */
    public CoolerProcessingStatus (
            @NotNull String coolerName,
            @NotNull String _bottlerAssetName,
            boolean isCurrentlyProcessing,
            boolean lastProgressWasError,
            @NotNull String lastProgressMessage,
            int lastProgressPercentage,
            boolean haveLocationToday,
            long lastConnectionStartTime,
            long lastProgressTime,
            @NotNull Scst_CoolerTrackProcessingState coolerTrackProcessingState,
            boolean isCurrentlyConnected
    )
    {

        this.coolerName = coolerName;
        this.bottlerAssetName = _bottlerAssetName;
        this.currentlyProcessing = isCurrentlyProcessing;
        this.lastProgressWasError = lastProgressWasError;
        this.lastProgressMessage = lastProgressMessage;
        this.lastProgressPercentage = lastProgressPercentage;
        this.hasFoundLocationToday = haveLocationToday;
        this.lastConnectionStartTime = lastConnectionStartTime;
        this.lastProgressTime = lastProgressTime;
        this.coolerTrackProcessingState = coolerTrackProcessingState;
        this.currentlyConnected = isCurrentlyConnected;

    }

    /**
     * Kept raw, possibly still carrying the "noassetnumber-" prefix. getBottlerAssetName removes
     * it on the way out.
     */
    private final @NotNull String bottlerAssetName;
    private final @NotNull String coolerName;
    private final boolean currentlyProcessing;
    private final boolean lastProgressWasError;
    private final @NotNull String lastProgressMessage;
    private final int lastProgressPercentage;
    private final boolean hasFoundLocationToday;
    private final long lastConnectionStartTime;
    private final long lastProgressTime;
    private final @NotNull Scst_CoolerTrackProcessingState coolerTrackProcessingState;
    private final boolean currentlyConnected;

    private boolean hasNoAssetNumberPrefix()
    {
        // The length must be strictly greater than 14, the length of "noassetnumber-". A name that
        // is exactly that prefix does not count as prefixed and is returned unchanged.
        return this.bottlerAssetName.length() > 14 && "noassetnumber-".equals(this.bottlerAssetName.substring(0, 14));
    }

    @NotNull
    public String getBottlerAssetName()
    {
        boolean noAssetNumber = hasNoAssetNumberPrefix();
        if (noAssetNumber)
        {
            // Drops the 14-character prefix. For example, "noassetnumber-AB12" becomes "AB12".
            final String substring = bottlerAssetName.substring(14);
            return substring;
        }
        return this.bottlerAssetName;
    }
    public @NotNull String getCoolerName() { return this.coolerName; }
    public @NotNull Scst_CoolerTrackProcessingState getCoolerTrackProcessingState() { return this.coolerTrackProcessingState; }
    public boolean getHasFoundLocationToday() { return this.hasFoundLocationToday; }
    public long getLastConnectionStartTime() { return this.lastConnectionStartTime; }
    public @NotNull String getLastProgressMessage() { return this.lastProgressMessage; }
    public int getLastProgressPercentage() { return this.lastProgressPercentage; }
    public long getLastProgressTime() { return this.lastProgressTime; }
    public boolean getLastProgressWasError() { return this.lastProgressWasError; }
    public boolean isCurrentlyConnected() { return this.currentlyConnected; }
    public boolean isCurrentlyProcessing() { return this.currentlyProcessing; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison, so only another CoolerProcessingStatus can be equal.
        if (o == null || CoolerProcessingStatus.class != o.getClass()) return false;

        CoolerProcessingStatus that = (CoolerProcessingStatus) o;

        // Only the progress time and cooler name decide equality. Progress percentage, message,
        // state and connection flags are ignored.
        if (this.getLastProgressTime() != that.getLastProgressTime()) return false;
        return this.getCoolerName().equals(that.getCoolerName());
    }

    @Override
    public int hashCode() {
        int result = this.getCoolerName().hashCode();
        // Folds the 64-bit time into 32 bits by XORing its high and low halves. This uses the same
        // two fields as equals, so equal objects hash alike.
        result = 31 * result + (int) (this.getLastProgressTime() ^ (this.getLastProgressTime() >>> 32));
        return result;
    }

    @Override
    public @NotNull String toString() {
        // Prints the raw stored asset name, including any "noassetnumber-" prefix, rather than the
        // stripped getter value.
        return "CoolerTrackProcessingStateExtensionImpl(" +
                "coolerName=\'" + this.getCoolerName() + "\', _bottlerAssetName=\'" + bottlerAssetName + '\'' +
                ", isCurrentlyProcessing=" + this.isCurrentlyProcessing() +
                ", lastProgressWasError=" + this.getLastProgressWasError() +
                ", lastProgressMessage=\'" + this.getLastProgressMessage() + '\'' +
                ", lastProgressPercentage=" + this.getLastProgressPercentage() +
                ", haveLocationToday=" + hasFoundLocationToday +
                ", lastConnectionStartTime=" + getLastConnectionStartTime() +
                ", lastProgressTime=" + this.getLastProgressTime() +
                ", coolerTrackProcessingState=" + this.getCoolerTrackProcessingState().name() +
                ", isCurrentlyConnected=" + this.isCurrentlyConnected() +
                ')';
    }
}
