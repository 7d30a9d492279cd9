/*
 * Singleton one-argument function that returns a command's fwTo value, boxed to Integer, as a
 * Comparable. It serves as the fourth sort key in ScsCommandEntity2.compareFields.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FwToSelector extends Lambda implements Function1 {
   public static final FwToSelector INSTANCE = new FwToSelector();

   FwToSelector() {
      super(1);
   }

   public final Comparable select(ScsCommandEntity2 it) {
      Intrinsics.checkNotNullParameter(it, "it");
      return it.getFwTo();
   }

   @Override
   public Object invoke(Object item) {
      // A non-entity argument fails the cast with ClassCastException.
      return this.select((ScsCommandEntity2)item);
   }
}
