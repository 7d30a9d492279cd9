/*
 * Immutable pair of an outlet type id and its name, with value equality and hashing over both
 * fields.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OutletTypeEntity {
   private final long outletTypeId;
   @NotNull
   private final String outletTypeName;

   public final long getOutletTypeId() {
      return this.outletTypeId;
   }

   @NotNull
   public final String getOutletTypeName() {
      return this.outletTypeName;
   }

   public OutletTypeEntity(long outletTypeId, @NotNull String outletTypeName) {
      this.outletTypeId = outletTypeId;
      this.outletTypeName = outletTypeName;
   }

   public boolean equals(@Nullable Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof OutletTypeEntity)) {
         return false;
      } else {
         OutletTypeEntity that = (OutletTypeEntity)other;
         // The primitive ids are compared first, and the names only when the ids match, using the
         // null-safe Intrinsics.areEqual.
         if (this.outletTypeId != that.outletTypeId) {
            return false;
         } else {
            return Intrinsics.areEqual(this.outletTypeName, that.outletTypeName);
         }
      }
   }

   public int hashCode() {
      // Long.hashCode folds the id's high and low 32 bits with XOR, and the result is multiplied
      // by 31 before the name hash is added. For example, id 5 with a name hash of 7 gives 5*31+7
      // = 162.
      return Long.hashCode(this.outletTypeId) * 31 + this.outletTypeName.hashCode();
   }

   @NotNull
   public String toString() {
      long id = this.outletTypeId;
      String name = this.outletTypeName;
      return "OutletTypeEntity(outletTypeId=" + id + ", outletTypeName=" + name + ")";
   }
}
