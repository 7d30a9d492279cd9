/*
 * Immutable snapshot of an upload's status behind Scst_UploadStateExtension: the upload state, a
 * description, record and progress counts, a display name, an error message and an error flag.
 * Getters return the stored fields, and equals and hashCode use all seven, so a snapshot with any
 * changed value counts as a different one.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;

public final class UploadStateSnapshot implements Scst_UploadStateExtension {

    private final Scst_UploadState uploadState;
    private final String description;
    private final int recordCount;
    private final int progressCount;
    private final String displayName;
    private final String errorMessage;
    private final boolean isError;

    /**
     * uploadState and the three strings must be non-null; the counts are not range-checked, and
     * nothing ties progressCount to recordCount.
     */
    public UploadStateSnapshot(Scst_UploadState uploadState, String description, int recordCount, int progressCount, String displayName, String errorMessage, boolean isError) {
        Intrinsics.checkNotNullParameter(uploadState, "uploadState");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(displayName, "displayName");
        Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
        this.uploadState = uploadState;
        this.description = description;
        this.recordCount = recordCount;
        this.progressCount = progressCount;
        this.displayName = displayName;
        this.errorMessage = errorMessage;
        this.isError = isError;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public String getDisplayName() {
        return this.displayName;
    }

    @Override
    public String getErrorMessage() {
        return this.errorMessage;
    }

    @Override
    public int getProgressCount() {
        return this.progressCount;
    }

    @Override
    public int getRecordCount() {
        return this.recordCount;
    }

    @Override
    public Scst_UploadState getUploadState() {
        return this.uploadState;
    }

    @Override
    public boolean isError() {
        return this.isError;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UploadStateSnapshot)) {
            return false;
        }
        UploadStateSnapshot that = (UploadStateSnapshot) other;
        // uploadState is compared by reference with != rather than equals; the strings use the
        // null-safe Intrinsics.areEqual.
        if (this.uploadState != that.uploadState) {
            return false;
        }
        if (!Intrinsics.areEqual(this.description, that.description)) {
            return false;
        }
        if (this.recordCount != that.recordCount) {
            return false;
        }
        if (this.progressCount != that.progressCount) {
            return false;
        }
        if (!Intrinsics.areEqual(this.displayName, that.displayName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.errorMessage, that.errorMessage)) {
            return false;
        }
        return this.isError == that.isError;
    }

    @Override
    public int hashCode() {
        int result = this.uploadState.hashCode();
        // A 31-multiplier fold over the fields in declaration order, with isError adding 1 or 0;
        // for example, if everything before the counts hashed to 0, recordCount 4 and
        // progressCount 1 give 4*31+1 = 125 at that step.
        return (((((((((((result * 31) + this.description.hashCode()) * 31) + this.recordCount) * 31) + this.progressCount) * 31) + this.displayName.hashCode()) * 31) + this.errorMessage.hashCode()) * 31) + (this.isError ? 1 : 0);
    }

    @Override
    public String toString() {
        // The text prefix reads UploadStateExtensionImpl rather than this class's name, and that
        // prefix is what logs will show.
        return "UploadStateExtensionImpl(uploadState=" + this.uploadState + ", description=" + this.description + ", recordCount=" + this.recordCount + ", progressCount=" + this.progressCount + ", displayName=" + this.displayName + ", errorMessage=" + this.errorMessage + ", isError=" + this.isError + ")";
    }
}
