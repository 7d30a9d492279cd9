/*
 * Holder for an outlet, its cooler type and its type name; the getters throw when a field is read
 * before it has been set.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;

public final class OutletDetails
{
    public Outlet outletData;
    public OutletType coolerInfo;
    public String outletTypeName;

    public final Outlet getOutletData()
    {
        Outlet outletData = this.outletData;
        if (outletData != null) {
            return outletData;
        }

        // Throws Kotlin's UninitializedPropertyAccessException, so the return null below is never
        // reached.
        Intrinsics.throwUninitializedPropertyAccessException("outletData");
        return null;
    }

    public final String getOutletTypeName()
    {
        String outletTypeName = this.outletTypeName;
        if (outletTypeName != null) {
            return outletTypeName;
        }

        Intrinsics.throwUninitializedPropertyAccessException("outletTypeName");
        return null;
    }

}
