/*
 * Immutable snapshot of one cooler's tracking status that can be passed as a Parcel. It holds
 * names, connection and processing flags, the last progress message, percentage and error flag, a
 * location flag, two timestamps and an event type. Value equality covers all eleven fields.
 * writeToParcel and ParcelCreator.createFromParcel must keep the same field order and encodings,
 * since the parcel stores no field names.
 */
package com.dravalix.scs.scstracksdk;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class CoolerTrackState implements Parcelable {
    /**
     * The Parcelable framework looks up this public static field named CREATOR to rebuild
     * instances from a Parcel.
     */
    public static final Creator<CoolerTrackState> CREATOR = new ParcelCreator();
    private final String coolerName;

    private final String bottlerAssetName;

    private final boolean isCurrentlyProcessing;

    private final boolean isCurrentlyConnected;

    private final boolean lastProgressWasError;

    private final String lastProgressMessage;

    /**
     * Stored as given; this class enforces no range on the percentage.
     */
    private final int lastProgressPercentage;

    private final boolean haveLocationToday;

    /**
     * Both time values are stored and compared as raw longs; this class attaches no unit to them.
     */
    private final long lastConnectionStartTime;

    private final long lastProgressTime;

    private final CoolerEventType eventTypeId;

    /**
     * Stores each argument unchanged, with no validation.
     */
    public CoolerTrackState(String coolerName, String bottlerAssetName, boolean isCurrentlyProcessing, boolean isCurrentlyConnected,
                            boolean lastProgressWasError, String lastProgressMessage, int lastProgressPercentage,
                            boolean haveLocationToday, long lastConnectionStartTime, long lastProgressTime, CoolerEventType eventTypeId) {
        this.coolerName = coolerName;
        this.bottlerAssetName = bottlerAssetName;
        this.isCurrentlyProcessing = isCurrentlyProcessing;
        this.isCurrentlyConnected = isCurrentlyConnected;
        this.lastProgressWasError = lastProgressWasError;
        this.lastProgressMessage = lastProgressMessage;
        this.lastProgressPercentage = lastProgressPercentage;
        this.haveLocationToday = haveLocationToday;
        this.lastConnectionStartTime = lastConnectionStartTime;
        this.lastProgressTime = lastProgressTime;
        this.eventTypeId = eventTypeId;
    }

    public boolean getHaveLocationToday(){
        return this.haveLocationToday;
    }

    public String getBottlerAssetName() {
        return this.bottlerAssetName;
    }

    public CoolerEventType getEventTypeId() {
        return this.eventTypeId;
    }

    public long getLastConnectionStartTime() {
        return this.lastConnectionStartTime;
    }

    public String getLastProgressMessage() {
        return this.lastProgressMessage;
    }

    public int getLastProgressPercentage() {
        return this.lastProgressPercentage;
    }

    /**
     * Retrieves the name of the cooler
     * @return String
     */
    public String getCoolerName() {
        return this.coolerName;
    }

    public long getLastProgressTime() {
        return this.lastProgressTime;
    }

    public boolean getLastProgressWasError() {
        return this.lastProgressWasError;
    }

    public boolean getIsCurrentlyConnected() {
        return this.isCurrentlyConnected;
    }

    public boolean getIsCurrentlyProcessing() {
        return this.isCurrentlyProcessing;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false.
        if (!(other instanceof CoolerTrackState)) {
            return false;
        }
        CoolerTrackState state = (CoolerTrackState) other;
        // Strings are compared with a null-tolerant equality, so two null names are equal.
        if (!Intrinsics.areEqual(this.coolerName, state.coolerName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.bottlerAssetName, state.bottlerAssetName)) {
            return false;
        }
        if (this.isCurrentlyProcessing != state.isCurrentlyProcessing) {
            return false;
        }
        if (this.isCurrentlyConnected != state.isCurrentlyConnected) {
            return false;
        }
        if (this.lastProgressWasError != state.lastProgressWasError) {
            return false;
        }
        if (!Intrinsics.areEqual(this.lastProgressMessage, state.lastProgressMessage)) {
            return false;
        }
        if (this.lastProgressPercentage != state.lastProgressPercentage) {
            return false;
        }
        if (this.haveLocationToday != state.haveLocationToday) {
            return false;
        }
        if (this.lastConnectionStartTime != state.lastConnectionStartTime) {
            return false;
        }
        if (this.lastProgressTime != state.lastProgressTime) {
            return false;
        }
        // The event type is compared by reference.
        return this.eventTypeId == state.eventTypeId;
    }

    @Override
    public int hashCode() {
        // Combines the same eleven fields that equals uses with multiplier 31, so equal states
        // hash alike. Unlike equals, it calls hashCode directly on the three strings and the event
        // type, so it throws NullPointerException if any of them is null.
        int result = this.coolerName.hashCode() * 31 + this.bottlerAssetName.hashCode();
        result = result * 31 + (this.isCurrentlyProcessing ? 1 : 0);
        result = result * 31 + (this.isCurrentlyConnected ? 1 : 0);
        result = result * 31 + (this.lastProgressWasError ? 1 : 0);
        result = result * 31 + this.lastProgressMessage.hashCode();
        result = result * 31 + this.lastProgressPercentage;
        result = result * 31 + (this.haveLocationToday ? 1 : 0);
        // Long.hashCode folds the 64-bit value into an int as (int)(value ^ (value >>> 32)).
        result = result * 31 + Long.hashCode(this.lastConnectionStartTime);
        result = result * 31 + Long.hashCode(this.lastProgressTime);
        result = result * 31 + this.eventTypeId.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "CoolerTrackState(coolerName=" + this.coolerName + ", bottlerAssetName=" + this.bottlerAssetName + ", "
                + "isCurrentlyProcessing=" + this.isCurrentlyProcessing + ", isCurrentlyConnected=" + this.isCurrentlyConnected + ", "
                + "lastProgressWasError=" + this.lastProgressWasError + ", lastProgressMessage=" + this.lastProgressMessage + ", "
                + "lastProgressPercentage=" + this.lastProgressPercentage + ", haveLocationToday=" + this.haveLocationToday + ", "
                + "lastConnectionStartTime=" + this.lastConnectionStartTime + ", lastProgressTime=" + this.lastProgressTime + ", "
                + "eventTypeId=" + this.eventTypeId + ')';
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Throws if the parcel is null.
        Intrinsics.checkNotNullParameter(parcel, "out");
        parcel.writeString(this.coolerName);
        parcel.writeString(this.bottlerAssetName);
        // Booleans are written as ints 1 or 0; createFromParcel turns any non-zero value back into
        // true.
        parcel.writeInt(this.isCurrentlyProcessing ? 1 : 0);
        parcel.writeInt(this.isCurrentlyConnected ? 1 : 0);
        parcel.writeInt(this.lastProgressWasError ? 1 : 0);
        parcel.writeString(this.lastProgressMessage);
        parcel.writeInt(this.lastProgressPercentage);
        parcel.writeInt(this.haveLocationToday ? 1 : 0);
        parcel.writeLong(this.lastConnectionStartTime);
        parcel.writeLong(this.lastProgressTime);
        // The event type travels as its name, so eventTypeId must be non-null here, and the reader
        // must find a constant with that name.
        parcel.writeString(this.eventTypeId.name());
    }

    public static final class ParcelCreator implements Creator<CoolerTrackState> {

        @Override
        public final CoolerTrackState createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads must follow the write order of writeToParcel exactly. A swapped pair would put
            // one field's value into another or shift every later read.
            String coolerName = parcel.readString();
            String bottlerAssetName = parcel.readString();
            boolean isCurrentlyProcessing = parcel.readInt() != 0;
            boolean isCurrentlyConnected = parcel.readInt() != 0;
            boolean lastProgressWasError = parcel.readInt() != 0;
            String lastProgressMessage = parcel.readString();
            int lastProgressPercentage = parcel.readInt();
            boolean haveLocationToday = parcel.readInt() != 0;
            long lastConnectionStartTime = parcel.readLong();
            long lastProgressTime = parcel.readLong();
            // valueOf fails if the string read matches no CoolerEventType constant.
            CoolerEventType coolerEventType = CoolerEventType.valueOf(parcel.readString());


            return new CoolerTrackState(coolerName, bottlerAssetName, isCurrentlyProcessing, isCurrentlyConnected, lastProgressWasError
                    , lastProgressMessage, lastProgressPercentage, haveLocationToday
                    , lastConnectionStartTime,
                    lastProgressTime, coolerEventType);
        }

        @Override
        public final CoolerTrackState[] newArray(int size) {
            return new CoolerTrackState[size];
        }
    }


}
