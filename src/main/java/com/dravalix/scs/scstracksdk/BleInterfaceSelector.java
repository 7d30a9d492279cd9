/*
 * Singleton one-argument function that returns a command entity's BLE interface string as a
 * Comparable. ScsCommandEntity2.compareFields uses it as its first sort key.
 */
package com.dravalix.scs.scstracksdk;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BleInterfaceSelector extends Lambda implements Function1 {
   public static final BleInterfaceSelector INSTANCE = new BleInterfaceSelector();

   BleInterfaceSelector() {
      super(1);
   }

   public final Comparable select(ScsCommandEntity2 it) {
      Intrinsics.checkNotNullParameter(it, "it");
      return it.getBleInterface();
   }

   @Override
   public Object invoke(Object item) {
      // The unchecked cast throws ClassCastException for any argument that is not a
      // ScsCommandEntity2.
      return this.select((ScsCommandEntity2)item);
   }
}
