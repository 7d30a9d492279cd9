/*
 * Immutable value object implementing SCSBottlerParameter: an id, an optional minimum and maximum,
 * and a writable flag, all set once in the constructor. equals and hashCode both cover all four
 * fields, with null bounds equal to each other and adding 0 to the hash. Equal instances therefore
 * hash alike and can serve as map keys or set members.
 */
package scs.cooler;

import com.dravalix.scs.scscommunicationsdk.SCSBottlerParameter;

import kotlin.jvm.internal.Intrinsics;

public final class BottlerParameterImpl implements SCSBottlerParameter {
   private final String parameterId;
   private final Double minValue;
   private final Double maxValue;
   private final boolean writable;

   public BottlerParameterImpl(String parameterId, Double minValue, Double maxValue, boolean isWritable) {
      Intrinsics.checkNotNullParameter(parameterId, "parameterId");
      this.parameterId = parameterId;
      this.minValue = minValue;
      this.maxValue = maxValue;
      this.writable = isWritable;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof BottlerParameterImpl)) {
         return false;
      } else if (!Intrinsics.areEqual(this.parameterId, ((BottlerParameterImpl)other).parameterId)) {
         return false;
      } else if (!Intrinsics.areEqual(this.minValue, ((BottlerParameterImpl)other).minValue)) {
         return false;
      } else if (!Intrinsics.areEqual(this.maxValue, ((BottlerParameterImpl)other).maxValue)) {
         return false;
      } else {
         return this.writable == ((BottlerParameterImpl)other).writable;
      }
   }

   @Override
   public Double getMaxValue() {
     return maxValue;
   }

   @Override
   public Double getMinValue() {
      return minValue;
   }

   @Override
   public String getParameterId() {
      return parameterId;
   }

   @Override
   public int hashCode() {
      // Computes ((id*31 + min)*31 + max)*31 + writable, taking min and max as 0 when null and
      // writable as 1 or 0. For example, an id hashing to 1 with both bounds null and writable
      // true gives ((1*31 + 0)*31 + 0)*31 + 1 = 29792.
      int hash = this.parameterId.hashCode();
      Double value = this.minValue;
      int maxHash = 0;
      int minHash;
      if (value == null) {
         minHash = 0;
      } else {
         minHash = value.hashCode();
      }
      hash = (hash * 31 + minHash) * 31;
      value = this.maxValue;
      if (value != null) {
         maxHash = value.hashCode();
      }

      hash = (hash + maxHash) * 31;
      int writableHash = this.writable ? 1 : 0;
      if (writableHash != 0) {
         writableHash = 1;
      }

      return hash + writableHash;
   }

   @Override
   public boolean isWritable() {
      return writable;
   }

   @Override
   public String toString() {
      return "BottlerParameterImpl(parameterId=" + this.parameterId + ", minValue=" + this.minValue + ", maxValue=" + this.maxValue + ", isWritable=" + this.writable + ")";
   }
}
