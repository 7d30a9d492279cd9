/*
 * Parcelable value object holding the same ten scan-state values as ScanStateExtensionImpl, so the
 * state can be written to and rebuilt from an Android Parcel. writeToParcel stores the enum by
 * constant name, booleans as int 1 or 0 and the three times as longs, and ParcelCreator reads them
 * back in exactly that order to call the constructor. equals and hashCode cover every field, and
 * the getters expose the values read-only.
 */
package com.dravalix.scs.scstracksdk;

import android.os.Parcel;
import android.os.Parcelable;

public final class ScanStateInfo implements Parcelable {
    private final Scst_ScanState scanState;
    private final boolean holdOffActivated;
    private final long nextValidConnectionTime;
    private final boolean backgroundScan;
    private final boolean backgroundFilterDisabled;
    private final boolean scanAnytime;
    private final boolean currentTimeValid;
    private final long nextScanTime;
    private final long wakeUpWaitTime;
    private final boolean error;

    // Constructor
    public ScanStateInfo(
            Scst_ScanState scanState,
            boolean holdOffActivated,
            long nextValidConnectionTime,
            boolean backgroundScan,
            boolean backgroundFilterDisabled,
            boolean scanAnytime,
            boolean currentTimeValid,
            long nextScanTime,
            long wakeUpWaitTime,
            boolean error
    ) {
        // A null scanState throws here, with the failure message naming the parameter eventTypeId.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scanState, "eventTypeId");
        this.scanState = scanState;
        this.holdOffActivated = holdOffActivated;
        this.nextValidConnectionTime = nextValidConnectionTime;
        this.backgroundScan = backgroundScan;
        this.backgroundFilterDisabled = backgroundFilterDisabled;
        this.scanAnytime = scanAnytime;
        this.currentTimeValid = currentTimeValid;
        this.nextScanTime = nextScanTime;
        this.wakeUpWaitTime = wakeUpWaitTime;
        this.error = error;
    }

    public Scst_ScanState getScanState() {
        return scanState;
    }

    public boolean isHoldOffActivated() {
        return holdOffActivated;
    }

    public long getNextValidConnectionTime() {
        return nextValidConnectionTime;
    }

    public boolean isBackgroundScan() {
        return backgroundScan;
    }

    public boolean getBackgroundFilterDisabled() {
        return backgroundFilterDisabled;
    }

    public boolean isScanAnytime() {
        return scanAnytime;
    }

    public boolean isCurrentTimeValid() {
        return currentTimeValid;
    }

    public long getNextScanTime() {
        return nextScanTime;
    }

    public long getWakeUpWaitTime() {
        return wakeUpWaitTime;
    }

    public boolean isError() {
        return error;
    }

    /**
     * 0: the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(out, "out");
        // The enum goes in by name() rather than ordinal, so reordering constants keeps old
        // parcels readable, while renaming a constant makes createFromParcel fail.
        out.writeString(scanState.name());
        // Each boolean takes a full int, 1 or 0; the field order here is the wire format and must
        // match createFromParcel read for read.
        out.writeInt(holdOffActivated ? 1 : 0);
        out.writeLong(nextValidConnectionTime);
        out.writeInt(backgroundScan ? 1 : 0);
        out.writeInt(backgroundFilterDisabled ? 1 : 0);
        out.writeInt(scanAnytime ? 1 : 0);
        out.writeInt(currentTimeValid ? 1 : 0);
        out.writeLong(nextScanTime);
        out.writeLong(wakeUpWaitTime);
        out.writeInt(error ? 1 : 0);
    }
    // Equals method
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ScanStateInfo)) return false;

        ScanStateInfo that = (ScanStateInfo) other;
        // Compares all ten fields; only another ScanStateInfo can be equal, never a
        // ScanStateExtensionImpl with the same values.
        return scanState == that.scanState &&
                holdOffActivated == that.holdOffActivated &&
                nextValidConnectionTime == that.nextValidConnectionTime &&
                backgroundScan == that.backgroundScan &&
                backgroundFilterDisabled == that.backgroundFilterDisabled &&
                scanAnytime == that.scanAnytime &&
                currentTimeValid == that.currentTimeValid &&
                nextScanTime == that.nextScanTime &&
                wakeUpWaitTime == that.wakeUpWaitTime &&
                error == that.error;
    }

    // HashCode method
    @Override
    public int hashCode() {
        // Same fold as ScanStateExtensionImpl.hashCode: start from scanState, then result * 31 +
        // field for each remaining field in order. Example: scanState hash h, holdOffActivated
        // true and everything else 0 gives (h * 31 + 1) * 31^8, in int arithmetic.
        int result = scanState.hashCode();
        result = 31 * result + (holdOffActivated ? 1 : 0);
        result = 31 * result + Long.hashCode(nextValidConnectionTime);
        result = 31 * result + (backgroundScan ? 1 : 0);
        result = 31 * result + (backgroundFilterDisabled ? 1 : 0);
        result = 31 * result + (scanAnytime ? 1 : 0);
        result = 31 * result + (currentTimeValid ? 1 : 0);
        result = 31 * result + Long.hashCode(nextScanTime);
        result = 31 * result + Long.hashCode(wakeUpWaitTime);
        result = 31 * result + (error ? 1 : 0);
        return result;
    }

    // ToString method
    @Override
    public String toString() {
        // Labels the state as eventTypeId and error as isError, matching the name used in the
        // constructor's null check rather than the field names.
        return "ScanState(eventTypeId=" + scanState + ", holdOffActivated=" + holdOffActivated +
                ", nextValidConnectionTime=" + nextValidConnectionTime +
                ", backgroundScan=" + backgroundScan +
                ", backgroundFilterDisabled=" + backgroundFilterDisabled +
                ", scanAnytime=" + scanAnytime +
                ", currentTimeValid=" + currentTimeValid +
                ", nextScanTime=" + nextScanTime +
                ", wakeUpWaitTime=" + wakeUpWaitTime +
                ", isError=" + error + ")";
    }

    /**
     * Android looks up this public static CREATOR field by name when it unmarshals a
     * ScanStateInfo, so its name and type must stay as they are.
     */
    public static final Creator<ScanStateInfo> CREATOR = new ParcelCreator();

    // Reads the fields back in the order writeToParcel writes them
    public static final class ParcelCreator implements Creator<ScanStateInfo> {
        @Override
        public ScanStateInfo createFromParcel(Parcel parcel) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Throws NullPointerException if the string read is null, and IllegalArgumentException
            // if it names no Scst_ScanState constant.
            Scst_ScanState scanState = Scst_ScanState.valueOf(parcel.readString());
            // Any nonzero int reads as true, matching the 1 or 0 that writeToParcel writes.
            boolean holdOffActivated = parcel.readInt() != 0;
            long nextValidConnectionTime = parcel.readLong();
            boolean backgroundScan = parcel.readInt() != 0;
            boolean backgroundFilterDisabled = parcel.readInt() != 0;
            boolean scanAnytime = parcel.readInt() != 0;
            boolean currentTimeValid = parcel.readInt() != 0;
            long nextScanTime = parcel.readLong();
            long wakeUpWaitTime = parcel.readLong();
            boolean error = parcel.readInt() != 0;

            return new ScanStateInfo(scanState, holdOffActivated, nextValidConnectionTime, backgroundScan, backgroundFilterDisabled, scanAnytime, currentTimeValid, nextScanTime, wakeUpWaitTime, error);
        }

        @Override
        public ScanStateInfo[] newArray(int size) {
            // The array's elements start as null for the caller to fill.
            return new ScanStateInfo[size];
        }
    }
}
