/*
 * Holds one outlet type row, a numeric id and a name, as mapped by OutletTypeDao_Impl.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;

public final class OutletType {
    private long outletTypeId;
    private String outletTypeName;

    public OutletType(long outletTypeId, String outletTypeName) {
        // Rejects a null name with an exception before any field is set.
        Intrinsics.checkNotNullParameter(outletTypeName, "outletTypeName");
        this.outletTypeId = outletTypeId;
        this.outletTypeName = outletTypeName;
    }

    public final long getOutletTypeId() {
        return this.outletTypeId;
    }

    public final String getOutletTypeName() {
        return this.outletTypeName;
    }
}
