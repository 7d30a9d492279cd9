/*
 * Singleton one-argument function that returns a command entity's command name as a Comparable.
 * ScsCommandEntity2.compareFields uses it as the second sort key.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class CommandNameSelector extends Lambda implements Function1 {
   public static final CommandNameSelector INSTANCE = new CommandNameSelector();

   CommandNameSelector() {
      super(1);
   }

   public final Comparable select(ScsCommandEntity2 it) {
      Intrinsics.checkNotNullParameter(it, "it");
      return it.getCommandName();
   }

   @Override
   public Object invoke(Object item) {
      // The cast fails with ClassCastException for any non-entity argument.
      return this.select((ScsCommandEntity2)item);
   }
}
