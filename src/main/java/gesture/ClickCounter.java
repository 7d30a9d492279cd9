/*
 * Counts consecutive pointer events that form a multi-click. onPointerEvent takes the first change
 * of each event and compares it with the change kept from the previous call. When isWithinTimeout
 * (limited by viewConfiguration.a()) and isNearby both hold, the count grows by one; otherwise it
 * restarts at 1. The kept change is replaced on every call, so each comparison is against the
 * event just before it.
 */
package gesture;

import T.PointerEvent;
import T.PointerInputChange;

import androidx.compose.ui.platform.u1_2;

import kotlin.jvm.internal.Intrinsics;

import M.Offset;

final class ClickCounter {
   private final u1_2 viewConfiguration;
   private int clickCount;
   /**
    * Null until the first event arrives, which is why the first call always yields a count of 1.
    */
   private PointerInputChange previousClick;

   public ClickCounter(u1_2 viewConfiguration) {
      Intrinsics.checkNotNullParameter(viewConfiguration, "viewConfiguration");
      this.viewConfiguration = viewConfiguration;
   }

   public final int getClickCount() {
      return this.clickCount;
   }

   public final boolean isNearby(PointerInputChange prevClick, PointerInputChange newClick) {
      Intrinsics.checkNotNullParameter(prevClick, "prevClick");
      Intrinsics.checkNotNullParameter(newClick, "newClick");
      return Offset.k(Offset.q(newClick.f(), prevClick.f())) < (double)100.0F;
   }

   public final boolean isWithinTimeout(PointerInputChange prevClick, PointerInputChange newClick) {
      Intrinsics.checkNotNullParameter(prevClick, "prevClick");
      Intrinsics.checkNotNullParameter(newClick, "newClick");
      return newClick.l() - prevClick.l() < this.viewConfiguration.a();
   }

   public final void onPointerEvent(PointerEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");
      PointerInputChange previous = this.previousClick;
      PointerInputChange current = (PointerInputChange)event.c().get(0);
      // Three events that each pass both checks give counts 1, 2 and 3; a fourth that fails either
      // check resets the count to 1.
      if (previous != null && this.isWithinTimeout(previous, current) && this.isNearby(previous, current)) {
         ++this.clickCount;
      } else {
         this.clickCount = 1;
      }

      this.previousClick = current;
   }
}
