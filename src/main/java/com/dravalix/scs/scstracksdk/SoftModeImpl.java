/*
 * Immutable carrier of one soft mode behind Scst_SoftMode: id, type, name, description, image
 * name, display order, related soft modes, and the selected and controller-update-pending flags.
 * The constructor rejects null strings and a null list, and each getter returns its stored field.
 * equals and hashCode take in all nine fields, so two instances match only when every field, list
 * contents included, matches.
 */
package com.dravalix.scs.scstracksdk;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class SoftModeImpl implements Scst_SoftMode {

    private final String softModeId;
    private final String softModeType;
    private final String softModeName;
    private final String softModeDescription;
    private final String softModeImageName;
    private final int softModeDisplayOrder;
    /**
     * A raw List kept as passed in, not copied; if the caller later changes it,
     * getRelatedSoftModes, equals and hashCode all see the change.
     */
    private final List relatedSoftModes;
    private final boolean selected;
    private final boolean controllerUpdatePending;

    /**
     * All five strings and relatedSoftModes must be non-null or checkNotNullParameter throws;
     * softModeDisplayOrder and both flags accept any value.
     */
    public SoftModeImpl(String softModeId, String softModeType, String softModeName, String softModeDescription, String softModeImageName, int softModeDisplayOrder, List relatedSoftModes, boolean selected, boolean controllerUpdatePending) {
        Intrinsics.checkNotNullParameter(softModeId, "softModeId");
        Intrinsics.checkNotNullParameter(softModeType, "softModeType");
        Intrinsics.checkNotNullParameter(softModeName, "softModeName");
        Intrinsics.checkNotNullParameter(softModeDescription, "softModeDescription");
        Intrinsics.checkNotNullParameter(softModeImageName, "softModeImageName");
        Intrinsics.checkNotNullParameter(relatedSoftModes, "relatedSoftModes");
        this.softModeId = softModeId;
        this.softModeType = softModeType;
        this.softModeName = softModeName;
        this.softModeDescription = softModeDescription;
        this.softModeImageName = softModeImageName;
        this.softModeDisplayOrder = softModeDisplayOrder;
        this.relatedSoftModes = relatedSoftModes;
        this.selected = selected;
        this.controllerUpdatePending = controllerUpdatePending;
    }

    @Override
    public boolean getControllerUpdatePending() {
        return this.controllerUpdatePending;
    }

    @Override
    public List getRelatedSoftModes() {
        // Returns the very list object that was handed to the constructor.
        return this.relatedSoftModes;
    }

    @Override
    public boolean getSelected() {
        return this.selected;
    }

    @Override
    public String getSoftModeDescription() {
        return this.softModeDescription;
    }

    @Override
    public int getSoftModeDisplayOrder() {
        return this.softModeDisplayOrder;
    }

    @Override
    public String getSoftModeId() {
        return this.softModeId;
    }

    @Override
    public String getSoftModeImageName() {
        return this.softModeImageName;
    }

    @Override
    public String getSoftModeName() {
        return this.softModeName;
    }

    @Override
    public String getSoftModeType() {
        return this.softModeType;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SoftModeImpl)) {
            return false;
        }
        SoftModeImpl that = (SoftModeImpl) other;
        // Checks run in field order and stop at the first mismatch; strings use the null-safe
        // Intrinsics.areEqual.
        if (!Intrinsics.areEqual(this.softModeId, that.softModeId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.softModeType, that.softModeType)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.softModeName, that.softModeName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.softModeDescription, that.softModeDescription)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.softModeImageName, that.softModeImageName)) {
            return false;
        }
        if (this.softModeDisplayOrder != that.softModeDisplayOrder) {
            return false;
        }
        // Compares the lists through their own equals, which for standard lists means the same
        // elements in the same order.
        if (!Intrinsics.areEqual(this.relatedSoftModes, that.relatedSoftModes)) {
            return false;
        }
        if (this.selected != that.selected) {
            return false;
        }
        return this.controllerUpdatePending == that.controllerUpdatePending;
    }

    @Override
    public int hashCode() {
        int result = this.softModeId.hashCode();
        // Uses the same 31-multiplier fold in field order, with each boolean adding 1 when true
        // and 0 when false; for example, if every earlier part summed to 0, selected true and
        // controllerUpdatePending false give (0*31+1)*31+0 = 31.
        return (((((((((((((((result * 31) + this.softModeType.hashCode()) * 31) + this.softModeName.hashCode()) * 31) + this.softModeDescription.hashCode()) * 31) + this.softModeImageName.hashCode()) * 31) + this.softModeDisplayOrder) * 31) + this.relatedSoftModes.hashCode()) * 31) + (this.selected ? 1 : 0)) * 31) + (this.controllerUpdatePending ? 1 : 0);
    }

    @Override
    public String toString() {
        // The related list is printed through its own toString.
        return "SoftModeImpl(softModeId=" + this.softModeId + ", softModeType=" + this.softModeType + ", softModeName=" + this.softModeName + ", softModeDescription=" + this.softModeDescription + ", softModeImageName=" + this.softModeImageName + ", softModeDisplayOrder=" + this.softModeDisplayOrder + ", relatedSoftModes=" + this.relatedSoftModes + ", selected=" + this.selected + ", controllerUpdatePending=" + this.controllerUpdatePending + ")";
    }
}
