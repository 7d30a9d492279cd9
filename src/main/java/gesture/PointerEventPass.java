/*
 * Defines pass markers as identity tokens. The interface declares no methods, so the anonymous
 * instances created once in the Companion's static block differ only by reference, and callers
 * tell them apart with ==. Default exposes the Companion, whose getters return the same instance
 * on every call.
 */
package gesture;

public interface PointerEventPass {
   PointerEventPass.Companion Default = PointerEventPass.Companion.Instance;

   public static final class Companion {
      public static final PointerEventPass.Companion Instance = new PointerEventPass.Companion();
      private static final PointerEventPass initial;
      private static final PointerEventPass mainPass;
      private static final PointerEventPass tail;
      private static final PointerEventPass last;
      private static final PointerEventPass finalPass;

      static {
         // Each marker is its own anonymous class that keeps Object's equals and hashCode, so two
         // markers are equal only when they are the same object.
         initial = (PointerEventPass)(new PointerEventPass() {
         });
         mainPass = (PointerEventPass)(new PointerEventPass() {
         });
         tail = (PointerEventPass)(new PointerEventPass() {
         });
         last = (PointerEventPass)(new PointerEventPass() {
         });
         finalPass = (PointerEventPass)(new PointerEventPass() {
         });
      }

      private Companion() {
      }

      public final PointerEventPass getFinal() {
         return finalPass;
      }

      public final PointerEventPass getInitial() {
         return initial;
      }

      public final PointerEventPass getLast() {
         return last;
      }

      public final PointerEventPass getTail() {
         return tail;
      }
   }
}
