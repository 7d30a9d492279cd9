/*
 * Immutable pair of outlet name and outlet type implementing Scst_Outlet, with value equality over
 * both strings.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;

public final class OutletImpl implements Scst_Outlet {
   private final String outletName;
   private final String outletType;

   public OutletImpl(String outletName, String outletType) {
      // Both strings must be non-null, which allows equals, hashCode and toString to use them
      // without null handling.
      Intrinsics.checkNotNullParameter(outletName, "outletName");
      Intrinsics.checkNotNullParameter(outletType, "outletType");
      this.outletName = outletName;
      this.outletType = outletType;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof OutletImpl)) {
         return false;
      } else {
         OutletImpl that = (OutletImpl)other;
         if (!Intrinsics.areEqual(this.outletName, that.outletName)) {
            return false;
         } else {
            // Both fields must match by content, name first and type second.
            return Intrinsics.areEqual(this.outletType, that.outletType);
         }
      }
   }

   @Override
   public String getOutletName() {
      return this.outletName;
   }

   @Override
   public String getOutletType() {
      return this.outletType;
   }

   @Override
   public int hashCode() {
      // Name hash times 31 plus type hash; for example, hashes 2 and 5 give 67. Swapping name and
      // type generally changes the hash, consistent with equals treating them positionally.
      return this.outletName.hashCode() * 31 + this.outletType.hashCode();
   }

   @Override
   public String toString() {
      return "OutletImpl(outletName=" + this.outletName + ", outletType=" + this.outletType + ")";
   }
}
