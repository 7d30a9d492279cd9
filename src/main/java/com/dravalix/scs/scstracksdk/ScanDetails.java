/*
 * Parcelable record of one cooler seen during a scan: its name, signal strength, scan time in
 * milliseconds and claimed flag. writeToParcel and Creator.createFromParcel must keep the same
 * field order (string, int, long, int-as-boolean), because a Parcel is read back by position. copy
 * builds a modified instance. copy$default takes a bit mask choosing which fields keep the
 * source's values.
 */
package com.dravalix.scs.scstracksdk;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class ScanDetails implements Parcelable {
    public static final Parcelable.Creator<ScanDetails> CREATOR = new ScanDetails.Creator();
    private final String coolerName;
    private final int coolerRssi;
    private final long coolerScannedTimeMs;
    private final boolean claimed;

    public ScanDetails(String coolerName, int coolerRssi, long coolerScannedTimeMs, boolean claimed) {
        super();
        this.coolerName = coolerName;
        this.coolerRssi = coolerRssi;
        this.coolerScannedTimeMs = coolerScannedTimeMs;
        this.claimed = claimed;
    }

    public final ScanDetails copy(String coolerName, int coolerRssi, long coolerScannedTimeMs, boolean claimed) {
        return new ScanDetails(coolerName, coolerRssi, coolerScannedTimeMs, claimed);
    }

    // Each set bit of mask takes the matching value from details instead of the argument.
    public static ScanDetails copy$default(ScanDetails details, String coolerName, int coolerRssi, long coolerScannedTimeMs, boolean claimed, int mask, Object marker) {
        boolean newClaimed;
        if((mask & 1) != 0) {
            coolerName = details.coolerName;
        }
        // The mask bits are 1 for name, 2 for rssi, 4 for scanned time and 8 for claimed. Mask 5
        // keeps the source's name and scanned time and takes the given rssi and claimed.
        int newRssi = (mask & 2) == 0 ? coolerRssi : details.coolerRssi;
        long newScannedTimeMs = (mask & 4) == 0 ? coolerScannedTimeMs : details.coolerScannedTimeMs;
        if((mask & 8) == 0) {
            newClaimed = claimed;
        }
        else {
            newClaimed = details.claimed;
        }
        // Builds the result through copy, so the source instance is left unchanged.
        return details.copy(coolerName, newRssi, newScannedTimeMs, newClaimed);
    }

    public final boolean getClaimed() {
        return this.claimed;
    }

    public final String getCoolerName() {
        return this.coolerName;
    }

    public final int getCoolerRssi() {
        return this.coolerRssi;
    }

    public final long getCoolerScannedTimeMs() {
        return this.coolerScannedTimeMs;
    }

    @Override
    public int describeContents() {
        // 0 means no special objects, such as file descriptors, are written.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        if(!(o instanceof ScanDetails)) {
            return false;
        }
        if(!Intrinsics.areEqual(this.coolerName, ((ScanDetails)o).coolerName)) {
            return false;
        }
        if(this.coolerRssi != ((ScanDetails)o).coolerRssi) {
            return false;
        }
        if(this.coolerScannedTimeMs != ((ScanDetails)o).coolerScannedTimeMs) {
            return false;
        }
        return this.claimed == ((ScanDetails)o).claimed;
    }

    @Override
    public int hashCode() {
        // Folds with multiplier 31 in field order, then adds 1 or 0 for claimed.
        int result = ((this.coolerName.hashCode() * 0x1F + this.coolerRssi) * 0x1F + Long.hashCode(this.coolerScannedTimeMs)) * 0x1F + (this.claimed ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ScanDetails(coolerName=" + this.coolerName + ", coolerRssi=" + this.coolerRssi + ", coolerScannedTimeMs=" + this.coolerScannedTimeMs + ", claimed=" + this.claimed + ")";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.coolerName);
        out.writeInt(this.coolerRssi);
        out.writeLong(this.coolerScannedTimeMs);
        // The boolean travels as an int, 1 or 0. The reader treats any non-zero value as true.
        out.writeInt(this.claimed ? 1 : 0);
    }

    public static final class Creator implements Parcelable.Creator {
        @Override
        public final ScanDetails createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the reads happen in the order name, rssi,
            // time, claimed, matching writeToParcel.
            return new ScanDetails(parcel.readString(), parcel.readInt(), parcel.readLong(), parcel.readInt() != 0);
        }

        @Override
        public final ScanDetails[] newArray(int size) {
            // Returns an array of nulls of the requested size for the caller to fill.
            return new ScanDetails[size];
        }
    }
}
