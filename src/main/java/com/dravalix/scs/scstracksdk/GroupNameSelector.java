/*
 * Singleton one-argument function that returns a command's group name as a Comparable.
 * ScsCommandEntity2.compareFields uses it as the fifth sort key.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class GroupNameSelector extends Lambda implements Function1 {
   public static final GroupNameSelector INSTANCE = new GroupNameSelector();

   GroupNameSelector() {
      super(1);
   }

   public final Comparable select(ScsCommandEntity2 it) {
      Intrinsics.checkNotNullParameter(it, "it");
      return it.getGroupName();
   }

   @Override
   public Object invoke(Object item) {
      // The unchecked cast throws ClassCastException for any non-entity argument.
      return this.select((ScsCommandEntity2)item);
   }
}
