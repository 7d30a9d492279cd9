package gesture;

import T.PointerEvent;

import c4.Intrinsics;

public abstract class PointerEventUtils {
   /**
    * Always returns false, whatever the event.
    */
   public static final boolean isConsumed(PointerEvent $this$isConsumed) {
      Intrinsics.g($this$isConsumed, "<this>");
      return false;
   }
}
