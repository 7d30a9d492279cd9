/*
 * Immutable, Parcelable snapshot of upload progress: a Scst_UploadState value, a description,
 * record and progress counts, a display name, an error message and an error flag. writeToParcel
 * and the nested Creator must stay in lockstep, because the object is rebuilt by reading the
 * parcel fields back in exactly the order they were written. Equality and hashing cover all seven
 * fields.
 */
package com.dravalix.scs.scstracksdk;

import android.os.Parcel;
import android.os.Parcelable;

public final class UploadState implements Parcelable {
    public UploadState(Scst_UploadState eventTypeId, String description, int recordCount, int progressCount, String displayName, String errorMessage, boolean isError) {
        // The enum and the three strings must be non-null. A parcel that yields a null string for
        // any of them fails here during unparcelling.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(eventTypeId, "eventTypeId");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(description, "description");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(displayName, "displayName");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
        this.eventTypeId = eventTypeId;
        this.description = description;
        this.recordCount = recordCount;
        this.progressCount = progressCount;
        this.displayName = displayName;
        this.errorMessage = errorMessage;
        this.isError = isError;
    }
    public final String getDescription() {
        return this.description;
    }
    public final String getErrorMessage() {
        return this.errorMessage;
    }
    public final Scst_UploadState getEventTypeId() {
        return this.eventTypeId;
    }
    public final int getProgressCount() {
        return this.progressCount;
    }
    public final int getRecordCount() {
        return this.recordCount;
    }
    public final boolean isError() {
        return this.isError;
    }
    public final String getDisplayName() {
        return this.displayName;
    }
    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UploadState)) {
            return false;
        }
        UploadState uploadState = (UploadState) other;
        if (this.eventTypeId != uploadState.eventTypeId || !kotlin.jvm.internal.Intrinsics.areEqual(this.description, uploadState.description) || this.recordCount != uploadState.recordCount || this.progressCount != uploadState.progressCount || !kotlin.jvm.internal.Intrinsics.areEqual(this.displayName, uploadState.displayName) || !kotlin.jvm.internal.Intrinsics.areEqual(this.errorMessage, uploadState.errorMessage) || this.isError != uploadState.isError) {
            return false;
        }
        return true;
    }
    public int hashCode() {
        // Folds the fields with the multiplier 31 in constructor order. The enum contributes its
        // identity hashCode, so hash values can differ between processes.
        int hashCode = ((((((((((this.eventTypeId.hashCode() * 31) + this.description.hashCode()) * 31) + this.recordCount) * 31) + this.progressCount) * 31) + this.displayName.hashCode()) * 31) + this.errorMessage.hashCode()) * 31;
        boolean error = this.isError;
        // A true flag adds 1, so two states that differ only in isError have hashes one apart.
        int i = error ? 1 : 0;
        return hashCode + i;
    }
    public String toString() {
        return "UploadState(eventTypeId=" + this.eventTypeId + ", description=" + this.description + ", recordCount=" + this.recordCount + ", progressCount=" + this.progressCount + ", displayName=" + this.displayName + ", errorMessage=" + this.errorMessage + ", isError=" + this.isError + ")";
    }
    @Override
    public void writeToParcel(Parcel out, int flags) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(out, "out");
        // The enum is written as its name string, which createFromParcel turns back into a value
        // with valueOf.
        out.writeString(this.eventTypeId.name());
        out.writeString(this.description);
        out.writeInt(this.recordCount);
        out.writeInt(this.progressCount);
        out.writeString(this.displayName);
        out.writeString(this.errorMessage);
        // The boolean is written as the int 1 or 0 and read back as true for any non-zero value.
        out.writeInt(this.isError ? 1 : 0);
    }
    public static final class Creator implements Parcelable.Creator<UploadState> {
        @Override
        public final UploadState createFromParcel(Parcel parcel) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Java evaluates arguments left to right, so the reads follow the write order: name,
            // description, recordCount, progressCount, displayName, errorMessage, flag. An unknown
            // name makes valueOf throw IllegalArgumentException, and a null name throws
            // NullPointerException.
            return new UploadState(Scst_UploadState.valueOf(parcel.readString()), parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readInt() != 0);
        }
        @Override
        public final UploadState[] newArray(int size) {
            return new UploadState[size];
        }
    }
    private final String description;
    private final String displayName;
    private final String errorMessage;
    private final Scst_UploadState eventTypeId;
    private final boolean isError;
    private final int progressCount;
    private final int recordCount;
    /**
     * Android looks up this static CREATOR field to rebuild instances from a parcel, so it must
     * stay public and static.
     */
    public static final Parcelable.Creator<UploadState> CREATOR = new Creator();
}
