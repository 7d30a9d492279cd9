/*
 * Immutable record of one soft mode: identifiers, display text, image name, type, display order,
 * last update time, and two lists of models and related soft modes. Every reference field is
 * required to be non-null at construction. Natural ordering, used by sorting and sorted
 * collections, looks only at softModeId, whereas equals and hashCode compare every field.
 */
package com.dravalix.scs.scstracksdk;

import java.time.LocalDateTime;

import java.util.List;

public final class SoftModeEntity implements Comparable<SoftModeEntity> {
    private final String objectId;
    private final String softModeId;
    private final String displayName;
    private final String description;
    private final String imageName;
    private final String softModeType;
    /**
     * A plain int with no range check; it plays no part in compareTo.
     */
    private final int displayOrder;
    /**
     * Zone-less timestamp that is compared and hashed but not used for ordering.
     */
    private final LocalDateTime updatedUtc;
    /**
     * The lists are stored exactly as passed in, with no copy, and equals and hashCode read their
     * current contents.
     */
    private final List models;
    private final List relatedSoftModes;

    public SoftModeEntity(
        String objectId,
        String softModeId,
        String displayName,
        String description,
        String imageName,
        String softModeType,
        int displayOrder,
        LocalDateTime updatedUtc,
        List models,
        List relatedSoftModes) {

        // Every parameter except the int displayOrder is checked, so a null for any of them throws
        // before any field is set.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(objectId, "objectId");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(softModeId, "softModeId");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(displayName, "displayName");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(description, "description");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(imageName, "imageName");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(softModeType, "softModeType");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(updatedUtc, "updatedUtc");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(models, "models");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(relatedSoftModes, "relatedSoftModes");

        this.objectId = objectId;
        this.softModeId = softModeId;
        this.displayName = displayName;
        this.description = description;
        this.imageName = imageName;
        this.softModeType = softModeType;
        this.displayOrder = displayOrder;
        this.updatedUtc = updatedUtc;
        this.models = models;
        this.relatedSoftModes = relatedSoftModes;
    }

    /**
     * Delegates to Kotlin compareValues on softModeId, which for two non-null strings gives
     * String.compareTo. For example, A1 against B2 yields -1. The other entity must be non-null.
     */
    public int compareSoftModeId(SoftModeEntity softModeEntity) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(softModeEntity, "other");
        return kotlin.comparisons.ComparisonsKt.compareValues(softModeId, softModeEntity.softModeId);
    }

    public String getSoftModeId() {
        return softModeId;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int compareTo(SoftModeEntity softModeEntity) {
        return compareSoftModeId(softModeEntity);
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public String getImageName() {
        return imageName;
    }

    public List getModels() {
        return models;
    }

    public String getObjectId() {
        return objectId;
    }

    public List getRelatedSoftModes() {
        return relatedSoftModes;
    }

    /**
     * Returns the same field as getSoftModeId.
     */
    public String getSoftModeId2() {
        return softModeId;
    }

    public String getSoftModeType() {
        return softModeType;
    }

    public LocalDateTime getUpdatedUtc() {
        return updatedUtc;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SoftModeEntity)) {
            return false;
        }
        // All ten fields are compared. The lists use List.equals, so both their elements and their
        // order matter, and the timestamp uses LocalDateTime.equals.
        SoftModeEntity softModeEntity = (SoftModeEntity) obj;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.objectId, softModeEntity.objectId)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.softModeId, softModeEntity.softModeId)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.displayName, softModeEntity.displayName)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.description, softModeEntity.description)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.imageName, softModeEntity.imageName)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.softModeType, softModeEntity.softModeType)) {
            return false;
        }
        if (this.displayOrder != softModeEntity.displayOrder) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.updatedUtc, softModeEntity.updatedUtc)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.models, softModeEntity.models)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.relatedSoftModes, softModeEntity.relatedSoftModes)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds all ten fields with the multiplier 31 in declaration order. No null branches are
        // needed because the constructor rejects nulls.
        return (((((((((((((((((this.objectId.hashCode() * 31) + this.softModeId.hashCode()) * 31) + this.displayName.hashCode()) * 31) + this.description.hashCode()) * 31) + this.imageName.hashCode()) * 31) + this.softModeType.hashCode()) * 31) + this.displayOrder) * 31) + this.updatedUtc.hashCode()) * 31) + this.models.hashCode()) * 31) + this.relatedSoftModes.hashCode();
    }

    @Override
    public String toString() {
        String str = this.objectId;
        String str2 = this.softModeId;
        String str3 = this.displayName;
        String str4 = this.description;
        String str5 = this.imageName;
        String str6 = this.softModeType;
        int i = this.displayOrder;
        LocalDateTime localDateTime = this.updatedUtc;
        List list = this.models;
        List list2 = this.relatedSoftModes;
        return "SoftModeEntity(objectId=" + str + ", softModeId=" + str2 + ", displayName=" + str3 + ", description=" + str4 + ", imageName=" + str5 + ", softModeType=" + str6 + ", displayOrder=" + i + ", updatedUtc=" + localDateTime + ", models=" + list + ", relatedSoftModes=" + list2 + ")";
    }
}
