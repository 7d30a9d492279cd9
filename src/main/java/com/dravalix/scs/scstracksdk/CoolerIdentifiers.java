/*
 * Holds six fixed identifiers of a cooler, four non-null strings and two ints, and lets them cross
 * an Android Parcel. writeToParcel writes the fields in declaration order, and CREATOR, a
 * CoolerIdentifiersCreator, reads them back in that same order to rebuild an equal object, so both
 * sides must change together. equals, hashCode and toString all cover the same six fields.
 */
package com.dravalix.scs.scstracksdk;

import android.os.Parcel;
import android.os.Parcelable;
import kotlin.jvm.internal.Intrinsics;

public final class CoolerIdentifiers implements Parcelable {

    /**
     * Android finds this static field by name when unparcelling, so renaming or removing it breaks
     * reading CoolerIdentifiers back from a Parcel.
     */
    public static final Creator<CoolerIdentifiers> CREATOR = new CoolerIdentifiersCreator();

    private final String scsCoolerName;
    private final String oemSerial;
    private final String bottlerAssetName;
    private final String model;
    private final int productId;
    private final int controllerCodeRevision;

    /**
     * checkNotNullParameter checks each of the four strings and throws with the parameter's name;
     * productId and controllerCodeRevision accept any int, including zero and negatives.
     */
    public CoolerIdentifiers(String scsCoolerName, String oemSerial, String bottlerAssetName, String model, int productId, int controllerCodeRevision) {
        Intrinsics.checkNotNullParameter(scsCoolerName, "scsCoolerName");
        Intrinsics.checkNotNullParameter(oemSerial, "oemSerial");
        Intrinsics.checkNotNullParameter(bottlerAssetName, "bottlerAssetName");
        Intrinsics.checkNotNullParameter(model, "model");
        this.scsCoolerName = scsCoolerName;
        this.oemSerial = oemSerial;
        this.bottlerAssetName = bottlerAssetName;
        this.model = model;
        this.productId = productId;
        this.controllerCodeRevision = controllerCodeRevision;
    }

    public final String getBottlerAssetName() {
        return this.bottlerAssetName;
    }

    public final int getControllerCodeRevision() {
        return this.controllerCodeRevision;
    }

    public final String getModel() {
        return this.model;
    }

    public final String getOemSerial() {
        return this.oemSerial;
    }

    public final int getProductId() {
        return this.productId;
    }

    public final String getScsCoolerName() {
        return this.scsCoolerName;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcelled contents hold no file descriptors.
        return 0;
    }

    /**
     * Two instances are equal only when all six fields match; strings go through
     * Intrinsics.areEqual, a null-safe equals, and ints compare by value.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CoolerIdentifiers)) {
            return false;
        }
        CoolerIdentifiers that = (CoolerIdentifiers) other;
        if (!Intrinsics.areEqual(this.scsCoolerName, that.scsCoolerName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.oemSerial, that.oemSerial)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.bottlerAssetName, that.bottlerAssetName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.model, that.model)) {
            return false;
        }
        if (this.productId != that.productId) {
            return false;
        }
        return this.controllerCodeRevision == that.controllerCodeRevision;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, wrapping silently on int
        // overflow; for example, if every string hashed to 0, productId 2 and revision 3 give
        // (0*31+2)*31+3 = 65.
        int result = this.scsCoolerName.hashCode();
        return (((((((((result * 31) + this.oemSerial.hashCode()) * 31) + this.bottlerAssetName.hashCode()) * 31) + this.model.hashCode()) * 31) + this.productId) * 31) + this.controllerCodeRevision;
    }

    @Override
    public String toString() {
        return "CoolerIdentifiers(scsCoolerName=" + this.scsCoolerName + ", oemSerial=" + this.oemSerial + ", bottlerAssetName=" + this.bottlerAssetName + ", model=" + this.model + ", productId=" + this.productId + ", controllerCodeRevision=" + this.controllerCodeRevision + ")";
    }

    /**
     * flags is not read; the four strings go first, then productId and controllerCodeRevision,
     * which is the order createFromParcel consumes them.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeString(this.scsCoolerName);
        out.writeString(this.oemSerial);
        out.writeString(this.bottlerAssetName);
        out.writeString(this.model);
        out.writeInt(this.productId);
        out.writeInt(this.controllerCodeRevision);
    }
}
