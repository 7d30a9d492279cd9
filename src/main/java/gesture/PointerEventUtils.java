/*
 * isConsumed null-checks its receiver and then returns false for every event, without inspecting
 * it.
 */
package gesture;

import T.PointerEvent;

import kotlin.jvm.internal.Intrinsics;

public abstract class PointerEventUtils {
   public static final boolean isConsumed(PointerEvent $this$isConsumed) {
      Intrinsics.checkNotNullParameter($this$isConsumed, "<this>");
      return false;
   }
}
