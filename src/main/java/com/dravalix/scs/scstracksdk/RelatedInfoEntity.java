/*
 * Value record linking an object id and model name to one named item and its value, stamped with
 * an update time. The constructor null-checks every reference argument, which lets equals and
 * hashCode call methods on those fields without null guards. There are no setters, so equality and
 * hash stay fixed after construction and cover all eight fields.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;

import java.time.LocalDateTime;

public final class RelatedInfoEntity {
    private final String objectId;
    private final String modelName;
    private final int productId;
    /**
     * LocalDateTime holds no zone or offset. Two values with the same wall-clock fields compare
     * equal whatever zone they were taken in.
     */
    private final LocalDateTime updatedUtc;
    private final String type;
    private final String name;
    private String itemName;
    private String itemValue;

    /**
     * productId is a plain int, so it needs no null check. It is compared with == in equals and
     * added as it is in hashCode.
     */
    public RelatedInfoEntity(String objectId, String modelName, int productId, LocalDateTime updatedUtc, String type, String name, String itemName, String itemValue) {
        Intrinsics.checkNotNullParameter(objectId, "objectId");
        Intrinsics.checkNotNullParameter(modelName, "modelName");
        Intrinsics.checkNotNullParameter(updatedUtc, "updatedUtc");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(itemName, "itemName");
        Intrinsics.checkNotNullParameter(itemValue, "itemValue");
        this.objectId = objectId;
        this.modelName = modelName;
        this.productId = productId;
        this.updatedUtc = updatedUtc;
        this.type = type;
        this.name = name;
        this.itemName = itemName;
        this.itemValue = itemValue;
    }

    public final String getItemName() {
        return this.itemName;
    }

    public final String getItemValue() {
        return this.itemValue;
    }

    public final String getModelName() {
        return this.modelName;
    }

    public final String getName() {
        return this.name;
    }

    public final String getObjectId() {
        return this.objectId;
    }

    public final int getProductId() {
        return this.productId;
    }

    public final String getType() {
        return this.type;
    }

    public final LocalDateTime getUpdatedUtc() {
        return this.updatedUtc;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The class is final, so this instanceof test admits only RelatedInfoEntity itself.
        if (!(obj instanceof RelatedInfoEntity)) {
            return false;
        }
        RelatedInfoEntity relatedInfoEntity = (RelatedInfoEntity) obj;
        if (!Intrinsics.areEqual(this.objectId, relatedInfoEntity.objectId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.modelName, relatedInfoEntity.modelName)) {
            return false;
        }
        if (this.productId != relatedInfoEntity.productId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.updatedUtc, relatedInfoEntity.updatedUtc)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.type, relatedInfoEntity.type)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, relatedInfoEntity.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.itemName, relatedInfoEntity.itemName)) {
            return false;
        }
        // itemValue is checked last, so equality needs all eight fields to match.
        if (Intrinsics.areEqual(this.itemValue, relatedInfoEntity.itemValue)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 31 over the fields in the same order as equals, with int overflow wrapping
        // silently. Every term calls hashCode directly, which is only valid because the
        // constructor rejects null for each reference field.
        return (((((((((((((this.objectId.hashCode() * 31) + this.modelName.hashCode()) * 31) + this.productId ) * 31) + this.updatedUtc.hashCode()) * 31) + this.type.hashCode()) * 31) + this.name.hashCode()) * 31) + this.itemName.hashCode()) * 31) + this.itemValue.hashCode();
    }

    @Override
    public String toString() {
        String str = this.objectId;
        String str2 = this.modelName;
        int m = this.productId;
        LocalDateTime localDateTime = this.updatedUtc;
        String str3 = this.type;
        String str4 = this.name;
        String str5 = this.itemName;
        String str6 = this.itemValue;
        // Prints every field in constructor order, using the field names as labels.
        return "RelatedInfoEntity(objectId=" + str + ", modelName=" + str2 + ", productId=" + m + ", updatedUtc=" + localDateTime + ", type=" + str3 + ", name=" + str4 + ", itemName=" + str5 + ", itemValue=" + str6 + ")";
    }
}
