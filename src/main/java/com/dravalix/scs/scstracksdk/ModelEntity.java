/*
 * Immutable record of one model: its names, object id, image, parent, ancestors, a door flag and
 * an update time as LocalDateTime. equals compares all seven fields and hashCode mixes them with
 * the usual multiply-by-31 chain. Entities therefore work as map keys and set members, provided
 * the fields that hashCode dereferences are set.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;

import java.time.LocalDateTime;

public final class ModelEntity {
    private final String modelName;
    private final String modelObjectId;
    private final String imageName;
    private final String modelParentName;
    private final String modelAncestors;
    private final boolean hasDoors;
    private final LocalDateTime updatedUtc;

    public final String getModelName() {
        return this.modelName;
    }

    public final String getModelObjectId() {
        return this.modelObjectId;
    }

    public final String getImageName() {
        return this.imageName;
    }

    public final String getModelParentName() {
        return this.modelParentName;
    }

    public final String getModelAncestors() {
        return this.modelAncestors;
    }

    public final boolean isHasDoors() {
        return this.hasDoors;
    }

    public final LocalDateTime getUpdatedUtc() {
        return this.updatedUtc;
    }

    public ModelEntity(String modelName, String modelObjectId, String imageName, String modelParentName,
            String modelAncestors, boolean hasDoors, LocalDateTime updatedUtc) {
        super();
        this.modelName = modelName;
        this.modelObjectId = modelObjectId;
        this.imageName = imageName;
        this.modelParentName = modelParentName;
        this.modelAncestors = modelAncestors;
        this.hasDoors = hasDoors;
        this.updatedUtc = updatedUtc;
    }

    /**
     * Fields are compared in declaration order and the first mismatch returns false;
     * Intrinsics.areEqual treats two nulls as equal, so equals never throws on null fields.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ModelEntity)) {
            return false;
        }
        ModelEntity entity = (ModelEntity) other;
        if (!Intrinsics.areEqual(this.modelName, entity.modelName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.modelObjectId, entity.modelObjectId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.imageName, entity.imageName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.modelParentName, entity.modelParentName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.modelAncestors, entity.modelAncestors)) {
            return false;
        }
        if (this.hasDoors != entity.hasDoors) {
            return false;
        }
        if (!Intrinsics.areEqual(this.updatedUtc, entity.updatedUtc)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Only imageName and modelParentName are null-guarded; a null modelName, modelObjectId,
        // modelAncestors or updatedUtc makes hashCode throw NullPointerException.
        int hash = (this.modelName.hashCode() * 31 + this.modelObjectId.hashCode()) * 31;
        hash = (hash + (this.imageName == null ? 0 : this.imageName.hashCode())) * 31;
        hash = ((hash + (this.modelParentName != null ? this.modelParentName.hashCode() : 0)) * 31
                + this.modelAncestors.hashCode()) * 31;
        // hasDoors adds 1 or 0 before the final multiply: if every other hash were 0, an entity
        // with doors hashes to (0 + 1) * 31 + 0 = 31, and one without hashes to 0.
        return (hash + (this.hasDoors ? 1 : 0)) * 31 + this.updatedUtc.hashCode();
    }

    @Override
    public String toString() {
        return "ModelEntity(modelName=" + this.modelName + ", modelObjectId=" + this.modelObjectId + ", imageName="
                + this.imageName + ", modelParentName=" + this.modelParentName + ", modelAncestors="
                + this.modelAncestors + ", hasDoors=" + this.hasDoors + ", updatedUtc=" + this.updatedUtc + ")";
    }
}
