package com.dravalix.scs.scstracksdk;

import c4.B_2;

/**
 * One row of the outletType table. There are no setters, so both fields change only inside this
 * class.
 */
public final class OutletType {
    private long outletTypeId;
    private String outletTypeName;

    public OutletType(long outletTypeId, String outletTypeName) {
        B_2.g(outletTypeName, "outletTypeName");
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
