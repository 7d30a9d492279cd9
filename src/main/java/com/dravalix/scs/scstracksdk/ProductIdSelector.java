/*
 * Singleton one-argument function that returns a command's product id, boxed to Integer, as a
 * Comparable. It is the sixth sort key in ScsCommandEntity2.compareFields.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ProductIdSelector extends Lambda implements Function1 {
   public static final ProductIdSelector INSTANCE = new ProductIdSelector();

   ProductIdSelector() {
      super(1);
   }

   public final Comparable select(ScsCommandEntity2 it) {
      Intrinsics.checkNotNullParameter(it, "it");
      return it.getProductId();
   }

   @Override
   public Object invoke(Object item) {
      // A non-entity argument fails the cast with ClassCastException.
      return this.select((ScsCommandEntity2)item);
   }
}
