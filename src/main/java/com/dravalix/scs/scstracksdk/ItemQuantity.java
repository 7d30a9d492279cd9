/*
 * Holds an item type with its minimum, maximum, step and weight, all fixed at construction, plus a
 * mutable quantity. The quantity starts at zero because the constructor never sets it and changes
 * only through setQuantity.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.internal.Intrinsics;

public final class ItemQuantity {
   private final String itemType;
   private final long maxValue;
   private final long minValue;
   private long quantity;
   private final long stepValue;
   private final double weight;

   public ItemQuantity(String itemType, long minValue, long maxValue, long stepValue, double weight) {
      Intrinsics.checkNotNullParameter(itemType, "itemType");
      this.itemType = itemType;
      this.minValue = minValue;
      this.maxValue = maxValue;
      this.stepValue = stepValue;
      this.weight = weight;
   }

   public final long getMinValue() {
      return this.minValue;
   }

   public final long getQuantity() {
      return this.quantity;
   }

   public final String getItemType() {
      return this.itemType;
   }

   /**
    * No comparison with minValue, maxValue or stepValue happens here; any long, including a
    * negative one, is stored exactly as given.
    */
   public final void setQuantity(long quantity) {
      this.quantity = quantity;
   }

   public final long getMaxValue() {
      return this.maxValue;
   }

   public final long getStepValue() {
      return this.stepValue;
   }

   public final double getWeight() {
      return this.weight;
   }
}
