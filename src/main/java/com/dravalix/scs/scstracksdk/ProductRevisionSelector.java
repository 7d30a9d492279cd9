/*
 * Singleton one-argument function that returns a command's product revision, boxed to Integer, as
 * a Comparable. It is the seventh and last sort key in ScsCommandEntity2.compareFields.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ProductRevisionSelector extends Lambda implements Function1 {
   public static final ProductRevisionSelector INSTANCE = new ProductRevisionSelector();

   ProductRevisionSelector() {
      super(1);
   }

   public final Comparable select(ScsCommandEntity2 it) {
      Intrinsics.checkNotNullParameter(it, "it");
      return it.getProductRevision();
   }

   @Override
   public Object invoke(Object item) {
      // A non-entity argument fails the cast with ClassCastException.
      return this.select((ScsCommandEntity2)item);
   }
}
