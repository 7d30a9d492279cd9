/*
 * Holds the same seven model attributes as ModelEntity, but stores updatedUtc as a raw long and
 * takes modelObjectId as the first constructor argument. It has only getters and no equals or
 * hashCode, so two records holding identical values are still unequal under equals.
 */
package com.dravalix.scs.scstracksdk;

public final class ModelRecord {
    private String modelObjectId;
    private String modelName;
    private String imageName;
    private String modelParentName;
    private String modelAncestors;
    private boolean hasDoors;
    private long updatedUtc;

    public final String getModelAncestors() {
        return this.modelAncestors;
    }

    public final boolean isHasDoors() {
        return this.hasDoors;
    }

    public final String getImageName() {
        return this.imageName;
    }

    public final String getModelName() {
        return this.modelName;
    }

    public final String getModelObjectId() {
        return this.modelObjectId;
    }

    public final String getModelParentName() {
        return this.modelParentName;
    }

    public final long getUpdatedUtc() {
        return this.updatedUtc;
    }

    /**
     * The argument order differs from ModelEntity's constructor: passing values positionally in
     * that class's order silently swaps the name and id strings.
     */
    public ModelRecord(String modelObjectId, String modelName, String imageName, String modelParentName, String modelAncestors, boolean hasDoors, long updatedUtc) {
        super();
        this.modelObjectId = modelObjectId;
        this.modelName = modelName;
        this.imageName = imageName;
        this.modelParentName = modelParentName;
        this.modelAncestors = modelAncestors;
        this.hasDoors = hasDoors;
        this.updatedUtc = updatedUtc;
    }
}
