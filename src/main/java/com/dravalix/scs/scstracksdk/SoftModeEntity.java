package com.dravalix.scs.scstracksdk;

import j$.time.LocalDateTime;

import java.util.List;

/**
 * Ordering looks only at softModeId, while equals compares every field. Ordering and equality can
 * therefore disagree for entities that share a softModeId.
 */
public final class SoftModeEntity implements Comparable<SoftModeEntity> {
    private final String objectId;
    private final String softModeId;
    private final String displayName;
    private final String description;
    private final String imageName;
    private final String softModeType;
    private final int displayOrder;
    private final LocalDateTime updatedUtc;
    private final List models;
    private final List relatedSoftModes;

    /**
     * models and relatedSoftModes are stored as the same list objects the caller passed. Later
     * changes to those lists show through the getters, equals and hashCode.
     */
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

        c4.B_2.g(objectId, "objectId");
        c4.B_2.g(softModeId, "softModeId");
        c4.B_2.g(displayName, "displayName");
        c4.B_2.g(description, "description");
        c4.B_2.g(imageName, "imageName");
        c4.B_2.g(softModeType, "softModeType");
        c4.B_2.g(updatedUtc, "updatedUtc");
        c4.B_2.g(models, "models");
        c4.B_2.g(relatedSoftModes, "relatedSoftModes");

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

    public int compareSoftModeId(SoftModeEntity softModeEntity) {
        c4.B_2.g(softModeEntity, "other");
        // Only the two softModeId values take part in the comparison.
        return T3.a_2.d(softModeId, softModeEntity.softModeId);
    }

    public String getSoftModeId() {
        return softModeId;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int compareTo(SoftModeEntity softModeEntity) {
        // Delegates to compareSoftModeId. See the note on the class.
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

    /**
     * This is a raw List, so element types are unchecked, and it is the stored list itself.
     */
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
        SoftModeEntity softModeEntity = (SoftModeEntity) obj;
        if (!c4.B_2.c(this.objectId, softModeEntity.objectId)) {
            return false;
        }
        if (!c4.B_2.c(this.softModeId, softModeEntity.softModeId)) {
            return false;
        }
        if (!c4.B_2.c(this.displayName, softModeEntity.displayName)) {
            return false;
        }
        if (!c4.B_2.c(this.description, softModeEntity.description)) {
            return false;
        }
        if (!c4.B_2.c(this.imageName, softModeEntity.imageName)) {
            return false;
        }
        if (!c4.B_2.c(this.softModeType, softModeEntity.softModeType)) {
            return false;
        }
        if (this.displayOrder != softModeEntity.displayOrder) {
            return false;
        }
        // LocalDateTime equality compares the date and time fields only.
        if (!c4.B_2.c(this.updatedUtc, softModeEntity.updatedUtc)) {
            return false;
        }
        if (!c4.B_2.c(this.models, softModeEntity.models)) {
            return false;
        }
        if (!c4.B_2.c(this.relatedSoftModes, softModeEntity.relatedSoftModes)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Every reference field is hashed with no null guard, so all of them must be non-null for
        // hashCode to succeed.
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
