/*
 * Immutable record of one outlet: its id, name, numeric type id, type name and a synced flag.
 * Equality compares all five fields, and hashCode folds the same five, so equal entities always
 * hash alike. The three strings are required non-null, which lets equals and hashCode use them
 * without null checks.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;

public final class OutletEntity {
   private final String outletId;
   private final String outletName;
   private final int outletTypeId;
   private final String outletTypeName;
   private final boolean isSynced;

   public OutletEntity(String outletId, String outletName, int outletTypeId, String outletTypeName, boolean isSynced) {
      Intrinsics.checkNotNullParameter(outletId, "outletId");
      Intrinsics.checkNotNullParameter(outletName, "outletName");
      Intrinsics.checkNotNullParameter(outletTypeName, "outletTypeName");
      this.outletId = outletId;
      this.outletName = outletName;
      this.outletTypeId = outletTypeId;
      this.outletTypeName = outletTypeName;
      this.isSynced = isSynced;
   }

   public final String getOutletId() {
      return this.outletId;
   }

   public final String getOutletName() {
      return this.outletName;
   }

   public final int getOutletTypeId() {
      return this.outletTypeId;
   }

   public final String getOutletTypeName() {
      return this.outletTypeName;
   }

   public final boolean isSynced() {
      return this.isSynced;
   }

   /**
    * Positional accessors for destructuring. Each returns the field at the matching constructor
    * position, so component4 is the type name and component5 the synced flag.
    */
   public final String component1() {
      return this.outletId;
   }

   public final String component2() {
      return this.outletName;
   }

   public final String component4() {
      return this.outletTypeName;
   }

   public final boolean component5() {
      return this.isSynced;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof OutletEntity)) {
         return false;
      } else {
         OutletEntity that = (OutletEntity)other;
         // String fields compare by content through areEqual, the type id as a plain int and the
         // flag by value. The first mismatch returns false.
         if (!Intrinsics.areEqual(this.outletId, that.outletId)) {
            return false;
         } else if (!Intrinsics.areEqual(this.outletName, that.outletName)) {
            return false;
         } else if (this.outletTypeId != that.outletTypeId) {
            return false;
         } else if (!Intrinsics.areEqual(this.outletTypeName, that.outletTypeName)) {
            return false;
         } else {
            return this.isSynced == that.isSynced;
         }
      }
   }

   @Override
   public int hashCode() {
      // The synced flag contributes 1 or 0. With field hashes a and b, type id 3, type-name hash c
      // and synced true, the result is (((a*31+b)*31+3)*31+c)*31+1, and overflow wraps silently.
      int synced = this.isSynced ? 1 : 0;
      return (((this.outletId.hashCode() * 31 + this.outletName.hashCode()) * 31 + this.outletTypeId) * 31 + this.outletTypeName.hashCode()) * 31 + synced;
   }

   @Override
   public String toString() {
      return "OutletEntity(outletId=" + this.outletId + ", outletName=" + this.outletName + ", outletTypeId=" + this.outletTypeId + ", outletTypeName=" + this.outletTypeName + ", isSynced=" + this.isSynced + ")";
   }
}
