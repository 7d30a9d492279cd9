/*
 * Flat holder for one soft mode's data: models and related soft modes are single strings and the
 * update time is a long, unlike the list and LocalDateTime forms in SoftModeEntity. Only the
 * constructor assigns the fields and no equals is defined, so two instances compare by identity.
 */
package com.dravalix.scs.scstracksdk;

public final class SoftModeInfo {
    private String objectId;
    private String softModeId;
    private String displayName;
    private String description;
    private String imageName;
    private String softModeType;
    private int displayOrder;
    private long updatedUtc;
    private String models;
    private String relatedSoftModes;

    public SoftModeInfo(String objectId, String softModeId, String displayName, String description, String imageName, String softModeType, int displayOrder, long updatedUtc, String models, String relatedSoftModes) {
        // objectId, softModeId, softModeType, models and relatedSoftModes must be non-null.
        // displayName, description and imageName may be null, so their getters can return null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(objectId, "objectId");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(softModeId, "softModeId");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(softModeType, "softModeType");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(models, "models");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(relatedSoftModes, "relatedSoftModes");
        this.objectId = objectId;
        this.softModeId = softModeId;
        this.displayName = displayName;
        this.description = description;
        this.imageName = imageName;
        this.softModeType = softModeType;
        this.displayOrder = displayOrder;
        // The long is stored as given, with no conversion or validation.
        this.updatedUtc = updatedUtc;
        this.models = models;
        this.relatedSoftModes = relatedSoftModes;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final int getDisplayOrder() {
        return this.displayOrder;
    }

    public final String getImageName() {
        return this.imageName;
    }

    public final String getModels() {
        return this.models;
    }

    public final String getObjectId() {
        return this.objectId;
    }

    public final String getRelatedSoftModes() {
        return this.relatedSoftModes;
    }

    public final String getSoftModeId() {
        return this.softModeId;
    }

    public final String getSoftModeType() {
        return this.softModeType;
    }

    public final long getUpdatedUtc() {
        return this.updatedUtc;
    }
}
