/*
 * Holds a cooler's identifiers in final fields and implements Scst_UnclaimedCoolerIdentifiers by
 * returning each constructor argument unchanged from its matching getter. Nothing is computed or
 * checked beyond rejecting null arguments when the object is built.
 */
package com.dravalix.scs.scstracksdk;

import java.util.List;

public final class UnclaimedCoolerIdentifiersImpl
implements Scst_UnclaimedCoolerIdentifiers {
    private final String bottlerAssetName;
    private final String controllerId;
    private final String modelName;
    private final String oemSerial;
    private final Scst_Product product;
    /**
     * A raw List of unspecified element type that keeps the reference given to the constructor, so
     * later changes to that list show through getSerialNumberValidators.
     */
    private final List serialNumberValidators;

    /**
     * Parameter order differs from field declaration order. The constructor takes controllerId,
     * then oemSerial, then bottlerAssetName, then modelName, so positional callers must follow
     * this order rather than the field listing.
     */
    public UnclaimedCoolerIdentifiersImpl(String controllerId, String oemSerial, String bottlerAssetName, String modelName, List serialNumberValidators, Scst_Product product) {
        // Every argument, including the list and product, passes through kotlin.jvm.internal.Intrinsics.g with its own
        // parameter name before any field is set.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(controllerId, "controllerId");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(oemSerial, "oemSerial");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bottlerAssetName, "bottlerAssetName");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(modelName, "modelName");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(serialNumberValidators, "serialNumberValidators");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(product, "product");
        this.controllerId = controllerId;
        this.oemSerial = oemSerial;
        this.bottlerAssetName = bottlerAssetName;
        this.modelName = modelName;
        this.serialNumberValidators = serialNumberValidators;
        this.product = product;
    }

    @Override
    public String getBottlerAssetName() {
        return this.bottlerAssetName;
    }

    @Override
    public String getControllerId() {
        return this.controllerId;
    }

    @Override
    public String getModelName() {
        return this.modelName;
    }

    @Override
    public String getOemSerial() {
        return this.oemSerial;
    }

    @Override
    public Scst_Product getProduct() {
        return this.product;
    }

    @Override
    public List getSerialNumberValidators() {
        return this.serialNumberValidators;
    }
}
